/*
 * Login screen that turns each button into a server request through CalmeVio and handles every
 * reply through one shared listener. Account login and registration validate both fields first;
 * guest login sends the device's ANDROID_ID and Facebook login sends the token from UnlockFbApi,
 * each as the password with its own type. Each request is stored in submitTask and a TipsDialog is
 * opened for it through mHandler, so the dialog's back key can cancel it. On success loginListener
 * hands over to LCYGameSdk.loginSuccess and closes the screen; otherwise a message is shown.
 */
package com.calmevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilio.sdk.facebook.UnlockFbApi;
import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.FbError;
import com.belvilio.sdk.facebook.entity.FbLoginResult;
import com.calmevio.LCYGameSdk;
import com.calmevio.activity.view.TipsDialog;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.ApiAsyncTask;
import com.calmevio.http.ApiRequestListener;
import com.calmevio.http.CalmeVio;

/**
 * 登录界面：账号登录(type 1)、注册、游客登录(type 2)、Facebook登录(type 3)
 */
public class LoginActivity extends BaseActivity {

	private Button lcybut_fanhui;// 返回
	private Button lcybut_submit;// 登录
	private Button lcybut_register;// 注册
	private Button lcybut_guest;// 游客
	private Button lcybut_fb;// facebook
	private EditText lcyet_user;// 输入用户名
	private EditText lcyet_psd;// 密码
	private CheckBox lcycb_psd;// 密码显示
	private TextView lcytv_find;// 找回密码
	private TextView lcytv_provision;// 条款
	private TextView lcytv_user;// 用户中心
	/**
	 * Filled only on submit or register, after verify has passed.
	 */
	private String userName = "";
	private String passWord = "";
	/**
	 * Latest request task; the progress dialog cancels this task on back.
	 */
	private ApiAsyncTask submitTask;// 提交
	// handler
	private final int SHOWDIALOG = 1001;
	private final int SHOWTOAST = 1002;
	/**
	 * Most recent progress dialog; replaced on each showDialog and dismissed by disDialog.
	 */
	private TipsDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts, ids and strings are all addressed by name through resourceId rather than by R
		// constants.
		setContentView(resourceId(this, "lcy_login", "layout"));
		init();
	}

	private void init() {
		lcybut_fanhui = (Button) findViewById(resourceId(this, "lcybut_fanhui", "id"));
		lcybut_submit = (Button) findViewById(resourceId(this, "lcybut_submit", "id"));
		lcybut_register = (Button) findViewById(resourceId(this, "lcybut_register", "id"));
		lcybut_guest = (Button) findViewById(resourceId(this, "lcybut_guest", "id"));
		lcybut_fb = (Button) findViewById(resourceId(this, "lcybut_fb", "id"));
		lcyet_user = (EditText) findViewById(resourceId(this, "lcyet_user", "id"));
		lcyet_psd = (EditText) findViewById(resourceId(this, "lcyet_psd", "id"));
		lcycb_psd = (CheckBox) findViewById(resourceId(this, "lcycb_psd", "id"));
		lcytv_find = (TextView) findViewById(resourceId(this, "lcytv_find", "id"));
		lcytv_provision = (TextView) findViewById(resourceId(this, "lcytv_provision", "id"));
		lcytv_user = (TextView) findViewById(resourceId(this, "lcytv_user", "id"));

		getTitleBar(resourceId(this, "lcy_login"));
		lcybut_fanhui.setOnClickListener(this);
		lcybut_submit.setOnClickListener(this);
		lcybut_register.setOnClickListener(this);
		lcybut_guest.setOnClickListener(this);
		lcybut_fb.setOnClickListener(this);
		lcytv_find.setOnClickListener(this);
		lcytv_provision.setOnClickListener(this);
		lcytv_user.setOnClickListener(this);
		// Checked shows the password as plain text, unchecked masks it again.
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
	}

	/**
	 * Created without a looper argument, so it uses the looper of the thread that builds the
	 * activity, the main thread; request callbacks send it messages instead of touching views
	 * themselves.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWDIALOG:
				// obj carries the task that the new dialog will cancel on back.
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

	/**
	 * 登录
	 * 
	 * @param password
	 *            类型1为密码，类型2为设备id，类型3为Facebook token
	 */
	private void login(String type, String account, String password) {
		// submitTask is assigned synchronously here, which is why callers send SHOWDIALOG only
		// after calling login.
		submitTask = CalmeVio.get().startLogin(type, account, password, loginListener(type, password, false));
	}

	/**
	 * 注册，成功后按账号登录处理
	 */
	private void register() {
		// Reuses the login listener with type "1" and register true, so a successful sign-up logs
		// in at once and also records the Adjust register event.
		submitTask = CalmeVio.get().startRegister(userName, passWord, loginListener("1", passWord, true));
	}

	/**
	 * Shared result handler: result 1 logs the Adjust register event when register is set, passes
	 * type and password to loginSuccess, closes the dialog and finishes; any other result resolves
	 * the server msg as a string resource name, or lcy_error when msg is empty; a network error
	 * shows lcy_exception. A null response object is ignored.
	 */
	private ApiRequestListener loginListener(final String type, final String password, final boolean register) {
		return new ApiRequestListener() {
			@Override
			public void onSuccess(Object obj) {
				if (obj != null) {
					ResultAndMessage result = (ResultAndMessage) obj;
					int i = result.getResult();
					String msg = result.getMsg();
					if (i == 1) {// 登录成功
						if (register) {
							AppConfig.adjustLog(AppConfig.ADJUSTREGISTER);
						}
						// loginSuccess runs before finish, so the account is saved and the game is
						// notified while this activity is still alive.
						LCYGameSdk.loginSuccess(LoginActivity.this, result, type, password);
						sendData(0, null, mHandler);
						finish();
					} else if (msg != null && !"".equals(msg)) {
						sendData(SHOWTOAST, resourceId(LoginActivity.this, msg), mHandler);
					} else {
						sendData(SHOWTOAST, resourceId(LoginActivity.this, "lcy_error"), mHandler);
					}
				}
			}

			@Override
			public void onError(int statusCode) {
				sendData(SHOWTOAST, resourceId(LoginActivity.this, "lcy_exception"), mHandler);
			}
		};
	}

	/**
	 * On Facebook success the token is sent as a type "3" login with an empty account, and the
	 * dialog is shown after login has set submitTask; an error shows Facebook's own message, or
	 * lcy_exception when it is empty, and cancel shows lcy_error.
	 */
	private void fbLogin() {
		UnlockFbApi.logInWithReadPermissions(this, new FbICallback<FbLoginResult>() {
			@Override
			public void onSuccess(FbLoginResult fbLoginResult) {
				login("3", "", fbLoginResult.getToken());
				sendData(SHOWDIALOG, submitTask, mHandler);
			}

			@Override
			public void onError(FbError error) {
				String msg = error.getMessage();
				if (msg != null && !"".equals(msg)) {
					sendData(SHOWTOAST, msg, mHandler);
				} else {
					sendData(SHOWTOAST, resourceId(LoginActivity.this, "lcy_exception"), mHandler);
				}
			}

			@Override
			public void onCancel() {
				sendData(SHOWTOAST, resourceId(LoginActivity.this, "lcy_error"), mHandler);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == resourceId(this, "lcybut_fanhui", "id")) {
			finish();
		} else if (v.getId() == resourceId(this, "lcybut_submit", "id")) {
			// verify returns true on failure and has already shown the reason, so the click ends
			// here.
			if (verify(lcyet_user, lcyet_psd)) {
				return;
			}
			userName = lcyet_user.getText().toString();
			passWord = lcyet_psd.getText().toString();
			// login() must run first so submitTask is set and the dialog's back key can stop it.
			login("1", userName, passWord);
			sendData(SHOWDIALOG, submitTask, mHandler);
		} else if (v.getId() == resourceId(this, "lcybut_register", "id")) {
			if (verify(lcyet_user, lcyet_psd)) {
				return;
			}
			userName = lcyet_user.getText().toString();
			passWord = lcyet_psd.getText().toString();
			register();
			sendData(SHOWDIALOG, submitTask, mHandler);
		} else if (v.getId() == resourceId(this, "lcybut_guest", "id")) {
			// Guest login identifies the device by ANDROID_ID, sent as the password with type "2"
			// and an empty account.
			String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			login("2", "", deviceId);
			sendData(SHOWDIALOG, submitTask, mHandler);
		} else if (v.getId() == resourceId(this, "lcybut_fb", "id")) {
			fbLogin();
		} else if (v.getId() == resourceId(this, "lcytv_find", "id")) {
			Intent intent = new Intent(LoginActivity.this, FindActivity.class);
			startActivity(intent);
		} else if (v.getId() == resourceId(this, "lcytv_provision", "id")) {
			Intent intent = new Intent(LoginActivity.this, ProvisionActivity.class);
			startActivity(intent);
		} else if (v.getId() == resourceId(this, "lcytv_user", "id")) {
			Intent intent = new Intent(LoginActivity.this, UserActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 验证用户及密码
	 * 
	 * @return 校验未通过时返回true
	 */
	public boolean verify(EditText user, EditText pwd) {
		// Checks in order: empty user, empty password, then either field shorter than 6
		// characters; for example user "abcdef" with password "12345" passes the first two checks
		// and fails on length with lcy_dayu.
		if (user.getText() == null || "".equals(user.getText().toString())) {
			showMsg(resourceId(this, "lcyet_please_user"));
			return true;
		} else if (pwd.getText() == null || "".equals(pwd.getText().toString())) {
			showMsg(resourceId(this, "lcyet_please_pwd"));
			return true;
		} else if (user.getText().length() < 6 || pwd.getText().length() < 6) {
			showMsg(resourceId(this, "lcy_dayu"));
			return true;
		}
		return false;
	}

	/**
	 * 显示提示dialog
	 */
	public void showDialog(final ApiAsyncTask task) {
		// The dialog's back key cancels the running request.
		dialog = new TipsDialog(this, resourceId(this, "Lcy_MyDialog", "style"),
				new TipsDialog.DialogListener() {
					@Override
					public void onClick() {
						// A null task is skipped, so back then cancels no request.
						if (task != null) {
							task.cancel(true);
						}
					}
				});
		dialog.show();
		// Set after show so the dialog can be closed with the back key.
		dialog.setCancelable(true);
	}

	/**
	 * 结束提示dialog
	 */
	public void disDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
