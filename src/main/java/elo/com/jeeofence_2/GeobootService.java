/*
 * Runs as a JobIntentService job: enqueueWork queues an intent under job id 574, and onHandleWork
 * ignores that intent's content and starts a class loaded by name as a foreground service. Any
 * failure in the lookup or the start is logged, not rethrown.
 */
package elo.com.jeeofence_2;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

public class GeobootService extends JobIntentService
{
    private static final int JOB_ID = 574;

    private static final String TAG = GeobootService.class.getSimpleName();

    public static void enqueueWork(Context context, Intent intent)
    {
        enqueueWork(context, GeobootService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent)
    {
        startGeorebootService();
    }

    private Intent makeRebootserviceIntent()
    {
        Intent rebootserviceIntent = null;
        try
        {
            // Class.forName resolves the target at run time; if it cannot be loaded, the catch
            // logs the message and null is returned.
            rebootserviceIntent = new Intent(getApplicationContext(), Class.forName("fr.lorrarix.lorrarix.GeobootserviceService"));
        } catch(Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return rebootserviceIntent;
    }

    private void startGeorebootService()
    {
        try {
            startForegroundService(makeRebootserviceIntent());
        } catch(Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
