/*
 * Sends a purchase for server verification as soon as it is constructed, through
 * CalmeVio.startPayback, and turns the answer into a call on LCYGameSdk.payListener. A result of 1
 * clears the "lcy_order" file, logs the purchase event and reports success with the PayInfo. Any
 * other result reports the text of the resource named by the server's message, or of "lcy_error"
 * when that message is empty. A request error reports "lcy_exception".
 */
package com.calmevio.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calmevio.LCYGameSdk;
import com.calmevio.activity.BaseActivity;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.PayInfo;
import com.calmevio.entity.ResultAndMessage;

/**
 * google支付验证；结果在主线程上报给 LCYGameSdk.payListener。
 * 成功时清除 "lcy_order" 中保存的订单，失败时保留以便下次登录重新提交。
 */
public class PayData {

	private Context mContext;
	private PayInfo mPayInfo;
	private Handler handler = new Handler(Looper.getMainLooper());

	public PayData(Context context, PayInfo payInfo) {
		mContext = context;
		mPayInfo = payInfo;
		CalmeVio.get().startPayback(payInfo, new ApiRequestListener() {

			@Override
			public void onSuccess(Object object) {
				// With a null result neither success nor fail is called, so the pay listener hears
				// nothing.
				if (object != null) {
					ResultAndMessage result = (ResultAndMessage) object;
					String msg = result.getMsg();
					if (result.getResult() == 1) {
						// clear() drops every key in the file, not only this order's, and commit
						// writes it before the success is posted.
						mContext.getSharedPreferences("lcy_order",
								Context.MODE_PRIVATE).edit().clear().commit();
						AppConfig.adjustLog(AppConfig.ADJUSTBUY);
						success();
					} else if (msg != null && !"".equals(msg)) {
						// The server's message is used as a resource name, and the listener gets
						// that resource's text.
						fail(BaseActivity.resourceId(mContext, msg));
					} else {
						fail(BaseActivity.resourceId(mContext, "lcy_error"));
					}
				}
			}

			@Override
			public void onError(int errorCode) {
				fail(BaseActivity.resourceId(mContext, "lcy_exception"));
			}
		});
	}

	/**
	 * Posting to the main looper means payListener runs on the UI thread whatever thread delivered
	 * the answer; a listener that is null when the post runs loses the result.
	 */
	private void success() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (LCYGameSdk.payListener != null) {
					LCYGameSdk.payListener.Success(mPayInfo);
				}
			}
		});
	}

	private void fail(final String error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (LCYGameSdk.payListener != null) {
					LCYGameSdk.payListener.fail(error);
				}
			}
		});
	}
}
