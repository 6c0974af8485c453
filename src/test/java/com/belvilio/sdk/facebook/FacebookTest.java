/*
 * Robolectric tests of the UnlockFbApi Facebook wrapper. Each feature starts FbUtilActivity, which
 * starts FacebookActivity for a result with its own request code: 64206 for login, 64207 for
 * share, 64213 for invite and 64209 for like. The tests feed results back with receiveResult and
 * check that the callback registered in FbICallbackRegister gets the outcome, that its slot is
 * emptied and that the activity finishes. Before each test the SDK is initialised and logged out.
 * After each, reflection empties the SDK's cached app settings. allowWebDialog installs settings
 * that enable a web fallback for one dialog.
 */
package com.belvilio.sdk.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.FbError;
import com.belvilio.sdk.facebook.entity.FbInviteResult;
import com.belvilio.sdk.facebook.entity.FbLoginResult;
import com.belvilio.sdk.facebook.entity.FbShareResult;
import com.belvilio.sdk.facebook.helper.FbICallbackRegister;
import com.calmevio.SdkTestBase;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.Profile;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class FacebookTest extends SdkTestBase {

	/**
	 * Records errors and counts cancels; fail() is JUnit's, so any success callback fails the
	 * test.
	 */
	static class Rec<T> implements FbICallback<T> {
		FbError error;
		int cancels;

		public void onSuccess(T t) { fail(); }
		public void onError(FbError e) { error = e; }
		public void onCancel() { cancels++; }
	}

	/**
	 * Bundle extra under which FacebookActivity's intent carries the dialog's arguments.
	 */
	static final String METHOD_ARGS = "com.facebook.platform.protocol.METHOD_ARGS";

	FbICallbackRegister reg = FbICallbackRegister.getInstance();

	@Before
	public void initFacebook() {
		UnlockFbApi.init(app);
		// Starting without a token is what makes the first sharePhoto call fail for lack of login.
		AccessToken.setCurrentAccessToken(null);
	}

	/** The SDK keeps its app settings per JVM, and a load asked for once they are there stays "loading": each test starts without them. */
	@After
	public void forgetAppSettings() throws Exception {
		// Reflection on private static fields; the names must match the Facebook SDK in use, or
		// getDeclaredField throws and every test errors in teardown.
		Field settings = FetchedAppSettingsManager.class.getDeclaredField("fetchedAppSettings");
		settings.setAccessible(true);
		((Map<?, ?>) settings.get(null)).clear();
		Field loading = FetchedAppSettingsManager.class.getDeclaredField("loadingSettings");
		loading.setAccessible(true);
		((AtomicBoolean) loading.get(null)).set(false);
	}

	/**
	 * The token expires an hour (3600000 ms) from now, so it counts as current for the whole test.
	 */
	static void logIn() {
		AccessToken.setCurrentAccessToken(new AccessToken("tok", "1", "42", null, null, null,
				new Date(System.currentTimeMillis() + 3600000), null));
	}

	/** Saves app settings with a web fallback for one dialog (as Facebook's server would send them) and loads them. */
	void allowWebDialog(String name) throws Exception {
		// One dialog entry with an empty versions list, under android_dialog_configs.data as the
		// settings parser reads it.
		JSONObject dialog = new JSONObject().put("name", name).put("url", "https://www.facebook.com/dialog/x")
				.put("versions", new JSONArray());
		JSONObject settings = new JSONObject().put("android_dialog_configs",
				new JSONObject().put("data", new JSONArray().put(dialog)));
		// the SDK keeps the context of the test that first initialised it
		FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.internal.preferences.APP_SETTINGS", 0).edit()
				.putString("com.facebook.internal.APP_SETTINGS." + FacebookSdk.getApplicationId(), settings.toString()).commit();
		// web fallbacks carry the app's key hash
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature("0102")};
		// waitFor repeats the lambda until it returns true, so the load is started again until the
		// settings are readable.
		waitFor(() -> { // a load still running from init read no settings: load again once it ends
			FetchedAppSettingsManager.loadAppSettingsAsync();
			return FetchedAppSettingsManager.getAppSettingsWithoutQuery(FacebookSdk.getApplicationId()) != null;
		});
	}

	/** The arguments that a web fallback dialog's URL hands to Facebook. */
	static JSONObject dialogArgs(IntentForResult f) throws Exception {
		// The fallback URL carries the dialog's arguments as JSON in its method_args query
		// parameter.
		String url = f.intent.getBundleExtra(METHOD_ARGS).getString("url");
		return new JSONObject(Uri.parse(url).getQueryParameter("method_args"));
	}

	/**
	 * Asserts that the next started intent targets FbUtilActivity, then runs that activity through
	 * setup with the intent, which makes it start the Facebook screen.
	 */
	Activity started() {
		Intent i = nextStarted();
		assertEquals(FbUtilActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(FbUtilActivity.class, i).setup().get();
	}

	/**
	 * Checks the next activity started for a result from a, which must be FacebookActivity under
	 * the expected request code.
	 */
	static IntentForResult facebookScreen(Activity a, int requestCode) {
		IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(FacebookActivity.class.getName(), f.intent.getComponent().getClassName());
		assertEquals(requestCode, f.requestCode);
		return f;
	}

	@Test
	public void loginReadAndPublishStartFacebookAndCancelReachesCaller() {
		// Both flows share the register's single login slot, and the slot is checked empty after
		// each pass.
		for (boolean publish : new boolean[] {false, true}) {
			Rec<FbLoginResult> cb = new Rec<>();
			if (publish) {
				UnlockFbApi.logInWithPublishPermissions(app, new String[] {"publish_actions"}, cb);
			} else {
				UnlockFbApi.logInWithReadPermissions(app, cb);
			}
			Activity a = started();
			IntentForResult f = facebookScreen(a, 64206);
			assertSame(cb, reg.getLoginCallback());
			// A cancel with no data must reach the caller's onCancel exactly once.
			shadowOf(a).receiveResult(f.intent, Activity.RESULT_CANCELED, null);
			assertEquals(1, cb.cancels);
			assertNull(reg.getLoginCallback());
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void loginErrorsMapDifferentUserApartFromAnyOther() throws Exception {
		// Builds the same error result FacebookActivity would, through the SDK's private factory.
		Method error = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createErrorResult",
				Class.forName("com.facebook.login.LoginClient$Request"), String.class, String.class);
		error.setAccessible(true);
		String different = "User logged in as different Facebook user.";
		// msg is compared with == below; this works because the loop's first element is the very
		// object held in different.
		for (String msg : new String[] {different, "Unexpected call to LoginManager.onActivityResult"}) {
			Rec<FbLoginResult> cb = new Rec<>();
			UnlockFbApi.logInWithReadPermissions(app, cb);
			Activity a = started();
			IntentForResult f = facebookScreen(a, 64206);
			Intent back = null; // RESULT_OK without data: the SDK's "unexpected call" error
			if (msg == different) { // what FacebookActivity returns for another user
				Object request = f.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
				back = new Intent().putExtra("com.facebook.LoginFragment:Result",
						(Parcelable) error.invoke(null, request, different, null));
			}
			shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, back);
			// The different-user message maps to -6003 and any other login error maps to -6002,
			// with the message passed through unchanged.
			assertEquals(msg == different ? -6003 : -6002, cb.error.getCode());
			assertEquals(msg, cb.error.getMessage());
			assertNull(reg.getLoginCallback());
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void shareLinkStartsTheShareDialog() {
		Rec<FbShareResult> cb = new Rec<>();
		UnlockFbApi.shareLinkContent(app, "https://www.sdkhost.example/page", cb);
		Activity a = started();
		IntentForResult f = facebookScreen(a, 64207);
		assertEquals("https://www.sdkhost.example/page",
				f.intent.getBundleExtra(METHOD_ARGS).getBundle("params").getString("link"));
		assertSame(cb, reg.getShareCallback());
		assertFalse(a.isFinishing());
	}

	@Test
	public void sharePhotoNeedsLoginThenTheProviderServesItsAttachment() throws Exception {
		// Without a token the photo never leaves: the error arrives while FbUtilActivity starts,
		// and no Facebook screen follows.
		Bitmap photo = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		Rec<FbShareResult> cb = new Rec<>();
		UnlockFbApi.sharePhoto(app, photo, cb);
		Activity a = started();
		assertEquals(-6002, cb.error.getCode());
		assertEquals("ShareDialog can not show the SharePhotoContent", cb.error.getMessage());
		assertNull(nextStarted());
		assertNull(reg.getShareCallback());
		assertTrue(a.isFinishing());

		logIn(); // a camera-sized photo (4 MB) leaves the intent within the binder transaction limit (1 MB)
		UnlockFbApi.sharePhoto(app, Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888), new Rec<>());
		Intent i = nextStarted();
		Parcel parcel = Parcel.obtain();
		i.writeToParcel(parcel, 0);
		// 1 << 20 is 1,048,576 bytes, while the bitmap alone is 1000 × 1000 × 4 = 4,000,000, so
		// the photo must travel as a URI, not inline.
		assertTrue(parcel.dataSize() < 1 << 20);
		IntentForResult f = facebookScreen(Robolectric.buildActivity(FbUtilActivity.class, i).setup().get(), 64207);
		Uri media = Uri.parse(f.intent.getBundleExtra(METHOD_ARGS).getBundle("params").getStringArray("media")[0]);
		// The authority is the SDK's content provider name followed by the app id.
		assertEquals("com.facebook.app.FacebookContentProvider1234567890", media.getAuthority());
		try (InputStream in = app.getContentResolver().openInputStream(media)) {
			// Reading the URI back through the content resolver yields the full 1000-pixel-wide
			// photo.
			assertEquals(1000, BitmapFactory.decodeStream(in).getWidth());
		}
	}

	@Test
	public void appInviteReportsItsErrorUntilTheAppSettingsAllowItsDialog() throws Exception {
		Rec<FbInviteResult> cb = new Rec<>();
		UnlockFbApi.appInvite(app, "https://fb.me/1", "https://www.sdkhost.example/p.png", cb);
		Activity a = started();
		assertEquals(-6002, cb.error.getCode());
		assertEquals("AppInviteDialog can not show the AppInviteContent", cb.error.getMessage());
		assertNull(nextStarted());
		assertNull(reg.getAppInviteCallback());
		assertTrue(a.isFinishing());

		// Same call as above; only the settings differ, and now the Facebook screen opens and the
		// callback stays registered.
		allowWebDialog("com.facebook.platform.action.request.APPINVITES_DIALOG|APP_INVITES_DIALOG");
		cb = new Rec<>();
		UnlockFbApi.appInvite(app, "https://fb.me/1", "https://www.sdkhost.example/p.png", cb);
		a = started();
		assertEquals("https://fb.me/1", dialogArgs(facebookScreen(a, 64213)).getString("app_link_url"));
		assertSame(cb, reg.getAppInviteCallback());
		assertFalse(a.isFinishing());
	}

	@Test
	public void likePageStartsTheLikeDialogWithThePageUrl() throws Exception {
		allowWebDialog("com.facebook.platform.action.request.LIKE_DIALOG|LIKE_DIALOG");
		// likePage starts FacebookActivity straight from the given activity, with no
		// FbUtilActivity in between.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		UnlockFbApi.likePage(a, "https://www.facebook.com/somepage");
		JSONObject args = dialogArgs(facebookScreen(a, 64209));
		assertEquals("https://www.facebook.com/somepage", args.getString("object_id"));
		assertEquals("page", args.getString("object_type"));
	}

	@Test
	public void isLoginReadsTheTokenAndLogOutClearsIt() {
		logIn();
		Profile.setCurrentProfile(new Profile("42", "A", null, "B", "A B", null));
		assertTrue(UnlockFbApi.isLogin());
		UnlockFbApi.logOut();
		assertFalse(UnlockFbApi.isLogin());
		// logOut must leave no current token, not only make isLogin false.
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void intentWithoutExtrasFinishesAtOnce() {
		// An intent without extras finishes at once and creates no callback manager; an "op" of 0
		// also finishes at once.
		Intent bare = new Intent(app, FbUtilActivity.class);
		FbUtilActivity a = Robolectric.buildActivity(FbUtilActivity.class, bare).setup().get();
		assertTrue(a.isFinishing());
		assertNull(a.getCallbackManager());
		a = Robolectric.buildActivity(FbUtilActivity.class, bare.putExtra("op", 0)).setup().get();
		assertTrue(a.isFinishing());
	}
}
