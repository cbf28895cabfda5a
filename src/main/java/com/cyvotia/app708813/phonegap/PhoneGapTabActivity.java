package com.cyvotia.app708813.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.ads.IAdUpdateCallback;
import com.cyvotia.app708813.section.Sections;
import com.cyvotia.app708813.systems.LogSystem;

/**
 * PhoneGap Droid container.  Provides a similar user experience
 * to other sections of the app, as well as integration of
 * PhoneGap Droid with other parts of the application.
 */
public class PhoneGapTabActivity extends TabActivity {
    private View adView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phonegap_view);

        getWindow().setWindowAnimations(0);

        String section = getIntent().getExtras().getString("section");

        // The title is only set when a section name was passed; without one the slider text keeps
        // its layout default.
        if(section != null) {
            // set title
            TextView sliderText = (TextView) findViewById(R.id.slider_text);
            sliderText.setText(section);
        }

        TabHost tabHost = getTabHost();

        // setup Activity group
        Intent intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
        // The same extras are forwarded so the group, and then the PhoneGap activity, receive the
        // "section" value.
        intent.putExtras(getIntent().getExtras());
        TabHost.TabSpec spec = tabHost.newTabSpec("PhoneGapActivityGroup")
                .setIndicator("PhoneGapActivityGroup", getResources().getDrawable(R.drawable.icon))
                .setContent(intent);
        tabHost.addTab(spec);

        tabHost.setCurrentTab(0);

        //show ad
        final LinearLayout marker = (LinearLayout)findViewById(R.id.ad_marker);
        // When ads are off, adView stays null, and both the click listener and onDestroy treat
        // null as no ad.
        if(SystemManager.getInstance().getAdSystem().isEnabled())
        {
            adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);

            IAdUpdateCallback callback = new IAdUpdateCallback() {
                // The ad is added to the marker and shown only after a successful update, so a
                // failed update leaves the marker as it was and only logs.
                public void onAdUpdateSucceeded() {
                    marker.addView(adView);
                    marker.setVisibility(View.VISIBLE);
                }

                public void onAdUpdateFailed(int errorEventId, String msg) {
                    LogSystem.getLogger().warn("Failed to retrieve ad.  Code ["+errorEventId+"], Msg ["+msg+"]");
                }
            };

            SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
        }

        // Built after the ad block so the listener gets the ad view, or null when ads are
        // disabled.
        PhoneGapSectionOnClickListener listener =
                new PhoneGapSectionOnClickListener(this, adView);
        Sections.initSections(this, listener);
    }

    @Override
    protected void onDestroy() {
        // The ad is detached from its parent, if an update added it, and, when it is a WebView,
        // destroyed before the activity goes away, and the field is cleared so it is not reused.
        if(adView != null)
        {
            ViewGroup vG =  (ViewGroup)adView.getParent();
            if(vG != null)
            {
                vG.removeView(adView);
            }
            if(adView instanceof WebView)
            {
                ((WebView)adView).destroy();
            }
            adView = null;
        }

        super.onDestroy();
    }

    /**
     * Back finishes with no exit animation, matching the zero window animations set in onCreate.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0,0);
    }
}
