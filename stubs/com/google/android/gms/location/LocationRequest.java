package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' location service: a location request, with Google's value
 * for high accuracy. The settings check asks for GPS whatever the priority, as high accuracy does.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
