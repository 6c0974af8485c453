/*
 * Started service only: onBind returns null, so binding to it yields no interface.
 */
package com.calmevio.activity.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 悬浮窗启动的后台服务（不绑定）
 */
public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
