/*
 * Base for the SDK's screens. Each one runs full screen with no title bar, and the navigation bar
 * is hidden with immersive-sticky flags on resume and again after every system UI visibility
 * change. Each instance is added to LCYGameSdk's activity stack on create and removed on destroy.
 * Create also records the current orientation in AppConfig.ISPORTRAIT. Subclasses use the helpers
 * that look up resources by name, post messages to a Handler and fill the title view.
 */
package com.calmevio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevio.LCYGameSdk;
import com.calmevio.config.AppConfig;

public class BaseActivity extends Activity implements View.OnClickListener {

	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before any content is added, so this runs before
		// super.onCreate and before any subclass calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		AppConfig.ISPORTRAIT = isScreenOrientationPortrait(this);
		//隐藏底部虚拟按键
		setOnSystemUiVisibilityChangeListener(getWindow().getDecorView());
		LCYGameSdk.addActivity(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		//隐藏底部虚拟按键
		setHideVirtualKey(getWindow().getDecorView());
	}

	@Override
	protected void onDestroy() {
		// Logs the stack size before and after removal, so a removal that found nothing shows as
		// two equal counts.
		AppConfig.lcyLog("activityStack:" + LCYGameSdk.activityStack.size());
		LCYGameSdk.removeActivity(this);
		AppConfig.lcyLog("activityStack:" + LCYGameSdk.activityStack.size());
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	@SuppressLint("NewApi")
	private void setOnSystemUiVisibilityChangeListener(final View view) {
		// When the system bars reappear, for example after a swipe from the screen edge, this
		// listener applies the hiding flags again.
		view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						setHideVirtualKey(view);
					}
				});
	}

	@SuppressLint("NewApi")
	public void setHideVirtualKey(final View view) {
		// Below API 19 nothing is changed, so the bars stay visible there.
		if (Build.VERSION.SDK_INT >= 19) {
			// 布局位于状态栏下方  
			// 全屏  
			// 隐藏导航栏  
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE  
			        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
			        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  
			        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  
			        | View.SYSTEM_UI_FLAG_FULLSCREEN  
			        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;  
  
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;  
			view.setSystemUiVisibility(uiOptions);  
		}
	}

	public void sendData(int num, Object data, Handler callback) {
		// The Message comes from callback's pool and is handled on the thread that owns callback,
		// which lets network callbacks hand work to the UI thread.
		Message msg = callback.obtainMessage();
		msg.what = num;
		msg.obj = data;
		msg.sendToTarget();
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@SuppressLint("NewApi")
	public void getTitleBar(String title) {
		// The current layout must contain a view named lcytv_title, so call this only after
		// setContentView with such a layout.
		titleView = (TextView) findViewById(resourceId(this, "lcytv_title", "id"));
		titleView.setText(title);
	}

	public static int resourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String resourceId(Context context, String name) {
		// If the name has no string resource, getString throws and the name itself is returned.
		// For example, resourceId(ctx, "lcy_error") gives the text defined for lcy_error, or
		// "lcy_error" when none exists.
		try {
			return context.getString(resourceId(context, name, "string"));
		} catch (Exception e) {
			return name;
		}
	}

	public static boolean isScreenOrientationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
