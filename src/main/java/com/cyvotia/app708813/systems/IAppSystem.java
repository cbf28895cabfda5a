/*
 * Lifecycle contract that every app system implements: create, start, stop, pause, resume and
 * destroy hooks, each taking a Context, plus an isAutoInit flag.
 */
package com.cyvotia.app708813.systems;

import android.content.Context;

public interface IAppSystem {

	public void onCreate(Context context)  throws Exception;	
	public void onStart(Context context) throws Exception;	
	public void onStop(Context context) throws Exception;	
	public void onPause(Context context) throws Exception;	
	public void onResume(Context context) throws Exception;
	public void onDestroy(Context context) throws Exception;

	public boolean isAutoInit();
	
}
