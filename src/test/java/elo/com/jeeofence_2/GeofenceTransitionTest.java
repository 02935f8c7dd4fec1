/*
 * Robolectric tests for the geofence hand-off. A receiver queues job 573 for
 * GeofenceTransitionService. Its onHandleWork turns a geofencing event into a started
 * GeoserviceService that carries the transition as a word and the number from each request id. The
 * boot path queues job 574 for GeobootService, which starts GeobootserviceService. Events are
 * built from the stub GeofencingEvent's plain extras, and started services are read back from the
 * shadow application one at a time.
 */
package elo.com.jeeofence_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTransitionTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds an event the way the stub GeofencingEvent reads it, where an errorCode of -1 means no
     * error. Both ids use the "#id : title" form, so the service is expected to pass on "3" and
     * "7".
     */
    private static Intent event(int transition, int errorCode)
    {
        return new Intent()
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                .putExtra(GeofencingEvent.EXTRA_ERROR_CODE, errorCode)
                .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS,
                        new ArrayList<>(Arrays.asList("#3 : Home", "#7 : Work")));
    }

    /**
     * Asserts that exactly one job is pending, so a second queued job fails the test here instead
     * of being skipped.
     */
    private JobInfo onlyPendingJob()
    {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        return scheduler.getAllPendingJobs().get(0);
    }

    /**
     * Runs the work synchronously on a freshly created service, bypassing the scheduler, then pops
     * the next started service. A null result means nothing was started for that intent.
     */
    private Intent handle(Intent intent)
    {
        Robolectric.buildService(GeofenceTransitionService.class).create().get().onHandleWork(intent);
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void receiverQueuesTransitionJob()
    {
        // The receiver is expected only to schedule work, as job 573 for
        // GeofenceTransitionService, and not to handle the event itself.
        new GeofenceBroadcastReceiver().onReceive(app, event(Geofence.GEOFENCE_TRANSITION_ENTER, -1));
        JobInfo job = onlyPendingJob();
        assertEquals(573, job.getId());
        assertEquals(GeofenceTransitionService.class.getName(), job.getService().getClassName());
    }

    @Test
    public void enterAndExitStartGeoserviceWithIds()
    {
        Intent started = handle(event(Geofence.GEOFENCE_TRANSITION_ENTER, -1));
        assertEquals("fr.lorrarix.lorrarix.GeoserviceService", started.getComponent().getClassName());
        Bundle extras = started.getExtras();
        // Each transition becomes a word, the count goes in GEOFENCES_QTY and each id goes in
        // GEOFENCE_ID_<index>. Only the number is kept, so "#3 : Home" at index 0 gives "3".
        assertEquals("Entered", extras.getString("elo.com.jeeofence_2.TRANSITION_CODE"));
        assertEquals(2, extras.getInt("elo.com.jeeofence_2.GEOFENCES_QTY"));
        assertEquals("3", extras.getString("elo.com.jeeofence_2.GEOFENCE_ID_0"));
        assertEquals("7", extras.getString("elo.com.jeeofence_2.GEOFENCE_ID_1"));

        started = handle(event(Geofence.GEOFENCE_TRANSITION_EXIT, -1));
        assertEquals("Exited", started.getStringExtra("elo.com.jeeofence_2.TRANSITION_CODE"));
    }

    @Test
    public void dwellStartsNothingAndAnErrorStillPassesTheTransitionOn()
    {
        // A dwell transition is not passed on, so no service is started.
        assertNull(handle(event(Geofence.GEOFENCE_TRANSITION_DWELL, -1)));

        // An event with error code 1000 is still forwarded as "Exited", not dropped.
        Intent started = handle(event(Geofence.GEOFENCE_TRANSITION_EXIT, GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
        assertEquals("Exited", started.getStringExtra("elo.com.jeeofence_2.TRANSITION_CODE"));
    }

    @Test
    public void bootHandOffQueuesJobThatStartsBootService()
    {
        GeobootService.enqueueWork(app, new Intent());
        JobInfo job = onlyPendingJob();
        assertEquals(574, job.getId());
        assertEquals(GeobootService.class.getName(), job.getService().getClassName());

        // Handling the boot work directly must start the boot script service.
        Robolectric.buildService(GeobootService.class).create().get().onHandleWork(new Intent());
        assertEquals("fr.lorrarix.lorrarix.GeobootserviceService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
