package com.dallanex.kastlesdk.services.api.model;

import android.app.Application;
import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderAppInfo;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderConfigurationData;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData;
import com.dallanex.kastlesdk.storage.database.model.KSUserPreferenceDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KSAPIServiceDataModel {

    /**
     * Cached card details, which isPKOCCardExistsForCardHolder scans; filled by sync() only while
     * null.
     */
    public List<KSCardDetailsNetworkData>           cardDetailsList; //* Save The Card details. */
    public List<KSCardHolderData>                   cardHolderDataList; //* Cache cardholder data */
    public List<KSCardHolderConfigurationData>      cardHolderConfigurationDataList; //* Cache cardholder configuration data */
    public List<KSUserPreferenceDataModel>          userPreferenceModels; //* Cache user preference data */
    public List<KSCardHolderAppInfo>                cardHolderAppInfoList; //* Cache cardholder app info */

    /**
     * Shared instance, created lazily by getInstance().
     */
    public static volatile KSAPIServiceDataModel    mInstance; //* Retrieve singleTon here. */
    public boolean                                  mIPKSyncInProgress;

    /**
     * Lazily creates the shared instance on the first call; later calls return the same object.
     */
    public static KSAPIServiceDataModel getInstance() {
        if (mInstance == null) {
            synchronized (KSAPIServiceDataModel.class) {
                if (mInstance == null) {
                    mInstance = new KSAPIServiceDataModel();
                }
            }
        }
        return mInstance;
    }

    public final Map<String, String> touchlessElevatorBluetoothDeviceMap = new HashMap<>(); //* Elevator terminal by system id */

    public Map<String, String> getTouchlessElevatorBluetoothDeviceMap() {
        return touchlessElevatorBluetoothDeviceMap;
    }

    public List<KSCardHolderData> getCardHolderDataList() {
        return cardHolderDataList;
    }

    public boolean isIPKSyncInProgress() {
        return mIPKSyncInProgress;
    }

    public void setIPKSyncInProgress(boolean mIPKSyncInProgress) {
        this.mIPKSyncInProgress = mIPKSyncInProgress;
    }

    public List<KSUserPreferenceDataModel> getUserPreferenceModels() {
        return userPreferenceModels;
    }

    public void setUserPreferenceModels(List<KSUserPreferenceDataModel> userPreferenceModels) {
        this.userPreferenceModels = userPreferenceModels;
    }

    /**
     * Get the cardholder data by matching card holder id.
     * @param cardHolderId cardHolderId to be matched with cache data.
     * @return The KSCardHolderData instance.
     */
    public synchronized KSCardHolderData getCardHolderData(String cardHolderId) {
        // Returns null when the list is not loaded or holds no entry for the id.
        KSCardHolderData returnData = null;
        // Probe holding only the id. contains and indexOf compare it with each entry through the
        // model's equals, and the first match wins.
        KSCardHolderData data = new KSCardHolderData();
        data.setCardholderID(cardHolderId);
        if (cardHolderDataList != null && cardHolderDataList.contains(data)) {
            int index = cardHolderDataList.indexOf(data);
            returnData = cardHolderDataList.get(index);
        }
        return returnData;
    }

    /**
     * Get the KSCardHolderConfigurationData by matching cardholder id.
     * @param cardHolderId cardHolderId to be matched with cache list.
     * @return The KSCardHolderConfigurationData instance.
     */
    public KSCardHolderConfigurationData getCardHolderConfigurationByCardHolderId(String cardHolderId) {
        // Returns null for a null or empty id, an unloaded or empty list, or no match.
        KSCardHolderConfigurationData returnData = null;
        List<KSCardHolderConfigurationData> data = getCardHolderConfigurationData();
        if (!TextUtils.isEmpty(cardHolderId)) {
            KSCardHolderConfigurationData configurationData = new KSCardHolderConfigurationData();
            configurationData.setCardholderID(cardHolderId);
            if (data != null && data.size() > 0) {
                // The list's equals-based search is matched against a probe that carries only the
                // cardholder id.
                int index = data.indexOf(configurationData);
                if (index != -1) {
                    return data.get(index);
                }
            }

        }
        return returnData;
    }

    /**
     * Get the KSCardHolderConfigurationData list.
     * @return list
     */
    public List<KSCardHolderConfigurationData> getCardHolderConfigurationData() {
        return this.cardHolderConfigurationDataList;
    }

    /**
     * Get the KSCardHolderConfigurationData by matching cardholder id.
     * @param cardHolderId cardHolderId to be matched with cache list.
     * @return The KSCardHolderConfigurationData instance.
     */
    public KSCardHolderConfigurationData getCardHolderConfigurationData(String cardHolderId) {
        KSCardHolderConfigurationData returnData = null;
        // Same probe lookup as getCardHolderData, but unlike the id-keyed overload above, a null
        // or empty id is still searched.
        KSCardHolderConfigurationData data = new KSCardHolderConfigurationData();
        data.setCardholderID(cardHolderId);
        if (cardHolderConfigurationDataList != null && cardHolderConfigurationDataList.contains(data)) {
            int index = cardHolderConfigurationDataList.indexOf(data);
            returnData = cardHolderConfigurationDataList.get(index);
        }
        return returnData;
    }

    /**
     * Get The #KSUserPreferenceDataModel by matching the user preference data for card holder.
     * @param cardHolderId the cardholder id to search for matching preference.
     * @return the matching preference data, or null if none is cached.
     */
    public KSUserPreferenceDataModel getUserPreferenceDataForCardHolder(String cardHolderId){
        KSUserPreferenceDataModel returnData = null;
        // Matched through equals against a probe holding only the id; null when preferences are
        // not loaded or none match.
        KSUserPreferenceDataModel data = new KSUserPreferenceDataModel();
        data.setCardholderID(cardHolderId);
        if (userPreferenceModels != null && userPreferenceModels.contains(data)) {
            int index = userPreferenceModels.indexOf(data);
            returnData = userPreferenceModels.get(index);
        }
        return returnData;
    }

    /**
     * Method will add card holder data in cached list of card holder data.
     * @param cardHolderData cardholder data to be added in cached list of card holder data.
     */
    public synchronized void addCardHolderInList(KSCardHolderData cardHolderData) {
        // Creates the list on first add, so this works before sync() has loaded anything.
        if (this.cardHolderDataList == null) {
            this.cardHolderDataList = new ArrayList<>();
        }
        // A null entry is ignored. The list is not checked for duplicates, so a repeated id is
        // appended, and lookups return the earlier entry.
        if (cardHolderData != null) {
            this.cardHolderDataList.add(cardHolderData);
        }
    }

    /**
     * Sync the cacheData with database.
     */
    public synchronized void sync() {
        // Loading runs on its own thread, so sync() returns before any list is filled. That thread
        // holds this object's lock while it loads.
        Thread thread = new Thread(() -> {
          synchronized (KSAPIServiceDataModel.this) {
            Application application = DallanexManager.getInstance().getApplication();
            // Only lists that are still null are read from the database, so cached lists are kept
            // as they are.
            if (cardHolderDataList == null) {
                cardHolderDataList = KSDatabaseUtil.getAllCardHoldersData(application);
            }
            if (cardDetailsList == null) {
                cardDetailsList = KSDatabaseUtil.getAllCardDetails(application);
            }
            if (cardHolderConfigurationDataList == null) {
                cardHolderConfigurationDataList = KSDatabaseUtil.getCardholderConfigurationData(application);
            }
            if (cardHolderAppInfoList == null) {
                cardHolderAppInfoList = KSDatabaseUtil.getCardHolderAppInfo(application);
            }
            if (userPreferenceModels == null) {
                userPreferenceModels = KSDatabaseUtil.getAllUserPreferenceModels(application);
            }
          }
        });
        thread.start();
    }

    /**
     * The method will work to invalidate existing data from model.
     * Also clear data from cache.
     */
    public synchronized void invalidate() {
        // Nulling the lists makes the next sync() reload them from the database.
        cardHolderDataList = null;
        cardDetailsList = null;
        cardHolderConfigurationDataList = null;
        userPreferenceModels = null;
        cardHolderAppInfoList = null;
    }

    /**
     * Check the PKOC CARD is present for card holder.
     * @param cardHolderId cardHolderId to be searched.
     * @return true when a card with the PKOC format id (53) exists for the cardholder.
     */
    public synchronized boolean isPKOCCardExistsForCardHolder(String cardHolderId) {
      boolean isPKOCCardRegistered = false;
        if (cardDetailsList == null || cardDetailsList.isEmpty()) {
            isPKOCCardRegistered = false;
        } else {
            // Stops at the first card matching both the cardholder and format 53; an empty or
            // unloaded list gives false.
            for (KSCardDetailsNetworkData data : cardDetailsList) {
                if (data.getCardholderID().equals(cardHolderId) && data.getCardFormatId().intValue() == 53) {
                    isPKOCCardRegistered = true;
                    break;
                }
            }
        }
      return isPKOCCardRegistered;
    }
}
