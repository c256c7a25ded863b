// Stand-in for Google Play services' GCM (GoogleCloudMessaging), which is not served here.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
