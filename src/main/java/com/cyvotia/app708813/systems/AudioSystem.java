/*
 * Starts the audio service when the system is created and keeps the creating context so
 * stopAudioService can stop that same service; before creation, stopAudioService does nothing.
 */
package com.cyvotia.app708813.systems;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app708813.media.audio.AudioService;

public class AudioSystem extends BaseSystem {

	private Context context;
	private Intent audioServiceIntent = null;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		audioServiceIntent = new Intent(context, AudioService.class);
		context.startService(audioServiceIntent);
		this.context = context;
		return true;
	}
	
	public final void stopAudioService() {
		if(context!=null) {
			context.stopService(audioServiceIntent);
		}
	}
}
