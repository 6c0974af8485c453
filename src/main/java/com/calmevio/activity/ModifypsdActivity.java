/*
 * Lets a user change their password: four fields collect account name, current password, new
 * password and its confirmation, and three checkboxes switch the password fields between plain and
 * masked text. Pressing submit runs verify, copies the fields into userName, passWord and
 * npassWord, starts the change request through CalmeVio and posts SHOWDIALOG so a cancellable
 * progress dialog appears. The request listener posts SHOWTOAST to mHandler, which dismisses that
 * dialog and shows a message; a result code of 1 also closes the screen. Showing and dismissing
 * the dialog both go through mHandler.
 */
package com.calmevio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.calmevio.activity.view.TipsDialog;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.ApiAsyncTask;
import com.calmevio.http.ApiRequestListener;
import com.calmevio.http.CalmeVio;

public class ModifypsdActivity extends BaseActivity {

	private Button lcybut_fanhui;
	private Button lcybut_submit;

	private EditText lcyet_user;
	private EditText lcyet_psd;
	private EditText lcyet_newp;
	private EditText lcyet_top;

	private CheckBox lcycb_psd;
	private CheckBox lcycb_newpsd;
	private CheckBox lcycb_topsd;

	/**
	 * Snapshots of the field text taken when submit is pressed; submit reads these members rather
	 * than the EditTexts, so they must be set before it is called.
	 */
	private String userName = "";
	private String passWord = "";

	private String npassWord = "";

	private String tpassWord = "";

	private TipsDialog dialog;
	private ApiAsyncTask submitTask;

