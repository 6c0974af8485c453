package com.belvilio.sdk.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.facebook.Profile;

import java.lang.reflect.Method;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class FacebookTest extends SdkTestBase {

	static class Rec<T> implements FbICallback<T> {
		FbError error;
		int cancels;

		public void onSuccess(T t) { fail(); }
		public void onError(FbError e) { error = e; }
		public void onCancel() { cancels++; }
	}

	FbICallbackRegister reg = FbICallbackRegister.getInstance();

	@Before
	public void initFacebook() {
		UnlockFbApi.init(app);
		AccessToken.setCurrentAccessToken(null); // logged in, photos go to the web dialog
	}

	Activity started() {
		Intent i = nextStarted();
		assertEquals(FbUtilActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(FbUtilActivity.class, i).setup().get();
	}

	static IntentForResult facebookScreen(Activity a, int requestCode) {
		IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(FacebookActivity.class.getName(), f.intent.getComponent().getClassName());
		assertEquals(requestCode, f.requestCode);
		return f;
	}

	@Test
	public void loginReadAndPublishStartFacebookAndCancelReachesCaller() {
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
			shadowOf(a).receiveResult(f.intent, Activity.RESULT_CANCELED, null);
			assertEquals(1, cb.cancels);
			assertNull(reg.getLoginCallback());
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void loginErrorsMapDifferentUserApartFromAnyOther() throws Exception {
		Method error = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createErrorResult",
				Class.forName("com.facebook.login.LoginClient$Request"), String.class, String.class);
		error.setAccessible(true);
		String different = "User logged in as different Facebook user.";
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
		assertEquals("https://www.sdkhost.example/page", f.intent.getBundleExtra(
				"com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link"));
		assertSame(cb, reg.getShareCallback());
		assertFalse(a.isFinishing());
	}

	@Test
	public void sharePhotoReportsTheSdkError() {
		Rec<FbShareResult> cb = new Rec<>();
		UnlockFbApi.sharePhoto(app, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), cb);
		Activity a = started();
		assertEquals(-6002, cb.error.getCode());
		assertEquals("ShareDialog can not show the SharePhotoContent", cb.error.getMessage());
		assertNull(nextStarted());
		assertNull(reg.getShareCallback());
		assertTrue(a.isFinishing());
	}

	@Test
	public void appInviteReportsItsError() {
		Rec<FbInviteResult> cb = new Rec<>();
		UnlockFbApi.appInvite(app, "https://fb.me/1", "https://www.sdkhost.example/p.png", cb);
		Activity a = started();
		assertEquals(-6002, cb.error.getCode());
		assertEquals("AppInviteDialog can not show the AppInviteContent", cb.error.getMessage());
		assertNull(nextStarted());
		assertNull(reg.getAppInviteCallback());
		assertTrue(a.isFinishing());
	}

	@Test
	public void isLoginReadsTheTokenAndLogOutClearsIt() {
		AccessToken.setCurrentAccessToken(new AccessToken("tok", "1", "42", null, null, null,
				new Date(System.currentTimeMillis() + 3600000), null, null));
		Profile.setCurrentProfile(new Profile("42", "A", null, "B", "A B", null));
		assertTrue(UnlockFbApi.isLogin());
		UnlockFbApi.logOut();
		assertFalse(UnlockFbApi.isLogin());
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void intentWithoutExtrasFinishesAtOnce() {
		Intent bare = new Intent(app, FbUtilActivity.class);
		FbUtilActivity a = Robolectric.buildActivity(FbUtilActivity.class, bare).setup().get();
		assertTrue(a.isFinishing());
		assertNull(a.getCallbackManager());
		a = Robolectric.buildActivity(FbUtilActivity.class, bare.putExtra("op", 0)).setup().get();
		assertTrue(a.isFinishing());
	}
}
