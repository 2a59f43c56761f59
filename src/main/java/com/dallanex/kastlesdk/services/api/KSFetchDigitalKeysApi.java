/*
 * Loads stored digital keys from the local database on a background thread and hands them to a
 * KSServiceCallback inside a KSDigitalKeysListResponse. executeRequest first requires a non-empty
 * security token and a valid user, and otherwise answers at once with an authentication error.
 * prepareAndSendResponse turns a null or empty key list into error 9016, so a response without an
 * error always carries at least one key.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.response.KSDigitalKeysListResponse;

import java.util.ArrayList;

public class KSFetchDigitalKeysApi {
    public final KSServiceCallback mCallback;

    public KSFetchDigitalKeysApi(KSServiceCallback callbackListener) {
        mCallback = callbackListener;
    }

    public void executeRequest() {
        String credentials = Utils.getSecurityTokenFromPreference();
        // Both checks must pass. An empty token or an invalid user gives code 9003 with the
        // description "Authentication failed."
        if (credentials.equals("") || !KSBLEUtil.isValidUser()) {
            KSError error = new KSError();
            error.setCode(9003);
            error.setDescription("Authentication failed.");
            prepareAndSendResponse(error, null);
        } else {
            // On success the callback runs on this new thread, while the failure path above calls
            // back on the caller's thread.
            Thread thread = new Thread(() -> prepareAndSendResponse(null, DigitalKeyDbHelper.getInstance().getDigitalKeysFromDB()));
            thread.start();
        }
    }

    public final void prepareAndSendResponse(KSError error, ArrayList digitalKeyModelList) {
        KSDigitalKeysListResponse response = new KSDigitalKeysListResponse();
        if (error == null) {
            // A null or empty list from the database is reported as error 9016 instead of an empty
            // key list.
            if (digitalKeyModelList != null && !digitalKeyModelList.isEmpty()) {
                response.setDigitalKeyModelList(digitalKeyModelList);
            } else {
                response.setError(Utils.prepareError(9016));
            }
        } else
            response.setError(error);
        // Exactly one callback is made per executeRequest, carrying either the key list or an
        // error.
        mCallback.onResponse(response);
    }
}
