/*
 * Refreshes reader data in two steps: an IPK sync with action "FETCH_UPDATE_IPK", then, on
 * success, a preferences fetch for cardholders that are registered and have a PIN set. On success
 * of the second step, BaseActivityRunnable is started on a new thread after 800 ms. Errors from
 * either step go to the caller through KSRefreshReadersCallbackRunnable on the main thread. The
 * caller's callback is held weakly, so the result is dropped if that callback has been collected.
 */
package com.dallanex.kastlesdk.services.api;

import android.os.Handler;
import android.os.Looper;

import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.KSAPIServiceDataModel;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSRefreshReadersResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSUpdateIPKResponse;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData;
import com.garlero.riseliving.ui.base.BaseActivityRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class KSRefreshReadersAPI {

    /**
     * Weak so this API does not keep the caller alive; delivery is skipped once it is collected.
     */
    public final WeakReference<KSServiceCallback> mCallback;

    public KSRefreshReadersAPI(KSServiceCallback serviceCallback) {
        mCallback = new WeakReference<>(serviceCallback);
    }

    /**
     * Background entry point; executeRequest itself runs on the calling thread.
     */
    public void startRefreshReaderAPI() {
        new Thread(this::executeRequest).start();
    }

    public void executeRequest() {
        DallanexLogger.d("KSRefreshReadersAPI", "IPK Update start");
        new KSIPKDataSyncApi(mIPkDataSyncCallback, "FETCH_UPDATE_IPK").executeRequest();
    }

    public final KSServiceCallback mIPkDataSyncCallback = new KSServiceCallback() {
        @Override
        public void onResponse(KSServiceResponse serviceResponse) {
            KSUpdateIPKResponse response = (KSUpdateIPKResponse) serviceResponse;
            if (response.getError() == null) {
                DallanexLogger.v("KSRefreshReadersAPI", "IPK Response success");

                // get registered card holder details and compare if any new card holder has been registered
                List registeredCardHolders = getRegisteredCardHolders(KSAPIServiceDataModel.getInstance().getCardHolderDataList());
                //Calling get preferences api
                KSGetPreferencesUsersForIPKApi preferencesUsersForIPKApi = new KSGetPreferencesUsersForIPKApi(registeredCardHolders, getPreferencesForIPKCallback);
                preferencesUsersForIPKApi.executeRequest();
            } else {
                DallanexLogger.v("KSRefreshReadersAPI", "IPK Response failure - " + response.getError().getDescription());
                // An IPK failure skips the preferences step and reports the error on the main
                // thread.
                new Handler(Looper.getMainLooper()).post(new KSRefreshReadersCallbackRunnable(KSRefreshReadersAPI.this, new KSRefreshReadersResponse(response.getError())));
            }
        }
    };

    private final KSServiceCallback getPreferencesForIPKCallback = new KSServiceCallback() {
        @Override
        public void onResponse(KSServiceResponse response) {
            DallanexLogger.v("KSRefreshReadersAPI", "Refresh Response success");
            // Built before the branch but sent only on the error path; success is delivered by the
            // delayed fetch instead.
            KSRefreshReadersResponse refreshReadersResponse = new KSRefreshReadersResponse();
            if (response.getError() == null) {
                Handler composeHandler = new Handler(Looper.getMainLooper());
                // Reader data is fetched 800 ms later off the main thread, and that fetch delivers the
                // result. Errors are posted without delay.
                composeHandler.postDelayed(() -> new Thread(new BaseActivityRunnable(KSRefreshReadersAPI.this, 1)).start(), 800);

            } else {
                DallanexLogger.v("KSRefreshReadersAPI", "Refresh Response failure - " + response.getError().getDescription());
                refreshReadersResponse.setError(response.getError());
                new Handler(Looper.getMainLooper()).post(new KSRefreshReadersCallbackRunnable(KSRefreshReadersAPI.this, refreshReadersResponse));
            }
        }
    };

    /**
     * Raw-typed filter: every element must be a KSCardHolderData or the cast throws; returns a new
     * list of registered cardholders with a PIN set.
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
