/*
 * Binds an email address to an account. The user's name, password and email are checked by verify
 * and then sent to CalmeVio.get().startBindEmail. The request's listener turns each result into a
 * Handler message, so dialog and toast work runs on mHandler's thread. On submit, the task starts
 * first, then a SHOWDIALOG message carries it to showDialog, whose dialog can cancel it. A later
 * SHOWTOAST closes the dialog and shows the result text.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindEmailActivity extends BaseActivity {

	private Button lcybut_fanhui;// 返回
	private Button lcybut_submit;// 提交
	private EditText lcyet_user;// 输入用户名
	private EditText lcyet_psd;// 密码
	private EditText lcyet_em; // 邮箱
	private CheckBox lcycb_psd;// 密码显示
	private String userName = "";
	private String passWord = "";
	private String email = "";
	/**
	 * Passed as the first argument of startBindEmail and never changed in this class.
	 */
	private String user_type = "1";
	private ApiAsyncTask submitTask;// 提交

	// handler
	private final int SHOWDIALOG = 1001;
	/**
	 * SHOWDIALOG messages carry the ApiAsyncTask and SHOWTOAST messages carry the String to show;
	 * mHandler casts obj accordingly.
	 */
	private final int SHOWTOAST = 1002;
	private TipsDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(resourceId(this, "lcy_bindemail", "layout"));
		init();
	}

	private void init() {
		lcybut_fanhui = (Button) findViewById(resourceId(this, "lcybut_fanhui", "id"));
		lcybut_submit = (Button) findViewById(resourceId(this, "lcybut_submit", "id"));
		lcyet_user = (EditText) findViewById(resourceId(this, "lcyet_user", "id"));
		lcyet_psd = (EditText) findViewById(resourceId(this, "lcyet_psd", "id"));
		lcyet_em = (EditText) findViewById(resourceId(this, "lcyet_em", "id"));
		lcycb_psd = (CheckBox) findViewById(resourceId(this, "lcycb_psd", "id"));

		getTitleBar(resourceId(this, "lcy_bindemail"));
		lcybut_fanhui.setOnClickListener(this);
		lcybut_submit.setOnClickListener(this);
		lcycb_psd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// While checked, the password shows as plain text; unchecking masks it again.
					lcyet_psd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					lcyet_psd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}

	/**
	 * Every SHOWTOAST closes the waiting dialog before its text is shown. A message with what 0
	 * only closes the dialog.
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
		submitTask = CalmeVio.get().startBindEmail(user_type, userName, passWord, email, new ApiRequestListener() {
			@Override
			public void onSuccess(Object obj) {
				// A null result posts nothing, so the waiting dialog stays open until the user
				// closes it.
				if (obj != null) {
					ResultAndMessage result = (ResultAndMessage) obj;
					int i = result.getResult();
					String msg = result.getMsg();
					if (i == 1) {// 绑定成功
						sendData(SHOWTOAST, resourceId(BindEmailActivity.this, "lcy_backsuccess"), mHandler);
						finish();
					} else if (msg != null && !"".equals(msg)) {
						// The server's msg is used as a string resource name, so a msg with no
						// matching resource is shown as raw text.
						sendData(SHOWTOAST, resourceId(BindEmailActivity.this, msg), mHandler);
					} else {
						sendData(SHOWTOAST, resourceId(BindEmailActivity.this, "lcy_error"), mHandler);
					}
				}
			}

			@Override
			public void onError(int statusCode) {
				sendData(SHOWTOAST, resourceId(BindEmailActivity.this, "lcy_exception"), mHandler);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == resourceId(this, "lcybut_fanhui", "id")) {
			finish();
		} else if (v.getId() == resourceId(this, "lcybut_submit", "id")) {
			// verify returns true when a check fails, after it has already shown a toast, so the
			// click ends here.
			if (verify(lcyet_user, lcyet_psd, lcyet_em)) {
				return;
			}
			userName = lcyet_user.getText().toString();
			passWord = lcyet_psd.getText().toString();
			email = lcyet_em.getText().toString();
			submit();
			// submit runs first so that submitTask already holds the running task when the dialog
			// is built to cancel it.
			sendData(SHOWDIALOG, submitTask, mHandler);
		}
	}

	/**
	 * 验证Email地址格式
	 */
	private static boolean checkEmail(String email) {
		String RULE_EMAIL = "^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{1,5}+$";
		//正则表达式的模式 编译正则表达式  
		Pattern p = Pattern.compile(RULE_EMAIL);
		//正则表达式的匹配器  
		Matcher m = p.matcher(email);
		//进行正则匹配  
		return m.matches();
	}

	/**
	 * 验证用户、密码及邮箱
	 * 
	 * @return 校验未通过时返回true
	 */
	public boolean verify(EditText user, EditText pwd, EditText em) {
		// If user or pwd is null, no check runs and the input counts as valid.
		if (user != null && pwd != null) {
			if (user.getText() == null || "".equals(user.getText().toString())) {
				showMsg(resourceId(this, "lcyet_please_user"));
				return true;
			} else if (pwd.getText() == null || "".equals(pwd.getText().toString())) {
				showMsg(resourceId(this, "lcyet_please_pwd"));
				return true;
			} else if (em.getText() == null || "".equals(em.getText().toString())) {
				showMsg(resourceId(this, "lcyet_please_email"));
				return true;
			} else if (!checkEmail(em.getText().toString())) {
				showMsg(resourceId(this, "email_error"));
				return true;
			} else if (user.getText().length() < 6 || pwd.getText().length() < 6) {
				showMsg(resourceId(this, "lcy_dayu"));
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * 显示提示dialog
	 */
	public void showDialog(final ApiAsyncTask task) {
		// The dialog style is looked up by name. Its listener cancels the request task, if there
		// is one, with interruption allowed.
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
