/*
 * Manages geofences on behalf of a host activity given to the constructor, which builds the
 * geofencing and settings clients, a location request and a notification channel. createGeofence
 * collects geofences in a list and startGeofences sends them, with transitions delivered through a
 * cached broadcast PendingIntent to GeofenceBroadcastReceiver. Removal covers everything
 * registered with that PendingIntent, or ids queued by createClearingRequest; resetGeofences
 * chains an id removal into a new add. Without fine location permission, an add or remove is
 * recorded in mPendingGeofenceTask and re-run after a grant or in onStart.
 */
package elo.com.jeeofence_2;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class Jeeofence extends AppCompatActivity
{
    /**
     * Records an add or remove that was put off for a missing permission, so a permission grant
     * or onStart can run it later.
     */
    private enum PendingGeofenceTask
    {
        // Specifies pending geofences tasks.
        ADD, REMOVE, NONE
    }

    private static final String TAG = Jeeofence.class.getSimpleName();
    private GeofencingClient geofencingClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    /**
     * Created once and reused, so adding and clearGeofences' removal refer to the same
     * PendingIntent.
     */
    private PendingIntent geoFencePendingIntent;
    /**
     * Geofences built by createGeofence and not yet sent. addGeofence's completion listener
     * removes the ones it sent, so later additions stay for the next startGeofences.
     */
    private ArrayList<Geofence> mGeofenceList;
    /**
     * Request ids queued by createClearingRequest. clearGeofencesById drops the ids it sent once
     * removal completes.
     */
    private ArrayList<String> mGeofenceRequestsIds;

    public static final int REQUEST_CHECK_WIFI_SETTINGS = 997;
    public static final int REQUEST_CHECK_LOCATION_SETTINGS = 998;
    private final int REQ_PERMISSION = 999;
    /**
     * Request code for PendingIntent.getBroadcast; with the same intent and code, a later call
     * matches the same pending intent.
     */
    private final int GEOFENCE_REQ_CODE = 0;
    private PendingGeofenceTask mPendingGeofenceTask = PendingGeofenceTask.NONE;
    private int initialTriggerType;
    /**
     * Set only by resetGeofences(). It tells clearGeofencesById's completion listener to call
     * startGeofences and then clear the flag.
     */
    private Boolean resetGeofences = false;
    /**
     * context and activity are set only by the three-argument constructor. After the no-argument
     * constructor they stay null, and most methods here use them.
     */
    private Context context;
    private Activity activity;
    private static final String CHANNEL_ID = "GEOFENCE_CHANNEL";
    /**
     * Re-export the GeofencingRequest initial-trigger values so callers can pass one as the
     * constructor's triggerType.
     */
    public static final int INITIAL_TRIGGER_ENTER = GeofencingRequest.INITIAL_TRIGGER_ENTER;
    public static final int INITIAL_TRIGGER_EXIT = GeofencingRequest.INITIAL_TRIGGER_EXIT;
    public static final int INITIAL_TRIGGER_DWELL = GeofencingRequest.INITIAL_TRIGGER_DWELL;

    /**
     * Used when the framework creates the activity itself; this leaves clients, lists, context and
     * activity null.
     */
    public Jeeofence() {
    }

    public Jeeofence(Activity activity, Context context, int triggerType)
    {
        this.activity = activity;
        this.context = context;
        this.initialTriggerType = triggerType;
        // Runs all setup. Without it geofencingClient and settingsClient stay null, and the first
        // call that uses them fails.
        onJeeofenceCreate(this.context, this.activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /** Crée le client Geofencing ainsi que le client de réglages de localisations
     *  et crée aussi la liste de géofences et la liste des requêtes de nettoyage de géofences
     **/
    private void onJeeofenceCreate(Context context, Activity activity)
    {
        createNotificationChannel(context);
        mGeofenceList = new ArrayList<>();
        mGeofenceRequestsIds = new ArrayList<>();
        geofencingClient = LocationServices.getGeofencingClient(activity);
        settingsClient = LocationServices.getSettingsClient(activity);
        // Must come before buildLocationSettingsRequest, because the builder adds locationRequest;
        // the other order would add null.
        createLocationRequest();
        buildLocationSettingsRequest();
    }

    @Override
    /** Asks for the location permission if it is not granted,
     *  otherwise performs the pending geofence task
     **/
    public void onStart()
    {
        super.onStart();
        Log.w(TAG, "onStart() activity");
        // Runs an add or remove that was put off for missing permission, but only once the
        // permission is held.
        if (!checkPermission())
        {
            askPermission();
        } else
        {
            performPendingGeofenceTask();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Log.w(TAG, "onStop() activity");
    }

    private void createLocationRequest()
    {
        // High priority = GPS
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void buildLocationSettingsRequest()
    {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.
                Builder().
                addLocationRequest(locationRequest);

        locationSettingsRequest = builder.build();
    }

    /** If necessary, show a dialog to activate location settings
     *
     *  Asks user to modify location settings via a dialog and check response
     *
     **/
    public void checkLocationSettings()
    {
        Log.i(TAG, "[LocationSettings] Checking Location settings...");
        // The check is asynchronous. Passing the activity to each listener ties its callbacks to
        // that activity's lifecycle.
        Task<LocationSettingsResponse> checkLocationResponse = settingsClient.checkLocationSettings(locationSettingsRequest);
        checkLocationResponse.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>()
        {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse)
            {
                Log.i(TAG, "[LocationSettings] All location settings are satisfied");
            }
        }).addOnFailureListener(activity, new OnFailureListener()
        {
            @Override
            public void onFailure(@NonNull Exception e)
            {
                // The cast expects every failure to be an ApiException carrying a status code.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode)
                {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.w(TAG, "[LocationSettings] Location settings are not satisfied, attempting to upgrade");
                        try
                        {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // Shows the system dialog. The user's answer comes back to the
                            // activity's onActivityResult with REQUEST_CHECK_LOCATION_SETTINGS
                            // (998).
                            rae.startResolutionForResult(activity, REQUEST_CHECK_LOCATION_SETTINGS);
                        }
                        catch (IntentSender.SendIntentException sie)
                        {
                            Log.i(TAG, "[LocationSettings] Unable to execute request.");
                        }
                        break;

                    // This status cannot be fixed through a dialog, so the user is told by a
                    // toast. Any other status code is ignored.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMsg = "Location settings are inadequate and cannot be fixed here. Fix in Settings";
                        Log.e(TAG, errorMsg);
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void checkWifiSettingsScanAlwaysAvailable()
    {
        Log.w(TAG, "[LocationSettings] Checking if Wi-Fi always scanning available...");
        WifiManager wifi = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        // isScanAlwaysAvailable exists only from API 18, so older devices just log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            if (wifi.isScanAlwaysAvailable())
            {
                Log.i(TAG, "[LocationSettings] Wi-Fi scanning always available");
            }
            else
            {
                Log.w(TAG, "[LocationSettings] Wi-Fi scannig not available, attempting to upgrade");
                Intent intent = new Intent(WifiManager.ACTION_REQUEST_SCAN_ALWAYS_AVAILABLE);
                // The user's choice comes back to the activity's onActivityResult with
                // REQUEST_CHECK_WIFI_SETTINGS (997).
                activity.startActivityForResult(intent, REQUEST_CHECK_WIFI_SETTINGS);
            }
        } else
        {
            Log.i(TAG, "[LocationSettings] Android build version too old to handle Wi-Fi always scanning");
        }
    }

    /**
     * ADD is checked first and returns, so at most one task runs per call; NONE does nothing. The
     * flag is reset to NONE in the completion listeners, not here.
     */
    private void performPendingGeofenceTask()
    {
        if (mPendingGeofenceTask == PendingGeofenceTask.ADD)
        {
            startGeofences();
            return;
        }
        if (mPendingGeofenceTask == PendingGeofenceTask.REMOVE)
        {
            clearGeofences();
        }
    }

    /** Crée la requête de création des géofences à partir de la liste de géofences
     *  Specify the geofence to be monitored by the geofence using the
     *  previously created Geofence object.
     **/
    private GeofencingRequest createGeofenceRequest(ArrayList<Geofence> geofences)
    {
        Log.d(TAG, "createGeofenceRequest");
        GeofencingRequest.Builder myGeoFRequest = new GeofencingRequest.Builder();
        try
        {
            // Applies the trigger given to the constructor. For example, INITIAL_TRIGGER_ENTER
            // makes a device already inside a geofence fire an enter as soon as it is added.
            myGeoFRequest.setInitialTrigger(initialTriggerType);   // Add the geofences to be monitored by geofencing service.
            myGeoFRequest.addGeofences(geofences);
        }
        catch(Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
        // Built after the catch so a request is still returned. Building with an empty geofence
        // list throws, and startGeofences' catch logs that.
        return myGeoFRequest.build();
    }

    /** Crée un géofence et l'insère dans la liste
     *  Transition Types GEOFENCE_TRANSITION_ENTER : notification when entering a geofence
     *  Transition Types GEOFENCE_TRANSITION_EXIT  : notification when exiting a geofence
     **/
    public void createGeofence(LatLng latLng, float radius, String id, String title)
    {
        Log.d(TAG, "createGeofence");
        try
        {
            if(mGeofenceList != null)
            {
                // The request id has the form "#" + id + " : " + title, so id "12" and title
                // "Home" give "#12 : Home". GeofenceTransitionService reads the number back from
                // this form, and createClearingRequest needs the full string.
                Geofence myGeofence = new Geofence.Builder()
                        .setRequestId("#" + id + " : " + title)
                        .setCircularRegion(
                                latLng.latitude,
                                latLng.longitude,
                                radius
                        )
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                        .build();
                mGeofenceList.add(myGeofence);
                Log.i(TAG, "Geofence " + myGeofence.getRequestId() + " created");
            }
            else
            {
                // Creates the missing list and calls itself once; on that second call the list
                // exists and the geofence is added.
                mGeofenceList = new ArrayList<>();
                createGeofence(latLng, radius, id, title);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
    }

    private PendingIntent createGeofencePendingIntent()
    {
        // Reuse the PendingIntent if we already have it.
        // Connect the pending call to the BroadcastReceiver
        // The pending intent contacts the receiver.
        Log.d(TAG, "createGeofencePendingIntent");
        try
        {
            if (geoFencePendingIntent != null)
            {
                return geoFencePendingIntent;
            }
            Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
            // Targets GeofenceBroadcastReceiver, which hands each transition to
            // GeofenceTransitionService. FLAG_UPDATE_CURRENT keeps one pending intent and
            // refreshes its extras.
            geoFencePendingIntent = PendingIntent.getBroadcast(context, GEOFENCE_REQ_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        catch(Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
        return geoFencePendingIntent;
    }

    /**
     * Adds geofences, which sets alerts to be notified when the device enters or exits one of the
     * specified geofences. Handles the success or failure results returned by addGeofences().
     */
    private void addGeofence(GeofencingRequest request)
    {
        Log.d(TAG, "addGeofence()");
        try
        {
            if (checkPermission())
            {
                // The add is asynchronous; its listeners run on the activity after the result
                // arrives.
                geofencingClient.addGeofences(request, createGeofencePendingIntent())
                        .addOnCompleteListener(activity, new OnCompleteListener<Void>()
                        {
                            @Override
                            public void onComplete(@NonNull Task<Void> task)
                            {
                                // Runs whether adding succeeded or failed. The sent geofences
                                // leave the list either way, so it only holds geofences not yet sent.
                                mPendingGeofenceTask = PendingGeofenceTask.NONE;
                                for (Geofence geofence : request.getGeofences()) // Enumerate (and clear) geofences
                                {
                                    Log.i(TAG, "Geofence " + geofence.getRequestId() + " started !");
                                }
                                // Removes exactly the geofences in the sent request, whether the
                                // add worked or not. Geofences created after the request was built
                                // stay in the list.
                                mGeofenceList.removeAll(request.getGeofences());
                                Log.i(TAG, "mGeofenceList is now empty");
                            }
                        }).addOnFailureListener(activity, new OnFailureListener()
                {
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                        Log.e(TAG, "Failed to start geofences :" + e.getMessage());
                    }
                });
            } else
            {
                // Records the add so that a permission grant or the next onStart calls
                // startGeofences again.
                mPendingGeofenceTask = PendingGeofenceTask.ADD;
                askPermission();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
    }

    /** Creates a LatLng object to define position for a geofence
     *
     **/
    public LatLng createPosition(Double latitude, Double longitude)
    {
        // Unboxes both Double arguments, so a null one throws NullPointerException.
        return new LatLng(latitude, longitude);
    }

    public void startGeofences()
    {
        Log.i(TAG, "startGeofences()");
        try
        {
            // After construction the list is never null; an empty list still goes to
            // createGeofenceRequest, whose build then throws.
            if (mGeofenceList != null)
            {
                GeofencingRequest geofencingRequest = createGeofenceRequest(mGeofenceList);
                addGeofence(geofencingRequest);
            }
            else
            {
                Log.e(TAG, "No geofence available !");
            }
        } catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
    }

    private void clearGeofences()
    {
        if (!checkPermission())
        {
            mPendingGeofenceTask = PendingGeofenceTask.REMOVE;
            askPermission();
            return;
        }
        Log.i(TAG, "clearGeofences()");
        // Removes every geofence registered with the shared PendingIntent, without regard to ids,
        // and leaves mGeofenceList unchanged.
        geofencingClient.removeGeofences(createGeofencePendingIntent()).addOnCompleteListener(activity, new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(@NonNull Task<Void> task)
            {
                mPendingGeofenceTask = PendingGeofenceTask.NONE;
                Log.i(TAG, "Geofences removed !");
            }
        }).addOnFailureListener(activity, new OnFailureListener()
        {
            @Override
            public void onFailure(@NonNull Exception e)
            {
                Log.e(TAG, "Failed to remove Geofences : " + e.getMessage());
            }
        });
    }

    public void clearGeofencesById()
    {
        try
        {
            if (!checkPermission())
            {
                mPendingGeofenceTask = PendingGeofenceTask.REMOVE;
                askPermission();
                return;
            }
            // Needs at least one queued id; with none it only logs.
            if (mGeofenceRequestsIds != null && mGeofenceRequestsIds.size() >= 1)
            {
                Log.i(TAG, "clearGeofencesById()");
                // A copy, so the listener drops exactly the ids that were sent; ids queued while
                // removal runs stay for the next call.
                final ArrayList<String> requestIds = new ArrayList<>(mGeofenceRequestsIds);
                geofencingClient.removeGeofences(requestIds).addOnCompleteListener(activity, new OnCompleteListener<Void>()
                {
                    @Override
                    public void onComplete(@NonNull Task<Void> task)
                    {
                        mPendingGeofenceTask = PendingGeofenceTask.NONE;
                        Log.i(TAG, "Geofences " + requestIds + " removed !");
                        // Runs whether the removal succeeded or failed, and re-adds whatever
                        // mGeofenceList holds at that moment.
                        if (resetGeofences)
                        {
                            startGeofences();
                            resetGeofences = false;
                            Log.i(TAG, "resetGeofences set to " + resetGeofences);
                        }
                        // Sent ids are dropped even after a failed removal and must be queued again.
                        mGeofenceRequestsIds.removeAll(requestIds);
                    }
                }).addOnFailureListener(activity, new OnFailureListener()
                {
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                        Log.e(TAG, "Failed to remove Geofences : " + e.getMessage());
                    }
                });
            } else
            {
                Log.e(TAG, "Geofence clearing request is empty");
            }
        } catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
    }

    /** Crée une requête unitaire pour supprimer un géofence par son id
     *
     **/
    public void createClearingRequest(String geofenceRequestId)
    {
        // A null list is created and the call repeats once, so the id is always added. Duplicate
        // ids are kept.
        if (mGeofenceRequestsIds != null)
        {
            mGeofenceRequestsIds.add(geofenceRequestId);
        }
        else
        {
            mGeofenceRequestsIds = new ArrayList<>();
            createClearingRequest(geofenceRequestId);
        }
    }

    /** Clears the geofences by id, then starts the geofences again once they are removed
     **/
    public void resetGeofences()
    {
        // Set before clearing so that the completion listener in clearGeofencesById sees it and
        // starts the geofences again.
        resetGeofences = true;
        Log.i(TAG, "resetGeofences set to " + resetGeofences);
        clearGeofencesById();
    }

    public boolean checkPermission()
    {
        Log.d(TAG, "checkPermission()");
        // Checks only ACCESS_FINE_LOCATION, against the host activity.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void askPermission()
    {
        Log.d(TAG, "askPermission()");
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQ_PERMISSION
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        Log.d(TAG, "onRequestPermissionsResult()");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQ_PERMISSION (999) is handled; results for any other request code are ignored
        // here.
        switch (requestCode)
        {
            case REQ_PERMISSION:
            {
                // A grant runs the pending task.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    // A denial only logs. mPendingGeofenceTask keeps its value, so the next
                    // onStart asks again.
                    permissionDenied();
                } else
                {
                    // After a grant, performPendingGeofenceTask runs whatever add or remove was
                    // waiting.
                    performPendingGeofenceTask();
                }
                break;
            }
        }
    }

    private void permissionDenied()
    {
        Log.w(TAG, "permissionDenied()");
    }

    private void createNotificationChannel(Context context)
    {
        // Notification channels exist only from API 26 (O), so on older versions this does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            CharSequence name = "Jeeofence";
            String description = "Notifications envoyées par le service Geofence";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // Creating a channel that already exists with the same CHANNEL_ID does not make a
            // second one, so calling this on every construction is harmless.
            notificationManager.createNotificationChannel(channel);
        }
    }

}
