/*
 * Runs SDK start-up and role-login work: the first constructor schedules the notice, and the
 * second records the role in AppConfig.userMap, schedules the login log for the first role, hands
 * any stored order to PayData and sends an Adjust event. Network callbacks report failures as
 * Toasts through handler via sendData, and handler also runs the INIT and LOG work.
 */
package com.calmevio.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calmevio.ApiListenerInfo;
import com.calmevio.LCYGameSdk;
import com.calmevio.activity.BaseActivity;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.LoginInfo;
import com.calmevio.entity.PayInfo;
import com.calmevio.entity.ResultAndMessage;

public class InitData {

	private Context mContext;
	private ApiAsyncTask buoysTask;
	private ApiAsyncTask initTask;
	private ApiListenerInfo initListener;
	private final int SHOWTOAST = 1002;
	private static final int INIT = 31;
	private static final int LOG = 32;
	private SharedPreferences sharedPreferences;
	private LoginInfo mloginInfo;

	/**
	 * 构造函数--初始化，通知显示公告
	 * 
	 */
	public InitData(Context context, ApiListenerInfo apiListener) {
		initListener = apiListener;
		mContext = context;
		// Posting instead of calling directly defers notice until the constructing thread's looper
		// processes the message.
		handler.sendEmptyMessage(INIT);
	}

	/**
	 * 构造函数初始化data--游戏角色登陆
	 */
	public InitData(Context context, LoginInfo loginInfo) {
		mContext = context;
		mloginInfo = loginInfo;
		// This check runs before serverId is written below, so LOG is posted only when no role has
		// been recorded yet in this process.
		if (AppConfig.userMap.get("serverId") == null) {
			handler.sendEmptyMessage(LOG);
		}
		AppConfig.userMap.put("userId", loginInfo.getUserId());
		AppConfig.userMap.put("userName", loginInfo.getUserName());
		AppConfig.userMap.put("serverId", loginInfo.getServer_id());
		AppConfig.userMap.put("serverName", loginInfo.getServerName());
		AppConfig.userMap.put("userLv", loginInfo.getUserLv());
		sharedPreferences = context.getSharedPreferences("lcy_order",
				Context.MODE_PRIVATE);
		String orderId = sharedPreferences.getString("orderId", null);
		// A non-empty orderId left in the lcy_order preferences is handed to PayData together with
		// its stored product and signature data and the current role.
		if (orderId != null && !orderId.equals("")) {
			String productId = sharedPreferences.getString("productId", null);
			
			String signtureData = sharedPreferences
					.getString("signtureData", null);
			String signture = sharedPreferences.getString("signture", null);
			PayInfo payInfo = new PayInfo();
			payInfo.setOrderId(orderId);
			payInfo.setProductId(productId);
			payInfo.setSigntureData(signtureData);
			payInfo.setSignture(signture);
			payInfo.setUserId(loginInfo.getUserId());
			payInfo.setUserName(loginInfo.getUserName());
			payInfo.setServerId(loginInfo.getServer_id());
			payInfo.setServerName(loginInfo.getServerName());
			payInfo.setUserLv(loginInfo.getUserLv());
			
			new PayData(context, payInfo);
		}
		// The login type string is used as the Adjust event token; a null type skips the event.
		String userLog = loginInfo.getType();
		if (userLog != null) {
			AppConfig.adjustLog(userLog);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initHttp() {
		initTask = CalmeVio.get().startInit(new ApiRequestListener() {

					@Override
					public void onSuccess(Object object) {
					}

					@Override
					public void onError(int errorCode) {

					}
				});

	}

	/**
	 * 获取初始化提示信息
	 */
	private void buoys() {
		buoysTask = CalmeVio.get().startBuoys("renren",
				new ApiRequestListener() {

					@Override
					public void onSuccess(Object object) {
						if (object != null) {
							ResultAndMessage result = (ResultAndMessage) object;
							/* 返回成功标志 */
							int flag = result.getResult();

							String msg = result.getMsg();

							// Only a flag other than 1 produces a Toast; its text is the resource
							// named by msg, or lcy_error when msg is empty.
							if (flag == 1) {
								result.getShow();
							} else {
								if (msg != null && !"".equals(msg)) {
									sendData(SHOWTOAST,
											BaseActivity.resourceId(mContext,
													msg), handler);
								} else {
									sendData(SHOWTOAST,
											BaseActivity.resourceId(mContext,
													"lcy_error"), handler);
								}
							}
						}

					}

					// Any request error shows the lcy_exception string.
					@Override
					public void onError(int errorCode) {
						sendData(
								SHOWTOAST,
								BaseActivity.resourceId(mContext,
										"lcy_exception"), handler);
					}
				});
	}

	/**
	 * 提交登录日志
	 */
	private void gameLog() {
		// The task is stored in buoysTask and replaces any task started by buoys.
		buoysTask = CalmeVio.get().startGameLog(mloginInfo,
				new ApiRequestListener() {
					@Override
					public void onSuccess(Object object) {

						if (object != null) {
							ResultAndMessage result = (ResultAndMessage) object;
							int flag = result.getResult();
							
							String msg = result.getMsg();
							// Flag 1 stays silent; any other flag shows msg or lcy_error, as in
							// buoys.
							if (flag != 1) {
								if (msg != null && !"".equals(msg)) {
									sendData(SHOWTOAST,
											BaseActivity.resourceId(mContext,
													msg), handler);
								} else {
									sendData(SHOWTOAST,
											BaseActivity.resourceId(mContext,
													"lcy_error"), handler);
								}
							}

						}
					}

					@Override
					public void onError(int errorCode) {
						sendData(
								SHOWTOAST,
								BaseActivity.resourceId(mContext,
										"lcy_exception"), handler);
					}
				});
	}

	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that constructs
	 * InitData; that thread must have one, or the Handler constructor throws.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:
				LCYGameSdk.notice(mContext);
				break;
			case LOG:
				gameLog();
				break;
			case SHOWTOAST:
				// SHOWTOAST messages must carry a String in obj.
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 通过handler传递数据
	 * 
	 * @param what
	 * @param obj
	 * @param handler
	 */
	public void sendData(int what, Object obj, Handler handler) {
		// The Message is bound to the given handler and sendToTarget queues it there, so a caller
		// on any thread gets the work run on that handler's thread.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}
}
