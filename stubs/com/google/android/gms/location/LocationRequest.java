package com.google.android.gms.location;

/** Stand-in for Google Play services' location service: a request's priority, Google's values. */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
