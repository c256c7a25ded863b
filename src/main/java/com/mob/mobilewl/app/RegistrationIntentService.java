/*
 * Each start runs on the IntentService worker thread, so the blocking getToken call stays off the
 * main thread. On IOException the device token in Auth keeps its previous value, possibly null,
 * and only a debug log line records the failure.
 */
package com.mob.mobilewl.app;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets this device's messaging token for GCM_SENDER_ID and keeps it in Auth, where every request
 * reads it. Started by MainActivity.displayWelcome.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(Global.GCM_SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            // LoginActivity reads this value when it builds its Login request, so a login sent
            // before this line runs carries the earlier value.
            Auth.getInstance().setDeviceToken(token);
        } catch (IOException e) {
            Log.d("Registration", "Token not received: " + e.getLocalizedMessage());
        }
    }
}
