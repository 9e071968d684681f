package com.obnoro.llb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnoro.llb.posts.EventBus;
import com.velraria.utils.NetworkUtils;

/**
 * Connectivity broadcasts: the network state is detected again and the new type handed to the
 * event bus.
 */
public class NetworkMonitorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Refreshing first means the type read next reflects this broadcast, not the state seen
        // before it.
        NetworkUtils.refreshNetworkStatus();
        EventBus.getInstance().onNetworkTypeChanged(NetworkUtils.getCurrentNetworkType());
    }
}
