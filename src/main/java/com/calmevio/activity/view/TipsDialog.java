/*
 * Shows a themed dialog from the "lcy_progressbar" layout with changeable text that callers cannot
 * make cancelable; the back key instead calls the supplied listener and then dismisses it.
 */
package com.calmevio.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calmevio.config.AppConfig;

public class TipsDialog extends Dialog {

	private View mView;
	private DialogListener listener;
	private TextView mtext;
	private Context mcontext;

	public interface DialogListener {
		void onClick();
	}

	public TipsDialog(Context context, int theme,
			DialogListener dialogListener) {
		super(context, theme);
		this.listener = dialogListener;
		int resourceId = AppConfig.resourceId(context, "lcy_progressbar",
				"layout");
		mView = LayoutInflater.from(context).inflate(resourceId, null);
		mcontext = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		mtext = (TextView) findViewById(AppConfig.resourceId(mcontext, "text",
				"id"));
	}

	/**
	 * Call this only after onCreate has run, e.g. after show, since mtext is looked up there and
	 * is null before that.
	 */
	public void setText(String text) {
		mtext.setText(text);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The listener runs before dismiss, so it sees the dialog still showing.
			listener.onClick();
			dismiss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void setCancelable(boolean flag) {
		// Ignores the flag and always passes false, so a caller's setCancelable(true) still leaves
		// the dialog non-cancelable.
		super.setCancelable(false);
	}

	

}
