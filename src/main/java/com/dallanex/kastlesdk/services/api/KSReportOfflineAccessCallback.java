/*
 * Processes the server reply to one offline access report and closes out the background job when
 * the report marked as the last one answers. On a successful KSCommonResponse it deletes that
 * lock's saved request from the set kept in KSAppPreference, so that request is not sent again,
 * and it logs the reader id. On an error it only logs. Each callback carries its position and the
 * batch size, and the one whose position equals the batch size finishes the service's job.
 */
package com.dallanex.kastlesdk.services.api;

import android.app.job.JobParameters;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSReportOfflineAccessData;
import com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.Iterator;
import java.util.Set;

/**
 * Handles the result of one offline access report and finishes the job once the last report is done.
 */
public final class KSReportOfflineAccessCallback implements KSServiceCallback {
    public final KSReportOfflineAccessService service;
    public final KSReportOfflineAccessData data;
    /**
     * Position of this report within its batch; only the callback where it equals maxCount ends
     * the job.
     */
    public final int current;
    public final int maxCount;

    public KSReportOfflineAccessCallback(KSReportOfflineAccessService kSReportOfflineAccessService, KSReportOfflineAccessData kSReportOfflineAccessData, int current, int maxCount) {
        this.service = kSReportOfflineAccessService;
        this.data = kSReportOfflineAccessData;
        this.current = current;
        this.maxCount = maxCount;
    }

    @Override
    public final void onResponse(KSServiceResponse kSServiceResponse) {
        KSReportOfflineAccessService kSReportOfflineAccessService = this.service;
        KSReportOfflineAccessData kSReportOfflineAccessData = this.data;
        int current = this.current;
        int maxCount = this.maxCount;
        // Responses of any other type skip logging and deletion but still reach the completion
        // check below.
        if (kSServiceResponse instanceof KSCommonResponse) {
            if (kSServiceResponse.getError() == null) {
                // Without a serial number there is no way to find the stored request, so nothing
                // is deleted, yet success is still logged.
                if (kSReportOfflineAccessData.getSerialNumber() != null) {
                    String serialNumber = kSReportOfflineAccessData.getSerialNumber();
                    Set reportOfflineAccessRequestParams = KSAppPreference.getReportOfflineAccessRequestParams();
                    StringBuilder sb = new StringBuilder("deleteOfflineAccessReportRequestParam : set size :");
                    sb.append(reportOfflineAccessRequestParams.size());
                    KSLogger.i(null, "KSReportOfflineAccessService", sb.toString());
                    // Remove the stored request of this lock now that it has been reported
                    Iterator iterator = reportOfflineAccessRequestParams.iterator();
                    // Entries are matched by substring: the first stored string that contains the
                    // serial number anywhere is removed, and the break stops there, so a second
                    // entry for the same lock stays in the set.
                    while (iterator.hasNext()) {
                        String str = (String) iterator.next();
                        if (str.contains(serialNumber)) {
                            KSLogger.i(null, "KSReportOfflineAccessService", "deleteOfflineAccessReportRequestParam : remove data :".concat(str));
                            iterator.remove();
                            break;
                        }
                    }
                    // The set is written back even when no entry matched, which leaves the stored
                    // contents unchanged in that case.
                    KSAppPreference.setReportOfflineAccessRequestParams(reportOfflineAccessRequestParams);
                }
                KSLogger.i(null, "KSReportOfflineAccessService", "offline access Report Offline Access for the lock executed successfully. - " + kSReportOfflineAccessData.getReader().getReaderId());
            } else {
                StringBuilder sb2 = new StringBuilder("offline access Report Offline Access for the lock failed. ");
                sb2.append(kSServiceResponse.getError().getDescription());
                sb2.append(" - ");
                KSLogger.i(null, "KSReportOfflineAccessService", sb2.toString() + kSReportOfflineAccessData.getReader().getReaderId());
            }
        }
        // Example: with maxCount 3, the callback built with current 3 finishes the job, while one
        // built with 2 only logs "current :2: max count : 3".
        if (current == maxCount) {
            KSLogger.i(null, "KSReportOfflineAccessService", "executeRequest : KSReportOfflineAccessData offline access job finish");
            JobParameters jobParameters = kSReportOfflineAccessService.mJobParameters;
            if (jobParameters != null) {
                // Passing false as the reschedule flag tells the job scheduler the work is
                // complete and need not be retried; without job parameters the call is skipped but
                // the finish is still logged.
                kSReportOfflineAccessService.jobFinished(jobParameters, false);
            }
            KSLogger.i(null, "KSReportOfflineAccessService", "report offline access service job finished");
            return;
        }
        KSLogger.i(null, "KSReportOfflineAccessService", "executeRequest : KSReportOfflineAccessData offline access current :" + current + ": max count : " + maxCount);
    }
}
