/*
 * Wires crash reporting and session analytics into the system lifecycle. doOnCreate loads the
 * Flurry id and initializes Crittercism with keys from system config. onStart opens a Flurry
 * session and logs a SESSION event, and onStop closes it. The validSession flag, set in onStart
 * and cleared in onStop, gates error reports and session ending, so neither runs without an open
 * session.
 */
package com.cyvotia.app708813.systems;

import android.content.Context;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.config.AppConfig;
import com.cyvotia.app708813.config.SystemConfig;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.util.ErrorUtils;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsSystem extends BaseSystem {

    private static final AnalyticsSystem instance = new AnalyticsSystem();

    public static final AnalyticsSystem getInstance() {
	return instance;
    }

    private String flurryId = null;
    private boolean validSession = false;

    @Override
    protected synchronized boolean doOnCreate(Context context)
            throws Exception {

        getFlurryId(); // preload
        initCrittercism(context);

        return true;
    }

    protected void initCrittercism(Context context) {
        String id = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.id");
        String key = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.key");
        String secret = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.secret");

        // Init runs outside the try block, so only failures while building metadata reach
        // ErrorHandler.
        Crittercism.init(context.getApplicationContext(), id, key, secret);
        try {
            AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
            int appId = appConfig.getAppID();

            // Metadata is attached only for a positive app ID; an ID of 0 or less skips it.
            if (appId > 0) {
                JSONObject params = new JSONObject();
                params.put("APP_ID", String.valueOf(appId));
                params.put("BUILD_ID", appConfig.getBuildID());
                params.put("USER_ID", appConfig.getUser());
                params.put("Display name", appConfig.getAppName());
                params.put("Revision", appConfig.getVersion());

                Crittercism.setMetadata(params);
            }
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
    }

    public final void reportError(Throwable e) {
	// Nothing is sent unless Flurry is enabled and a session opened in onStart is still open.
	if (isEnabled() && validSession) {
	    String id = e.getMessage();
	    // The exception message serves as the error id, falling back to the class simple name, so
	    // a bare NullPointerException reports "NullPointerException".
	    if (id == null) {
		id = e.getClass().getSimpleName();
	    }
	    // ErrorUtils.stackTraceToString receives 255 as its length argument, and the class name is
	    // sent as the error class.
	    FlurryAgent.onError(id, ErrorUtils.stackTraceToString(e,
		    255), e.getClass().getSimpleName());
	}
    }

    public void recordAppSession() {
        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
        int id = appConfig.getAppID();

        if (id > 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("APP_ID", String.valueOf(id));
            params.put("BUILD_ID", appConfig.getBuildID());
            params.put("USER_ID", appConfig.getUser());
            params.put("Display name", appConfig.getAppName());
            params.put("Revision", appConfig.getVersion());

            FlurryAgent.logEvent("SESSION", params);
        }

    }

    @Override
    public void onStart(Context context) throws Exception {
	super.onStart(context);
	if (isEnabled()) {
	    LogSystem.getLogger().info("Flurry start session");
	    // Sets a 10000 ms session continuation window before the session starts.
	    FlurryAgent.setContinueSessionMillis(10000);
	    FlurryAgent.onStartSession(context, getFlurryId());
        recordAppSession();
	    // Marks the session open only after it has started and the SESSION event has been logged.
	    validSession = true;
	}

    }

    @Override
    public void onStop(Context context) throws Exception {
	super.onStop(context);
	if (isEnabled() && validSession) {
	    LogSystem.getLogger().info("Flurry end session");
	    FlurryAgent.onEndSession(context);
	    validSession = false;
	}
    }

    /**
     * Reads flurry.id once and caches it; a null lookup result is read again on the next call.
     */
    private final String getFlurryId() {
	if (flurryId == null) {
	    flurryId = SystemManager.getInstance().getConfigSystem().getSysConfig()
		    .getProperty("flurry.id");
	}
	return flurryId;
    }

    /**
     * Flurry is on when flurry.enabled is absent, and off while system config is not yet loaded.
     */
    private final boolean isEnabled() {
	SystemConfig sysConfig = SystemManager.getInstance()
		.getConfigSystem().getSysConfig();
	return (sysConfig != null) ? sysConfig.getBooleanProperty(
		"flurry.enabled", true) : false;
    }
}