	/**
	 * Message codes for mHandler: SHOWDIALOG carries the ApiAsyncTask the dialog may cancel,
	 * SHOWTOAST carries the message to show.
	 */
	private final int SHOWDIALOG = 1001;
	private final int SHOWTOAST = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name through resourceId, so each name used here
		// must exist as a resource of the given type.
		setContentView(resourceId(this, "lcy_modify", "layout"));
		init(); 
	}

	private void init() {
		lcybut_fanhui = (Button) findViewById(resourceId(this, "lcybut_fanhui",
				"id"));
		lcybut_submit = (Button) findViewById(resourceId(this,
				"lcybut_submit", "id"));

		lcyet_user = (EditText) findViewById(resourceId(this, "lcyet_user",
				"id"));
		lcyet_psd = (EditText) findViewById(resourceId(this, "lcyet_psd", "id"));
		lcyet_newp = (EditText) findViewById(resourceId(this, "lcyet_newp",
				"id"));
		lcyet_top = (EditText) findViewById(resourceId(this, "lcyet_top", "id"));

		lcycb_psd = (CheckBox) findViewById(resourceId(this, "lcycb_psd", "id"));
		lcycb_newpsd = (CheckBox) findViewById(resourceId(this, "lcycb_newpsd", "id"));
		lcycb_topsd = (CheckBox) findViewById(resourceId(this, "lcycb_topsd", "id"));

		getTitleBar(resourceId(this, "lcy_modify"));

		lcybut_fanhui.setOnClickListener(this);
		lcybut_submit.setOnClickListener(this);
		// Each checkbox switches only its own field between visible text when checked and masked
		// dots when unchecked; the three listeners differ only in which field they update.
		lcycb_psd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					lcyet_psd
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					lcyet_psd
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}
		});
		lcycb_newpsd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					lcyet_newp
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					lcyet_newp
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}
		});
		lcycb_topsd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					lcyet_top
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					lcyet_top
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}
		});     
	}

	private void submit() {
		// The returned task is kept in submitTask so onClick can hand it to the progress dialog,
		// whose tap cancels it.
		submitTask = CalmeVio.get().startChange(userName, passWord, npassWord,new ApiRequestListener() {
			@Override
			public void onSuccess(Object obj) {   
				// Only a non-null result is handled; for null nothing is posted to mHandler.
				if (obj != null) {
					ResultAndMessage result = (ResultAndMessage) obj;
					int i = result.getResult();
					String msg = result.getMsg();
					// Result code 1 means success: toast the success string and finish; any other
					// code shows the server's msg looked up as a resource name, or lcy_error when
					// msg is null or empty.
					if (i == 1) {
						sendData(SHOWTOAST,resourceId(ModifypsdActivity.this,"lcy_backsuccess"),mHandler);
						finish();
					} else {
						if (msg != null && !"".equals(msg)) {
							 
							sendData(SHOWTOAST,resourceId(ModifypsdActivity.this,msg),mHandler);
						} else {
							sendData(SHOWTOAST,resourceId(ModifypsdActivity.this,"lcy_error"),mHandler);
						}
					}
				}
			}
			@Override
			public void onError(int statusCode) {
				// Every transport failure, whatever its status code, shows the same exception
				// string.
				sendData(SHOWTOAST,resourceId(ModifypsdActivity.this,"lcy_exception"),mHandler);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == resourceId(this, "lcybut_fanhui", "id")) {
			finish();
		} else if (v.getId() == resourceId(this, "lcybut_submit", "id")) {
			// verify returns false when every check passes, so the negation means the input is
			// valid; the confirmation text is only compared inside verify and is never copied.
			if (!verify(lcyet_user, lcyet_psd, lcyet_newp, lcyet_top)) {
				userName = lcyet_user.getText().toString();
				passWord = lcyet_psd.getText().toString();
				npassWord = lcyet_newp.getText().toString();
				// submit runs before the SHOWDIALOG post so submitTask already holds the new task,
				// not a previous one, when the dialog captures it.
				submit();
				sendData(SHOWDIALOG, submitTask, mHandler);
			}
		}
	}

	/**
	 * Checks in order: user name non-empty, current, new and confirmation passwords non-empty,
	 * then user name, current and new password each at least 6 characters, then new equals
	 * confirmation. The first failing check shows its message and stops; the result is false only
	 * when all pass. Example: user "player1", current "abc", new and confirmation "secret12" fails
	 * the length check and shows lcy_dayu.
	 */
	public boolean verify(EditText user, EditText pwd, EditText npwd,
			EditText tpwd) {
		boolean result = true;

		if (user.getText() != null && !"".equals(user.getText().toString())) {
			if (pwd.getText() != null && !"".equals(pwd.getText().toString())) {
				if (npwd.getText() != null
						&& !"".equals(npwd.getText().toString())) {
					if (tpwd.getText() != null
							&& !"".equals(tpwd.getText().toString())) {
						// The confirmation's length is not checked here; requiring it to equal the
						// new password on the next step implies it.
						if (user.getText().length() >= 6
								&& pwd.getText().length() >= 6
								&& npwd.getText().length() >= 6) {
							if (!npwd.getText().toString()
									.equals(tpwd.getText().toString())) {
								showMsg(resourceId(this, "lcyet_please_too"));
							} else {
								result = false;
							}
						} else {
							showMsg(resourceId(this, "lcy_dayu"));
						}
					} else {
						showMsg(resourceId(this, "lcyet_please_pwd"));
					}
				} else {
					showMsg(resourceId(this, "lcyet_please_pwd"));
				}
			} else {
				showMsg(resourceId(this, "lcyet_please_pwd"));
			}
		} else {
			showMsg(resourceId(this, "lcyet_please_user"));
		}

		return result;
	}

	/**
	 * Created as a field during construction, so it is bound to the activity's main thread and its
	 * callbacks can touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWDIALOG:
				showDialog((ApiAsyncTask) msg.obj);
				break;
			case SHOWTOAST:
				// A toast always ends the pending request, so the progress dialog is dismissed
				// first; code 0 only dismisses.
				disDialog();
				showMsg((String) msg.obj);
				break;
			case 0:
				disDialog();
				break;
			}
		}
	};

	/**
	 * Each call builds a new TipsDialog and overwrites dialog, so disDialog dismisses only the
	 * most recent one; tapping the dialog cancels the given task with interruption allowed.
	 */
	public void showDialog(final ApiAsyncTask task) {
		dialog = new TipsDialog(this, resourceId(this, "Lcy_MyDialog", "style"),
				new TipsDialog.DialogListener() {

					@Override
					public void onClick() {
						if (task != null) {
							task.cancel(true);
						}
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
