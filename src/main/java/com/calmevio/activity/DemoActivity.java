/*
 * A sample screen that drives the game SDK: onCreate sets the shared site value in AppConfig,
 * registers a third-party top-up listener and hands the activity to LCYGameSdk, and the lifecycle
 * and onActivityResult overrides forward each callback to the SDK. Four buttons run init, login,
 * pay and finish. The init and login success handlers cast the result to LoginInfo, fill in sample
 * role data and report it with gameLog. Further helpers wrap single SDK, Play services and
 * Facebook calls, two of them on worker threads.
 */
package com.calmevio.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.calmevio.ApiListenerInfo;
import com.calmevio.LCYGameSdk;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.InitInfo;
import com.calmevio.entity.LoginInfo;
import com.calmevio.entity.PayInfo;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.ApiAsyncTask;
import com.calmevio.http.ApiRequestListener;
import com.calmevio.http.CalmeVio;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DemoActivity extends BaseActivity {
	/**
	 * Bound in init to button1 to button4 by resource name, and their click handlers are installed
	 * there too.
	 */
	Button b1, b2, b3, b4;
	EditText editText;
	/**
	 * callbackManager and shareDialog are created together by fbinit, and fbfenxiang reads
	 * shareDialog, so fbinit has to run first.
	 */
	CallbackManager callbackManager;
	ShareDialog shareDialog;
	/**
	 * Holds whichever request buoys or maintain started last; each call overwrites it.
	 */
	ApiAsyncTask buoysTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout and every view ID are looked up by name through resourceId, so these names
		// must match the packaged resources.
		setContentView(resourceId(this, "activity_demo", "layout"));
		// init must come after setContentView because it finds views in the layout just set.
		init();

		// 第三方渠道配置
		AppConfig.SITE = "plg_android_01";
		// myCard第三方充值
		LCYGameSdk.myCardListener(new ApiListenerInfo() {

			@Override
			public void fail(String error) {
			}

			@Override
			public void Success(Object obj) {
				// Success starts a top-up with only the order ID "a" set. fail ignores the error.
				AppConfig.lcyLog("myCard onClick");
				PayInfo payInfo = new PayInfo();
				payInfo.setCpOrderId("a");
				LCYGameSdk.mycardPay(DemoActivity.this, payInfo);

			}
		});

		LCYGameSdk.onCreate(this);
	}

	protected void onResume() {
		super.onResume();
		LCYGameSdk.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		LCYGameSdk.onPause(this);
	}

	protected void onDestroy() {
		// The SDK is told before super.onDestroy, the reverse of onResume and onPause, where super
		// runs first.
		LCYGameSdk.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded, including request code 11 from openSetting, so the SDK sees
		// the codes it started.
		LCYGameSdk.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void init() {
		b1 = (Button) findViewById(resourceId(this, "button1", "id"));
		b2 = (Button) findViewById(resourceId(this, "button2", "id"));
		b3 = (Button) findViewById(resourceId(this, "button3", "id"));
		b4 = (Button) findViewById(resourceId(this, "button4", "id"));
		editText = (EditText) findViewById(resourceId(this, "lcy_etpay", "id"));
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg) {
				// Uses the same site string as AppConfig.SITE. On success the result is cast to
				// LoginInfo, so the SDK must deliver that type here.
				InitInfo initInfo = new InitInfo();
				initInfo.setSite("plg_android_01");
				LCYGameSdk.initInterface(DemoActivity.this, initInfo, new ApiListenerInfo() {

					@Override
					public void fail(String error) {
					}

					@Override
					public void Success(Object obj) {
						AppConfig.lcyLog("init Success");
						LoginInfo info = (LoginInfo) obj;
						DemoActivity.this.showMsg("UserId:" + info.getUserId() + "，login" + info.getUserName()
								+ "，Token:" + info.getToken());
						AppConfig.lcyLog("Token:" + info.getToken());
						// The user, level, name and server fields are overwritten with fixed
						// sample values before gameLog, so the log reports these and not the
						// account shown just above.
						info.setUserId("1");
						info.setUserLv("12");
						info.setUserName("aaa");
						info.setServer_id("11");
						info.setServerName("nb");
						LCYGameSdk.gameLog(DemoActivity.this, info);
					}
				});
			}
		});
		b2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A fresh empty LoginInfo is passed in. The handler reads the SDK's success
				// object, not this one.
				LCYGameSdk.login(DemoActivity.this, new LoginInfo(), new ApiListenerInfo() {

					@Override
					public void fail(String error) {

					}

					@Override
					public void Success(Object obj) {
						AppConfig.lcyLog("login Success");
						LoginInfo info = (LoginInfo) obj;
						DemoActivity.this.showMsg("login" + info.getUserName());
						AppConfig.lcyLog("Token:" + info.getToken());
						info.setUserId("1");
						info.setUserLv("12");
						info.setUserName("aaa");
						info.setServer_id("11");
						info.setServerName("nb");
						LCYGameSdk.gameLog(DemoActivity.this, info);
					}
				});
			}
		});
		b3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PayInfo payInfo = new PayInfo();
				payInfo.setProductId("1");
				payInfo.setServerId("2");
				payInfo.setUserId("3");
				payInfo.setServerName("憨豆");
				payInfo.setUserName("来啊互相伤害");
				payInfo.setUserLv("12");
				payInfo.setCpOrderId("a");
				// Free text from the input field travels as the "other" field, and the rest are
				// fixed sample values.
				payInfo.setOther(editText.getText().toString());
				LCYGameSdk.pay(DemoActivity.this, payInfo, new ApiListenerInfo() {

					@Override
					public void fail(String error) {
					}

					@Override
					public void Success(Object obj) {
						AppConfig.lcyLog("pay Success");

					}
				});
			}
		});
		b4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing triggers onDestroy, which tells the SDK to release this activity.
				DemoActivity.this.finish();
			}
		});
	}

	private static boolean checkEmail(String email) {
		String RULE_EMAIL = "^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{1,5}+$";
		Pattern p = Pattern.compile(RULE_EMAIL);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * Shows a title-only dialog with no buttons. It stays cancelable (the builder default), so
	 * back closes it.
	 */
	private void showfbDialog(String title) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.create().show();

	}

	private void dogaidInThread() {
		// getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread, so
		// dogaid is run on a plain worker thread here.
		new Thread(new Runnable() {
			public void run() {
				dogaid();
			}
		}).start();
	}

	public void dogaid() {
		AdvertisingIdClient.Info adInfo = null;
		// Each failure is printed and leaves adInfo null, which turns into the early return below.
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		// The lookup may have failed above
		if (adInfo == null) {
			return;
		}
		final String AdId = adInfo.getId();
		// The ID is only written to the log under the tag "calmevio"; nothing keeps it.
		Log.i("calmevio", AdId);
	}

	private void gpayInThread() {
		new Thread(new Runnable() {
			public void run() {
				gpay();
			}
		}).start();
	}

	/**
	 * Matches b3's pay but uses product "wares1" and sets no level or order ID. It runs on the
	 * thread started by gpayInThread and reads editText from there.
	 */
	private void gpay() {
		PayInfo payInfo = new PayInfo();
		payInfo.setProductId("wares1");
		payInfo.setServerId("2");
		payInfo.setUserId("3");
		payInfo.setServerName("憨豆");
		payInfo.setUserName("来啊互相伤害");
		payInfo.setOther(editText.getText().toString());
		LCYGameSdk.pay(DemoActivity.this, payInfo, new ApiListenerInfo() {

			@Override
			public void fail(String error) {
			}

			@Override
			public void Success(Object obj) {
				AppConfig.lcyLog("pay Success");

			}
		});
	}

	private void fbinit() {
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
		// All three share callbacks are empty, so the share outcome is discarded.
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException error) {
			}
		});
	}

	private void fbfenxiang() {
		// When canShow is false for link content, nothing is shown.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse("http://www.baidu.com")).build();
			shareDialog.show(linkContent);
		}
	}

	/**
	 * Holds the last snapped orientation. It starts at 90 and is shared with the listener below.
	 */
	private int myrotation = 90;

	private final void startOrientationChangeListener() {
		// Readings are snapped to 0 below 30 or above 330, 90 for 61 to 119, 180 for 151 to 209
		// and 270 for 241 to 299. In the gaps, rotation keeps its raw value while myrotation keeps
		// the last snap, so they differ and LCYGameSdk.isShow is set. After a snap they are equal
		// and nothing is set. For example, 100 gives 90 and 90, so nothing changes, while 135
		// leaves 135 against 90 and sets isShow. An unknown reading of -1 falls into the else
		// branch and becomes 0.
		mOrientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int rotation) {
				AppConfig.lcyLog("rotation=" + rotation);

				if ((rotation <= 330) && (rotation >= 30)) {
					if (((rotation > 60) && (rotation < 120))) {
						rotation = 90;
						myrotation = 90;
					} else if (((rotation > 150) && (rotation < 210))) {
						rotation = 180;
						myrotation = 180;
					} else if (((rotation > 240) && (rotation < 300))) {
						rotation = 270;
						myrotation = 270;
					}
				} else {
					rotation = 0;
					myrotation = 0;
				}
				if (rotation != myrotation) {
					LCYGameSdk.isShow = true;
				}
			}
		};
		mOrientationListener.enable();
	}

	private OrientationEventListener mOrientationListener;

	private void createFloatView(final ResultAndMessage result) {
		// runOnUiThread makes sure the float view is built on the UI thread, whatever thread
		// delivered the result.
		this.runOnUiThread(new Runnable() {

			@SuppressWarnings("static-access")
			@Override
			public void run() {

				LCYGameSdk.createFloatView(DemoActivity.this, result);
			}
		});

	}

	private void buoys() {
		buoysTask = CalmeVio.get().startBuoys("renren", new ApiRequestListener() {

			@Override
			public void onSuccess(Object obj) {
				// The float view is created only when obj is non-null, the result code is 1 and
				// getShow is 1. Any other reply or onError does nothing.
				if (obj != null) {
					ResultAndMessage result = (ResultAndMessage) obj;
					int code = result.getResult();
					if (code == 1) {// 成功
						if (result.getShow() == 1) {
							createFloatView(result);
							AppConfig.lcyLog("buoys");
						}
					}
				}
			}

			@Override
			public void onError(int statusCode) {

			}
		});

	}

	private void maintain() {
		// Shares buoysTask with buoys, so whichever request starts later replaces the other's
		// reference.
		buoysTask = CalmeVio.get().startMaintain("renren", new ApiRequestListener() {

			@Override
			public void onSuccess(Object obj) {
				if (obj != null) {
					ResultAndMessage result = (ResultAndMessage) obj;
					result.getResult();
				}
			}

			@Override
			public void onError(int statusCode) {

			}
		});

	}

	/**
	 * For each signing certificate of the named package, logs the Base64 SHA-1 digest of its bytes
	 * ("SHA" selects SHA-1 in standard Java). If the package is not installed,
	 * NameNotFoundException is swallowed and nothing is logged.
	 */
	private void fbhash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.facebook.samples.hellofacebook",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	/**
	 * Tries a vendor-specific permission editor by explicit class name. If no such activity
	 * exists, ActivityNotFoundException falls back to the standard app-details settings page for
	 * this package. Both use request code 11, whose result reaches onActivityResult and is
	 * forwarded to the SDK.
	 */
	public void openSetting() {
		try {
			Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
			localIntent.setClassName("com.miui.securitycenter",
					"com.miui.permcenter.permissions.AppPermissionsEditorActivity");
			localIntent.putExtra("extra_pkgname", getPackageName());
			startActivityForResult(localIntent, 11);
		} catch (ActivityNotFoundException e) {
			Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			Uri uri = Uri.fromParts("package", getPackageName(), null);
			intent.setData(uri);
			startActivityForResult(intent, 11);
		}
	}
}
