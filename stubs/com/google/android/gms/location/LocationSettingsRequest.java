package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' location service: the request to check the location
 * settings, which SettingsClient answers from the device's GPS provider.
 */
public final class LocationSettingsRequest {
    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
