// Stand-in for the Dallanex SDK's API utilities: network check, SDK errors, PKOC key generation,
// storing fetched reader data and turning subscriptions into the lists the app gets.
package com.dallanex.kastlesdk.services.api.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsManager;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSAuthorizedReadersNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSEnterpriseSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSInstitutionSubscriptionsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSFetchReaderDataResponse;
import com.dallanex.kastlesdk.services.network.KSCloudStandIn;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Utils {

    private Utils() {
    }

    public static boolean isNetworkAvailable() {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static KSError prepareError(int code) {
        KSError error = new KSError();
        error.setCode(code);
        switch (code) {
            case 9000:
                error.setDescription("No Network....Please try later.");
                break;
            case 9002:
                error.setDescription("Response invalid.");
                break;
            case 9003:
                error.setDescription("Authentication failed.");
                break;
            default:
                error.setDescription("Request failed.");
        }
        return error;
    }

    /** Makes a new PKOC key pair for the cardholder; false when that fails. */
    public static boolean generatePKOCKeyPair(String cardholderID) {
        try {
            KSPKOCCredentialsManager.getInstance().generateKeyPair(cardholderID);
            return true;
        } catch (Exception e) {
            DallanexLogger.e("Utils", "PKOC key generation failed", e);
            return false;
        }
    }

    /** True only when a new key pair was made; an empty ID gets none. */
    public static boolean generatePKOCKeyPairIfNotExists(String cardholderID) {
        if (TextUtils.isEmpty(cardholderID) || KSPKOCCredentialsManager.getInstance().isKeyExists(cardholderID)) {
            return false;
        }
        return generatePKOCKeyPair(cardholderID);
    }

    /** Replaces the cardholder's stored readers, subscriptions and configuration with the fetched ones. */
    public static void saveReadersDataInDataBase(KSFetchReaderDataResponse response) {
        String cardholderID = response.getCardholderID();
        KSAuthorizedReadersNetworkData data = response.getData().getData();
        KSAppDatabase database = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getAppContext());
        database.runInTransaction(() -> {
            database.daoAccess().deleteReaders(cardholderID);
            for (KSReaderNetworkData reader : data.getReaders()) {
                reader.setCardholderID(cardholderID);
            }
            database.daoAccess().insertReaders(data.getReaders());
            database.daoAccess().deleteReaderInstSubscriptions(cardholderID);
            for (KSReaderInstSubscriptionNetworkData subscription : data.getReaderInstSubscriptions()) {
                subscription.setCardholderID(cardholderID);
            }
            database.daoAccess().insertReaderInstSubscriptions(data.getReaderInstSubscriptions());
            database.daoAccess().deleteEnterpriseSubscriptions(cardholderID);
            for (KSEnterpriseSubscriptionNetworkData subscription : data.getEnterpriseSubscriptions()) {
                subscription.setCardholderID(cardholderID);
            }
            database.daoAccess().insertEnterpriseSubscriptions(data.getEnterpriseSubscriptions());
            if (data.getCardholderConfiguration() != null) {
                data.getCardholderConfiguration().setCardholderID(cardholderID);
                database.daoAccess().insertCardholderConfiguration(data.getCardholderConfiguration());
            }
        });
        KSDatabaseUtil.closeDatabase(database);
        KSAppPreference.setReadersRefreshTime(System.currentTimeMillis());
    }

    /** One institution subscription per module, from the reader-institution subscriptions. */
    public static List<KSInstitutionSubscriptionsNetworkData> getInstitutionSubscriptionsList(List<KSReaderInstSubscriptionNetworkData> subscriptions) {
        Map<Integer, KSInstitutionSubscriptionsNetworkData> byModule = new LinkedHashMap<>();
        if (subscriptions != null) {
            for (KSReaderInstSubscriptionNetworkData subscription : subscriptions) {
                if (subscription.getModuleId() == null || byModule.containsKey(subscription.getModuleId())) {
                    continue;
                }
                KSInstitutionSubscriptionsNetworkData item = new KSInstitutionSubscriptionsNetworkData();
                item.setModuleId(subscription.getModuleId());
                item.setInstId(subscription.getInstId());
                item.setModuleFlag(subscription.getModuleFlag());
                item.setModuleName(subscription.getModuleName());
                item.setDisplayText(subscription.getDisplayText());
                item.setBuildingId(subscription.getBuildingId());
                byModule.put(subscription.getModuleId(), item);
            }
        }
        return new ArrayList<>(byModule.values());
    }

    /** The enterprise subscriptions, one per module. */
    public static List<KSEnterpriseSubscriptionNetworkData> getEnterpriseSubscriptionsList(List<KSEnterpriseSubscriptionNetworkData> subscriptions) {
        Map<Integer, KSEnterpriseSubscriptionNetworkData> byModule = new LinkedHashMap<>();
        if (subscriptions != null) {
            for (KSEnterpriseSubscriptionNetworkData subscription : subscriptions) {
                if (subscription.getModuleId() != null && !byModule.containsKey(subscription.getModuleId())) {
                    byModule.put(subscription.getModuleId(), subscription);
                }
            }
        }
        return new ArrayList<>(byModule.values());
    }

    /** Replaces the stored beacons with the primary cardholder's beacons from the cloud, off the caller's thread. */
    public static void fetchBeacons() {
        String cardholderID = KSAppPreference.getPrimaryUserCardHolderId();
        Context context = DallanexManager.getInstance().getAppContext();
        if (TextUtils.isEmpty(cardholderID) || context == null) {
            return;
        }
        new Thread(() -> {
            KSAppDatabase database = KSDatabaseUtil.getDatabaseInstance(context);
            database.runInTransaction(() -> {
                database.daoAccess().deleteBeacons();
                database.daoAccess().insertBeacons(KSCloudStandIn.beacons(cardholderID));
            });
            KSDatabaseUtil.closeDatabase(database);
        }).start();
    }
}
