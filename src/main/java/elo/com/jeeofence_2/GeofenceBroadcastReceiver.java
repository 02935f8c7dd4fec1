package elo.com.jeeofence_2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GeofenceBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Geofence transitions reach the app through this receiver; the intent is passed on as
     * received so the job can read the geofencing event.
     */
    @Override
    /** (1) Called when a broadcast is received (enter or exit geofence)
     *  (2) Pass it to a JobIntentService to process
     *  (3) We must pass the Intent we received and the Context to the Service.
     *
     **/
    public void onReceive(Context context, Intent intent)
    {
        GeofenceTransitionService.enqueueWork(context, intent);
    }
}
