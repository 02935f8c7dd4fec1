/*
 * Handles geofence events queued by GeofenceBroadcastReceiver. onHandleWork decodes the intent
 * into a GeofencingEvent, and for an enter or exit transition it logs a readable summary and
 * starts another service, loaded by class name, in the foreground. That service's intent carries a
 * transition word, the count of triggering geofences and one numeric id per geofence under indexed
 * keys. Any other transition is logged as an error and starts nothing.
 */
package elo.com.jeeofence_2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a geofence transition into extras for fr.lorrarix.lorrarix.GeoserviceService and starts it in
 * the foreground.
 */
public class GeofenceTransitionService extends JobIntentService
{
    /**
     * Job id passed to JobIntentService.enqueueWork; it differs from the 574 used by
     * GeobootService, so the two services' work is kept apart.
     */
    private static final int JOB_ID = 573;
    private static final String TAG = GeofenceTransitionService.class.getSimpleName();
    /**
     * Extra keys read by the started service. GEOFENCE_ID gets an index suffix, so two geofences
     * give keys ending in _0 and _1, with GEOFENCES_QTY set to 2.
     */
    private static final String TRANSITION_CODE = "elo.com.jeeofence_2.TRANSITION_CODE";
    private static final String GEOFENCES_QTY = "elo.com.jeeofence_2.GEOFENCES_QTY";
    private static final String GEOFENCE_ID = "elo.com.jeeofence_2.GEOFENCE_ID";

    public static void enqueueWork(Context context, Intent intent)
    {
        enqueueWork(context, GeofenceTransitionService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent)
    {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // An error code is mapped to text and logged, but handling still goes on to the transition
        // check below.
        if (geofencingEvent.hasError())
        {
            String errorMsg = getErrorString(geofencingEvent.getErrorCode());
            Log.e(TAG, errorMsg);
        }

        // Get the transition type and log an error if it is neither enter nor exit
        int geoFenceTransition = geofencingEvent.getGeofenceTransition();
        // Only enter and exit pass, the two transition types that Jeeofence.createGeofence puts on
        // every geofence.
        if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                geoFenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT )
        {
            // Get the geofence(s) that were triggered
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            String geofenceTransitionDetails = getGeofenceTransitionDetails(geoFenceTransition, triggeringGeofences);
            // Start the GeoserviceService
            startGeoservice(geoFenceTransition, triggeringGeofences);
            Log.i(TAG, geofenceTransitionDetails);
        } else
        {
            Log.e(TAG, "Geofence transition error: " + geoFenceTransition);
        }
    }

    /**
     * Joins the transition word and the request ids; entering two geofences gives "Entering #12 :
     * Home, #7 : Work". It is only called for enter or exit, so status is always set.
     */
    private String getGeofenceTransitionDetails(int geofenceTransition, List<Geofence> triggeringGeofences)
    {
        ArrayList<String> triggeringGeofencesList = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences)
        {
            triggeringGeofencesList.add(geofence.getRequestId());
        }
        String status = null;
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER)
        {
            status = "Entering";
        }
        else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT)
        {
            status = "Exiting";
        }
        return status + " " + TextUtils.join(", ", triggeringGeofencesList);
    }

    /**
     * If Class.forName fails, the catch logs it and null is returned with no extras attached.
     */
    public Intent makeGeoserviceIntent(int codeTransition, List<Geofence> triggeredGeofences)
    {
        Intent geoserviceIntent = null;
        Bundle geoExtras = new Bundle();
        String transitionCode = "";
        try
        {
            if (codeTransition == Geofence.GEOFENCE_TRANSITION_ENTER)
            {
                transitionCode = "Entered";
            }
            else if (codeTransition == Geofence.GEOFENCE_TRANSITION_EXIT)
            {
                transitionCode = "Exited";
            }
            geoserviceIntent = new Intent(getApplicationContext(), Class.forName("fr.lorrarix.lorrarix.GeoserviceService"));

            geoExtras.putString(TRANSITION_CODE, transitionCode);

            int geofencesQty = triggeredGeofences.size();
            // Number of Geofences managed
            geoExtras.putInt(GEOFENCES_QTY, geofencesQty);

            // put all geofences ids in bundle
            for (int i = 0; i < geofencesQty; i++)
            {
                String geofenceId = triggeredGeofences.get(i).getRequestId();

                // Keeps only the number from the request id, so "#12 : Home" is stored as "12".
                geofenceId = getNumberId(geofenceId);

                geoExtras.putString(GEOFENCE_ID + "_" + i, geofenceId);
            }
            // Push bundle in Intent
            geoserviceIntent.putExtras(geoExtras);
        }
        catch(Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
        return geoserviceIntent;
    }

    public void startGeoservice(int geofenceTransition, List<Geofence> triggeredGeofences)
    {
        try
        {
            startForegroundService(makeGeoserviceIntent(geofenceTransition, triggeredGeofences));
        }
        catch(Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns the characters from index 1 up to the first space, or up to the end if there is no
     * space. This skips the leading "#" that createGeofence puts on each request id: "#12 : Home"
     * gives "12".
     */
    private String getNumberId(String geofenceId)
    {
        int i = 0;
        while (i < geofenceId.length() && geofenceId.charAt(i) != ' ')
        {
            i++;
        }
        return geofenceId.substring(1, i);
    }

    // Error handling
    private static String getErrorString(int errorCode)
    {
        String errorString;
        // Maps the three geofence status codes listed here to text; any other code reads as
        // "Unknown error".
        switch (errorCode)
        {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                errorString = "Geofence not available";
                break;
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                errorString = "Too many Geofences";
                break;
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                errorString = "Too many pending intents";
                break;
            default:
                errorString = "Unknown error";
        }
        return errorString;
    }
}
