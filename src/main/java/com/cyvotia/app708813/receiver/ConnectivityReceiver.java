/*
 * Maps every connectivity broadcast onto the shared connection system's state: AIRPLANE_MODE when
 * airplane mode is on, CONNECTED otherwise.
 */
package com.cyvotia.app708813.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.systems.ConnectionSystem;
import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.util.ConnectionUtils;

/**
 * Receives intent broadcasts for various changes in network connectivity.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectionSystem connectionSystem = SystemManager.getInstance().getConnectionSystem();

        boolean airplaneOn = ConnectionUtils.isAirplaneModeOn(context);

        // The intent's contents are not read, so any broadcast received while airplane mode is off
        // sets CONNECTED.
        if(airplaneOn) {
            LogSystem.getLogger().info("Airplane mode on");
            connectionSystem.setConnectionState(ConnectionSystem.State.AIRPLANE_MODE);
        } else {
            connectionSystem.setConnectionState(ConnectionSystem.State.CONNECTED);
        }
    }
}
