// Stand-in for the Dallanex SDK's DAO of its reader database: the queries the SDK's database helper runs.
package com.dallanex.kastlesdk.storage.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBeaconNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSEnterpriseSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaCMSData;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderAppInfo;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderConfigurationData;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData;
import com.dallanex.kastlesdk.storage.database.model.KSUserPreferenceDataModel;

import java.util.List;

@Dao
public interface KSReadersDao {

    @Query("SELECT * FROM card_holder")
    List<KSCardHolderData> getCardholders();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCardholders(List<KSCardHolderData> cardholders);

    @Query("SELECT * FROM cardholder_configuration")
    List<KSCardHolderConfigurationData> getCardholderConfigurations();

    @Query("SELECT * FROM cardholder_configuration WHERE cardholderID = :cardholderID")
    KSCardHolderConfigurationData getCardholderConfiguration(String cardholderID);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCardholderConfiguration(KSCardHolderConfigurationData configuration);

    @Query("SELECT * FROM telmetia_cms")
    List<KSTelmetiaCMSData> getTelmetiaCMSData();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTelmetiaCMSData(KSTelmetiaCMSData data);

    @Query("SELECT * FROM card_details")
    List<KSCardDetailsNetworkData> getCardDetails();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCardDetails(List<KSCardDetailsNetworkData> cards);

    @Query("SELECT * FROM cardholder_app_info")
    List<KSCardHolderAppInfo> getCardHolderAppInfo();

    @Query("SELECT * FROM user_preference")
    List<KSUserPreferenceDataModel> getUserPreferences();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUserPreferences(List<KSUserPreferenceDataModel> preferences);

    @Query("SELECT * FROM readers WHERE cardholderID = :cardholderID")
    List<KSReaderNetworkData> getReaders(String cardholderID);

    @Query("DELETE FROM readers WHERE cardholderID = :cardholderID")
    void deleteReaders(String cardholderID);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertReaders(List<KSReaderNetworkData> readers);

    @Query("DELETE FROM reader_inst_subscription WHERE cardholderID = :cardholderID")
    void deleteReaderInstSubscriptions(String cardholderID);

    @Insert
    void insertReaderInstSubscriptions(List<KSReaderInstSubscriptionNetworkData> subscriptions);

    @Query("DELETE FROM enterprise_subscription WHERE cardholderID = :cardholderID")
    void deleteEnterpriseSubscriptions(String cardholderID);

    @Insert
    void insertEnterpriseSubscriptions(List<KSEnterpriseSubscriptionNetworkData> subscriptions);

    @Query("DELETE FROM beacon_data")
    void deleteBeacons();

    @Insert
    void insertBeacons(List<KSBeaconNetworkData> beacons);
}
