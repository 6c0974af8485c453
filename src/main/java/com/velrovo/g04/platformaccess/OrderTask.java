/*
 * Fetches an order for a purchase off the main thread while a progress dialog shows. It then fills
 * the order ID and extension into the purchase parameters and starts payment on the SDK main
 * thread.
 */
package com.velrovo.g04.platformaccess;

import android.os.AsyncTask;
import android.util.Log;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8Pay;

import org.cocos2dx.lua.AppActivity;

public class OrderTask extends AsyncTask<PayParams, Void, U8Order> {
	private AppActivity activity;
	private PayParams payParams ;
	public OrderTask(AppActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute(){
		ProgressDialogUtil.showProgressDialog(activity, "正在生成订单...");
	}
	
	@Override
	protected U8Order doInBackground(PayParams... args){
		// Stored so that onPostExecute, which only receives the order, can reach the same
		// parameters; only the first argument is used.
		payParams = args[0];
		return U8OrderUtils.getOrder(payParams);
	}
	
	@Override
	protected void onPostExecute(final U8Order order) {
		ProgressDialogUtil.hideProgressDialog(activity);
		Log.e("UniSDK", "Get Order Success");
		final PayParams params = payParams;
		U8SDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				U8Order tempOrder = order;
				// If no order came back, the current time in milliseconds becomes the order ID
				// with an empty extension, replacing the ID the caller set.
				if(tempOrder == null){
					tempOrder = new U8Order(System.currentTimeMillis()+"","");
				}
				if (tempOrder != null) {
					params.setOrderID(tempOrder.getOrder());
					params.setExtension(tempOrder.getExtension());
				}
				Log.d("UniSDK", "Get Order Success params  "+params.getProductId() );
				U8Pay.getInstance().pay(params);
			}
		});
	}


}
