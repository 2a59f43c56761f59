// Stand-in for the Dallanex SDK's preference store: the SDK's settings and user state, kept in the
// application's SharedPreferences file "ks_app_preference".
package com.dallanex.kastlesdk.storage.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.services.api.model.KSAPIServiceDataModel;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData;

import java.util.HashSet;
import java.util.Set;

public final class KSAppPreference {

    static final String FILE = "ks_app_preference";

    private KSAppPreference() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    static SharedPreferences prefs() {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context == null) {
            throw new IllegalStateException("DallanexManager is not initialized");
        }
        return prefs(context);
    }

    static String string(String key) {
        return prefs().getString(key, null);
    }

    static boolean flag(String key) {
        return prefs().getBoolean(key, false);
    }

    static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, (String) value);
        editor.apply();
    }

    // The primary user

    public static String getPrimaryUserCardHolderId() {
        return string("primaryUserCardHolderId");
    }

    public static void setPrimaryUserCardHolderId(String cardHolderId) {
        put("primaryUserCardHolderId", cardHolderId);
    }

    public static String getPrimaryUserSecurityToken() {
        return string("primaryUserSecurityToken");
    }

    public static void setPrimaryUserSecurityToken(String token) {
        put("primaryUserSecurityToken", token);
    }

    public static String getSecurityToken() {
        return getPrimaryUserSecurityToken();
    }

    // Keys written by the 3.x SDK, read once after an update.
    public static String getCardHolderIdFor3x() {
        return string("cardHolderId");
    }

    public static String getSecurityToken3x() {
        return string("securityToken");
    }

    private static KSCardHolderData primaryCardHolder() {
        String id = getPrimaryUserCardHolderId();
        return TextUtils.isEmpty(id) ? null : KSAPIServiceDataModel.getInstance().getCardHolderData(id);
    }

    public static boolean isRegisterUser() {
        KSCardHolderData cardHolder = primaryCardHolder();
        return cardHolder != null && cardHolder.isRegisteredUser();
    }

    public static boolean isPinSet() {
        KSCardHolderData cardHolder = primaryCardHolder();
        return cardHolder != null && cardHolder.isPinSet();
    }

    // Enterprise settings

    public static boolean isEnterpriseTypeResidential() {
        return flag("enterpriseTypeResidential");
    }

    public static void setEnterpriseType(boolean residential) {
        put("enterpriseTypeResidential", residential);
    }

    public static int getEnterpriseModeOfOperation() {
        return prefs().getInt("enterpriseModeOfOperation", 0);
    }

    public static void setEnterpriseModeOfOperation(int mode) {
        put("enterpriseModeOfOperation", mode);
    }

    public static void setHandsfreeSupportedForResidential(boolean supported) {
        put("handsfreeSupportedForResidential", supported);
    }

    public static boolean isTelmetia2LocksSupported() {
        return flag("telmetia2LocksSupported");
    }

    public static void saveTelmetia2LockSupported(boolean supported) {
        put("telmetia2LocksSupported", supported);
    }

    // BLE service and syncing state

    public static boolean isBLEServiceForceStoped() {
        return flag("bleServiceForceStopped");
    }

    public static long getReadersRefreshTime() {
        return prefs().getLong("readersRefreshTime", 0L);
    }

    public static void setReadersRefreshTime(long time) {
        put("readersRefreshTime", time);
    }

    public static void resetReaderRefreshTime(Context context) {
        prefs(context).edit().putLong("readersRefreshTime", 0L).apply();
    }

    public static boolean isPKOCKeySyncingPending() {
        return flag("pkocKeySyncingPending");
    }

    public static void setPKOCKeySyncingPending(boolean pending) {
        put("pkocKeySyncingPending", pending);
    }

    public static void setPKOCKeySyncingPending(Context context, boolean pending) {
        prefs(context).edit().putBoolean("pkocKeySyncingPending", pending).apply();
    }

    public static boolean isIPKSyncingPendingStatus() {
        return flag("ipkSyncingPending");
    }

    public static void setIPKSyncingPendingStatus(boolean pending) {
        put("ipkSyncingPending", pending);
    }

    public static void setVirtualCredentialUpdateCompleted(boolean completed) {
        put("virtualCredentialUpdateCompleted", completed);
    }

    public static void saveLastTouringSyncingTime(long time) {
        put("lastTouringSyncingTime", time);
    }

    // Office-hour alarms

    public static Set<String> getMorningAlarmIds() {
        return new HashSet<>(prefs().getStringSet("morningAlarmIds", new HashSet<>()));
    }

    public static void saveOrUpdateMorningAlarmIds(Set<String> alarmIds) {
        prefs().edit().putStringSet("morningAlarmIds", alarmIds == null ? new HashSet<>() : new HashSet<>(alarmIds)).apply();
    }

    public static void removeMorningAlarmId(String alarmId) {
        Set<String> alarmIds = getMorningAlarmIds();
        alarmIds.remove(alarmId);
        saveOrUpdateMorningAlarmIds(alarmIds);
    }

    // Touchless elevator

    public static boolean isTouchlessSubscriptionEnabled() {
        return flag("touchlessSubscriptionEnabled");
    }

    public static void setTouchlessSubscriptionEnabled(boolean enabled) {
        put("touchlessSubscriptionEnabled", enabled);
    }

    public static boolean isTouchlessElevatorEnabled(String systemId) {
        return flag("touchlessElevator-" + systemId);
    }

    public static void setTouchlessElevatorEnabled(String systemId, boolean enabled) {
        put("touchlessElevator-" + systemId, enabled);
    }

    // Telmetia credentials kept in preferences by older SDK versions

    public static String getTelmetiaCredentialsID() {
        return string("telmetiaCredentialsID");
    }

    public static String getTelmetiaIntegrationID() {
        return string("telmetiaIntegrationID");
    }

    public static String getTelmetiaSubscriptionKey() {
        return string("telmetiaSubscriptionKey");
    }

    public static String getTelmetiaAccessToken() {
        return string("telmetiaAccessToken");
    }

    public static String getTelmetiaIdToken() {
        return string("telmetiaIdToken");
    }

    public static boolean isTelmetiaCredentialRegisteredStatus() {
        return flag("telmetiaCredentialRegistered");
    }

    public static boolean isTelmetiaEnrollmentFlag() {
        return flag("telmetiaEnrollment");
    }

    public static boolean isTelmetiaPayloadFetched() {
        return flag("telmetiaPayloadFetched");
    }
}
