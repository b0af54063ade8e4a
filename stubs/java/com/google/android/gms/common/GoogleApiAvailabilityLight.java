// Stand-in for Play services' GoogleApiAvailabilityLight: reports Play services as available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailabilityLight {
    /** The status code for "available". */
    public static final int SUCCESS = 0;
    private static final GoogleApiAvailabilityLight INSTANCE = new GoogleApiAvailabilityLight();

    public static GoogleApiAvailabilityLight getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS, whatever the device; Play services reports a missing or outdated
        // install.
        return SUCCESS;
    }
}
