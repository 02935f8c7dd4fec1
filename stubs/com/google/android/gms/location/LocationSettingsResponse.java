package com.google.android.gms.location;

/** Stand-in for Google Play services' location service: the answer that settings are satisfied. */
public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
