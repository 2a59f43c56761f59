// Stand-in for the Dallanex SDK's reader data refresh job: fetches the authorized readers of every
// registered cardholder from the Dallanex cloud stand-in and stores them.
package com.dallanex.kastlesdk.services.api;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.response.KSFetchReaderDataResponse;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData;

import java.util.List;

public class KSUpdateReadersDataService extends JobService {

    public static void enqueueWork(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        PersistableBundle extras = new PersistableBundle();
        extras.putString("action", intent.getAction());
        JobScheduler scheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.schedule(new JobInfo.Builder(1013, new ComponentName(context, KSUpdateReadersDataService.class))
                    .setMinimumLatency(1)
                    .setOverrideDeadline(1)
                    .setExtras(extras)
                    .build());
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        new Thread(() -> {
            KSAppDatabase database = KSDatabaseUtil.getDatabaseInstance(this);
            List<KSCardHolderData> cardholders = KSRefreshReadersAPI.getRegisteredCardHolders(KSDatabaseUtil.getCardholdersData(database));
            KSDatabaseUtil.closeDatabase(database);
            for (KSCardHolderData cardHolder : cardholders) {
                KSFetchReaderDataResponse response = new KSFetchReadersDataAPI(cardHolder).updateReaderList();
                if (response.getError() == null) {
                    Utils.saveReadersDataInDataBase(response);
                } else {
                    DallanexLogger.i("KSUpdateReadersDataService", "Reader refresh failed for " + cardHolder.getCardholderID()
                            + ": " + response.getError().getDescription());
                }
            }
            jobFinished(params, false);
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
