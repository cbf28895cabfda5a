/*
 * Starts the push service only when the app config supplies both a key and a secret; otherwise it
 * skips the start and logs a warning. onStart first initializes the config system with this
 * service as its context and then reads the two credentials. Any failure there leaves them null,
 * which also skips the start. Exceptions from the base service's start and destroy are logged, not
 * rethrown.
 */
package com.cyvotia.app708813.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.config.AppConfig;
import com.cyvotia.app708813.util.StringUtils;
import com.urbanairship.push.PushService;

/**
 * Load the push service that only starts if credentials are set in the config file.
 *
 */
@Deprecated
public class SafePushService extends PushService {

	@Override
	public void onStart(Intent intent, int startId) {
		String key = null;
		String secret = null;
		try {
			SystemManager.getInstance().getConfigSystem().onCreate(this);
			AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
			key = appConfig.getUrbanAirshipKey();
			secret = appConfig.getUrbanAirshipSecret();
		} catch (Exception e) {
			Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
		}
		if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(secret)) {
			try {
				super.onStart(intent, startId);
			} catch (Exception ignore) {
				Log.w("CyvoTia", "Failed to start UrbanAirship Service", ignore);
			}
		} else {
			Log.w("CyvoTia", "Skipping UrbanAirship Service start");
		}
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
		} catch (Exception ignore) {
			Log.w("CyvoTia", "Failed to destroy UrbanAirship Service", ignore);
		}
	}
}
