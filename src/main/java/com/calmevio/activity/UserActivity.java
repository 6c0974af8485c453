/*
 * Account menu: a back button and three tappable text rows that open the email binding, password
 * change (ModifypsdActivity) and account binding screens. Each row starts its activity on top
 * without finishing this one, so back returns here.
 */
package com.calmevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calmevio.util.SeferenceType;

public class UserActivity extends BaseActivity {

	private Button lcybut_fanhui;

	private TextView lcy_bindemail;
	private TextView lcy_modify;
	private TextView lcy_binduser;

	private SeferenceType seference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(resourceId(this, "lcy_user", "layout"));
		init();
		// seference is built after init runs, so nothing called from init may rely on it.
		seference = new SeferenceType(this);
	}

	private void init() {
		lcybut_fanhui = (Button) findViewById(resourceId(this, "lcybut_fanhui",
				"id"));
		lcy_bindemail = (TextView) findViewById(resourceId(this,
				"lcy_bindemail", "id"));
		lcy_modify = (TextView) findViewById(resourceId(this, "lcy_modify",
				"id"));
		  
		lcy_binduser = (TextView) findViewById(resourceId(this, "lcy_binduser", "id"));
		getTitleBar(resourceId(this, "lcy_userm"));
		lcybut_fanhui.setOnClickListener(this);
		lcy_bindemail.setOnClickListener(this);
		lcy_modify.setOnClickListener(this);
		lcy_binduser.setOnClickListener(this);
	}

	/**
	 * Dispatch compares the clicked view's id with ids resolved by name; super.onClick runs first
	 * for every click, and an id matching none of the four does nothing more.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == resourceId(this, "lcybut_fanhui", "id")) {
			finish();
		} else if (v.getId() == resourceId(this, "lcy_bindemail", "id")) {
			Intent intent = new Intent(UserActivity.this,
					BindEmailActivity.class);
			startActivity(intent);
		} else if (v.getId() == resourceId(this, "lcy_modify", "id")) { 
			Intent intent = new Intent(UserActivity.this,
					ModifypsdActivity.class);
			startActivity(intent);
		}else if(v.getId()==resourceId(this, "lcy_binduser", "id")){
			Intent intent = new Intent(UserActivity.this,
					BindUserActivity.class);
			startActivity(intent);
		}
	}
}
