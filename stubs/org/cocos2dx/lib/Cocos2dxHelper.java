/*
 * Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxHelper (a plain stand-in, not the
 * engine): only the writable path, the app's files folder.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
	private static Context sContext;

	static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static String getCocos2dxWritablePath() {
		return sContext.getFilesDir().getAbsolutePath();
	}
}
