/*
 * Robolectric tests of Jeeofence, the activity-bound helper that queues geofences, registers them
 * with the stub GeofencingClient, removes them by queued id, and checks the location and Wi-Fi
 * scan settings. Each test builds a fresh Activity and a Jeeofence with initial trigger exit.
 * Listeners on the returned tasks run through the main looper, so checks on the registry or the
 * logs go through idle(). Results are read from the static registry, the activity shadow's
 * permission and intent records, and the "Jeeofence" log tag.
 */
package elo.com.jeeofence_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.google.android.gms.location.GeofencingClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JeeofenceTest
{
    private Activity activity;
    private Jeeofence jeeofence;

    @Before
    public void setUp()
    {
        // The registry is static, so without this the geofences from an earlier test would stay
        // registered.
        GeofencingClient.registry.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        jeeofence = new Jeeofence(activity, activity, Jeeofence.INITIAL_TRIGGER_EXIT);
    }

    private void grantLocation()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Every geofence shares one position and radius, and only the id and title differ. The
     * registry is expected to key each one as "#id : title", e.g. "#3 : Home".
     */
    private void create(String id, String title)
    {
        jeeofence.createGeofence(jeeofence.createPosition(48.69, 6.18), 150f, id, title);
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so pending task listeners run, then copies the keys in the insertion order that
     * the LinkedHashMap keeps.
     */
    private static List<String> registered()
    {
        idle();
        return new ArrayList<>(GeofencingClient.registry.keySet());
    }

    private static boolean logged(String message)
    {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Jeeofence"))
        {
            if (item.msg.equals(message)) return true;
        }
        return false;
    }

    @Test
    public void setupCreatesNotificationChannel()
    {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // Constructing Jeeofence in setUp is expected to have created this channel already.
        assertNotNull(manager.getNotificationChannel("GEOFENCE_CHANNEL"));
    }

    @Test
    public void createdGeofencesStartWithInitialTriggerAndReceiverIntent()
    {
        grantLocation();
        create("3", "Home");
        create("7", "Work");
        jeeofence.startGeofences();
        // startGeofences sends only what was queued before the call. Gym, created afterwards, is
        // not registered, and the log shows the queue was emptied.
        create("9", "Gym");
        assertEquals(Arrays.asList("#3 : Home", "#7 : Work"), registered());
        GeofencingClient.Registered home = GeofencingClient.registry.get("#3 : Home");
        assertEquals(Jeeofence.INITIAL_TRIGGER_EXIT, home.initialTrigger);
        assertEquals(GeofenceBroadcastReceiver.class.getName(),
                shadowOf(home.pendingIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(logged("mGeofenceList is now empty"));

        // The second start adds the queued Gym to the two registered earlier rather than replacing
        // them.
        jeeofence.startGeofences();
        assertEquals(Arrays.asList("#3 : Home", "#7 : Work", "#9 : Gym"), registered());
    }

    @Test
    public void startingWithoutPermissionAsksForItAndStartsOnceGranted()
    {
        create("3", "Home");
        // Without fine location permission, starting asks for the permission with request code 999
        // and registers nothing.
        jeeofence.startGeofences();
        assertEquals(999, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(registered().isEmpty());

        grantLocation();
        // Once the permission is granted, the result callback itself starts the queued geofences.
        jeeofence.onRequestPermissionsResult(999, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("#3 : Home"), registered());
    }

    @Test
    public void clearingByIdDropsOnlyQueuedIds()
    {
        grantLocation();
        // Clearing with no queued id only logs that the request is empty.
        jeeofence.clearGeofencesById();
        assertTrue(logged("Geofence clearing request is empty"));

        create("3", "Home");
        create("7", "Work");
        jeeofence.startGeofences();
        idle();
        jeeofence.createClearingRequest("#3 : Home");
        jeeofence.clearGeofencesById();
        // Work is queued after the clear, so it stays registered until the next
        // clearGeofencesById.
        jeeofence.createClearingRequest("#7 : Work");
        assertEquals(Arrays.asList("#7 : Work"), registered());

        jeeofence.clearGeofencesById();
        assertTrue(registered().isEmpty());
    }

    @Test
    public void resetDropsQueuedIdsAndStartsCurrentList()
    {
        grantLocation();
        create("3", "Home");
        jeeofence.startGeofences();
        idle();
        create("7", "Work");
        jeeofence.createClearingRequest("#3 : Home");
        // A reset removes the queued ids and then starts the current list, so Home goes and Work,
        // which was never started, is added.
        jeeofence.resetGeofences();
        assertEquals(Arrays.asList("#7 : Work"), registered());
    }

    @Test
    public void locationSettingsAreSatisfiedResolvedOrReported()
    {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled, the stub check succeeds. With GPS disabled, it fails with a resolution
        // that Jeeofence starts under REQUEST_CHECK_LOCATION_SETTINGS. If starting that resolution
        // throws, the failure is logged. With no GPS provider at all, the failure cannot be
        // resolved and a toast is shown.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        jeeofence.checkLocationSettings();
        idle();
        assertTrue(logged("[LocationSettings] All location settings are satisfied"));

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        jeeofence.checkLocationSettings();
        idle();
        assertEquals(Jeeofence.REQUEST_CHECK_LOCATION_SETTINGS, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        shadowOf(activity).setThrowIntentSenderException(true);
        jeeofence.checkLocationSettings();
        idle();
        assertTrue(logged("[LocationSettings] Unable to execute request."));

        shadowOf(locationManager).removeProvider(LocationManager.GPS_PROVIDER);
        jeeofence.checkLocationSettings();
        idle();
        assertEquals("Location settings are inadequate and cannot be fixed here. Fix in Settings",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiScanRequestStartsOnlyWhenScanningIsNotAlwaysAvailable()
    {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // When scanning is always available, no activity is started. Otherwise, Jeeofence asks for
        // ACTION_REQUEST_SCAN_ALWAYS_AVAILABLE under REQUEST_CHECK_WIFI_SETTINGS.
        shadowOf(wifiManager).setIsScanAlwaysAvailable(true);
        jeeofence.checkWifiSettingsScanAlwaysAvailable();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(wifiManager).setIsScanAlwaysAvailable(false);
        jeeofence.checkWifiSettingsScanAlwaysAvailable();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Jeeofence.REQUEST_CHECK_WIFI_SETTINGS, started.requestCode);
        assertEquals(WifiManager.ACTION_REQUEST_SCAN_ALWAYS_AVAILABLE, started.intent.getAction());
    }

    @Test
    public void deniedPermissionResultIsLogged()
    {
        // A denied result for request 999 is only logged.
        jeeofence.onRequestPermissionsResult(999, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(logged("permissionDenied()"));
    }
}
