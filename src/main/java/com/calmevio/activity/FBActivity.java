/*
 * Hosts a WebView that opens one of three pages, chosen by the intent's "type" extra: a fixed page
 * for "facebook", a form POST built from AppConfig.userMap and AppConfig.SITE for the top-up type,
 * or the "link" extra otherwise. The WebViewClient watches finished URLs until the first one that
 * carries a callback marker or a success or failure path, then stops looking. The success and
 * failure cases open a dialog that back cannot close and whose button finishes the activity. The
 * chrome client mirrors the page title and load progress, back walks the WebView history, and
 * onDestroy tears down the WebView and makes the SDK's floating icon visible again.
 */
package com.calmevio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calmevio.LCYGameSdk;
import com.calmevio.activity.view.TipsDialog;
import com.calmevio.config.AppConfig;
import com.calmevio.util.SeferenceType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

public class FBActivity extends BaseActivity {
	private Button lcybut_fanhui;
	private TextView lcytv_title;
	private WebView mWebview;
	private SeferenceType seference;
	private String uid;
	/**
	 * Stays true until the first matching URL is seen. After that onPageFinished ignores later
	 * pages, so at most one result dialog appears.
	 */
	private boolean awaitingResult = true;
	private ProgressBar mProgressBar;
	private TipsDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(resourceId(this, "lcy_web", "layout"));
		init();
		// JavaScript is enabled before any of the load calls below.
		mWebview.getSettings().setJavaScriptEnabled(true);
		seference = new SeferenceType(FBActivity.this);
		// The stored account name and ID are read from preferences and sent in the top-up POST.
		String account = seference.getPreferenceData("account_file_name", "account_1");
		String accountId = seference.getPreferenceData("account_file_name", "uid_1");
		Intent intent = getIntent();
		// The "type" extra is required, since it picks the page and is read without a null check.
		String type = intent.getExtras().getString("type");
		if (type.equals("facebook")) {
			mWebview.loadUrl("http://www.game-portal.example/Facebook/fb.php");
		} else if (type.equals("储值")) {
			StringBuffer postDate = new StringBuffer();
			// These puts write into the shared AppConfig.userMap, so the values remain there after
			// this activity closes and go out with any later top-up.
			AppConfig.userMap.put("accountId", accountId);
			AppConfig.userMap.put("account", account);
			AppConfig.userMap.put("sandBox", "false");
			Object[] keyArr = AppConfig.userMap.keySet().toArray();
			// Each entry becomes key=URL-encoded value followed by &, with null values sent as
			// empty, and site is appended last with no trailing &. For example, {account="a b",
			// sandBox="false"} gives "account=a+b&sandBox=false&site=..." in map iteration order.
			for (Object key : keyArr) {
				String value;
				if (AppConfig.userMap.get(key) == null) {
					value = "";
				} else {
					value = AppConfig.userMap.get(key);
				}
				try {
					postDate.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			postDate.append("site=" + AppConfig.SITE);
			AppConfig.lcyLog(postDate.toString());
			if (mWebview != null) {
				mWebview.postUrl("http://www.game-portal.example/mycard/index/home",
						EncodingUtils.getBytes(postDate.toString(), "BASE64"));
			}
		} else {
			mWebview.loadUrl(intent.getExtras().getString("link"));
		}
		mWebview.setWebViewClient(new WebViewClient() {
			// Loading the URL itself and returning true keeps every link inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				AppConfig.lcyLog("url:" + url);
				if (awaitingResult) {
					if (url.contains("jscallback:")) {
						// 11 is the length of "jscallback:", so the substring starts right after
						// the marker: "x?jscallback:42" yields uid "42". The activity stays open
						// in this case.
						uid = url.substring(url.indexOf("jscallback:") + 11);
						awaitingResult = false;
					} else if (url.contains("Mycard/index/success")) {
						showExitDialog("支付成功 ");
						awaitingResult = false;
					} else if (url.contains("Mycard/index/fail")) {
						showExitDialog("支付失敗 ");
						awaitingResult = false;
					}
				}
			}
		});
		mWebview.setWebChromeClient(new WebChromeClient() {
			public void onReceivedTitle(WebView view, String title) {
				lcytv_title.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hides the bar once loading reaches 100 and shows the current value otherwise.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
			}
		});
	}

	private void init() {
		lcybut_fanhui = (Button) findViewById(resourceId(this, "lcybut_fanhui", "id"));
		lcytv_title = (TextView) findViewById(resourceId(this, "lcytv_title", "id"));
		mWebview = (WebView) findViewById(resourceId(this, "lcywv", "id"));
		mProgressBar = (ProgressBar) findViewById(resourceId(this, "lcy_wvpb", "id"));
		lcybut_fanhui.setOnClickListener(this);
		lcytv_title.setText("加載中");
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
		boolean result = true;
		// Back steps back in page history while there is any. Only on the first page does it reach
		// the default handling, which closes the activity.
		if ((keyCode == android.view.KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
			mWebview.goBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
			// Consumes the first back press, so together with setCancelable(false) the confirm
			// button is the only way to close the result dialog.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}

		}
	};

	protected void onDestroy() {
		if (mWebview != null) {
			// Blank content and cleared history stop the page before the view is removed from its
			// parent and destroyed. mWebview is then nulled so later calls skip it.
			mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebview.clearHistory();
			((ViewGroup) mWebview.getParent()).removeView(mWebview);
			mWebview.destroy();
			mWebview = null;
		}

		// If the SDK has a floating icon, it is made visible again and isShow is set.
		if (LCYGameSdk.icon != null) {
			LCYGameSdk.isShow = true;
			LCYGameSdk.icon.setVisibility(View.VISIBLE);
		}
		super.onDestroy();
	}

	private void showExitDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setPositiveButton(resourceId(this, "lcy_queren"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface exitdialog, int which) {
				exitdialog.dismiss();
				FBActivity.this.finish();
			}
		});
		builder.setOnKeyListener(keylistener).setCancelable(false);
		builder.create().show();

	}

	/**
	 * Shows a cancelable tips dialog whose click does nothing. disDialog closes it if one was
	 * created.
	 */
	public void showDialog() {
		dialog = new TipsDialog(this, resourceId(this, "Lcy_MyDialog", "style"), new TipsDialog.DialogListener() {

			@Override
			public void onClick() {

			}
		});
		dialog.show();
		dialog.setCancelable(true);
	}

	public void disDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
