/*
 * Starts the app: the config system is created first, and Urban Airship push is then set up only
 * if the app config supplies both a key and a secret. Any exception thrown during this setup is
 * printed and swallowed, so the application still starts.
 */
package com.cyvotia.app708813;

import android.app.Application;
import android.util.Log;

import com.cyvotia.app708813.config.AppConfig;
import com.cyvotia.app708813.util.StringUtils;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

public class CyvoTiaApplication extends Application {

	@Override
	public void onCreate() {
		
		super.onCreate();
		
		try {
			// Must run before getAppConfig below, which reads the values this call loads.
			SystemManager.getInstance().getConfigSystem().onCreate(this);
			
			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			String key = config.getUrbanAirshipKey();
			String secret = config.getUrbanAirshipSecret();
			
			if (StringUtils.isEmpty(key) || StringUtils.isEmpty(secret)) {
				Log.w("CyvoTia", "No key or secret found to Urban Airship config");
				
			} else {
				
				AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
				// The defaults are loaded first and then overridden, so these settings apply
				// whatever the defaults hold.
				options.transport = "helium";
				options.productionAppKey = key;
				options.productionAppSecret = secret;
				options.iapEnabled = false;
				options.inProduction = true;
				
				UAirship.takeOff(this, options);

				// Push is enabled only after takeOff has run with these options.
				PushManager.enablePush();

				PushPreferences prefs = PushManager.shared().getPreferences();
				Log.i("CyvoTia", "UA App ID: " + prefs.getPushId());
				
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

}
