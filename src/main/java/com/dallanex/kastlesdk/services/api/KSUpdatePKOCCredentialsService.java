/*
 * Schedules and runs a one-off background job for the PKOC credential update. The static scheduler
 * queues the job only when a sync is pending or the primary cardholder has no key. onStartJob
 * hands the work to a new thread and keeps the job parameters, which KSUpdatePKOCCredentialsTask
 * later uses to call jobFinished.
 */
package com.dallanex.kastlesdk.services.api;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsManager;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper$$ExternalSyntheticLambda0;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 *  A job service for the PKOC key update.
 */
@SuppressLint("SpecifyJobSchedulerIdRange")
public class KSUpdatePKOCCredentialsService extends JobService {

    public JobParameters mJobParameters = null;
    public final KSUpdatePKOCCredentialsCallback mUpdatePKOCCredentialsCallback = new KSUpdatePKOCCredentialsCallback(this);

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Stored so the task thread can end the job through jobFinished.
        mJobParameters = jobParameters;

        new Thread(new KSBLEServiceHelper$$ExternalSyntheticLambda0(this, 1)).start();

        // Returning true tells JobScheduler the work continues on another thread and the job stays
        // active until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }

    /**
     * Schedule PKOC Credentials update job
     */
    @SuppressLint("MissingPermission")
    public static void scheduleSUpdatePKOCCredentialsJob() {
        try {
            // Scheduling is skipped when no sync is pending and a key already exists. If either
            // check throws, the error is logged and nothing is scheduled.
            if (!KSAppPreference.isPKOCKeySyncingPending() && KSPKOCCredentialsManager.getInstance().isKeyExists(KSAppPreference.getPrimaryUserCardHolderId())) {
                return;
            }
        } catch (Exception e) {
            DallanexLogger.e("KSUpdatePKOCCredentialsService", null, e);
            return;
        }
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                // Id 1008 with a 1 ms latency and deadline makes the job run almost at once, and
                // setPersisted keeps it scheduled across reboots.
                JobInfo jobInfo = new JobInfo.Builder(1008, new ComponentName(context, KSUpdatePKOCCredentialsService.class))
                        .setMinimumLatency(1)
                        .setOverrideDeadline(1)
                        .setPersisted(true)
                        .build();

                jobScheduler.schedule(jobInfo);
            }
        }
    }
}
