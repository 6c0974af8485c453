/*
 * Game-facing entry point that keeps all SDK state in static fields and hands results back to the
 * game on the main thread through LCYHandler. initInterface records the activity and listener, and
 * a later message 11 on LCYHandler starts login with them. login either auto-logs in from the
 * saved account after a 2-second window or opens LoginActivity, and both paths end in
 * loginSuccess, which saves the account, posts the result and asks the server whether to show the
 * floating icon. pay creates a server order and binds the Play billing service to launch the
 * purchase, and the game must forward onActivityResult so the purchase is stored and sent for
 * verification.
 */
package com.calmevio;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.android.vending.billing.IInAppBillingService;
import com.belvilio.sdk.facebook.UnlockFbApi;
import com.calmevio.activity.LoginActivity;
import com.calmevio.activity.NoticeActivity;
import com.calmevio.activity.view.AutoDialog;
import com.calmevio.activity.view.MyFloatView;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.InitInfo;
import com.calmevio.entity.LoginInfo;
import com.calmevio.entity.PayInfo;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.ApiRequestListener;
import com.calmevio.http.CalmeVio;
import com.calmevio.http.InitData;
import com.calmevio.http.PayData;
import com.calmevio.util.SeferenceType;

import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SDK入口：初始化、登录、支付、悬浮窗及生命周期。游戏的回调都在主线程上调用。
 */
public class LCYGameSdk {

	/** google支付的请求码 */
	public static final int PAY_REQUEST_CODE = 10001;

	/**
	 * Filled and emptied only through addActivity and removeActivity here; being a Stack, an
	 * activity added twice is held twice and each remove takes out one copy.
	 */
	public static Stack<Activity> activityStack = new Stack<Activity>();
	/**
	 * Listener of the most recent pay call; payFail reports to whatever is stored here when its
	 * runnable runs, so a second pay redirects later failures of the first.
	 */
	public static ApiListenerInfo payListener;
	/**
	 * The floating icon currently attached, or null; createFloatView replaces it and
	 * removeFloatView clears it.
	 */
	public static MyFloatView icon;
	/**
	 * Set true once an icon has been created; onResume makes the icon visible only while this is
	 * true.
	 */
	public static boolean isShow = false;
	/**
	 * Daemon timer from the latest createFloatView, cancelled in onDestroy.
	 */
	public static Timer timer;

	/**
	 * Held from initInterface until message 11 consumes it.
	 */
	private static Activity initActivity;
	private static ApiListenerInfo initListener;
	/**
	 * Activity from the latest login call; buoys attaches the floating icon to it when the server
	 * answers.
	 */
	private static Activity loginActivity;
	private static ApiListenerInfo loginListener;
	private static ApiListenerInfo gameMyCardListener;// 游戏的myCard监听
	private static ApiListenerInfo mycardListener;// 悬浮窗交来的储值监听
	/**
	 * Read by onActivityResult for preferences, PayData and failure strings, so pay must have run
	 * before a result arrives.
	 */
	private static Activity payActivity;
	/**
	 * Set only after the server has returned an order id; onActivityResult completes and submits
	 * this object.
	 */
	private static PayInfo mPayInfo;
	/**
	 * Dialog and runnable are kept in fields so the switch-account button can cancel the pending
	 * auto-login and dismiss the same dialog.
	 */
	private static AutoDialog autoDialog;
	private static Runnable autoLogin;

