// Stand-in for the Dallanex SDK's database helper: opens the SDK's Room database (with its
// migrations) and reads and writes cardholders, configurations, cards, preferences and Telmetia data.
package com.dallanex.kastlesdk.storage.database;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;

import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaCMSData;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderAppInfo;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderConfigurationData;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData;
import com.dallanex.kastlesdk.storage.database.model.KSUserPreferenceDataModel;

import java.util.Collections;
import java.util.List;

public final class KSDatabaseUtil {

    static final String DATABASE_NAME = "ks_app_database";

    private KSDatabaseUtil() {
    }

    public static KSAppDatabase getDatabaseInstance(Context context) {
        return Room.databaseBuilder(context.getApplicationContext(), KSAppDatabase.class, DATABASE_NAME)
                .addMigrations(KSAppDatabase.MIGRATION_1_2, KSAppDatabase.MIGRATION_2_3, KSAppDatabase.MIGRATION_3_4,
                        KSAppDatabase.MIGRATION_4_5, KSAppDatabase.MIGRATION_5_6, KSAppDatabase.MIGRATION_6_7,
                        KSAppDatabase.MIGRATION_7_8, KSAppDatabase.MIGRATION_8_9, KSAppDatabase.MIGRATION_9_10,
                        KSAppDatabase.MIGRATION_10_11, KSAppDatabase.MIGRATION_11_12, KSAppDatabase.MIGRATION_12_13,
                        KSAppDatabase.MIGRATION_13_14, KSAppDatabase.MIGRATION_14_15)
                .build();
    }

    public static void closeDatabase(KSAppDatabase database) {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    public static List<KSCardHolderData> getCardholdersData(KSAppDatabase database) {
        return database.daoAccess().getCardholders();
    }

    public static void saveCardholderData(KSAppDatabase database, KSCardHolderData cardHolderData) {
        database.daoAccess().insertCardholders(Collections.singletonList(cardHolderData));
    }

    public static KSCardHolderConfigurationData getCardholderConfigurationData(KSAppDatabase database, String cardholderID) {
        return database.daoAccess().getCardholderConfiguration(cardholderID);
    }

    public static List<KSTelmetiaCMSData> getCardholdersTelmetiaCMSData(KSAppDatabase database) {
        return database.daoAccess().getTelmetiaCMSData();
    }

    public static void saveTelmetiaCMSData(KSAppDatabase database, KSTelmetiaCMSData data) {
        database.daoAccess().insertTelmetiaCMSData(data);
    }

    // Readers of the SDK's cached lists: each opens and closes its own instance.

    public static List<KSCardHolderData> getAllCardHoldersData(Application application) {
        KSAppDatabase database = getDatabaseInstance(application);
        try {
            return database.daoAccess().getCardholders();
        } finally {
            closeDatabase(database);
        }
    }

    public static List<KSCardDetailsNetworkData> getAllCardDetails(Application application) {
        KSAppDatabase database = getDatabaseInstance(application);
        try {
            return database.daoAccess().getCardDetails();
        } finally {
            closeDatabase(database);
        }
    }

    public static List<KSCardHolderConfigurationData> getCardholderConfigurationData(Application application) {
        KSAppDatabase database = getDatabaseInstance(application);
        try {
            return database.daoAccess().getCardholderConfigurations();
        } finally {
            closeDatabase(database);
        }
    }

    public static List<KSCardHolderAppInfo> getCardHolderAppInfo(Application application) {
        KSAppDatabase database = getDatabaseInstance(application);
        try {
            return database.daoAccess().getCardHolderAppInfo();
        } finally {
            closeDatabase(database);
        }
    }

    public static List<KSUserPreferenceDataModel> getAllUserPreferenceModels(Application application) {
        KSAppDatabase database = getDatabaseInstance(application);
        try {
            return database.daoAccess().getUserPreferences();
        } finally {
            closeDatabase(database);
        }
    }
}
