/*
 * A password-recovery form. verify checks that the user and email fields are filled, then submit
 * sends them through CalmeVio, and the returned task goes to a progress dialog that cancels it on
 * click. Request callbacks never touch views; they post codes to mHandler, which shows or
 * dismisses the dialog and shows messages. A success reply queues a confirmation message and
 * finishes the activity.
 */
package com.calmevio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calmevio.activity.view.TipsDialog;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.ApiAsyncTask;
import com.calmevio.http.ApiRequestListener;
import com.calmevio.http.CalmeVio;

public class FindActivity extends BaseActivity {
	private Button lcybut_fanhui;
	private EditText lcyet_user;
	private EditText lcyet_em;
	/**
	 * Copied from the fields just before submit, so the request uses the text present at the
	 * click.
	 */
	private String userName = "";
	private String email = "";
	private ApiAsyncTask submitTask;
	private Button lcybut_submit;
	private TipsDialog dialog;
	/**
	 * Message codes for mHandler; code 0 only dismisses the dialog.
	 */
	private final int SHOWDIALOG = 1001;
	private final int SHOWTOAST = 1002;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(resourceId(this, "lcy_find", "layout"));
		init();
	}

	private void init() {
		lcybut_fanhui = (Button) findViewById(resourceId(this, "lcybut_fanhui", "id"));
		lcybut_submit = (Button) findViewById(resourceId(this, "lcybut_submit", "id"));
		lcyet_user = (EditText) findViewById(resourceId(this, "lcyet_user", "id"));
		lcyet_em = (EditText) findViewById(resourceId(this, "lcyet_em", "id"));
		getTitleBar(resourceId(this, "lcy_findpwd"));
		lcybut_fanhui.setOnClickListener(this);
		lcybut_submit.setOnClickListener(this);
	}

	private void submit() {
		submitTask = CalmeVio.get().startFind(userName, email, new ApiRequestListener() {
			@Override
			public void onSuccess(Object obj) {
				if (obj != null) {
					ResultAndMessage result = (ResultAndMessage) obj;
					int code = result.getResult();
					String msg = result.getMsg();
					if (code == 1) {// 成功
						// Success queues the confirmation and finishes at once, and the message is
						// delivered later through the handler.
						sendData(SHOWTOAST, resourceId(FindActivity.this, "lcy_pwdsend"), mHandler);
						finish();
					} else {// 失败
						// A non-empty server message is used as a resource name for the text
						// shown. A null or empty one falls back to the generic error resource.
						if (msg != null && !"".equals(msg)) {
							sendData(SHOWTOAST, resourceId(FindActivity.this, msg), mHandler);
						} else {
							sendData(SHOWTOAST, resourceId(FindActivity.this, "lcy_error"), mHandler);
						}
					}
				}
			}

			@Override
			public void onError(int statusCode) {
				sendData(SHOWTOAST, resourceId(FindActivity.this, "lcy_exception"), mHandler);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == resourceId(this, "lcybut_fanhui", "id")) {
			finish();
		} else if (v.getId() == resourceId(this, "lcybut_submit", "id")) {

			// verify returns true when a field is missing, so the request runs only when it
			// returns false.
			if (!verify(lcyet_user, lcyet_em)) {
				userName = lcyet_user.getText().toString();
				email = lcyet_em.getText().toString();
				submit();
				// The dialog is queued after submit so it receives the running task, which a click
				// on the dialog cancels.
				sendData(SHOWDIALOG, submitTask, mHandler);
			}
		}
	}

	/**
	 * Created on the main thread, so dialog and message work runs there even when request
	 * callbacks arrive on another thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				disDialog();
				break;
			case SHOWDIALOG:
				showDialog((ApiAsyncTask) msg.obj);

				break;
			case SHOWTOAST:
				disDialog();
				// msg.obj is cast to String here, so SHOWTOAST messages must carry a String.
				showMsg((String) (msg.obj));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Checks the user field first, then email. At the first empty field it shows the matching
	 * prompt and returns true. For example, user "bob" with an empty email shows the email prompt
	 * and returns true, and both filled returns false. When one field is null, only the other is
	 * checked.
	 */
	public boolean verify(EditText user, EditText pwd) {
		if ((user != null && pwd != null)) {
			if (user.getText() == null || "".equals(user.getText().toString())) {
				showMsg(resourceId(this, "lcyet_please_user"));
				return true;
			}
			if (pwd.getText() == null || "".equals(pwd.getText().toString())) {
				showMsg(resourceId(this, "lcyet_please_email"));
				return true;
			}
			return false;
		} else if (user == null && (pwd.getText() == null || "".equals(pwd.getText().toString()))) {
			showMsg(resourceId(this, "lcyet_please_email"));
			return true;
		} else if (pwd == null && (user.getText() == null || "".equals(user.getText().toString()))) {
			showMsg(resourceId(this, "lcyet_please_user"));
			return true;
		} else
			return false;
	}

	public void showDialog(final ApiAsyncTask task) {
		dialog = new TipsDialog(this, resourceId(this, "Lcy_MyDialog", "style"), new TipsDialog.DialogListener() {

			@Override
			public void onClick() {
				// Cancels the request this dialog was shown for; a null task is ignored.
				if (task != null)
					task.cancel(true);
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
