// Stand-in for the Dallanex SDK's BLE utilities that the SDK's jobs and receivers call.
package com.dallanex.kastlesdk.ble.util;

import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsManager;
import com.dallanex.kastlesdk.services.api.KSUpdatePKOCCredentialsService;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

public final class KSBLEUtil {

    private KSBLEUtil() {
    }

    /** True once more than interval milliseconds have gone by since time. */
    public static boolean hasDatePassed(long time, long interval) {
        return System.currentTimeMillis() - time > interval;
    }

    /** A registered user with a PIN set. */
    public static boolean isValidUser() {
        return KSAppPreference.isRegisterUser() && KSAppPreference.isPinSet();
    }

    /** PKOC keys need syncing while a sync is pending or the primary user has no key yet. */
    public static boolean isPKOCKeySyncingRequired() {
        return KSAppPreference.isPKOCKeySyncingPending()
                || !KSPKOCCredentialsManager.getInstance().isKeyExists(KSAppPreference.getPrimaryUserCardHolderId());
    }

    public static void scheduleUpdatePKOCCredentialsService() {
        KSUpdatePKOCCredentialsService.scheduleSUpdatePKOCCredentialsJob();
    }
}
