/*
 * End-to-end Robolectric tests of the game SDK, driven through its demo screen. Each test starts
 * DemoActivity, clicks and types into views by resource name, opens the activities the SDK starts,
 * and waits for the server's answers through toasts or listener fields. Accounts are new for each
 * test, named from a static counter. Login, account binding, the user-centre forms, role logs, pay
 * resubmission, Google Play pay through a stub billing service and the floating menu are covered.
 * After each test the demo is paused, stopped and destroyed.
 */
package com.calmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.belvilio.sdk.facebook.entity.FbLoginResult;
import com.belvilio.sdk.facebook.helper.FbICallbackRegister;
import com.calmevio.activity.BindEmailActivity;
import com.calmevio.activity.BindUserActivity;
import com.calmevio.activity.DemoActivity;
import com.calmevio.activity.FBActivity;
import com.calmevio.activity.FindActivity;
import com.calmevio.activity.LoginActivity;
import com.calmevio.activity.ModifypsdActivity;
import com.calmevio.activity.NoticeActivity;
import com.calmevio.activity.ProvisionActivity;
import com.calmevio.activity.UserActivity;
import com.calmevio.activity.view.MyFloatView;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.LoginInfo;
import com.calmevio.entity.PayInfo;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.ApiRequestListener;
import com.calmevio.http.CalmeVio;
import com.calmevio.util.SeferenceType;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SdkJobsTest extends SdkTestBase {

	/**
	 * Static, so names stay unique across every test in the run.
	 */
	private static int accounts;
	private ActivityController<DemoActivity> demoController;
	private Activity demo;

	@Before
	public void startDemo() {
		// Clears values an earlier test left in the SDK's user map, such as cpOrderId.
		AppConfig.userMap.clear();
		demoController = Robolectric.buildActivity(DemoActivity.class).setup();
		demo = demoController.get();
	}

	/** The demo closes as the game would, which takes its floating icon and timers away. */
	@After
	public void closeDemo() {
		settleRequests();
		demoController.pause().stop().destroy();
	}

	static String newName() {
		// Pre-increment, so the first name is "player101" and the next "player102".
		return "player" + (100 + ++accounts);
	}

	static String text(String name) {
		// Resolves a string resource name to its text, the form in which the SDK shows toasts and
		// reports pay errors.
		return AppConfig.resourceId(RuntimeEnvironment.getApplication(), name);
	}

	<T extends Activity> T open(Class<T> cls) {
		// Passing the started intent keeps its extras, which the opened activity reads on create.
		Intent intent = nextStarted();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void submit(Activity a, String button) {
		// Resetting first means assertToast and waitForToast see only toasts caused by this click.
		ShadowToast.reset();
		click(a, button);
	}

	static void waitForToast(String text) {
		// String.valueOf turns "no toast yet" into "null", so the check keeps waiting instead of
		// throwing; the second lambda supplies the failure text.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text), () -> "toast: " + ShadowToast.getTextOfLatestToast());
	}

	static void assertToast(String text) {
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** The login screen as the demo's login button opens it when no account is saved. */
	LoginActivity loginScreen() {
		// With no saved account, the demo's login button opens the login screen instead of the
		// auto-login dialog.
		click(demo, "button2");
		return open(LoginActivity.class);
	}

	/** Registers a new account through the login screen; the SDK then holds its session. */
	String signIn(LoginActivity login) {
		String name = newName();
		type(login, "lcyet_user", name);
		// Six characters passes the length check; "12345" in the forms test is rejected with
		// lcy_dayu.
		type(login, "lcyet_psd", "secret1");
		submit(login, "lcybut_register");
		waitFor(login::isFinishing);
		return name;
	}

	static ResultAndMessage buoys() throws Exception {
		final ResultAndMessage[] got = new ResultAndMessage[1];
		CalmeVio.get().startBuoys("renren", new ApiRequestListener() {
			public void onSuccess(Object obj) {
				got[0] = (ResultAndMessage) obj;
			}

			public void onError(int errorCode) {
			}
		}).join(10000);
		return got[0];
	}

	static class Listener implements ApiListenerInfo {
		/**
		 * Volatile because the SDK writes these from its callbacks while waitFor polls them.
		 */
		volatile Object success;
		volatile String error;

		public void Success(Object obj) {
			success = obj;
		}

		public void fail(String e) {
			error = e;
		}
	}

	@Test
	public void initShowsNoticeThenLoginAndTheGameGetsTheAccount() {
		click(demo, "button1");
		ActivityController<NoticeActivity> notice = Robolectric.buildActivity(NoticeActivity.class, nextStarted()).setup();
		// Init opens the notice page, whose web view must load a URL carrying site=plg_android_01.
		assertTrue(shadowOf((WebView) notice.get().findViewById(id("lcywv"))).getLastLoadedUrl().contains("site=plg_android_01"));
		notice.pause().stop().destroy();
		// Closing the notice and idling the main looper is what lets the SDK start the login
		// screen opened next.
		shadowOf(Looper.getMainLooper()).idle();
		String name = signIn(open(LoginActivity.class));
		waitForToast("login" + name);
		SeferenceType saved = new SeferenceType(app);
		assertEquals(name, saved.getPreferenceData("account_file_name", "account_1"));
		// A password registration is saved as account type "1".
		assertEquals("1", saved.getPreferenceData("account_file_name", "TYPE_1"));
	}

	@Test
	public void savedAccountLogsInByItselfAndItsButtonSwitchesAccount() {
		String name = signIn(loginScreen());
		click(demo, "button2");
		// With a saved account, the login button shows an auto-login dialog naming the account;
		// after 2 s it logs in alone and closes.
		Dialog auto = ShadowDialog.getLatestDialog();
		assertEquals(name, ((TextView) auto.findViewById(id("lcy_autouser"))).getText().toString());
		ShadowToast.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitForToast("login" + name);
		assertFalse(auto.isShowing());

		click(demo, "button2");
		auto = ShadowDialog.getLatestDialog();
		ShadowToast.reset();
		// The dialog's button cancels auto-login: the dialog closes, the login screen opens and no
		// login toast appears even after 3 s.
		auto.findViewById(id("lcybut_auto")).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(auto.isShowing());
		open(LoginActivity.class);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void guestAndFacebookLoginsThenTheGuestIsBound() {
		// A fresh ANDROID_ID makes the guest login create a new guest account on each run.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + newName());
		submit(loginScreen(), "lcybut_guest");
		waitForToast("loginguest");
		BindUserActivity bind = Robolectric.buildActivity(BindUserActivity.class).setup().get();
		assertTrue(((RadioButton) bind.findViewById(id("lcy_rbnoreuser"))).isChecked());
		String name = newName();
		type(bind, "lcyet_user", name);
		type(bind, "lcyet_psd", "secret1");
		type(bind, "lcyet_top", "secret1");
		type(bind, "lcyet_em", name + "@example.com");
		submit(bind, "lcybut_submit");
		waitForToast(text("lcy_backsuccess"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, "lcyet_user", name);
		type(login, "lcyet_psd", "secret1");
		// The bound guest account must then log in with the name and password chosen while
		// binding.
		submit(login, "lcybut_submit");
		waitForToast("login" + name);

		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, "lcybut_fb");
		assertEquals("com.belvilio.sdk.facebook.FbUtilActivity", nextStarted().getComponent().getClassName());
		FbLoginResult facebook = new FbLoginResult();
		facebook.setToken("fb-token-" + name);
		// The Facebook result is handed straight to the registered login callback; the SDK then
		// logs in and saves the account as type "3".
		FbICallbackRegister.getInstance().getLoginCallback().onSuccess(facebook);
		waitForToast("loginfb");
		assertEquals("3", new SeferenceType(app).getPreferenceData("account_file_name", "TYPE_1"));
	}

	@Test
	public void formsCheckTheirFieldsAndShowTheServersAnswer() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Checks run in order: empty user gives lcyet_please_user, then a missing password gives
		// lcyet_please_pwd, then a 5-character password on register gives lcy_dayu, and an unknown
		// account reaches the server's error.
		submit(login, "lcybut_submit");
		assertToast(text("lcyet_please_user"));
		type(login, "lcyet_user", "abc");
		submit(login, "lcybut_submit");
		assertToast(text("lcyet_please_pwd"));
		type(login, "lcyet_psd", "12345");
		submit(login, "lcybut_register");
		assertToast(text("lcy_dayu"));
		type(login, "lcyet_user", "nobody-here");
		type(login, "lcyet_psd", "secret9");
		submit(login, "lcybut_submit");
		waitForToast("Wrong account or password");

		Activity email = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
		type(email, "lcyet_user", "abcdef");
		type(email, "lcyet_psd", "abcdef");
		type(email, "lcyet_em", "not-an-email");
		submit(email, "lcybut_submit");
		// The email format is rejected locally with email_error.
		assertToast(text("email_error"));
		Activity modify = Robolectric.buildActivity(ModifypsdActivity.class).setup().get();
		for (String field : new String[] { "lcyet_user", "lcyet_psd", "lcyet_newp" }) {
			type(modify, field, "abcdef");
		}
		// Differs from the new password by one character, which gives lcyet_please_too.
		type(modify, "lcyet_top", "abcdeg");
		submit(modify, "lcybut_submit");
		assertToast(text("lcyet_please_too"));
		Activity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		type(find, "lcyet_user", "abcdef");
		submit(find, "lcybut_submit");
		assertToast(text("lcyet_please_email"));
		// No account is signed in during this test, so binding is refused with lcy_nologin.
		submit(Robolectric.buildActivity(BindUserActivity.class).setup().get(), "lcybut_submit");
		assertToast(text("lcy_nologin"));
	}

	@Test
	public void userCentreScreensReachTheServer() {
		LoginActivity login = loginScreen();
		String name = signIn(login);
		// The login screen's links open the user centre, find-password and terms screens; each
		// form's success toast comes from the server.
		click(login, "lcytv_user");
		UserActivity user = open(UserActivity.class);
		click(user, "lcy_bindemail");
		Activity email = open(BindEmailActivity.class);
		type(email, "lcyet_user", name);
		type(email, "lcyet_psd", "secret1");
		type(email, "lcyet_em", name + "@example.com");
		submit(email, "lcybut_submit");
		waitForToast(text("lcy_backsuccess"));
		assertTrue(email.isFinishing());
		click(user, "lcy_modify");
		Activity modify = open(ModifypsdActivity.class);
		type(modify, "lcyet_user", name);
		type(modify, "lcyet_psd", "secret1");
		type(modify, "lcyet_newp", "secret2");
		type(modify, "lcyet_top", "secret2");
		submit(modify, "lcybut_submit");
		waitForToast(text("lcy_backsuccess"));
		click(login, "lcytv_find");
		Activity find = open(FindActivity.class);
		type(find, "lcyet_user", name);
		type(find, "lcyet_em", name + "@example.com");
		submit(find, "lcybut_submit");
		waitForToast(text("lcy_pwdsend"));
		click(login, "lcytv_provision");
		TextView terms = open(ProvisionActivity.class).findViewById(id("lcytv_pro"));
		assertTrue(terms.getText().length() > 0);
	}

	@Test
	public void roleLogIsSentOnceAndAStoredPurchaseIsResubmitted() throws Exception {
		LoginInfo role = new LoginInfo();
		role.setServer_id("11");
		LCYGameSdk.gameLog(demo, role);
		// A role without a user id gets the server's "userId is required" toast.
		waitForToast("userId is required");
		ShadowToast.reset();
		LCYGameSdk.gameLog(demo, role);
		// The second call runs for about 500 ms (20 rounds of idle plus a 25 ms sleep) and must
		// show no toast, so the role log is not sent again.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(25);
		}
		assertEquals(0, ShadowToast.shownToastCount());

		signIn(loginScreen());
		final ResultAndMessage[] order = new ResultAndMessage[1];
		PayInfo pay = new PayInfo();
		pay.setProductId("gem1");
		// A real order from the server gives the stored purchase an order ID the server knows.
		CalmeVio.get().startCreateOrder(pay, new ApiRequestListener() {
			public void onSuccess(Object obj) {
				order[0] = (ResultAndMessage) obj;
			}

			public void onError(int errorCode) {
			}
		}).join(10000);
		SharedPreferences stored = app.getSharedPreferences("lcy_order", 0);
		// Stores a purchase the way the pay flow saves one, with developerPayload set to the order
		// ID.
		stored.edit().putString("orderId", order[0].getOrderId()).putString("productId", "gem1")
				.putString("signtureData", "{\"productId\":\"gem1\",\"developerPayload\":\"" + order[0].getOrderId() + "\"}")
				.putString("signture", "sig").commit();
		Listener listener = new Listener();
		LCYGameSdk.payListener = listener;
		// gameLog with a signed-in account resubmits the stored purchase; success reaches the
		// listener and the order keys are removed.
		LCYGameSdk.gameLog(demo, role);
		waitFor(() -> listener.success != null);
		assertFalse(stored.contains("orderId"));
	}

	@Test
	public void payAnswersUnpaidWithoutPlayAndPaysThroughTheTestsOwnPlayService() {
		signIn(loginScreen());
		PayInfo pay = new PayInfo();
		pay.setProductId("gem1");
		Listener listener = new Listener();
		// With no Play billing service bound, pay fails with lcy_payfail.
		LCYGameSdk.pay(demo, pay, listener);
		waitFor(() -> listener.error != null);
		assertEquals(text("lcy_payfail"), listener.error);

		final String[] payload = new String[1];
		// The stub returns a buy intent that opens an empty intent and records the payload the SDK
		// sends.
		IInAppBillingService.Stub play = new IInAppBillingService.Stub() {
			public Bundle getBuyIntent(int version, String pkg, String sku, String type, String developerPayload) {
				payload[0] = developerPayload;
				Bundle buy = new Bundle();
				buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
				return buy;
			}
		};
		// Routes the billing bind intent to the stub, so the SDK's bindService reaches it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Billing"), play);
		type(demo, "lcy_etpay", "extra");
		// button3 pays with the text typed into lcy_etpay.
		click(demo, "button3");
		waitFor(() -> payload[0] != null);
		Intent data = new Intent().putExtra("INAPP_DATA_SIGNATURE", "sig").putExtra("INAPP_PURCHASE_DATA",
				"{\"productId\":\"1\",\"developerPayload\":\"" + payload[0] + "\"}");
		// Simulates Play's answer: purchase data carrying the payload under PAY_REQUEST_CODE. The
		// SDK first stores the payload as orderId, then removes it once verification succeeds.
		shadowOf(demo).callOnActivityResult(LCYGameSdk.PAY_REQUEST_CODE, Activity.RESULT_OK, data);
		SharedPreferences stored = app.getSharedPreferences("lcy_order", 0);
		assertEquals(payload[0], stored.getString("orderId", ""));
		waitFor(() -> !stored.contains("orderId"));
	}

	@Test
	public void floatMenuTopUpOpensTheMyCardPage() throws Exception {
		LCYGameSdk.createFloatView(demo, buoys());
		assertTrue(shown(LCYGameSdk.icon.button1));
		LCYGameSdk.icon.button1.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FBActivity page = open(FBActivity.class);
		// The top-up item opens FBActivity with type "储值" and puts cpOrderId "a" into the user
		// map.
		assertEquals("储值", page.getIntent().getStringExtra("type"));
		assertEquals("a", AppConfig.userMap.get("cpOrderId"));
	}

	@Test
	public void floatIconOpensItsMenuMovesAndShrinksAfterThreeSeconds() throws Exception {
		ResultAndMessage buoys = buoys();
		LCYGameSdk.createFloatView(demo, buoys);
		MyFloatView icon = LCYGameSdk.icon;
		touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
		// A down and an up at the same point count as a tap, which opens the menu popup.
		touch(icon, MotionEvent.ACTION_UP, 10, 10);
		assertTrue(MyFloatView.popupWindow.isShowing());
		icon.button2.performClick();
		// Menu items 2 and 3 open the links at positions 1 and 2 of the buoys answer.
		assertEquals(buoys.getInfos().get(1).getLink(), nextStarted().getStringExtra("link"));
		icon.button3.performClick();
		assertEquals(buoys.getInfos().get(2).getLink(), nextStarted().getStringExtra("link"));
		icon.button4.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Item 4 shows an alert titled "Facebook"; item 5 closes the popup.
		assertEquals("Facebook", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		icon.button5.performClick();
		assertFalse(MyFloatView.popupWindow.isShowing());

		touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
		// Dragging to (200, 300) moves the icon, so its window's y changes; after release its
		// width must shrink.
		touch(icon, MotionEvent.ACTION_MOVE, 200, 300);
		assertNotEquals(0, MyFloatView.params.y);
		touch(icon, MotionEvent.ACTION_UP, 200, 300);
		int full = MyFloatView.params.width;
		waitFor(() -> MyFloatView.params.width < full);
	}

	static void touch(MyFloatView icon, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal and metaState is 0; idling afterwards runs the
		// handlers that the touch posted.
		icon.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
