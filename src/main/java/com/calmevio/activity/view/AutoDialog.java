/*
 * Shows a themed dialog, built from the "lcy_dialog" layout, that displays a user name and passes
 * clicks on its single button to a caller-supplied listener. The layout is inflated in the
 * constructor, but its child views are looked up and filled only in onCreate, so the name text and
 * button wiring exist only once the dialog has been created.
 */
package com.calmevio.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calmevio.config.AppConfig;

public class AutoDialog extends Dialog implements android.view.View.OnClickListener {

	private View mView;
	private AutoListener listener;
	private TextView lcy_autouser;
	private Context mcontext;
	private Button lcybut_auto;
	private String username;

	public interface AutoListener {
		void onClick(android.view.View v);
	}

	public AutoDialog(Context context, int theme, AutoListener autoListener,
			String username) {
		super(context, theme);
		this.mcontext = context;
		this.username = username;
		listener = autoListener;
		int resourceId = AppConfig.resourceId(context, "lcy_dialog", "layout");
		mView = LayoutInflater.from(context).inflate(resourceId, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		lcybut_auto = (Button) findViewById(AppConfig.resourceId(mcontext,
				"lcybut_auto", "id"));
		lcy_autouser = (TextView) findViewById(AppConfig.resourceId(mcontext,
				"lcy_autouser", "id"));
		lcy_autouser.setText(username);
		lcybut_auto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// The clicked view is passed on unchanged and the listener is called without a null check,
		// so the constructor must receive a non-null listener.
		listener.onClick(v);
	}

}
