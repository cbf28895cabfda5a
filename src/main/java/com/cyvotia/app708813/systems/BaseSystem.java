/*
 * Base lifecycle for app systems: onCreate runs doOnCreate once and onDestroy runs doOnDestroy
 * once, tracked by the created flag. The other hooks are empty defaults.
 */
package com.cyvotia.app708813.systems;

import android.content.Context;

public abstract class BaseSystem implements IAppSystem {

	boolean created = false;
	
	@Override
	public final void onCreate(Context context) throws Exception {
		if(!created) {
			// A false result leaves created unset, so the next onCreate tries again.
			created = doOnCreate(context);
		}
	}
	
	/**
	 * Override this to perform additional onCreate tasks
	 * @param context
	 * @return whether the system counts as created
	 * @throws Exception
	 */
	protected abstract boolean doOnCreate(Context context) throws Exception;
	
	
	@Override
	public final void onDestroy(Context context) throws Exception {
		if(created) {
			// Cleared before doOnDestroy, so the system counts as destroyed even if doOnDestroy
			// throws.
			created = false;
			doOnDestroy(context);
		}
	}

	protected void doOnDestroy(Context context) throws Exception {
		
	}
	
	@Override
	public void onStart(Context context) throws Exception {
		
	}

	@Override
	public void onStop(Context context) throws Exception {
		
	}

	@Override
	public void onPause(Context context) throws Exception {
		
	}

	@Override
	public void onResume(Context context) throws Exception {
		
	}

	@Override
	public boolean isAutoInit() {
		return true;
	}

}
