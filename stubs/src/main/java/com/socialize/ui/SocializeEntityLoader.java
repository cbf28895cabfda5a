package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

/**
 * Stand-in for Socialize's SocializeEntityLoader (no registry serves the library): opens an
 * entity in the app.
 */
public interface SocializeEntityLoader {

	public boolean canLoad(Context context, Entity entity);

	public void loadEntity(Activity context, Entity entity);
}
