/*
 * Records at creation whether airplane mode is on. Afterwards the state changes only through
 * setConnectionState, and it reads CONNECTED before creation.
 */
package com.cyvotia.app708813.systems;

import android.content.Context;

import com.cyvotia.app708813.util.ConnectionUtils;

public class ConnectionSystem extends BaseSystem {

	public enum State {
		CONNECTED,
		AIRPLANE_MODE
	}
	
	private State connectionState = State.CONNECTED;
	
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		// Any state other than airplane mode counts as CONNECTED, whether or not a network exists.
		if(ConnectionUtils.isAirplaneModeOn(context)) {
			connectionState = State.AIRPLANE_MODE;
		} else {
			connectionState = State.CONNECTED;
		}
		return true;
	}
	
	public final State getConnectionState() {
		return connectionState;
	}
	
	public final void setConnectionState(State state) {
		this.connectionState = state;
	}
	
	

}
