package com.cyvotia.app708813.phonegap;

import android.os.Bundle;

import com.cyvotia.app708813.util.HashUtils;
import com.phonegap.DroidGap;

/**
 * An extension of PhoneGap Droid that allows for loading different 
 * local html documents.
 */
public class PhoneGapActivity extends DroidGap {	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);

        // The asset folder name is the MD5 hash of the "section" extra, so folders under www must
        // be named by that hash; a missing extras bundle fails here before any load.
        String section = getIntent().getExtras().getString("section");
        section = HashUtils.getMd5Hash(section);
        String path = "file:///android_asset/www/"+section+"/index.html";
        super.loadUrl(path);
    }
}
