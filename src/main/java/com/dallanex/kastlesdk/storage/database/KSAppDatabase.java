/*
 * Declares the SDK's Room database. The entity list and version in the annotation describe the
 * schema Room expects, one abstract getter hands out the DAO, and a chain of Migration constants
 * upgrades an on-device file step by step from version 1 up to 15. Each migration runs raw SQL,
 * either through execSQL directly or through the execAll helper, which runs a batch in order. Room
 * picks the consecutive steps from the installed version up to the declared one. The 12 to 13 step
 * rebuilds most tables around a cardholderID column and creates further tables, while 13 to 14
 * changes nothing.
 */
package com.dallanex.kastlesdk.storage.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dallanex.kastlesdk.ble.model.KSBLEElevatorReaderProcessInfo;
import com.dallanex.kastlesdk.geofence.KSGeofenceEntryExitModel;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBeaconNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSDeviceAttribute;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSEncryptionCredentialsGUID;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSEnterpriseConfigurationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSEnterpriseSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSInstitutionSubscriptionsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSNonBleReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderCapabilitiesNetworkModel;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSSiteConfigurationDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidKeyNetworkData;
import com.dallanex.kastlesdk.services.api.model.request.KSTelmetiaTourAcknowledgementModel;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaCMSData;
import com.dallanex.kastlesdk.services.api.model.response.KSSiteKey;
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaCipherData;
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaCredentialData;
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaLockTourData;
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaSecurityTokenData;
import com.dallanex.kastlesdk.storage.database.model.KSAttestHealthStatusData;
import com.dallanex.kastlesdk.storage.database.model.KSBLEServiceUUID;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderAppInfo;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderConfigurationData;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData;
import com.dallanex.kastlesdk.storage.database.model.KSCardholderLocalData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorBuildingData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorFloorData;
import com.dallanex.kastlesdk.storage.database.model.KSHandsFreeEnabledInstData;
import com.dallanex.kastlesdk.storage.database.model.KSUserPreferenceDataModel;

/**
 * The version here must equal the end of the last migration, 15. A file at version 9 is carried
 * through 9 to 10, 10 to 11 and so on up to 14 to 15, provided those Migration objects are handed
 * to Room's builder. With exportSchema false Room writes no schema file, so the SQL in each
 * migration is the only record here of how a table should look. After migrating, Room compares
 * each table with its entity and throws on a mismatch.
 */
@Database(entities = {
        KSReaderNetworkData.class,
        KSBuildingLocationNetworkData.class,
        KSValidKeyNetworkData.class,
        KSElevatorBuildingData.class,
        KSElevatorFloorData.class,
        KSReaderInstSubscriptionNetworkData.class,
        KSTelmetiaCredentialData.class,
        KSTelmetiaLockTourData.class,
        KSEncryptionCredentialsGUID.class,
        KSCardDetailsNetworkData.class,
        KSTelmetiaSecurityTokenData.class,
        KSBLEElevatorReaderProcessInfo.class,
        KSDeviceAttribute.class,
        KSGeofenceEntryExitModel.class,
        KSEnterpriseConfigurationNetworkData.class,
        KSEnterpriseSubscriptionNetworkData.class,
        KSInstitutionSubscriptionsNetworkData.class,
        KSTelmetiaTourAcknowledgementModel.class,
        KSTelmetiaCMSData.class,
        KSAttestHealthStatusData.class,
        KSBLEServiceUUID.class,
        KSCardHolderAppInfo.class,
        KSCardHolderConfigurationData.class,
        KSCardHolderData.class,
        KSCardholderLocalData.class,
        KSHandsFreeEnabledInstData.class,
        KSNonBleReaderNetworkData.class,
        KSUserPreferenceDataModel.class,
        KSTelmetiaCipherData.class,
        KSBeaconNetworkData.class,
        KSBuildingDetailsNetworkData.class,
        KSSiteConfigurationDetailsNetworkData.class,
        KSReaderCapabilitiesNetworkModel.class,
        KSSiteKey.class},
         version = 15,
        exportSchema = false)
public abstract class KSAppDatabase extends RoomDatabase {
    // Room generates the body of this abstract getter, and this database exposes only this one
    // DAO.
    public abstract KSReadersDao daoAccess(); // checkout KSReadersDao for function details

    // Runs the given statements in order.
    private static void execAll(final SupportSQLiteDatabase database, final String... statements) {
        // A failing statement throws out of the loop, so later statements in the same batch never
        // run and the exception reaches Room's upgrade. Passing no statements does nothing.
        for (String statement : statements) {
            database.execSQL(statement);
        }
    }

