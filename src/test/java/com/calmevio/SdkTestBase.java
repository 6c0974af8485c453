package com.calmevio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calmevio.config.AppConfig;
import com.calmevio.http.ApiAsyncTask;

import standin.StandInServer;

/** Shared base: the stand-in server once per JVM, INTERNET granted, and small screen helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected Application app;

	@Before
	public void setUpServerAndPermission() {
		// Started here, once per JVM, after Robolectric has installed Conscrypt.
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
	}

	/** Lets requests still running finish, with their answers, before the next test. */
	@After
	public void settleRequests() {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ApiAsyncTask));
	}

	/** Runs the main looper until the condition holds (requests run on their own threads). */
	public static void waitFor(BooleanSupplier condition) {
		waitFor(condition, () -> "timed out");
	}

	public static void waitFor(BooleanSupplier condition, Supplier<String> failure) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue(failure.get(), System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static int id(String name) {
		return AppConfig.resourceId(RuntimeEnvironment.getApplication(), name, "id");
	}

	public static void click(Activity a, String id) {
		a.findViewById(id(id)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity a, String id, String text) {
		((TextView) a.findViewById(id(id))).setText(text);
	}

	public Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	public static boolean shown(View v) {
		return v != null && v.getVisibility() == View.VISIBLE;
	}
}
