package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Urban Airship's PushService (no registry serves the library): a plain service that
 * counts its starts, so a test can see whether a subclass let it start.
 */
public class PushService extends Service {

	private static int startCount = 0;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		synchronized (PushService.class) {
			startCount++;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static synchronized int getStartCount() {
		return startCount;
	}
}
