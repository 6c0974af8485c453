/*
 * Drives the game's Java-to-Lua bridge inside a Robolectric-built AppActivity that is created
 * fresh for each test. StaticMethod4Lua calls and U8SDK callbacks end in calls to Lua global
 * functions. The tests read those calls back from log lines under the tag Cocos2dxLuaJavaBridge,
 * written as "name(args)". The tests also cover order ids for payments, role data and custom-data
 * tags, finding and copying the OBB file at its exact size, UniR resource lookup, total memory,
 * opening a URL and exiting.
 */
package com.velrovo.g04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.calmevio.SdkTestBase;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UniR;
import com.velrovo.g04.obbTools.StaticMethodOBB;
import com.velrovo.g04.platformaccess.StaticMethod4Lua;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

public class GameBridgeTest extends SdkTestBase {

	private AppActivity game;

	@Before
	public void startGame() {
		// setup() takes the activity through create, start and resume before each test.
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** The value of the n-th call (from 1) to the Lua global function, waited for. */
	static String lua(String fn, int n) {
		// Each poll rescans the whole log from the start, so n counts calls since the log began.
		// For example, "PlatformAccessLogout(logout)" with fn PlatformAccessLogout yields
		// "logout". If fewer than n calls appear, waitFor fails after its 15 s limit.
		List<String> v = new ArrayList<String>();
		waitFor(() -> {
			v.clear();
			for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
				if (i.msg.startsWith(fn + "(")) v.add(i.msg.substring(fn.length() + 1, i.msg.length() - 1));
			}
			return v.size() >= n;
		});
		return v.get(n - 1);
	}

	@Test
	public void loginReachesLuaWithUserTokenExtensionAndChannel() {
		// A null login result must not stop the later login from reaching Lua.
		U8SDK.getInstance().onLoginResult(null); // a channel may deliver no login result
		StaticMethod4Lua.login();
		// The fields are separated by '|': 'u' plus digits, a 36-character hex-and-dash token, an
		// empty third field, and 1, which matches the stub's fixed channel.
		assertTrue(lua("PlatformAccessAuthSuc", 1).matches("u\\d+\\|[0-9a-f-]{36}\\|\\|1"));
		StaticMethod4Lua.login("zone:3");
		// The login argument appears as the third field.
		assertTrue(lua("PlatformAccessAuthSuc", 2).matches("u\\d+\\|[0-9a-f-]{36}\\|zone:3\\|1"));
	}

	@Test
	public void failedAuthReachesLuaErrWithFallbackText() {
		// A non-empty message reaches Lua unchanged, while an empty or null one is replaced by the
		// same fixed fallback text.
		U8SDK.getInstance().onAuthResult(false, 0, null, null, "token expired");
		U8SDK.getInstance().onAuthResult(false, 0, null, null, "");
		U8SDK.getInstance().onAuthResult(false, 0, null, null, null);
		assertEquals("token expired", lua("PlatformAccessAuthErr", 1));
		assertEquals("获取Token失败！", lua("PlatformAccessAuthErr", 2));
		assertEquals("获取Token失败！", lua("PlatformAccessAuthErr", 3));
	}

	@Test
	public void logoutReachesLua() {
		StaticMethod4Lua.logout();
		assertEquals("logout", lua("PlatformAccessLogout", 1));
	}