    // Adds three nullable TEXT columns, so rows already in readers read NULL in each of them after
    // the step.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) { // upgrade to version 1 -> 2
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // SQLite ignores the doubled spaces in these statements, and they do not change the
            // column names.
            database.execSQL("ALTER TABLE readers  ADD COLUMN lockType TEXT ");
            database.execSQL("ALTER TABLE readers  ADD COLUMN  serialNumber TEXT ");
            database.execSQL("ALTER TABLE readers  ADD COLUMN  readerNumber TEXT ");
        }
    };

    // Both columns are NOT NULL, which SQLite accepts in ADD COLUMN only with a non-null default,
    // so each existing reader gets 0 in both.
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) { // upgrade to version 2 -> 3

        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE readers  ADD COLUMN  nonBLEReaderFlag INTEGER NOT NULL DEFAULT (0) ");
            database.execSQL("ALTER TABLE readers  ADD COLUMN  remoteUnlockSupport INTEGER NOT NULL DEFAULT (0) ");
        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) { // upgrade to version 3 -> 4
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // Existing readers get remoteUnlockMode 2, not 0, from this default.
            database.execSQL("ALTER TABLE readers  ADD COLUMN  remoteUnlockMode INTEGER NOT NULL DEFAULT (2)");
        }
    };

    // Creates the elevator building and floor tables and a module table, and gives every existing
    // reader floorId 0 through the default. elevator_building and elevator_floor are keyed by
    // buildingId and floorId, so they hold one row per id. reader_inst_subscription numbers its
    // own rows and accepts repeats of the same instId and moduleId.
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            execAll(database,
            "CREATE TABLE elevator_building (buildingId INTEGER,  buildingNumber  TEXT, isDefaultBuilding INTEGER NOT NULL DEFAULT (0), PRIMARY KEY('buildingId'))",
                    "CREATE TABLE elevator_floor (floorId INTEGER,  buildingId  INTEGER, floorCode TEXT, buttonLabel TEXT, floorNumber INTEGER, elevatorType INTEGER, isDefaultFloor INTEGER NOT NULL DEFAULT (0), PRIMARY KEY('floorId'))",
                    "CREATE TABLE reader_inst_subscription (id Integer PRIMARY KEY AUTOINCREMENT, instId INTEGER,  buildingId  INTEGER, moduleId INTEGER, moduleName TEXT)",
                    "ALTER TABLE readers  ADD COLUMN  floorId INTEGER NOT NULL DEFAULT (0)"
            );
        }
    };

    // Spreads its statements across three execAll calls that run one after another. The readers
    // columns added here reappear in the rebuilt readers table of the 12 to 13 step.
    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // telmetia_credential_details holds one row per readerId, and telmetia_lock_tour holds
            // one row per usrID.
            execAll(database,
            "CREATE TABLE telmetia_credential_details (readerId INTEGER NOT NULL,  lockSerialNumber  TEXT, tempKey TEXT, telmetiaSecurityToken TEXT, tempKeyExpire TEXT,PRIMARY KEY('readerId'))",
                     "CREATE TABLE telmetia_lock_tour (usrID INTEGER PRIMARY KEY NOT NULL, readerId INTEGER NOT NULL DEFAULT (0),  adaEn INTEGER NOT NULL DEFAULT (0),  actDtTm TEXT, expDtTm TEXT, fnctn TEXT, crSch TEXT, primeCr TEXT, prCrTyp TEXT, scndCr TEXT, scndCrTyp TEXT,activeDtTM TEXT,expiryDtTM TEXT)",
                     "ALTER TABLE readers  ADD COLUMN  ownerInstID INTEGER NOT NULL DEFAULT (0)",
                     "ALTER TABLE readers  ADD COLUMN tamperCredential TEXT");
            // readerConfigType is NOT NULL and so carries default 0 for existing readers, while
            // the three TEXT columns read NULL.
            execAll(database, "ALTER TABLE readers  ADD COLUMN doorCredential TEXT",
                    "ALTER TABLE readers  ADD COLUMN readerPublicKey TEXT",
                    "ALTER TABLE readers  ADD COLUMN readerConfigType INTEGER NOT NULL DEFAULT (0)",
                    "ALTER TABLE readers  ADD COLUMN manufacturerNumber TEXT");
            // Existing floors get isDefaultDownFloor -999 from the default rather than 0.
            // card_details is keyed by cardFormatId at this version, so it holds one card per
            // format until the 12 to 13 step rekeys it by cardId. encryption_guid numbers its own
            // rows.
            execAll(database, "ALTER TABLE readers  ADD COLUMN wiegandCredentialBits INTEGER NOT NULL DEFAULT (0)",
                    "ALTER TABLE elevator_floor  ADD COLUMN isDefaultDownFloor INTEGER NOT NULL DEFAULT (-999)",
                    "CREATE TABLE encryption_guid (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, enterpriseId INTEGER, sourceGuid TEXT, obfuscatedGuid TEXT)",
                    "CREATE TABLE card_details (externalNumber TEXT, cardId TEXT, virtualCard TEXT, cardFormatId INTEGER, cityCode INTEGER, offlineCode INTEGER, cardNumber INTEGER, PRIMARY KEY('cardFormatId'))");
        }
    };

    // The token table numbers its own rows instead of keying on readerId, so several tokens can
    // sit under one reader. telmetia_credential_details, by contrast, allows one row per readerId.
    public static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL(
                    "CREATE TABLE telmetia_security_token (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, readerId INTEGER NOT NULL,  telmetiaSecurityToken  TEXT, accessTimeInMilliseconds INTEGER NOT NULL DEFAULT (0), accessTime TEXT)");
        }
    };

    // A bare table of an autoincrement id and one TEXT value, with no other constraint on its
    // content.
    public static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL(
                    "CREATE TABLE telmetia_cipher (id Integer PRIMARY KEY AUTOINCREMENT NOT NULL, value TEXT)");
        }
    };

    // Every INTEGER column besides id is NOT NULL with default 0, so any of them left out of an
    // INSERT stores 0. The TEXT columns stay nullable.
    public static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL(
                    "CREATE TABLE beacon_data (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, vObjectID INTEGER  NOT NULL DEFAULT (0), isBeacon INTEGER NOT NULL DEFAULT (0), floorNumber  INTEGER NOT NULL DEFAULT (0), description TEXT, floorLabel TEXT, buildingNumber TEXT, floorDescription TEXT, hotSpotId TEXT, instID INTEGER NOT NULL DEFAULT (0), beaconType INTEGER NOT NULL DEFAULT (0), floorId INTEGER NOT NULL DEFAULT (0), readerId INTEGER NOT NULL DEFAULT (0), buildingId INTEGER  NOT NULL DEFAULT (0))");
        }
    };

    // building_details is keyed by credentialSourceGuid here. The 12 to 13 step replaces that key
    // with an autoincrement id and adds cardHolderId.
    public static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL(
                    "CREATE TABLE building_details (credentialSourceGuid TEXT PRIMARY KEY NOT NULL, institutionId INTEGER NOT NULL, institutionName TEXT, enterpriseName TEXT, buildingAddress TEXT, buildingNumber TEXT, buildingId INTEGER NOT NULL)");
            // Both new card_details columns are nullable, so existing cards read NULL in bitCount
            // and sourceGuid.
            database.execSQL("ALTER TABLE card_details  ADD COLUMN bitCount INTEGER");
            database.execSQL("ALTER TABLE card_details  ADD COLUMN sourceGuid TEXT");
        }
    };

    public static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // ReaderFlag and ReaderConfig are NOT NULL with default 0 for existing beacons, while
            // the two reader_inst_subscription columns are nullable.
            execAll(database, "ALTER TABLE beacon_data  ADD COLUMN ReaderFlag INTEGER NOT NULL DEFAULT (0)",
                    "ALTER TABLE beacon_data  ADD COLUMN ReaderConfig INTEGER NOT NULL DEFAULT (0)",
                    "ALTER TABLE reader_inst_subscription  ADD COLUMN moduleFlag INTEGER",
                    "ALTER TABLE reader_inst_subscription  ADD COLUMN displayText TEXT");
        }
    };

    public static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // Existing credential rows get isConfigurationRequired 0, the column's default.
            database.execSQL("ALTER TABLE telmetia_credential_details  ADD COLUMN isConfigurationRequired INTEGER NOT NULL DEFAULT (0)");
        }
    };

    // Moves the per-user data onto cardholderID in four phases. It creates a new_ copy of each
    // existing table with the target layout, drops each old table, renames each copy to the old
    // name, then creates tables that did not exist before. The drops must follow the creates and
    // precede the renames, because SQLite refuses a rename while a table of the target name still
    // exists. No statement copies rows across, so every rebuilt table starts empty at version 13.
    public static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // Readers and geofence gain composite keys (cardholderID, readerId) and (cardholderID,
            // buildingId), so the same reader or building can be stored once per cardholder.
            // new_elevator_building swaps its buildingId key for an autoincrement id, so it no
            // longer limits rows per buildingId. IF NOT EXISTS lets each create pass when a table
            // of that name is already present, and that table then keeps its own layout.
            execAll(database, "CREATE TABLE IF NOT EXISTS `new_readers` (`cardholderID` TEXT NOT NULL, `readerId` INTEGER NOT NULL, `readerType` INTEGER, `companyID` INTEGER, `isAssigned` INTEGER, `presenceRssi` INTEGER, `fastScanRssi` INTEGER, `actionRssi` INTEGER, `bLEOfflineGuid` TEXT, `nCBLEIntentRequired` INTEGER, `sensitivity` INTEGER, `vObjectID` INTEGER, `buildingId` INTEGER, `description` TEXT, `readerDesignator` TEXT, `floorDescription` TEXT, `lockType` TEXT, `serialNumber` TEXT, `readerNumber` TEXT, `remoteUnlockMode` INTEGER, `floorId` INTEGER, `ownerInstID` INTEGER, `tamperCredential` TEXT, `doorCredential` TEXT, `wiegandCredentialBits` INTEGER, `readerPublicKey` TEXT, `readerConfigType` INTEGER, `manufacturerNumber` TEXT, `doorOpenTime` INTEGER NOT NULL, `nonBLEReaderFlag` INTEGER NOT NULL, `remoteUnlockSupport` INTEGER, PRIMARY KEY(`cardholderID`, `readerId`))",
                                     "CREATE TABLE IF NOT EXISTS `new_geofence` (`cardholderID` TEXT NOT NULL, `buildingId` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, `buildingAddress` TEXT, `buildingNumber` TEXT, `iosRadius` INTEGER, `androidRadius` INTEGER, `emergencyNumber` TEXT, PRIMARY KEY(`cardholderID`, `buildingId`))",
                                    "CREATE TABLE IF NOT EXISTS `new_keys` (`cardholderID` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bleKey` TEXT, `validDate` TEXT, `readerId` INTEGER)",
                                    "CREATE TABLE IF NOT EXISTS `new_elevator_building` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `cardholderID` TEXT NOT NULL, `buildingId` INTEGER NOT NULL, `buildingNumber` TEXT, `isDefaultBuilding` INTEGER NOT NULL)");


                    // elevator_floor is now keyed by (floorId, cardholderID).
                    // telmetia_credential_details and telmetia_lock_tour keep single-column keys
                    // and get no cardholderID column, so they still hold one row per readerId and
                    // per usrID.
                    execAll(database,"CREATE TABLE IF NOT EXISTS `new_elevator_floor` (`floorId` INTEGER NOT NULL, `buildingId` INTEGER, `floorCode` TEXT, `buttonLabel` TEXT, `floorNumber` INTEGER, `elevatorType` INTEGER, `isDefaultFloor` INTEGER NOT NULL, `isDefaultDownFloor` INTEGER NOT NULL, `cardholderID` TEXT NOT NULL, PRIMARY KEY(`floorId`, `cardholderID`))",
                                    "CREATE TABLE IF NOT EXISTS `new_reader_inst_subscription` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `buildingId` INTEGER, `instId` INTEGER, `moduleId` INTEGER, `moduleName` TEXT, `cardholderID` TEXT, `moduleFlag` INTEGER, `displayText` TEXT)",
                                    "CREATE TABLE IF NOT EXISTS `new_telmetia_credential_details` (`readerId` INTEGER NOT NULL, `lockSerialNumber` TEXT, `tempKey` TEXT, `telmetiaSecurityToken` TEXT, `tempKeyExpire` TEXT, `isConfigurationRequired` INTEGER NOT NULL, PRIMARY KEY(`readerId`))",
                                    "CREATE TABLE IF NOT EXISTS `new_telmetia_lock_tour` (`usrID` INTEGER NOT NULL, `adaEn` INTEGER NOT NULL, `actDtTm` TEXT, `expDtTm` TEXT, `fnctn` TEXT, `crSch` TEXT, `primeCr` TEXT, `prCrTyp` TEXT, `scndCr` TEXT, `scndCrTyp` TEXT, `activeDtTM` TEXT, `expiryDtTM` TEXT, `readerId` INTEGER NOT NULL, PRIMARY KEY(`usrID`))");
            // new_card_details moves the key from cardFormatId to cardId, makes cardholderID NOT
            // NULL and adds the columns from hexCredential through institutionName.
            // new_encryption_guid gains a nullable cardholderID. The token and cipher tables keep
            // their earlier columns, though the token table's NOT NULL accessTimeInMilliseconds
            // loses its default.
            execAll(database, "CREATE TABLE IF NOT EXISTS `new_encryption_guid` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sourceGuid` TEXT, `obfuscatedGuid` TEXT, `enterpriseId` INTEGER, `cardholderID` TEXT)",
                    "CREATE TABLE IF NOT EXISTS `new_card_details` (`externalNumber` TEXT, `cardId` TEXT NOT NULL, `virtualCard` TEXT, `cardFormatId` INTEGER NOT NULL, `cardholderID` TEXT NOT NULL, `cityCode` INTEGER, `offlineCode` INTEGER, `cardNumber` INTEGER, `bitCount` INTEGER, `sourceGuid` TEXT, `hexCredential` TEXT, `flags` INTEGER, `provisioningCredentialIdentifier` TEXT, `lastUpdatedTime` TEXT, `cardFlag` INTEGER, `externalMapppingFlag` INTEGER, `isRevoked` INTEGER, `enterpriseName` TEXT, `buildingAddress` TEXT, `institutionName` TEXT, PRIMARY KEY(`cardId`))",
                    "CREATE TABLE IF NOT EXISTS `new_telmetia_security_token` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accessTime` TEXT, `telmetiaSecurityToken` TEXT, `accessTimeInMilliseconds` INTEGER NOT NULL, `readerId` INTEGER NOT NULL)",
                    "CREATE TABLE IF NOT EXISTS `new_telmetia_cipher` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT)");
            // new_beacon_data repeats the beacon layout without the DEFAULT clauses.
            // new_building_details trades the credentialSourceGuid key for an autoincrement id
            // plus cardHolderId, so one guid may now appear in several rows. The two drops at the
            // end of this batch start the drop phase.
            execAll(database,"CREATE TABLE IF NOT EXISTS `new_beacon_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vObjectID` INTEGER NOT NULL, `isBeacon` INTEGER NOT NULL, `floorNumber` INTEGER NOT NULL, `description` TEXT, `instID` INTEGER NOT NULL, `floorLabel` TEXT, `buildingNumber` TEXT, `beaconType` INTEGER NOT NULL, `floorDescription` TEXT, `floorId` INTEGER NOT NULL, `buildingId` INTEGER NOT NULL, `hotSpotId` TEXT, `readerId` INTEGER NOT NULL, `ReaderFlag` INTEGER NOT NULL, `ReaderConfig` INTEGER NOT NULL)",
                    "CREATE TABLE IF NOT EXISTS `new_building_details` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `credentialSourceGuid` TEXT NOT NULL, `institutionId` INTEGER NOT NULL, `cardHolderId` TEXT, `institutionName` TEXT, `enterpriseName` TEXT, `buildingId` INTEGER NOT NULL, `buildingAddress` TEXT, `buildingNumber` TEXT)" ,
                    "DROP TABLE readers",
                    "DROP TABLE geofence");
            // None of the DROP statements uses IF EXISTS, so a table missing at this point makes
            // its statement throw and stops the migration.
            execAll(database,
                    "DROP TABLE keys",
                    "DROP TABLE elevator_building",
                    "DROP TABLE elevator_floor",
                    "DROP TABLE reader_inst_subscription");
            execAll(database,
                    "DROP TABLE telmetia_credential_details",
                    "DROP TABLE telmetia_lock_tour",
                            "DROP TABLE encryption_guid",
                            "DROP TABLE card_details");
            // Last drop batch. Once it returns, all fourteen old tables are gone and the new_
            // tables are the only copies.
            execAll(database,
                    "DROP TABLE telmetia_security_token",
                    "DROP TABLE telmetia_cipher",
                            "DROP TABLE beacon_data",
                            "DROP TABLE building_details");
            // Each copy must end with exactly the old table's name, because later steps such as 14
            // to 15 address these tables by name, for example altering readers.
            execAll(database,
                    "ALTER TABLE new_readers RENAME TO readers", "ALTER TABLE new_geofence RENAME TO geofence", "ALTER TABLE new_keys RENAME TO keys", "ALTER TABLE new_elevator_building RENAME TO elevator_building");
            execAll(database,
                    "ALTER TABLE new_elevator_floor RENAME TO elevator_floor",
                    "ALTER TABLE new_reader_inst_subscription RENAME TO reader_inst_subscription",
                    "ALTER TABLE new_telmetia_credential_details RENAME TO telmetia_credential_details",
                    "ALTER TABLE new_telmetia_lock_tour RENAME TO telmetia_lock_tour");
            execAll(database,
                    "ALTER TABLE new_encryption_guid RENAME TO encryption_guid",
                    "ALTER TABLE new_card_details RENAME TO card_details",
                    "ALTER TABLE new_telmetia_security_token RENAME TO telmetia_security_token",
                    "ALTER TABLE new_telmetia_cipher RENAME TO telmetia_cipher");
            // The last two renames here close the rename phase, and the batch then creates tables
            // that are new at version 13. card_holder holds one row per cardholderID.
            // elevator_reader_process_info is keyed by buildingId alone, so it keeps one record
            // per building whatever its cardholderID.
            execAll(database,"ALTER TABLE new_beacon_data RENAME TO beacon_data",
                    "ALTER TABLE new_building_details RENAME TO building_details",

            "CREATE TABLE IF NOT EXISTS `card_holder` (`cardholderID` TEXT NOT NULL, `userType` INTEGER NOT NULL, `userFlag` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `emailId` TEXT, `mobileNumber` TEXT, `countryCode` TEXT, `buildingNumber` TEXT, `ProfileImageUrl` TEXT, `instID` INTEGER NOT NULL, `cardID` TEXT, `externalNumber` TEXT, `virtualCard` TEXT, `enterpriseFlag` INTEGER NOT NULL, `isRegisteredUser` INTEGER NOT NULL, `isPinSet` INTEGER NOT NULL, `pin` TEXT, `isPKOCKeySyncPending` INTEGER NOT NULL, `securityToken` TEXT, `enterpriseName` TEXT, `enterpriseID` INTEGER, `mobileVerificationFlag` INTEGER NOT NULL, `isICUser` INTEGER NOT NULL, `userEnterpriseFlag` INTEGER NOT NULL, `readerMajor` INTEGER NOT NULL, `readerMinor` INTEGER NOT NULL, `readerRSSI` INTEGER NOT NULL, `appLatestVersion` TEXT, `instAlertEnabled` INTEGER NOT NULL, `cardholderInstId` INTEGER NOT NULL, PRIMARY KEY(`cardholderID`))",
            "CREATE TABLE IF NOT EXISTS `elevator_reader_process_info` (`cardholderID` TEXT, `buildingId` INTEGER NOT NULL, `floorId` INTEGER, `readerId` INTEGER, `processTime` INTEGER NOT NULL, `floorButtonLabel` TEXT, PRIMARY KEY(`buildingId`))");
            // These four tables number their rows with an autoincrement id and hold cardholderID
            // as a plain nullable column, so several rows may share a cardholder.
            execAll(database, "CREATE TABLE IF NOT EXISTS `device_attribute` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cardholderID` TEXT, `AttributeValue` TEXT, `AttributeID` INTEGER NOT NULL)",
                    "CREATE TABLE IF NOT EXISTS `geofence_entry_exit` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cardholderID` TEXT, `mMinor` INTEGER NOT NULL, `mMajor` INTEGER NOT NULL, `mDeviceTime` TEXT, `mRSSI` INTEGER NOT NULL, `mTimeOffset` INTEGER NOT NULL, `mLockoutCode` INTEGER NOT NULL, `mBuildingNumber` TEXT, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, `time` INTEGER NOT NULL)",
                    "CREATE TABLE IF NOT EXISTS `enterprise_configuration` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cardholderID` TEXT, `propertyId` INTEGER, `propertyValue` TEXT)",
                    "CREATE TABLE IF NOT EXISTS `enterprise_subscription` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cardholderID` TEXT, `enterpriseId` INTEGER, `moduleId` INTEGER, `moduleName` TEXT, `displayText` TEXT, `moduleFlag` INTEGER)");
            // institution_subscription is keyed by moduleId alone, so a module id yields one row
            // whatever its instId or buildingId. telmetia_cms and attest_health_status instead
            // keep one row per cardholderID.
            execAll(database, "CREATE TABLE IF NOT EXISTS `institution_subscription` (`moduleId` INTEGER, `instId` INTEGER, `moduleFlag` INTEGER, `moduleName` TEXT, `displayText` TEXT, `buildingId` INTEGER, PRIMARY KEY(`moduleId`))",
                    "CREATE TABLE IF NOT EXISTS `telmetia_tour_acknowledgement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cardholderID` TEXT, `lockSerialNumber` TEXT, `instId` INTEGER NOT NULL, `isConfigurationDone` INTEGER NOT NULL, `NCLastLockConfigurationDate` TEXT, `lastAccessTime` INTEGER NOT NULL)",
                    "CREATE TABLE IF NOT EXISTS `telmetia_cms` (`cardholderID` TEXT NOT NULL, `credentialId` TEXT, `integrationId` TEXT, `subscriptionKey` TEXT, `telmetiaAccessToken` TEXT, `telmetiaIdToken` TEXT, `isTelmetiaCMSRegisterd` INTEGER NOT NULL, `failureMessage` TEXT, `isTelmetiaEnrollmentCompleted` INTEGER NOT NULL, `isTelmetiaPayloadFetched` INTEGER NOT NULL, PRIMARY KEY(`cardholderID`))",
                    "CREATE TABLE IF NOT EXISTS `attest_health_status` (`cardholderID` TEXT NOT NULL, `lastAttestHealthStatusTime` TEXT, `isUserConsent` INTEGER NOT NULL, PRIMARY KEY(`cardholderID`))");
            // The app info, configuration and local data tables hold one row per cardholderID.
            // ble_service_uuid allows many service UUIDs per cardholder through its own id.
            execAll(database, "CREATE TABLE IF NOT EXISTS `ble_service_uuid` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cardholderID` TEXT, `serviceUUID` TEXT)",
                    "CREATE TABLE IF NOT EXISTS `cardholder_app_info` (`cardholderID` TEXT NOT NULL, `appVersion` TEXT, `deviceOSVersion` TEXT, `sdkVersion` TEXT, PRIMARY KEY(`cardholderID`))",
                    "CREATE TABLE IF NOT EXISTS `cardholder_configuration` (`cardholderID` TEXT NOT NULL, `isTelmetia2LocksSupported` INTEGER NOT NULL, `defaultBuildingId` INTEGER NOT NULL, `isInstAlertEnabled` INTEGER NOT NULL, `isEMCEnabled` INTEGER NOT NULL, `isRemoteUnlockWithGeofenceSupported` INTEGER NOT NULL, `isTouchLessElevatorSubscriptionExists` INTEGER NOT NULL, `isRemoteUnlockWithoutGeofenceSupported` INTEGER NOT NULL, `enterpriseModeOfOperation` INTEGER NOT NULL, `userModeOfOperation` INTEGER NOT NULL, `isEnterpriseTypeResidential` INTEGER NOT NULL, `isHandsFreeSupportedForResidential` INTEGER NOT NULL, `isGeofenceBasedRemoteUnlockSupportedOnReaderGroup` INTEGER NOT NULL, `isNonGeofenceBasedRemoteUnlockSupportedOnReaderGroup` INTEGER NOT NULL, `isGlimpseEnabled` INTEGER NOT NULL, `deviceCalibration` INTEGER, PRIMARY KEY(`cardholderID`))",
                    "CREATE TABLE IF NOT EXISTS `cardholder_local_data` (`cardholderID` TEXT NOT NULL, `lastReaderRefreshTime` INTEGER NOT NULL, `lastTourSyncingTime` INTEGER, PRIMARY KEY(`cardholderID`))");
            // non_ble_readers copies the new readers layout with the same (cardholderID, readerId)
            // key, and the 14 to 15 step rebuilds it to add the date columns. user_preference
            // keeps one row per cardholderID.
            execAll(database, "CREATE TABLE IF NOT EXISTS `hands_free_enabled_inst` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cardholderID` TEXT, `handsFreeInstID` INTEGER)",
                    "CREATE TABLE IF NOT EXISTS `non_ble_readers` (`cardholderID` TEXT NOT NULL, `readerId` INTEGER NOT NULL, `readerType` INTEGER, `companyID` INTEGER, `isAssigned` INTEGER, `presenceRssi` INTEGER, `fastScanRssi` INTEGER, `actionRssi` INTEGER, `bLEOfflineGuid` TEXT, `nCBLEIntentRequired` INTEGER, `sensitivity` INTEGER, `vObjectID` INTEGER, `buildingId` INTEGER, `description` TEXT, `readerDesignator` TEXT, `floorDescription` TEXT, `lockType` TEXT, `serialNumber` TEXT, `readerNumber` TEXT, `remoteUnlockMode` INTEGER, `floorId` INTEGER, `ownerInstID` INTEGER, `tamperCredential` TEXT, `doorCredential` TEXT, `wiegandCredentialBits` INTEGER, `readerPublicKey` TEXT, `readerConfigType` INTEGER, `manufacturerNumber` TEXT, `doorOpenTime` INTEGER NOT NULL, `nonBLEReaderFlag` INTEGER NOT NULL, `remoteUnlockSupport` INTEGER, PRIMARY KEY(`cardholderID`, `readerId`))",
                    "CREATE TABLE IF NOT EXISTS `user_preference` (`cardholderID` TEXT NOT NULL, `workingDays` INTEGER NOT NULL, `isSoundEnable` INTEGER NOT NULL, `isVibrateEnable` INTEGER NOT NULL, `modeOfOperation` INTEGER NOT NULL, `officeInTimeValue` INTEGER NOT NULL, `officeOutTimeValue` INTEGER NOT NULL, `unlockDoorDistance` INTEGER NOT NULL, `isPreferenceDirtyState` INTEGER NOT NULL, PRIMARY KEY(`cardholderID`))",
                    "CREATE TABLE IF NOT EXISTS `site_configuration_details` (`id` INTEGER, `cardHolderId` TEXT, `publicKey` TEXT, `publicKeyIdentifier` TEXT, `dallanexKey` TEXT, `dallanexKeyIdentifier` TEXT, PRIMARY KEY(`id`))");

            // readerCapabilities keys on (readerId, cardholderId), so it holds one row per reader
            // and user. Every column except readerModelDesc is NOT NULL with no default, so each
            // insert must supply them.
            database.execSQL("CREATE TABLE IF NOT EXISTS `readerCapabilities` (`readerModelId` INTEGER NOT NULL, `readerModelDesc` TEXT, `capabilities` INTEGER NOT NULL, `commsType` INTEGER NOT NULL, `readerId` INTEGER NOT NULL, `cardholderId` TEXT NOT NULL,`readerPlatformId` INTEGER NOT NULL, PRIMARY KEY(`readerId`, `cardholderId`))");
        }
    };

    // Runs no SQL, so a file at 13 only has its version raised to 14 and keeps the schema left by
    // the 12 to 13 step. Without this object Room would find no path from 13 upward.
    public static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
        }
    };

    // readers gets startDate and endDate through ALTER, which keeps its rows; those rows read NULL
    // in both new columns. telmetia_site_key is keyed by instId, so it holds one site key per
    // instId.
    public static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        // non_ble_readers is rebuilt through a new_ copy that places startDate and endDate after
        // manufacturerNumber, giving it the same added columns as readers. No INSERT moves rows
        // into that copy, so non_ble_readers is empty after the step.
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // site key added
            // added startDate and endDate in reader table
            execAll(database,
                    "CREATE TABLE IF NOT EXISTS `telmetia_site_key` (`siteKey` TEXT, `instId` INTEGER NOT NULL, PRIMARY KEY(`instId`))",
                   "ALTER TABLE readers  ADD COLUMN `startDate` TEXT",
                        "ALTER TABLE readers  ADD COLUMN `endDate` TEXT",
                    "CREATE TABLE IF NOT EXISTS `new_non_ble_readers` (`cardholderID` TEXT NOT NULL, `readerId` INTEGER NOT NULL, `readerType` INTEGER, `companyID` INTEGER, `isAssigned` INTEGER, `presenceRssi` INTEGER, `fastScanRssi` INTEGER, `actionRssi` INTEGER, `bLEOfflineGuid` TEXT, `nCBLEIntentRequired` INTEGER, `sensitivity` INTEGER, `vObjectID` INTEGER, `buildingId` INTEGER, `description` TEXT, `readerDesignator` TEXT, `floorDescription` TEXT, `lockType` TEXT, `serialNumber` TEXT, `readerNumber` TEXT, `remoteUnlockMode` INTEGER, `floorId` INTEGER, `ownerInstID` INTEGER, `tamperCredential` TEXT, `doorCredential` TEXT, `wiegandCredentialBits` INTEGER, `readerPublicKey` TEXT, `readerConfigType` INTEGER, `manufacturerNumber` TEXT,`startDate` TEXT,`endDate` TEXT, `doorOpenTime` INTEGER NOT NULL, `nonBLEReaderFlag` INTEGER NOT NULL, `remoteUnlockSupport` INTEGER, PRIMARY KEY(`cardholderID`, `readerId`))");
            // The drop must come before the rename below, which SQLite refuses while
            // non_ble_readers still exists. It sits outside the execAll batch but runs after it.
            database.execSQL("DROP TABLE non_ble_readers");
            // The copy takes the old name so later queries on non_ble_readers reach the new
            // layout, and its key stays (cardholderID, readerId).
            database.execSQL("ALTER TABLE new_non_ble_readers RENAME TO non_ble_readers");
        }
    };

}
