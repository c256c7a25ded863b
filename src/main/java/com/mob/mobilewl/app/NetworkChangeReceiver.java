/*
 * Each broadcast queries the active network once and posts a NetworkStateChanged on the default
 * EventBus, which reaches every registered subscriber.
 */
package com.mob.mobilewl.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.greenrobot.event.EventBus;

/**
 * Registered in the manifest for CONNECTIVITY_CHANGE; posts whether a network is connected, which
 * MainActivity.onEventMainThread receives.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network counts as disconnected, and so does a network that exists but is not
        // yet connected.
        EventBus.getDefault().post(new NetworkStateChanged(network != null && network.isConnected()));
    }
}
