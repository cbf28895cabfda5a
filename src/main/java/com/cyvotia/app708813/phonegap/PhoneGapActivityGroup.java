package com.cyvotia.app708813.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * A container for PhoneGap Droid.
 */
public class PhoneGapActivityGroup extends ActivityGroup {
    /**
     * Hosts PhoneGapActivity inside a group so it can sit in a tab; the incoming extras, including
     * "section", are passed through unchanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //start the PhoneGap activity in this group
        Intent newIntent = new Intent(this, PhoneGapActivity.class);

        // copy received extras to new intent
        newIntent.putExtras(getIntent().getExtras());
        // Clear-top with a fixed identifier reuses one embedded PhoneGapActivity inside this
        // group, and its decor view becomes the whole content of the group.
        View view = getLocalActivityManager().startActivity(
                "PhoneGapActivity",     // an identifier
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        ).getDecorView();

        //set activity view as content view
        setContentView(view);
    }
}
