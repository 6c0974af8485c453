/*
 * Shows a notice page in a WebView: a progress dialog opens on create and is dismissed when a page
 * finishes loading, and followed links stay inside the WebView. Back steps through WebView history
 * before leaving the screen. On destroy the WebView is blanked, detached and destroyed, and
 * LCYGameSdk.LCYHandler receives a message with code 11.
 */
package com.calmevio.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.calmevio.LCYGameSdk;
import com.calmevio.activity.view.TipsDialog;
import com.calmevio.config.AppConfig;
import com.calmevio.http.ApiAsyncTask;

public class NoticeActivity extends BaseActivity {

	private Button lcybut_fanhui;
	private TextView lcytv_title;

	private WebView mWebview;

	private String uid;

	private boolean awaitingResult = true;

	private ApiAsyncTask maintainTask;

	private TipsDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(resourceId(this, "lcy_notice", "layout"));
		// Touches outside the activity window do not close it.
		setFinishOnTouchOutside(false);
		init();
		showDialog();
		mWebview.getSettings().setJavaScriptEnabled(true);
		// The site query parameter comes from AppConfig.SITE, so the notice shown depends on the
		// configured site.
		mWebview.loadUrl("http://www.notice-host.example/Home/index/notice?site="+AppConfig.SITE);
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Fires for every finished page, so later navigations also call disDialog.
				disDialog();
			}
		});

	}

	private void init() {
		lcybut_fanhui = (Button) findViewById(resourceId(this, "lcybut_fanhui",
				"id"));
		lcytv_title = (TextView) findViewById(resourceId(this, "lcytv_title",
				"id"));
		mWebview = (WebView) findViewById(resourceId(this, "lcywv", "id"));
		mWebview.setBackgroundColor(0);
		lcybut_fanhui.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == resourceId(this, "lcybut_fanhui", "id")) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes back within the WebView while it has history; otherwise default handling
		// closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
			mWebview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mWebview != null) {
			// The content and history are cleared, the view is removed from its parent, then
			// destroyed; the field is nulled so a repeated call skips this block.
			mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebview.clearHistory();
			((ViewGroup) mWebview.getParent()).removeView(mWebview);
			mWebview.destroy();
			mWebview = null;
		}

		disDialog();
		Message initMsg = new Message();
		initMsg.what = 11;
		LCYGameSdk.LCYHandler.sendMessage(initMsg);
		super.onDestroy();
	}
	
	/**
	 * The listener does nothing, so tapping the dialog cannot stop the page load;
	 * setCancelable(true) lets back dismiss it.
	 */
	public void showDialog(){
		dialog = new TipsDialog(this,resourceId(this, "Lcy_MyDialog", "style"), new TipsDialog.DialogListener() {
			
			@Override
			public void onClick() {
				
			}
		});
		dialog.show();
		dialog.setCancelable(true);
	}
	
	public void disDialog(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}

}