	@Test
	public void payTakesTheServerOrderElseATimeOrderAndReachesPayErr() {
		// The order id is cut from the "order <id> not paid" error. It must match an orderID in a
		// U8SDK "get order result" log line, which shows the id came from the server.
		StaticMethod4Lua.setCustomData("authurl:http://127.0.0.1:" + StandInServer.u8Port());
		StaticMethod4Lua.pay("7", "gem60", "Gems", "6", "r1", "12", "0", "cp1");
		String id = lua("PlatformAccessPayErr", 1).replaceAll("^order (\\d+) not paid.*", "$1");
		boolean fromServer = false;
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("U8SDK")) {
			fromServer |= i.msg.startsWith("get order result") && i.msg.contains("\"orderID\":\"" + id + "\"");
		}
		assertTrue(id, fromServer);
		// With nothing listening on port 1, the order id falls back to the current time in
		// milliseconds, so it must lie between the two clock readings.
		StaticMethod4Lua.setCustomData("authurl:http://127.0.0.1:1");
		long before = System.currentTimeMillis();
		StaticMethod4Lua.pay("7", "gem60", "Gems", "6", "r1", "12", "0", "cp2");
		long time = Long.parseLong(lua("PlatformAccessPayErr", 2).replaceAll("^order (\\d+) not paid.*", "$1"));
		assertTrue(time >= before && time <= System.currentTimeMillis());
	}

	@Test
	public void setRoleDataSubmitsNumbersOnly() {
		StaticMethod4Lua.setRoleData("1", "r9", "Hero", "12", "7", "Zone 7", "300", "1700000000");
		assertEquals("r9", StaticMethod4Lua.getCustomData("roleID"));
		assertEquals("7", StaticMethod4Lua.getCustomData("serverID"));
		try {
			// The server id must parse as a number. "s8" throws NumberFormatException, and the
			// stored role data stays as before (roleID still "r9").
			StaticMethod4Lua.setRoleData("1", "r10", "Hero", "12", "s8", "Zone 8", "300", "1700000000");
			fail("non-numeric server id accepted");
		} catch (NumberFormatException expected) {
		}
		assertEquals("r9", StaticMethod4Lua.getCustomData("roleID"));
	}

	@Test
	public void setCustomDataTakesOnlyAuthurlTags() {
		// Only the "authurl:" tag is used; the rest of the value, colons included, becomes the
		// U8SDK auth URL, and "server:9" leaves it unchanged.
		StaticMethod4Lua.setCustomData("authurl:http://h.example:8080");
		StaticMethod4Lua.setCustomData("server:9");
		assertEquals("http://h.example:8080", U8SDK.getInstance().getAuthUrl());
	}

	@Test
	public void obbIsFoundOnlyAtItsExactSizeAndCopied() throws Exception {
		String name = "main.5.com.calmevio.obb";
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.calmevio");
		File obb = new File(dir, name);
		assertEquals(name, StaticMethodOBB.getObbFileName());
		assertEquals(dir + File.separator, StaticMethodOBB.getObbFileSavePath());
		// The path stays empty until checkFilesExist has found the file.
		assertEquals("", StaticMethodOBB.getObbFilePath());
		assertTrue(dir.mkdirs());
		try (RandomAccessFile f = new RandomAccessFile(obb, "rw")) {
			// Sizes one byte short of and one byte over 185201560 are both rejected, and the file
			// is not deleted.
			for (long wrong : new long[] { 185201559L, 185201561L }) {
				f.setLength(wrong);
				assertFalse(StaticMethodOBB.checkFilesExist());
				assertTrue(obb.exists());
			}
			f.setLength(185201560L);
		}
		assertTrue(StaticMethodOBB.checkFilesExist());
		assertEquals(dir + File.separator, StaticMethodOBB.getObbFilePath());
		StaticMethodOBB.CopyObbToWritablePath();
		// The copy in the app's files directory keeps the full length.
		assertEquals(185201560L, new File(game.getFilesDir(), name).length());
	}

	@Test
	public void uniRLooksUpResourcesByName() {
		// getLayoutId gives the same id as getIdentifier in package com.calmevio, and an unknown
		// view name gives 0.
		assertEquals(game.getResources().getIdentifier("activity_demo", "layout", "com.calmevio"), UniR.getLayoutId("activity_demo"));
		assertEquals(0, UniR.getViewID("no_such_view"));
	}

	@Test
	public void miscMemoryOpenUrlAndExit() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// 3L << 30 is 3221225472, which getTotalMemory returns as a decimal string.
		mi.totalMem = 3L << 30;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
		assertEquals(String.valueOf(3L << 30), StaticMethod4Lua.getTotalMemory());
		StaticMethod4Lua.openUrl("https://game.example/news");
		// Runs the main looper so the started activity is recorded before nextStarted reads it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://game.example/news"), view.getData());
		StaticMethod4Lua.exitSdk();
		// The activity is finishing only once the main looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}
}
