/*
 * Binds a username and password, with an optional email, to the account type recorded in
 * SeferenceType's stored data. onCreate reads that type into the field type, and the two disabled
 * radio buttons display it. onClick lets the request through only when type is neither empty nor
 * "1" and verify passes. It then sends the values to CalmeVio.get().startBinding. The result
 * travels through mHandler exactly as in the email screen: submit starts the task, SHOWDIALOG
 * shows a dialog that can cancel it, and SHOWTOAST closes the dialog and shows the reply.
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
import android.widget.RadioButton;

import com.calmevio.activity.view.TipsDialog;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.ApiAsyncTask;
import com.calmevio.http.ApiRequestListener;
import com.calmevio.http.CalmeVio;
import com.calmevio.util.SeferenceType;

public class BindUserActivity extends BaseActivity {

	private Button lcybut_fanhui;// 返回
	private Button lcybut_submit;// 提交
	private EditText lcyet_user;// 输入用户名
	private EditText lcyet_psd;// 密码
	private EditText lcyet_top;// 确认密码
	private CheckBox lcycb_psd;// 密码显示
	private CheckBox lcycb_topsd;// 密码显示
	private EditText lcyet_em; // 邮箱
	private String userName = "";
	private String passWord = "";
	private String email = "";
	/**
	 * Stays "" when no stored data exists, and that blocks submission with lcy_nologin.
	 */
	private String type = "";
	private String olduserName = "";
	private String oldpassWord = "";
	private ApiAsyncTask submitTask;// 提交
	private RadioButton lcy_rbnoreuser;//账号用户
	private RadioButton lcy_rbfbuser;//fb用户
	private SeferenceType seference;
	// handler
	private final int SHOWDIALOG = 1001;
	private final int SHOWTOAST = 1002;
	private TipsDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(resourceId(this, "lcy_binduser", "layout"));
		init();
		seference = new SeferenceType(this);
		// Only stored data changes type. A value of "2" checks the account radio, "3" checks the
		// fb radio, and any other value leaves both unchecked.
		if(seference.isExistData()){
			type= seference.getPreferenceData("account_file_name", "TYPE_1");
			if(type.equals("2")){
				lcy_rbnoreuser.setChecked(true);
			}else if(type.equals("3")){
				lcy_rbfbuser.setChecked(true);
			}
		}
	}

	private void init() {
		lcybut_fanhui = (Button) findViewById(resourceId(this, "lcybut_fanhui", "id"));
		lcybut_submit = (Button) findViewById(resourceId(this, "lcybut_submit", "id"));
		lcyet_user = (EditText) findViewById(resourceId(this, "lcyet_user", "id"));
		lcyet_psd = (EditText) findViewById(resourceId(this, "lcyet_psd", "id"));
		lcyet_top = (EditText) findViewById(resourceId(this, "lcyet_top", "id"));
		lcyet_em = (EditText) findViewById(resourceId(this, "lcyet_em", "id"));
		lcycb_psd = (CheckBox) findViewById(resourceId(this, "lcycb_psd", "id"));
		lcycb_topsd = (CheckBox) findViewById(resourceId(this, "lcycb_topsd", "id"));
		lcy_rbnoreuser = (RadioButton) findViewById(resourceId(this, "lcy_rbnoreuser", "id"));
		lcy_rbfbuser = (RadioButton) findViewById(resourceId(this, "lcy_rbfbuser", "id"));

		getTitleBar(resourceId(this, "lcy_binduser"));
		lcybut_fanhui.setOnClickListener(this);
		lcybut_submit.setOnClickListener(this);
		// Disabled so the radios only show the stored type and the user cannot change it.
		lcy_rbnoreuser.setEnabled(false);
		lcy_rbfbuser.setEnabled(false);
		lcycb_psd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					lcyet_psd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					lcyet_psd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});

		// Applies the same plain-text toggle to the confirmation field as the password box above.
		lcycb_topsd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					lcyet_top.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					lcyet_top.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});

	}

	/**
	 * Each SHOWTOAST closes the waiting dialog before showing its text. A message with what 0 only
	 * closes the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWDIALOG:
				ApiAsyncTask task = (ApiAsyncTask) msg.obj;
				showDialog(task);
				break;
			case SHOWTOAST:
				disDialog();
				String str = (String) msg.obj;
				showMsg(str);
				break;
			case 0:
				disDialog();
				break;
			default:
				break;
			}
		};
	};

	private void submit() {
		submitTask = CalmeVio.get().startBinding(userName, passWord, email, new ApiRequestListener() {
			@Override
			public void onSuccess(Object obj) {
				// A null result posts nothing, so the waiting dialog stays open until the user
				// closes it.
				if (obj != null) {
					ResultAndMessage result = (ResultAndMessage) obj;
					int i = result.getResult();
					String msg = result.getMsg();
					if (i == 1) {// 绑定成功
						sendData(SHOWTOAST, resourceId(BindUserActivity.this, "lcy_backsuccess"), mHandler);
						finish();
					} else if (msg != null && !"".equals(msg)) {
						// The server's msg is used as a string resource name, and a msg with no
						// matching resource is shown as it is.
						sendData(SHOWTOAST, resourceId(BindUserActivity.this, msg), mHandler);
					} else {
						sendData(SHOWTOAST, resourceId(BindUserActivity.this, "lcy_error"), mHandler);
					}
				}
			}

			@Override
			public void onError(int statusCode) {
				sendData(SHOWTOAST, resourceId(BindUserActivity.this, "lcy_exception"), mHandler);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == resourceId(this, "lcybut_fanhui", "id")) {
			finish();
		} else if (v.getId() == resourceId(this, "lcybut_submit", "id")) {
			// Checks run in order: "" gives lcy_nologin and "1" gives lcy_onbind. Any other stored
			// value goes on to verify; for example, type "3" with valid input reaches submit.
			if(type.equals("")){
				showMsg(resourceId(this, "lcy_nologin"));
				return;
			}else if(type.equals("1")){
				showMsg(resourceId(this, "lcy_onbind"));
				return;
			}else if (verify(lcyet_user, lcyet_psd, lcyet_top)) {
				return;
			}else{
				
				userName = lcyet_user.getText().toString();
				passWord = lcyet_psd.getText().toString();
				// The email field is not checked by verify, so it is sent exactly as typed, even
				// when empty.
				email = lcyet_em.getText().toString();
				submit();
				// submit must come first so the SHOWDIALOG message carries the task the dialog
				// will cancel.
				sendData(SHOWDIALOG, submitTask, mHandler);
			}

		}
	}

	/**
	 * 验证用户及密码
	 * 
	 * @return 校验未通过时返回true
	 */
	public boolean verify(EditText user, EditText pwd, EditText tpwd) {
		// Checks run in order: each field filled in, then lengths, then a match. For example,
		// password "abcdef" with confirmation "abcdeg" passes the first four checks and fails at
		// the match with lcyet_please_too.
		if (user.getText() == null || "".equals(user.getText().toString())) {
			showMsg(resourceId(this, "lcyet_please_user"));
			return true;
		} else if (pwd.getText() == null || "".equals(pwd.getText().toString())) {
			showMsg(resourceId(this, "lcyet_please_pwd"));
			return true;
		} else if (tpwd.getText() == null || "".equals(tpwd.getText().toString())) {
			// An empty confirmation reuses the password prompt text.
			showMsg(resourceId(this, "lcyet_please_pwd"));
			return true;
		} else if (user.getText().length() < 6 || pwd.getText().length() < 6) {
			showMsg(resourceId(this, "lcy_dayu"));
			return true;
		} else if (!pwd.getText().toString().equals(tpwd.getText().toString())) {
			showMsg(resourceId(this, "lcyet_please_too"));
			return true;
		}
		return false;
	}

	/**
	 * 显示提示dialog
	 */
	public void showDialog(final ApiAsyncTask task) {
		// The listener cancels the request task, if there is one, with interruption allowed.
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

	/**
	 * 结束提示dialog
	 */
	public void disDialog() {
		// dialog stays null until the first SHOWDIALOG is handled, so a toast that arrives earlier
		// does nothing here.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
