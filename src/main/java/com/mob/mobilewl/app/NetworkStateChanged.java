/*
 * Immutable carrier of one boolean: whether a connected active network existed when the broadcast
 * arrived.
 */
package com.mob.mobilewl.app;

/**
 * EventBus event posted by NetworkChangeReceiver whenever connectivity changes.
 */
public class NetworkStateChanged {

    private final boolean internetConnected;

    public NetworkStateChanged(boolean internetConnected) {
        this.internetConnected = internetConnected;
    }

    public boolean isInternetConnected() {
        return internetConnected;
    }
}
