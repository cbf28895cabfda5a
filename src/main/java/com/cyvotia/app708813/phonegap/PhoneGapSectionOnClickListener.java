/*
 * Ends the hosting activity when a section is picked, returning the clicked list position as its
 * result code.
 */
package com.cyvotia.app708813.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app708813.config.Section;
import com.cyvotia.app708813.section.SectionOnClickListener;

/**
 * Used to launch sections as a Tab
 */
public class PhoneGapSectionOnClickListener extends SectionOnClickListener {

    public PhoneGapSectionOnClickListener(Activity source, View ad) {
        super(source, ad);
    }

    @Override
    protected void goToSection(Section section, int position) {
        source.setResult(position);
        source.finish();
        // Zero for both resources suppresses the closing animation.
        source.overridePendingTransition(0,0);
    }
}
