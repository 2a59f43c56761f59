/*
 * JobService that, once scheduled through enqueueWork, runs KSGetElevatorPreferencesApi for the
 * primary cardholder on a background thread. onStartJob keeps the job open, and
 * KSGetUserPreferencesForIPKServiceCallback ends it by calling jobFinished with the stored
 * mJobParameters. A static helper also filters a cardholder list down to registered users who have
 * set a PIN.
 */
package com.dallanex.kastlesdk.services.api;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class KSGetUserPreferencesForIPKService extends JobService {

    /**
     * Set in onStartJob and read by the callback when it finishes the job.
     */
    public JobParameters mJobParameters = null;

    /**
     * This method is used to enqueue the work.
     *
     * @param context KSAppContext instance.
     */
    public static void enqueueWork(final Context context) {
        if (context != null) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                // Uses fixed job id 1012, so scheduling again replaces a pending job with the same
                // id; a 1 ms latency and deadline ask for it to run almost at once.
                jobScheduler.schedule(new JobInfo.Builder(
                        1012,
                        new ComponentName(context, KSGetUserPreferencesForIPKService.class))
                        .setMinimumLatency(1)
                        .setOverrideDeadline(1)
                        .build());
            }
        }
    }


    @Override
    public boolean onStartJob(JobParameters params) {
        mJobParameters = params;
        new Thread(new ElevatorPreferencesRunnable()).start();
        // Returning true keeps the job running while the background thread works.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false means a stopped job is not rescheduled.
        return false;
    }


    public class ElevatorPreferencesRunnable implements Runnable {
        public void run() {
            // The single-argument constructor takes the primary user's cardholder id.
            KSGetElevatorPreferencesApi elevatorPreferencesApi = new KSGetElevatorPreferencesApi(new KSGetUserPreferencesForIPKServiceCallback(KSGetUserPreferencesForIPKService.this));
            elevatorPreferencesApi.execute();
        }
    }

    /**
     * Every element must be a KSCardHolderData, otherwise the loop throws ClassCastException; a
     * null list throws NullPointerException. Returns a new list and leaves the input unchanged.
     */
    public static ArrayList getRegisteredCardHolders(List mCardHolderDataList) {
        ArrayList registeredCardHolders = new ArrayList();

        for (KSCardHolderData cardHolderData : (List<KSCardHolderData>) mCardHolderDataList) {
            if (cardHolderData.isRegisteredUser()
                    && cardHolderData.isPinSet()) {
                registeredCardHolders.add(cardHolderData);
            }
        }
        return registeredCardHolders;
    }

}