	/**
	 * Bound to the main looper, so posted runnables and messages run on the UI thread whichever
	 * thread sends them; request callbacks go through it before touching UI or game listeners.
	 */
	public static Handler LCYHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:// 公告关闭，继续初始化的登录
				if (initActivity != null) {
					// initActivity is cleared before login runs, so a repeated message 11 does
					// nothing.
					Activity activity = initActivity;
					initActivity = null;
					login(activity, new LoginInfo(), initListener);
				}
				break;
			case 12:// 悬浮窗请求储值
				// The float view's listener is stored for later mycardPay calls, then the game's
				// listener is told with Success(null).
				mycardListener = (ApiListenerInfo) msg.obj;
				if (gameMyCardListener != null) {
					gameMyCardListener.Success(null);
				}
				break;
			default:
				break;
			}
		}
	};

	public static void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 初始化：公告关闭后登录，登录结果交给listener
	 */
	public static void initInterface(Activity activity, InitInfo initInfo, ApiListenerInfo listener) {
		// SITE is set first because every CalmeVio request copies it in newParams.
		AppConfig.SITE = initInfo.getSite();
		initActivity = activity;
		initListener = listener;
		// initListener keeps the same listener, so the login started by message 11 reports to it
		// as well.
		new InitData(activity, listener);
	}

	public static void notice(Context context) {
		Intent intent = new Intent(context, NoticeActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 登录：有保存的账号时自动登录（2秒内可切换账号），否则打开登录界面
	 */
	public static void login(final Activity activity, LoginInfo loginInfo, ApiListenerInfo listener) {
		// Stored before anything else because loginSuccess and buoys read them later from request
		// callbacks.
		loginActivity = activity;
		loginListener = listener;
		SeferenceType seference = new SeferenceType(activity);
		if (seference.isExistData()) {
			// Only the first saved slot (TYPE_1, account_1, password_1) is used for auto-login.
			final String type = seference.getPreferenceData("account_file_name", "TYPE_1");
			final String account = seference.getPreferenceData("account_file_name", "account_1");
			final String password = seference.getPreferenceData("account_file_name", "password_1");
			autoLogin = new Runnable() {
				@Override
				public void run() {
					autoDialog.dismiss();
					autoLogin(activity, type, account, password);
				}
			};
			autoDialog = new AutoDialog(activity, AppConfig.resourceId(activity, "Lcy_MyDialog", "style"),
					new AutoDialog.AutoListener() {
						@Override
						public void onClick(View v) {
							// 切换账号
							LCYHandler.removeCallbacks(autoLogin);
							autoDialog.dismiss();
							startLoginActivity(activity);
						}
					}, account);
			autoDialog.show();
			// If the dialog is not tapped within 2000 ms the runnable dismisses it and starts
			// autoLogin; a tap before then removes the runnable and opens LoginActivity instead.
			LCYHandler.postDelayed(autoLogin, 2000);
		} else {
			startLoginActivity(activity);
		}
	}

	private static void startLoginActivity(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Sends the saved credentials: result 1 goes to loginSuccess, any other result shows the
	 * server's msg as a resource name (or lcy_error when msg is empty) and falls back to
	 * LoginActivity; a network error uses lcy_exception. A null response object is ignored.
	 */
	private static void autoLogin(final Activity activity, final String type, String account,
			final String password) {
		CalmeVio.get().startLogin(type, account, password, new ApiRequestListener() {
			@Override
			public void onSuccess(Object obj) {
				if (obj != null) {
					ResultAndMessage result = (ResultAndMessage) obj;
					String msg = result.getMsg();
					if (result.getResult() == 1) {
						loginSuccess(activity, result, type, password);
					} else if (msg != null && !"".equals(msg)) {
						autoLoginFail(activity, AppConfig.resourceId(activity, msg));
					} else {
						autoLoginFail(activity, AppConfig.resourceId(activity, "lcy_error"));
					}
				}
			}

			@Override
			public void onError(int statusCode) {
				autoLoginFail(activity, AppConfig.resourceId(activity, "lcy_exception"));
			}
		});
	}

	/**
	 * 自动登录失败：提示后打开登录界面
	 */
	private static void autoLoginFail(final Activity activity, final String msg) {
		// Posted to LCYHandler so the toast and the activity start run on the main thread
		// whichever thread delivered the failure.
		LCYHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				startLoginActivity(activity);
			}
		});
	}

	/**
	 * 登录成功（登录界面和自动登录共用）：保存账号，通知游戏，请求悬浮窗
	 * 
	 * @param password
	 *            类型1为密码，类型2为设备id，类型3为Facebook token
	 */
	public static void loginSuccess(Activity activity, ResultAndMessage result, String type, String password) {
		// The account goes both to preferences through SeferenceType and to AppConfig's in-memory
		// map.
		new SeferenceType(activity).saveAccount(type, result.getAccount(), password, result.getAccountId());
		AppConfig.saveMap(result.getAccount(), password, result.getAccountId(), type);
		// This token is what startCreateOrder and startBinding send with later requests.
		AppConfig.token = result.getToken();
		AppConfig.userType = type;
		AppConfig.islogin = true;
		final LoginInfo loginInfo = new LoginInfo();
		loginInfo.setUserId(result.getAccountId());
		loginInfo.setUserName(result.getAccount());
		loginInfo.setToken(result.getToken());
		loginInfo.setType(type);
		// loginListener is read when the runnable runs, so if another login call replaces it
		// first, the newer listener receives this result.
		LCYHandler.post(new Runnable() {
			@Override
			public void run() {
				if (loginListener != null) {
					loginListener.Success(loginInfo);
				}
			}
		});
		// buoys is started whether or not a game listener was set.
		buoys();
	}

	/**
	 * 请求悬浮窗，显示在调用login的界面上
	 */
	private static void buoys() {
		// The icon is created only when both result and show equal 1; errors and null responses
		// show nothing, and the icon goes onto loginActivity as read when the posted runnable
		// runs.
		CalmeVio.get().startBuoys(AppConfig.SITE, new ApiRequestListener() {
			@Override
			public void onSuccess(Object obj) {
				if (obj != null) {
					final ResultAndMessage result = (ResultAndMessage) obj;
					if (result.getResult() == 1 && result.getShow() == 1) {
						LCYHandler.post(new Runnable() {
							@Override
							public void run() {
								createFloatView(loginActivity, result);
							}
						});
					}
				}
			}

			@Override
			public void onError(int statusCode) {
			}
		});
	}

	/**
	 * 游戏角色登录日志
	 */
	public static void gameLog(Context context, LoginInfo loginInfo) {
		new InitData(context, loginInfo);
	}

	/**
	 * google支付：服务器生成订单后向Google Play请求购买
	 */
	public static void pay(final Activity activity, final PayInfo payInfo, ApiListenerInfo listener) {
		// Set before the order request so every failure path, including onActivityResult, can
		// reach them.
		payListener = listener;
		payActivity = activity;
		CalmeVio.get().startCreateOrder(payInfo, new ApiRequestListener() {
			@Override
			public void onSuccess(Object obj) {
				if (obj != null) {
					ResultAndMessage result = (ResultAndMessage) obj;
					String msg = result.getMsg();
					if (result.getResult() == 1) {
						// The server order id is written into the game's own PayInfo and later
						// passed to getBuyIntent as the developer payload.
						payInfo.setOrderId(result.getOrderId());
						mPayInfo = payInfo;
						LCYHandler.post(new Runnable() {
							@Override
							public void run() {
								googlePay(activity, payInfo);
							}
						});
					} else if (msg != null && !"".equals(msg)) {
						payFail(AppConfig.resourceId(activity, msg));
					} else {
						payFail(AppConfig.resourceId(activity, "lcy_error"));
					}
				}
			}

			@Override
			public void onError(int statusCode) {
				payFail(AppConfig.resourceId(activity, "lcy_exception"));
			}
		});
	}

	/**
	 * 绑定Google Play的支付服务，取得购买界面并启动
	 */
	private static void googlePay(final Activity activity, final PayInfo payInfo) {
		// The connection does its work once in onServiceConnected and unbinds itself afterwards,
		// whether the buy intent was launched or failed.
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
				try {
					if (service == null) {
						payFail(AppConfig.resourceId(activity, "lcy_payfail"));
					} else {
						// Billing API version 3 with product type "inapp"; the last argument
						// carries the server order id as the developer payload.
						Bundle buyIntentBundle = service.getBuyIntent(3, activity.getPackageName(),
								payInfo.getProductId(), "inapp", payInfo.getOrderId());
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
						// A non-zero RESPONSE_CODE or a missing BUY_INTENT is reported as
						// lcy_payfail without opening any screen.
						if (buyIntentBundle.getInt("RESPONSE_CODE") != 0 || pendingIntent == null) {
							payFail(AppConfig.resourceId(activity, "lcy_payfail"));
						} else {
							// The purchase screen answers through the host activity's
							// onActivityResult with PAY_REQUEST_CODE, which the game must pass on
							// to LCYGameSdk.onActivityResult.
							activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
									PAY_REQUEST_CODE, new Intent(), 0, 0, 0);
						}
					}
				} catch (RemoteException e) {
					payFail(AppConfig.resourceId(activity, "lcy_payfail"));
				} catch (IntentSender.SendIntentException e) {
					payFail(AppConfig.resourceId(activity, "lcy_payfail"));
				}
				activity.unbindService(this);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		// An explicit package is needed because Android 5.0 and later reject implicit intents for
		// bindService.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When bindService returns false, onServiceConnected never runs, so the failure is
		// reported here.
		if (!activity.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
			payFail(AppConfig.resourceId(activity, "lcy_payfail"));
		}
	}

	/**
	 * Posts the error to the main thread; with no payListener set, the error is dropped.
	 */
	private static void payFail(final String error) {
		LCYHandler.post(new Runnable() {
			@Override
			public void run() {
				if (payListener != null) {
					payListener.fail(error);
				}
			}
		});
	}

	/**
	 * 游戏的myCard监听，悬浮窗点储值时调用其Success(null)
	 */
	public static void myCardListener(ApiListenerInfo listener) {
		gameMyCardListener = listener;
	}

	/**
	 * myCard储值：打开储值页面
	 */
	public static void mycardPay(Activity activity, PayInfo payInfo) {
		// Does nothing until the float view has sent message 12; the payInfo goes to the listener
		// that message supplied.
		if (mycardListener != null) {
			mycardListener.Success(payInfo);
		}
	}

	/**
	 * 创建悬浮窗，3秒后缩小
	 */
	public static void createFloatView(Activity activity, ResultAndMessage result) {
		// An existing icon is removed first so at most one is attached through this field.
		if (icon != null) {
			removeFloatView();
		}
		// Icon side in pixels from screen density: up to 1.0 gives 60, up to 1.5 gives 80, up to 2
		// gives 100, up to 2.5 gives 110, above that 145; for example density 3.0 gives 145 and y
		// = (int)(100 * 3.0) = 300.
		float dpi = activity.getResources().getDisplayMetrics().density;
		int mState = 60;
		if (dpi > 1.0f && dpi <= 1.5) {
			mState = 80;
		}
		if (dpi > 1.5 && dpi <= 2) {
			mState = 100;
		}
		if (dpi > 2 && dpi <= 2.5) {
			mState = 110;
		}
		if (dpi > 2.5) {
			mState = 145;
		}
		WindowManager wm = activity.getWindowManager();
		// params is a static field of MyFloatView, shared by every icon; FLAG_NOT_FOCUSABLE leaves
		// key input with the game's window.
		MyFloatView.params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		MyFloatView.params.format = PixelFormat.RGBA_8888;
		MyFloatView.params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		MyFloatView.params.gravity = Gravity.LEFT | Gravity.TOP;
		MyFloatView.params.x = 0;
		MyFloatView.params.y = (int) (100 * dpi);
		MyFloatView.params.width = mState;
		MyFloatView.params.height = mState;
		icon = new MyFloatView(activity, mState, wm, result);
		wm.addView(icon, MyFloatView.params);
		isShow = true;
		// Daemon timer; after 3000 ms upPhoto is posted to the main thread and skipped if the icon
		// has been removed meanwhile.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				LCYHandler.post(new Runnable() {
					@Override
					public void run() {
						if (icon != null) {
							icon.upPhoto();
						}
					}
				});
			}
		}, 3000);
	}

	/**
	 * 从所在界面的WindowManager移除悬浮窗
	 */
	private static void removeFloatView() {
		((Activity) icon.getContext()).getWindowManager().removeView(icon);
		// exit runs after the view is detached from its activity's WindowManager, then the field
		// is cleared so later null checks see no icon.
		icon.exit();
		icon = null;
	}

	public static void onCreate(Activity activity) {
		UnlockFbApi.init(activity);
		// Adjust is started with the app token from AppConfig in its sandbox environment.
		Adjust.onCreate(new AdjustConfig(activity, AppConfig.ADJUSTAPPTOKEN, AdjustConfig.ENVIRONMENT_SANDBOX));
	}

	public static void onResume(Activity activity) {
		Adjust.onResume();
		// onPause hides the icon with GONE; it comes back here only while isShow is true.
		if (icon != null && isShow) {
			icon.setVisibility(View.VISIBLE);
		}
	}

	public static void onPause(Activity activity) {
		Adjust.onPause();
		if (icon != null) {
			icon.setVisibility(View.GONE);
		}
	}

	public static void onDestroy(Activity activity) {
		// The icon and its timer are torn down together, so a pending upPhoto finds no icon.
		if (icon != null) {
			removeFloatView();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Google Play购买结果：保存到"lcy_order"并提交验证
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes belong to the game and are ignored.
		if (requestCode != PAY_REQUEST_CODE) {
			return;
		}
		String purchaseData = null;
		String dataSignature = null;
		if (data != null) {
			purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		}
		// Success needs RESULT_OK and both extras; anything else, including a cancelled purchase,
		// reports lcy_payfail.
		if (resultCode == Activity.RESULT_OK && purchaseData != null && dataSignature != null) {
			// commit writes the purchase to the lcy_order preferences synchronously, before the
			// verification request starts.
			SharedPreferences.Editor editor = payActivity.getSharedPreferences("lcy_order",
					Context.MODE_PRIVATE).edit();
			editor.putString("orderId", mPayInfo.getOrderId());
			editor.putString("productId", mPayInfo.getProductId());
			editor.putString("signtureData", purchaseData);
			editor.putString("signture", dataSignature);
			editor.commit();
			mPayInfo.setSigntureData(purchaseData);
			mPayInfo.setSignture(dataSignature);
			// PayData receives the completed PayInfo, now carrying the purchase data and
			// signature.
			new PayData(payActivity, mPayInfo);
		} else {
			payFail(AppConfig.resourceId(payActivity, "lcy_payfail"));
		}
	}
}
