// Stand-in for the Dallanex SDK's user-preference helper: the primary user's office days and hours
// and access mode, copied from the cached user preferences into the SDK's preference file.
package com.dallanex.kastlesdk.storage.preference;

import android.content.SharedPreferences;

import com.dallanex.kastlesdk.services.api.model.KSAPIServiceDataModel;
import com.dallanex.kastlesdk.storage.database.model.KSUserPreferenceDataModel;

import java.util.Calendar;

public final class KSUserPreferenceUtil {

    // Monday to Friday, one bit per Calendar.DAY_OF_WEEK - 1.
    static final int DEFAULT_WORKING_DAYS = 0b0111110;

    private KSUserPreferenceUtil() {
    }

    /** Copies the primary user's preferences (when cached) into the SDK's preference file. */
    public static void processUserPreferenceGlobalData() {
        KSUserPreferenceDataModel model = KSAPIServiceDataModel.getInstance()
                .getUserPreferenceDataForCardHolder(KSAppPreference.getPrimaryUserCardHolderId());
        if (model == null) {
            return;
        }
        KSAppPreference.prefs().edit()
                .putInt("workingDays", model.getWorkingDays())
                .putInt("officeInTime", model.getOfficeInTimeValue())
                .putInt("officeOutTime", model.getOfficeOutTimeValue())
                .putInt("userModeOfOperation", model.getModeOfOperation())
                .apply();
    }

    public static int getWorkingDays() {
        return KSAppPreference.prefs().getInt("workingDays", DEFAULT_WORKING_DAYS);
    }

    /** Office start, in minutes after midnight. */
    public static int getInTimeValues() {
        return KSAppPreference.prefs().getInt("officeInTime", 9 * 60);
    }

    /** Office end, in minutes after midnight. */
    public static int getOutTimeValues() {
        return KSAppPreference.prefs().getInt("officeOutTime", 18 * 60);
    }

    public static boolean isWorkingDay() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        return (getWorkingDays() & (1 << day)) != 0;
    }

    /** Mode 1 opens doors only while the app is in the foreground, so no background service runs. */
    public static boolean isForegroundAccessMode() {
        SharedPreferences prefs = KSAppPreference.prefs();
        return prefs.getInt("userModeOfOperation", 0) == 1;
    }
}
