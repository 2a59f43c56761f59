// Stand-in for the Dallanex SDK's Telmetia initialization job: records that an initialization is due
// and whether a manual sync asked for it (no Telmetia lock service exists here).
package com.dallanex.kastlesdk.telmetia;

import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;

public final class KSTelmetiaInitService {

    private KSTelmetiaInitService() {
    }

    public static void scheduleTelmetiaInitService(boolean startedByManualSync) {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            context.getSharedPreferences("ks_app_preference", Context.MODE_PRIVATE).edit()
                    .putBoolean("telmetiaInitPending", true)
                    .putBoolean("telmetiaInitManual", startedByManualSync).apply();
        }
    }
}
