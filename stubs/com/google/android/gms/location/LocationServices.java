package com.google.android.gms.location;

import android.app.Activity;

/** Stand-in for Google Play services' location service: the entry point to its clients. */
public class LocationServices {
    public static GeofencingClient getGeofencingClient(Activity activity) {
        return new GeofencingClient();
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
