/*
 * Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxActivity (a plain stand-in, not the
 * engine): a plain content view in place of the GL view, and a HandlerThread "GLThread" in place of
 * the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Cocos2dxActivity extends Activity {
	private HandlerThread glThread;
	private Handler glHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		FrameLayout layout = new FrameLayout(this);
		TextView name = new TextView(this);
		name.setText("G04");
		name.setGravity(Gravity.CENTER);
		layout.addView(name, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(layout);
	}

	/**
	 * Runs the runnable on the "GLThread" thread (started on first use, and again if it was stopped).
	 */
	public void runOnGLThread(Runnable runnable) {
		synchronized (this) {
			if (glHandler == null || !glHandler.post(runnable)) {
				glThread = new HandlerThread("GLThread");
				glThread.start();
				glHandler = new Handler(glThread.getLooper());
				glHandler.post(runnable);
			}
		}
	}

	@Override
	protected void onDestroy() {
		synchronized (this) {
			if (glThread != null) {
				glThread.quitSafely();
				glThread = null;
				glHandler = null;
			}
		}
		super.onDestroy();
	}
}
