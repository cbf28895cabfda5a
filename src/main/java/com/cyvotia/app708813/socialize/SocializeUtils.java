/*
 * Sets up the Socialize library from the app config and forwards activity lifecycle calls to it.
 * init writes socialize.properties with the consumer credentials and an optional Facebook app id,
 * then sets the same values on the pre-init config. insertActionBar wraps a layout in the
 * Socialize action bar for a feed entry, or inflates the layout plainly when Socialize is off or
 * the call fails.
 */
package com.cyvotia.app708813.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.config.AppConfig;
import com.cyvotia.app708813.util.StringUtils;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.Socialize;
import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class SocializeUtils {

    /**
     * Checked by init, which runs its setup only while this is false.
     */
    static boolean initialized = false;

    /**
     * Does nothing when Socialize is disabled. socialize.properties is written on the first setup
     * only; the in-memory config is set up on every start.
     */
    public static void init(final Activity context) {

        if(!initialized) {
            AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();

            // A null config is treated the same as a disabled one.
            if(config != null && config.isSocializeEnabled()) {
                File file = context.getFileStreamPath("socialize.properties");
                if(!file.exists()) {

                    Properties props = new Properties();
                    props.put("socialize.consumer.key", config.getSocializeConsumerKey());
                    props.put("socialize.consumer.secret", config.getSocializeConsumerSecret());
                    // The Facebook app id is written only when it is non-empty.
                    if(!StringUtils.isEmpty(config.getFacebookAppId())) {
                        props.put("facebook.app.id", config.getFacebookAppId());
                    }
                    FileOutputStream out = null;
                    try {
                        out = context.openFileOutput("socialize.properties", Context.MODE_PRIVATE);
                        props.store(out, null);                    
                    } catch (Exception e) {
                        // A failed write is only printed, and setup goes on with the in-memory
                        // config.
                        e.printStackTrace();
                    }
                    finally {
                        // Closes the stream even when store failed; an error on close is only
                        // printed.
                        if(out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                String socializeConsumerKey = config.getSocializeConsumerKey();
                String socializeConsumerSecret = config.getSocializeConsumerSecret();
                String fbId = config.getFacebookAppId();

                // Registers CyvoTiaEntityLoader so Socialize entity links open through this
                // app's feeds.
                SocializeConfig socializeConfig = ConfigUtils.getPreInitConfig();
                socializeConfig.setProperty("socialize.entity.loader", CyvoTiaEntityLoader.class.getName());
                socializeConfig.setSocializeCredentials(socializeConsumerKey, socializeConsumerSecret);
                socializeConfig.setFacebookAppId(fbId);
            }
        }
    }

    public static void onCreate(Activity context, Bundle savedInstanceState) {
        // Each lifecycle wrapper calls init first, so Socialize is configured before its own
        // onCreate, onPause, onResume or onDestroy runs.
        init(context);
        Socialize.onCreate(context, savedInstanceState);
    }

    public static void onPause(Activity context) {
        init(context);
        Socialize.onPause(context);
    }

    public static void onResume(Activity context) {
        init(context);
        Socialize.onResume(context);
    }

    public static void onDestroy(Activity context) {
        init(context);
        Socialize.onDestroy(context);
    }

    /**
     * Returns the layout inside an action bar for the entry when Socialize is enabled; a null
     * config or any exception falls through to the plain layout below.
     */
    public View insertActionBar(Activity parent, int layoutId, String feedEntryUrl, String entryUrl, String name) {

        try {
            AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
            if(config.isSocializeEnabled()) {                
                // The entry URL becomes the entity key and the feed URL its metadata, which
                // CyvoTiaEntityLoader reads back.
                Entity entity = Entity.newInstance(entryUrl, name);
                entity.setMetaData(feedEntryUrl);
                ActionBarOptions options = new ActionBarOptions();
                // The action bar does not wrap the layout in a scroll view.
                options.setAddScrollView(false);
                return ActionBarUtils.showActionBar(parent, layoutId, entity, options, null);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater layoutInflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the inflated view is returned without being attached to any parent.
        return layoutInflater.inflate(layoutId, null);
    }
}
