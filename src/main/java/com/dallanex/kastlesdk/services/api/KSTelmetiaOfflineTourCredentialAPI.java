/*
 * Returns touring data stored locally for one reader, with no network call. execute rejects the
 * request with error 9003 when the stored security token is empty or the user is not valid.
 * Otherwise it runs the database lookup on a new thread, keeping database work off the caller's
 * thread. Both paths post the KSCommonResponse to the callback on the main thread, so callers
 * always receive it there.
 */
package com.dallanex.kastlesdk.services.api;

import android.os.Handler;
import android.os.Looper;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;

public class KSTelmetiaOfflineTourCredentialAPI {


  public final int mReaderId;
  public final KSServiceCallback mCallback;

  public KSTelmetiaOfflineTourCredentialAPI(KSServiceCallback callback, int readerId) {
    this.mReaderId = readerId;
    this.mCallback = callback;
  }

  public void execute() {
    // Both checks happen before any database access, so an unauthenticated caller never triggers a
    // lookup.
    if (Utils.getSecurityTokenFromPreference().equals("") || !KSBLEUtil.isValidUser()) {
      KSError error = new KSError();
      error.setCode(9003);
      error.setDescription("Authentication failed.");
      new Handler(Looper.getMainLooper()).post(() -> sendResponse(null, error));
    } else {
      new Thread(this::fetchTelmetiaReaderTourCredentials).start();
    }
  }

  // Loads the stored touring data of the reader and hands it to the callback on the main thread.
  private void fetchTelmetiaReaderTourCredentials() {
    KSAppDatabase database = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getApplication());
    Object touringData = KSDatabaseUtil.getTelmetiaTouringDataByReaderId(database, mReaderId);
    // Whatever the lookup returns, null included, is sent as data with no error.
    new Handler(Looper.getMainLooper()).post(() -> sendResponse(touringData, null));
  }

  private void sendResponse(Object data, KSError error) {
    KSCommonResponse commonResponse = new KSCommonResponse();
    if (error == null) {
      commonResponse.setData(data);
    } else {
      commonResponse.setError(error);
    }
    mCallback.onResponse(commonResponse);
  }
}
