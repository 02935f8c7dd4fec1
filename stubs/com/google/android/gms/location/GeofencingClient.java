package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services' location service on the device: one registry of the device's
 * geofences by request id, each with the initial trigger and PendingIntent it was added with. It
 * watches no location, so it fires no transition itself.
 */
public class GeofencingClient {
    public static final class Registered {
        public final Geofence geofence;
        public final int initialTrigger;
        public final PendingIntent pendingIntent;

        Registered(Geofence geofence, int initialTrigger, PendingIntent pendingIntent) {
            this.geofence = geofence;
            this.initialTrigger = initialTrigger;
            this.pendingIntent = pendingIntent;
        }
    }

    public static final Map<String, Registered> registry = new LinkedHashMap<>();

    GeofencingClient() {
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        for (Geofence geofence : request.getGeofences()) {
            registry.put(geofence.getRequestId(), new Registered(geofence, request.getInitialTrigger(), pendingIntent));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        registry.values().removeIf(registered -> registered.pendingIntent.equals(pendingIntent));
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        registry.keySet().removeAll(requestIds);
        return Tasks.forResult(null);
    }
}
