/*
 * Defines the SQLite schema behind KSAppDatabase and connects it to the Room runtime.
 * createOpenHelper hands a RoomOpenHelper delegate to the configured SQLite factory, and that
 * delegate creates, drops, validates and opens the 34 tables declared here. The same table names
 * recur in five places: createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables. Adding, renaming or removing a table therefore
 * means editing all five. onOpen stores the live connection and starts change tracking before any
 * builder callback runs. clearAllTables empties every table in one transaction and then compacts
 * the file, and daoAccess lazily builds one shared DAO.
 */
package com.dallanex.kastlesdk.storage.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete subclass of KSAppDatabase. Its overrides supply the pieces the base class asks for: the
 * open helper with its schema callbacks, the invalidation tracker, the full-table wipe and the
 * single DAO instance. Nothing here holds per-query state; the only mutable field is the cached
 * DAO.
 */
public final class KSAppDatabase_Impl extends KSAppDatabase {
    /**
     * Cached DAO, written at most once, under the lock in daoAccess. It is volatile so that a
     * thread reading it outside the lock sees either null or a fully constructed instance, never a
     * partly published object.
     */
    public volatile KSReadersDao_Impl _kSReadersDao;

    /**
     * Builds the helper the base class uses for every connection. The RoomOpenHelper wrapper
     * decides on first open whether to create, migrate or just check the schema, and then calls
     * into the nested delegate. The concrete helper comes from
     * configuration.sqliteOpenHelperFactory, so the SQLite implementation underneath is whatever
     * the builder configured.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(15) sets schema version 15. A file stored with a lower version goes down the
        // upgrade path: onPreMigrate, the configured migrations, onValidateSchema, then
        // onPostMigrate. If no migration applies and destructive fallback is allowed,
        // dropAllTables and createAllTables run instead. The two strings that close this
        // constructor call are the identity hash and its legacy form. The first is the same hash
        // that createAllTables writes, and RoomOpenHelper compares the stored value against them
        // when opening.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(15) {
            // Runs when the file has no schema yet, and again right after dropAllTables in a
            // destructive fallback. IF NOT EXISTS turns each statement into a no-op for a table
            // that is already present. A partial earlier schema is therefore neither overwritten
            // nor corrected here; onValidateSchema is what catches a table whose columns differ.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Reader rows are keyed by the pair (cardholderID, readerId), so one reader id can
                // appear once per cardholder, and a second row with both values equal conflicts
                // with the key. Only the two key columns plus doorOpenTime and nonBLEReaderFlag
                // are NOT NULL. The remaining 29 of the 33 columns may hold null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `readers` (`cardholderID` TEXT NOT NULL, `readerId` INTEGER NOT NULL, `readerType` INTEGER, `companyID` INTEGER, `isAssigned` INTEGER, `presenceRssi` INTEGER, `fastScanRssi` INTEGER, `actionRssi` INTEGER, `bLEOfflineGuid` TEXT, `nCBLEIntentRequired` INTEGER, `sensitivity` INTEGER, `vObjectID` INTEGER, `buildingId` INTEGER, `description` TEXT, `readerDesignator` TEXT, `floorDescription` TEXT, `lockType` TEXT, `serialNumber` TEXT, `readerNumber` TEXT, `remoteUnlockMode` INTEGER, `floorId` INTEGER, `ownerInstID` INTEGER, `tamperCredential` TEXT, `doorCredential` TEXT, `wiegandCredentialBits` INTEGER, `readerPublicKey` TEXT, `readerConfigType` INTEGER, `manufacturerNumber` TEXT, `doorOpenTime` INTEGER NOT NULL, `nonBLEReaderFlag` INTEGER NOT NULL, `remoteUnlockSupport` INTEGER, `startDate` TEXT, `endDate` TEXT, PRIMARY KEY(`cardholderID`, `readerId`))");
                // One geofence row per (cardholderID, buildingId). latitude and longitude are
                // nullable REAL here, unlike geofence_entry_exit where both are NOT NULL, so a
                // stored building location can come back without coordinates.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `geofence` (`cardholderID` TEXT NOT NULL, `buildingId` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, `buildingAddress` TEXT, `buildingNumber` TEXT, `iosRadius` INTEGER, `androidRadius` INTEGER, `emergencyNumber` TEXT, PRIMARY KEY(`cardholderID`, `buildingId`))");
                // id is declared NOT NULL and AUTOINCREMENT, so SQLite hands out ids that never
                // reuse the value of a deleted row. Nothing else is keyed or unique, so several
                // rows with the same cardholderID and readerId can coexist.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `keys` (`cardholderID` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bleKey` TEXT, `validDate` TEXT, `readerId` INTEGER)");
                // Unlike keys, id here is declared without NOT NULL, which is why its expected
                // column in onValidateSchema has notNull false. As an INTEGER PRIMARY KEY it still
                // receives an automatic value when null is inserted. cardholderID, buildingId and
                // isDefaultBuilding are required.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `elevator_building` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `cardholderID` TEXT NOT NULL, `buildingId` INTEGER NOT NULL, `buildingNumber` TEXT, `isDefaultBuilding` INTEGER NOT NULL)");
                // The composite key lists floorId first and cardholderID second, even though
                // cardholderID is the last column. onValidateSchema records that order as
                // primary-key positions 1 and 2. The same floorId may appear once for each
                // cardholder.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `elevator_floor` (`floorId` INTEGER NOT NULL, `buildingId` INTEGER, `floorCode` TEXT, `buttonLabel` TEXT, `floorNumber` INTEGER, `elevatorType` INTEGER, `isDefaultFloor` INTEGER NOT NULL, `isDefaultDownFloor` INTEGER NOT NULL, `cardholderID` TEXT NOT NULL, PRIMARY KEY(`floorId`, `cardholderID`))");
                // Every column except the automatic id is nullable, and nothing enforces
                // uniqueness. The schema therefore accepts duplicate subscription rows with the
                // same instId, moduleId and cardholderID.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `reader_inst_subscription` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `buildingId` INTEGER, `instId` INTEGER, `moduleId` INTEGER, `moduleName` TEXT, `cardholderID` TEXT, `moduleFlag` INTEGER, `displayText` TEXT)");
                // Keyed by readerId alone, with no cardholder column, so at most one row per
                // reader exists across all cardholders. isConfigurationRequired is the only other
                // NOT NULL column; the key, token and expiry values are nullable text.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `telmetia_credential_details` (`readerId` INTEGER NOT NULL, `lockSerialNumber` TEXT, `tempKey` TEXT, `telmetiaSecurityToken` TEXT, `tempKeyExpire` TEXT, `isConfigurationRequired` INTEGER NOT NULL, PRIMARY KEY(`readerId`))");
                // Keyed by usrID alone. readerId and adaEn are NOT NULL but outside the key, so a
                // second row with the same usrID conflicts even when it names a different reader.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `telmetia_lock_tour` (`usrID` INTEGER NOT NULL, `adaEn` INTEGER NOT NULL, `actDtTm` TEXT, `expDtTm` TEXT, `fnctn` TEXT, `crSch` TEXT, `primeCr` TEXT, `prCrTyp` TEXT, `scndCr` TEXT, `scndCrTyp` TEXT, `activeDtTM` TEXT, `expiryDtTM` TEXT, `readerId` INTEGER NOT NULL, PRIMARY KEY(`usrID`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `encryption_guid` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sourceGuid` TEXT, `obfuscatedGuid` TEXT, `enterpriseId` INTEGER, `cardholderID` TEXT)");
                // Keyed by the TEXT column cardId, which is NOT NULL. Because the key is TEXT it
                // does not alias the rowid, and SQLite keeps a separate automatic unique index for
                // it. cardFormatId and cardholderID are the other required columns; all flags and
                // names may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `card_details` (`externalNumber` TEXT, `cardId` TEXT NOT NULL, `virtualCard` TEXT, `cardFormatId` INTEGER NOT NULL, `cardholderID` TEXT NOT NULL, `cityCode` INTEGER, `offlineCode` INTEGER, `cardNumber` INTEGER, `bitCount` INTEGER, `sourceGuid` TEXT, `hexCredential` TEXT, `flags` INTEGER, `provisioningCredentialIdentifier` TEXT, `lastUpdatedTime` TEXT, `cardFlag` INTEGER, `externalMapppingFlag` INTEGER, `isRevoked` INTEGER, `enterpriseName` TEXT, `buildingAddress` TEXT, `institutionName` TEXT, PRIMARY KEY(`cardId`))");
                // Token rows carry an automatic id, so several tokens may exist for one readerId.
                // accessTimeInMilliseconds is a required integer, stored alongside the nullable
                // TEXT accessTime.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `telmetia_security_token` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accessTime` TEXT, `telmetiaSecurityToken` TEXT, `accessTimeInMilliseconds` INTEGER NOT NULL, `readerId` INTEGER NOT NULL)");
                // Keyed by buildingId only, while cardholderID is nullable and outside the key.
                // The table therefore holds at most one row per building, whichever cardholder
                // wrote it. processTime is required.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `elevator_reader_process_info` (`cardholderID` TEXT, `buildingId` INTEGER NOT NULL, `floorId` INTEGER, `readerId` INTEGER, `processTime` INTEGER NOT NULL, `floorButtonLabel` TEXT, PRIMARY KEY(`buildingId`))");
                // Attribute rows are identified only by an automatic id. AttributeID is NOT NULL
                // but not unique, so the same attribute can be stored more than once for one
                // cardholder.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `device_attribute` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cardholderID` TEXT, `AttributeValue` TEXT, `AttributeID` INTEGER NOT NULL)");
                // Every column except cardholderID, mDeviceTime and mBuildingNumber is NOT NULL.
                // That includes the REAL latitude and longitude and the integer time, so each
                // stored event needs full coordinates and all numeric fields.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `geofence_entry_exit` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cardholderID` TEXT, `mMinor` INTEGER NOT NULL, `mMajor` INTEGER NOT NULL, `mDeviceTime` TEXT, `mRSSI` INTEGER NOT NULL, `mTimeOffset` INTEGER NOT NULL, `mLockoutCode` INTEGER NOT NULL, `mBuildingNumber` TEXT, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, `time` INTEGER NOT NULL)");
                // An automatic id plus nullable cardholderID, propertyId and propertyValue, with
                // no uniqueness on (cardholderID, propertyId). The schema itself therefore does
                // not stop two rows from holding the same property for one cardholder.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `enterprise_configuration` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cardholderID` TEXT, `propertyId` INTEGER, `propertyValue` TEXT)");
                // Same shape as reader_inst_subscription, except that enterpriseId replaces instId
                // and buildingId. Here id is declared NOT NULL, while the id in
                // reader_inst_subscription is not, and onValidateSchema reflects that difference.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `enterprise_subscription` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cardholderID` TEXT, `enterpriseId` INTEGER, `moduleId` INTEGER, `moduleName` TEXT, `displayText` TEXT, `moduleFlag` INTEGER)");
                // The key is moduleId, a nullable INTEGER. Being the only primary-key column and
                // of type INTEGER, it aliases the rowid, so inserting null yields an automatic
                // value. One row is kept per moduleId, whatever the instId or buildingId.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `institution_subscription` (`moduleId` INTEGER, `instId` INTEGER, `moduleFlag` INTEGER, `moduleName` TEXT, `displayText` TEXT, `buildingId` INTEGER, PRIMARY KEY(`moduleId`))");
                // instId, isConfigurationDone and lastAccessTime are required, while
                // lockSerialNumber and the configuration date text are nullable. Rows are told
                // apart only by the automatic id, so repeated acknowledgements for one lock are
                // all kept.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `telmetia_tour_acknowledgement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cardholderID` TEXT, `lockSerialNumber` TEXT, `instId` INTEGER NOT NULL, `isConfigurationDone` INTEGER NOT NULL, `NCLastLockConfigurationDate` TEXT, `lastAccessTime` INTEGER NOT NULL)");
                // One row per cardholderID. The three status integers isTelmetiaCMSRegisterd,
                // isTelmetiaEnrollmentCompleted and isTelmetiaPayloadFetched are NOT NULL, while
                // identifiers, tokens and the failure message are nullable text.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `telmetia_cms` (`cardholderID` TEXT NOT NULL, `credentialId` TEXT, `integrationId` TEXT, `subscriptionKey` TEXT, `telmetiaAccessToken` TEXT, `telmetiaIdToken` TEXT, `isTelmetiaCMSRegisterd` INTEGER NOT NULL, `failureMessage` TEXT, `isTelmetiaEnrollmentCompleted` INTEGER NOT NULL, `isTelmetiaPayloadFetched` INTEGER NOT NULL, PRIMARY KEY(`cardholderID`))");
                // One row per cardholderID with a required isUserConsent integer. The timestamp is
                // nullable TEXT, so its format is set by whatever code writes it, not by SQLite.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `attest_health_status` (`cardholderID` TEXT NOT NULL, `lastAttestHealthStatusTime` TEXT, `isUserConsent` INTEGER NOT NULL, PRIMARY KEY(`cardholderID`))");
                // Service UUIDs are stored as TEXT with an automatic id and no uniqueness, so the
                // same UUID may be stored more than once for a cardholder.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ble_service_uuid` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cardholderID` TEXT, `serviceUUID` TEXT)");
                // One row per cardholderID holding three nullable version strings.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cardholder_app_info` (`cardholderID` TEXT NOT NULL, `appVersion` TEXT, `deviceOSVersion` TEXT, `sdkVersion` TEXT, PRIMARY KEY(`cardholderID`))");
                // One row per cardholderID. All 14 columns between the key and deviceCalibration
                // are NOT NULL integers, and deviceCalibration is the only nullable column, so
                // every insert must supply each of those 14 values.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cardholder_configuration` (`cardholderID` TEXT NOT NULL, `isTelmetia2LocksSupported` INTEGER NOT NULL, `defaultBuildingId` INTEGER NOT NULL, `isInstAlertEnabled` INTEGER NOT NULL, `isEMCEnabled` INTEGER NOT NULL, `isRemoteUnlockWithGeofenceSupported` INTEGER NOT NULL, `isTouchLessElevatorSubscriptionExists` INTEGER NOT NULL, `isRemoteUnlockWithoutGeofenceSupported` INTEGER NOT NULL, `enterpriseModeOfOperation` INTEGER NOT NULL, `userModeOfOperation` INTEGER NOT NULL, `isEnterpriseTypeResidential` INTEGER NOT NULL, `isHandsFreeSupportedForResidential` INTEGER NOT NULL, `isGeofenceBasedRemoteUnlockSupportedOnReaderGroup` INTEGER NOT NULL, `isNonGeofenceBasedRemoteUnlockSupportedOnReaderGroup` INTEGER NOT NULL, `isGlimpseEnabled` INTEGER NOT NULL, `deviceCalibration` INTEGER, PRIMARY KEY(`cardholderID`))");
                // One row per cardholderID across 31 columns. Boolean-like values such as
                // isPinSet, isICUser and isPKOCKeySyncPending are NOT NULL integers, while names,
                // contact details, pin and securityToken may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `card_holder` (`cardholderID` TEXT NOT NULL, `userType` INTEGER NOT NULL, `userFlag` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `emailId` TEXT, `mobileNumber` TEXT, `countryCode` TEXT, `buildingNumber` TEXT, `ProfileImageUrl` TEXT, `instID` INTEGER NOT NULL, `cardID` TEXT, `externalNumber` TEXT, `virtualCard` TEXT, `enterpriseFlag` INTEGER NOT NULL, `isRegisteredUser` INTEGER NOT NULL, `isPinSet` INTEGER NOT NULL, `pin` TEXT, `isPKOCKeySyncPending` INTEGER NOT NULL, `securityToken` TEXT, `enterpriseName` TEXT, `enterpriseID` INTEGER, `mobileVerificationFlag` INTEGER NOT NULL, `isICUser` INTEGER NOT NULL, `userEnterpriseFlag` INTEGER NOT NULL, `readerMajor` INTEGER NOT NULL, `readerMinor` INTEGER NOT NULL, `readerRSSI` INTEGER NOT NULL, `appLatestVersion` TEXT, `instAlertEnabled` INTEGER NOT NULL, `cardholderInstId` INTEGER NOT NULL, PRIMARY KEY(`cardholderID`))");
                // One row per cardholderID. lastReaderRefreshTime is a required integer, while
                // lastTourSyncingTime may be null, so a row can exist before any tour sync time
                // has been recorded.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cardholder_local_data` (`cardholderID` TEXT NOT NULL, `lastReaderRefreshTime` INTEGER NOT NULL, `lastTourSyncingTime` INTEGER, PRIMARY KEY(`cardholderID`))");
                // Pairs a cardholderID with an institution id through an automatic id. Both values
                // are nullable, and the same pair may repeat.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `hands_free_enabled_inst` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cardholderID` TEXT, `handsFreeInstID` INTEGER)");
                // Uses the same 33 column definitions and (cardholderID, readerId) key as readers.
                // One reader id can therefore have a row in each table independently, and no
                // constraint links the two tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `non_ble_readers` (`cardholderID` TEXT NOT NULL, `readerId` INTEGER NOT NULL, `readerType` INTEGER, `companyID` INTEGER, `isAssigned` INTEGER, `presenceRssi` INTEGER, `fastScanRssi` INTEGER, `actionRssi` INTEGER, `bLEOfflineGuid` TEXT, `nCBLEIntentRequired` INTEGER, `sensitivity` INTEGER, `vObjectID` INTEGER, `buildingId` INTEGER, `description` TEXT, `readerDesignator` TEXT, `floorDescription` TEXT, `lockType` TEXT, `serialNumber` TEXT, `readerNumber` TEXT, `remoteUnlockMode` INTEGER, `floorId` INTEGER, `ownerInstID` INTEGER, `tamperCredential` TEXT, `doorCredential` TEXT, `wiegandCredentialBits` INTEGER, `readerPublicKey` TEXT, `readerConfigType` INTEGER, `manufacturerNumber` TEXT, `doorOpenTime` INTEGER NOT NULL, `nonBLEReaderFlag` INTEGER NOT NULL, `remoteUnlockSupport` INTEGER, `startDate` TEXT, `endDate` TEXT, PRIMARY KEY(`cardholderID`, `readerId`))");
                // One row per cardholderID, and all nine columns are NOT NULL, so a preference row
                // must always be written complete.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user_preference` (`cardholderID` TEXT NOT NULL, `workingDays` INTEGER NOT NULL, `isSoundEnable` INTEGER NOT NULL, `isVibrateEnable` INTEGER NOT NULL, `modeOfOperation` INTEGER NOT NULL, `officeInTimeValue` INTEGER NOT NULL, `officeOutTimeValue` INTEGER NOT NULL, `unlockDoorDistance` INTEGER NOT NULL, `isPreferenceDirtyState` INTEGER NOT NULL, PRIMARY KEY(`cardholderID`))");
                // Holds only an automatic id and a nullable TEXT value; no column ties a row to a
                // cardholder.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `telmetia_cipher` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT)");
                // Beacon rows use an automatic id. Eleven of the 16 columns are NOT NULL, leaving
                // only description, floorLabel, buildingNumber, floorDescription and hotSpotId
                // nullable.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `beacon_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vObjectID` INTEGER NOT NULL, `isBeacon` INTEGER NOT NULL, `floorNumber` INTEGER NOT NULL, `description` TEXT, `instID` INTEGER NOT NULL, `floorLabel` TEXT, `buildingNumber` TEXT, `beaconType` INTEGER NOT NULL, `floorDescription` TEXT, `floorId` INTEGER NOT NULL, `buildingId` INTEGER NOT NULL, `hotSpotId` TEXT, `readerId` INTEGER NOT NULL, `ReaderFlag` INTEGER NOT NULL, `ReaderConfig` INTEGER NOT NULL)");
                // id is an INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL.
                // credentialSourceGuid, institutionId and buildingId are required. The holder
                // column here is spelled cardHolderId, not cardholderID as in most other tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `building_details` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `credentialSourceGuid` TEXT NOT NULL, `institutionId` INTEGER NOT NULL, `cardHolderId` TEXT, `institutionName` TEXT, `enterpriseName` TEXT, `buildingId` INTEGER NOT NULL, `buildingAddress` TEXT, `buildingNumber` TEXT)");
                // Keyed by a nullable INTEGER id given through the PRIMARY KEY clause without
                // AUTOINCREMENT. An inserted null gets the next rowid, but ids freed by deletes
                // can be handed out again.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `site_configuration_details` (`id` INTEGER, `cardHolderId` TEXT, `publicKey` TEXT, `publicKeyIdentifier` TEXT, `dallanexKey` TEXT, `dallanexKeyIdentifier` TEXT, PRIMARY KEY(`id`))");
                // Keyed by (readerId, cardholderId), in that order. readerModelId, capabilities,
                // commsType and readerPlatformId are required integers. The camel-case table name
                // appears in the same form in the drop, delete, tracker and validation code.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `readerCapabilities` (`readerModelId` INTEGER NOT NULL, `readerModelDesc` TEXT, `capabilities` INTEGER NOT NULL, `commsType` INTEGER NOT NULL, `readerPlatformId` INTEGER NOT NULL, `readerId` INTEGER NOT NULL, `cardholderId` TEXT NOT NULL, PRIMARY KEY(`readerId`, `cardholderId`))");
                // One row per instId, the required integer key; siteKey itself may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `telmetia_site_key` (`siteKey` TEXT, `instId` INTEGER NOT NULL, PRIMARY KEY(`instId`))");
                // Bookkeeping table that the Room runtime reads to compare the stored identity
                // hash with the one this class was built with. dropAllTables does not drop it,
                // clearAllTables does not clear it, and it is not in the invalidation tracker's
                // list.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps one bookkeeping row under a fixed id, so recreating the
                // schema overwrites the previous hash instead of failing on a duplicate key.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c6a75fd33068eb1502aad1c2cd9a866f')");
            }

            // Called by RoomOpenHelper when no migration path reaches version 15 and destructive
            // fallback is allowed, right before createAllTables. Drop order does not matter,
            // because no table here declares a foreign key, as the empty foreign-key sets in
            // onValidateSchema also show.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // IF EXISTS lets a file that lacks some of these tables be wiped without an error,
                // so a destructive reset cannot stop part-way because a table is absent.
                _db.execSQL("DROP TABLE IF EXISTS `readers`");
                _db.execSQL("DROP TABLE IF EXISTS `geofence`");
                _db.execSQL("DROP TABLE IF EXISTS `keys`");
                _db.execSQL("DROP TABLE IF EXISTS `elevator_building`");
                _db.execSQL("DROP TABLE IF EXISTS `elevator_floor`");
                _db.execSQL("DROP TABLE IF EXISTS `reader_inst_subscription`");
                _db.execSQL("DROP TABLE IF EXISTS `telmetia_credential_details`");
                _db.execSQL("DROP TABLE IF EXISTS `telmetia_lock_tour`");
                _db.execSQL("DROP TABLE IF EXISTS `encryption_guid`");
                _db.execSQL("DROP TABLE IF EXISTS `card_details`");
                _db.execSQL("DROP TABLE IF EXISTS `telmetia_security_token`");
                _db.execSQL("DROP TABLE IF EXISTS `elevator_reader_process_info`");
                _db.execSQL("DROP TABLE IF EXISTS `device_attribute`");
                _db.execSQL("DROP TABLE IF EXISTS `geofence_entry_exit`");
                _db.execSQL("DROP TABLE IF EXISTS `enterprise_configuration`");
                _db.execSQL("DROP TABLE IF EXISTS `enterprise_subscription`");
                _db.execSQL("DROP TABLE IF EXISTS `institution_subscription`");
                _db.execSQL("DROP TABLE IF EXISTS `telmetia_tour_acknowledgement`");
                _db.execSQL("DROP TABLE IF EXISTS `telmetia_cms`");
                _db.execSQL("DROP TABLE IF EXISTS `attest_health_status`");
                _db.execSQL("DROP TABLE IF EXISTS `ble_service_uuid`");
                _db.execSQL("DROP TABLE IF EXISTS `cardholder_app_info`");
                _db.execSQL("DROP TABLE IF EXISTS `cardholder_configuration`");
                _db.execSQL("DROP TABLE IF EXISTS `card_holder`");
                _db.execSQL("DROP TABLE IF EXISTS `cardholder_local_data`");
                _db.execSQL("DROP TABLE IF EXISTS `hands_free_enabled_inst`");
                _db.execSQL("DROP TABLE IF EXISTS `non_ble_readers`");
                _db.execSQL("DROP TABLE IF EXISTS `user_preference`");
                _db.execSQL("DROP TABLE IF EXISTS `telmetia_cipher`");
                _db.execSQL("DROP TABLE IF EXISTS `beacon_data`");
                _db.execSQL("DROP TABLE IF EXISTS `building_details`");
                _db.execSQL("DROP TABLE IF EXISTS `site_configuration_details`");
                _db.execSQL("DROP TABLE IF EXISTS `readerCapabilities`");
                _db.execSQL("DROP TABLE IF EXISTS `telmetia_site_key`");
                // Builder callbacks learn that all data was discarded. The null check covers a
                // database built without callbacks, and the size is read once before the loop
                // runs.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs once for a brand-new file, after createAllTables has built all 34 tables, and
            // only passes the event on to the builder callbacks in registration order.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on every open, after creation or migration has settled. The connection is
            // stored first and change tracking is set up next, so a callback that reads or writes
            // through this database already has both in place.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Publishes the opened connection to the base-class field that its query and
                // transaction helpers use.
                mDatabase = _db;
                // Prepares the invalidation tracker on this connection so it can record table
                // changes from here on, including changes made by the callbacks below.
                internalInitInvalidationTracker(_db);
                // Builder callbacks run last, in registration order, once the connection and
                // tracker are ready.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Runs before the configured migrations. It removes the sync triggers Room keeps for
            // FTS tables, so migrations can alter those tables. No table created here is an FTS
            // table, so in this schema the call finds no triggers to drop.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Empty, because with no FTS tables there are no sync triggers to put back after
            // migration.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Builds the expected shape of each table in turn and compares it with what
            // TableInfo.read finds in the file. It returns at the first mismatch, with a message
            // naming the table, its entity class and both shapes, so later tables go unchecked.
            // Only when all 34 tables match does it return a valid result. An invalid result makes
            // RoomOpenHelper reject the database.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected columns for readers, keyed by column name. Each TableInfo.Column takes
                // the name, declared type, NOT NULL flag, primary-key position (0 outside the
                // key), default value and origin. The capacity 33 equals the column count. HashMap
                // rounds it to a 64-slot table with a resize threshold of 48, so all 33 puts fit
                // without rehashing.
                final HashMap<String, TableInfo.Column> _columnsReaders = new HashMap<String, TableInfo.Column>(33);
                // cardholderID gets position 1 and readerId gets position 2 because the readers
                // PRIMARY KEY clause lists them in that order. Swapping the two numbers would make
                // the comparison fail against a file built by createAllTables.
                _columnsReaders.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("readerId", new TableInfo.Column("readerId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("readerType", new TableInfo.Column("readerType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("companyID", new TableInfo.Column("companyID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("isAssigned", new TableInfo.Column("isAssigned", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("presenceRssi", new TableInfo.Column("presenceRssi", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("fastScanRssi", new TableInfo.Column("fastScanRssi", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("actionRssi", new TableInfo.Column("actionRssi", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("bLEOfflineGuid", new TableInfo.Column("bLEOfflineGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("nCBLEIntentRequired", new TableInfo.Column("nCBLEIntentRequired", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("sensitivity", new TableInfo.Column("sensitivity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("vObjectID", new TableInfo.Column("vObjectID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("readerDesignator", new TableInfo.Column("readerDesignator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("floorDescription", new TableInfo.Column("floorDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("lockType", new TableInfo.Column("lockType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("readerNumber", new TableInfo.Column("readerNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("remoteUnlockMode", new TableInfo.Column("remoteUnlockMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("floorId", new TableInfo.Column("floorId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("ownerInstID", new TableInfo.Column("ownerInstID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("tamperCredential", new TableInfo.Column("tamperCredential", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("doorCredential", new TableInfo.Column("doorCredential", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("wiegandCredentialBits", new TableInfo.Column("wiegandCredentialBits", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("readerPublicKey", new TableInfo.Column("readerPublicKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("readerConfigType", new TableInfo.Column("readerConfigType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("manufacturerNumber", new TableInfo.Column("manufacturerNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // doorOpenTime and nonBLEReaderFlag are the only non-key columns with notNull
                // true, matching their NOT NULL declarations in the readers table.
                _columnsReaders.put("doorOpenTime", new TableInfo.Column("doorOpenTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("nonBLEReaderFlag", new TableInfo.Column("nonBLEReaderFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("remoteUnlockSupport", new TableInfo.Column("remoteUnlockSupport", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaders.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys and no indices are expected. An index added to the file with
                // CREATE INDEX would also make equals fail, since both sets are part of the
                // comparison.
                final HashSet<TableInfo.ForeignKey> _foreignKeysReaders = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesReaders = new HashSet<TableInfo.Index>(0);
                // Table name, column map and the two empty sets together form the expected shape;
                // the name is also the one read back from the file.
                final TableInfo _infoReaders = new TableInfo("readers", _columnsReaders, _foreignKeysReaders, _indicesReaders);
                final TableInfo _existingReaders = TableInfo.read(_db, "readers");
                // equals compares the table name, the column maps entry by entry, and the
                // foreign-key and index sets. One column differing in declared type, nullability
                // or key position is enough to fail.
                if (! _infoReaders.equals(_existingReaders)) {
                    // The message begins with the table name and its entity class in parentheses,
                    // then prints both TableInfo objects, so the expected and found column lists
                    // can be compared side by side.
                    return new RoomOpenHelper.ValidationResult(false, "readers(com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData).\n"
                            + " Expected:\n" + _infoReaders + "\n"
                            + " Found:\n" + _existingReaders);
                }
                // The capacity 9 matches the nine geofence columns. Key positions 1 and 2 go to
                // cardholderID and buildingId, as in the composite key, and every other column,
                // the REAL coordinates included, is expected nullable.
                final HashMap<String, TableInfo.Column> _columnsGeofence = new HashMap<String, TableInfo.Column>(9);
                _columnsGeofence.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofence.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofence.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofence.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofence.put("buildingAddress", new TableInfo.Column("buildingAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofence.put("buildingNumber", new TableInfo.Column("buildingNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofence.put("iosRadius", new TableInfo.Column("iosRadius", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofence.put("androidRadius", new TableInfo.Column("androidRadius", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofence.put("emergencyNumber", new TableInfo.Column("emergencyNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGeofence = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGeofence = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGeofence = new TableInfo("geofence", _columnsGeofence, _foreignKeysGeofence, _indicesGeofence);
                final TableInfo _existingGeofence = TableInfo.read(_db, "geofence");
                if (! _infoGeofence.equals(_existingGeofence)) {
                    return new RoomOpenHelper.ValidationResult(false, "geofence(com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData).\n"
                            + " Expected:\n" + _infoGeofence + "\n"
                            + " Found:\n" + _existingGeofence);
                }
                // keys expects id as the only key column, at position 1 with notNull true, because
                // its declaration includes NOT NULL. cardholderID and readerId are expected
                // nullable.
                final HashMap<String, TableInfo.Column> _columnsKeys = new HashMap<String, TableInfo.Column>(5);
                _columnsKeys.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsKeys.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsKeys.put("bleKey", new TableInfo.Column("bleKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsKeys.put("validDate", new TableInfo.Column("validDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsKeys.put("readerId", new TableInfo.Column("readerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysKeys = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesKeys = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoKeys = new TableInfo("keys", _columnsKeys, _foreignKeysKeys, _indicesKeys);
                final TableInfo _existingKeys = TableInfo.read(_db, "keys");
                if (! _infoKeys.equals(_existingKeys)) {
                    return new RoomOpenHelper.ValidationResult(false, "keys(com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidKeyNetworkData).\n"
                            + " Expected:\n" + _infoKeys + "\n"
                            + " Found:\n" + _existingKeys);
                }
                // Here id has notNull false at key position 1 because its declaration omits NOT
                // NULL; an expectation of true would fail against a file built from that
                // declaration. cardholderID, buildingId and isDefaultBuilding expect notNull true.
                final HashMap<String, TableInfo.Column> _columnsElevatorBuilding = new HashMap<String, TableInfo.Column>(5);
                _columnsElevatorBuilding.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsElevatorBuilding.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsElevatorBuilding.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsElevatorBuilding.put("buildingNumber", new TableInfo.Column("buildingNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsElevatorBuilding.put("isDefaultBuilding", new TableInfo.Column("isDefaultBuilding", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysElevatorBuilding = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesElevatorBuilding = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoElevatorBuilding = new TableInfo("elevator_building", _columnsElevatorBuilding, _foreignKeysElevatorBuilding, _indicesElevatorBuilding);
                final TableInfo _existingElevatorBuilding = TableInfo.read(_db, "elevator_building");
                if (! _infoElevatorBuilding.equals(_existingElevatorBuilding)) {
                    return new RoomOpenHelper.ValidationResult(false, "elevator_building(com.dallanex.kastlesdk.storage.database.model.KSElevatorBuildingData).\n"
                            + " Expected:\n" + _infoElevatorBuilding + "\n"
                            + " Found:\n" + _existingElevatorBuilding);
                }
                // Positions follow the PRIMARY KEY clause, not column order: floorId is 1, and
                // cardholderID, the ninth and last column, is 2. isDefaultFloor and
                // isDefaultDownFloor expect notNull true.
                final HashMap<String, TableInfo.Column> _columnsElevatorFloor = new HashMap<String, TableInfo.Column>(9);
                _columnsElevatorFloor.put("floorId", new TableInfo.Column("floorId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsElevatorFloor.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsElevatorFloor.put("floorCode", new TableInfo.Column("floorCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsElevatorFloor.put("buttonLabel", new TableInfo.Column("buttonLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsElevatorFloor.put("floorNumber", new TableInfo.Column("floorNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsElevatorFloor.put("elevatorType", new TableInfo.Column("elevatorType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsElevatorFloor.put("isDefaultFloor", new TableInfo.Column("isDefaultFloor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsElevatorFloor.put("isDefaultDownFloor", new TableInfo.Column("isDefaultDownFloor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsElevatorFloor.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysElevatorFloor = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesElevatorFloor = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoElevatorFloor = new TableInfo("elevator_floor", _columnsElevatorFloor, _foreignKeysElevatorFloor, _indicesElevatorFloor);
                final TableInfo _existingElevatorFloor = TableInfo.read(_db, "elevator_floor");
                if (! _infoElevatorFloor.equals(_existingElevatorFloor)) {
                    return new RoomOpenHelper.ValidationResult(false, "elevator_floor(com.dallanex.kastlesdk.storage.database.model.KSElevatorFloorData).\n"
                            + " Expected:\n" + _infoElevatorFloor + "\n"
                            + " Found:\n" + _existingElevatorFloor);
                }
                // All eight entries expect notNull false, the key column id at position 1
                // included, because no column of reader_inst_subscription is declared NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsReaderInstSubscription = new HashMap<String, TableInfo.Column>(8);
                _columnsReaderInstSubscription.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaderInstSubscription.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaderInstSubscription.put("instId", new TableInfo.Column("instId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaderInstSubscription.put("moduleId", new TableInfo.Column("moduleId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaderInstSubscription.put("moduleName", new TableInfo.Column("moduleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaderInstSubscription.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaderInstSubscription.put("moduleFlag", new TableInfo.Column("moduleFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaderInstSubscription.put("displayText", new TableInfo.Column("displayText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysReaderInstSubscription = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesReaderInstSubscription = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoReaderInstSubscription = new TableInfo("reader_inst_subscription", _columnsReaderInstSubscription, _foreignKeysReaderInstSubscription, _indicesReaderInstSubscription);
                final TableInfo _existingReaderInstSubscription = TableInfo.read(_db, "reader_inst_subscription");
                if (! _infoReaderInstSubscription.equals(_existingReaderInstSubscription)) {
                    return new RoomOpenHelper.ValidationResult(false, "reader_inst_subscription(com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData).\n"
                            + " Expected:\n" + _infoReaderInstSubscription + "\n"
                            + " Found:\n" + _existingReaderInstSubscription);
                }
                // readerId is the only key column, with notNull true, and isConfigurationRequired
                // is the one other required column among the six.
                final HashMap<String, TableInfo.Column> _columnsTelmetiaCredentialDetails = new HashMap<String, TableInfo.Column>(6);
                _columnsTelmetiaCredentialDetails.put("readerId", new TableInfo.Column("readerId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaCredentialDetails.put("lockSerialNumber", new TableInfo.Column("lockSerialNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaCredentialDetails.put("tempKey", new TableInfo.Column("tempKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaCredentialDetails.put("telmetiaSecurityToken", new TableInfo.Column("telmetiaSecurityToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaCredentialDetails.put("tempKeyExpire", new TableInfo.Column("tempKeyExpire", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaCredentialDetails.put("isConfigurationRequired", new TableInfo.Column("isConfigurationRequired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTelmetiaCredentialDetails = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTelmetiaCredentialDetails = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTelmetiaCredentialDetails = new TableInfo("telmetia_credential_details", _columnsTelmetiaCredentialDetails, _foreignKeysTelmetiaCredentialDetails, _indicesTelmetiaCredentialDetails);
                final TableInfo _existingTelmetiaCredentialDetails = TableInfo.read(_db, "telmetia_credential_details");
                if (! _infoTelmetiaCredentialDetails.equals(_existingTelmetiaCredentialDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "telmetia_credential_details(com.dallanex.kastlesdk.storage.database.model.KSTelmetiaCredentialData).\n"
                            + " Expected:\n" + _infoTelmetiaCredentialDetails + "\n"
                            + " Found:\n" + _existingTelmetiaCredentialDetails);
                }
                // Thirteen columns: usrID at key position 1, adaEn and readerId required, and the
                // ten TEXT columns nullable. With capacity 13 the map gets 16 slots and a 12-entry
                // threshold, so the 13th put triggers one rehash.
                final HashMap<String, TableInfo.Column> _columnsTelmetiaLockTour = new HashMap<String, TableInfo.Column>(13);
                _columnsTelmetiaLockTour.put("usrID", new TableInfo.Column("usrID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaLockTour.put("adaEn", new TableInfo.Column("adaEn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaLockTour.put("actDtTm", new TableInfo.Column("actDtTm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaLockTour.put("expDtTm", new TableInfo.Column("expDtTm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaLockTour.put("fnctn", new TableInfo.Column("fnctn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaLockTour.put("crSch", new TableInfo.Column("crSch", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaLockTour.put("primeCr", new TableInfo.Column("primeCr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaLockTour.put("prCrTyp", new TableInfo.Column("prCrTyp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaLockTour.put("scndCr", new TableInfo.Column("scndCr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaLockTour.put("scndCrTyp", new TableInfo.Column("scndCrTyp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaLockTour.put("activeDtTM", new TableInfo.Column("activeDtTM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaLockTour.put("expiryDtTM", new TableInfo.Column("expiryDtTM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaLockTour.put("readerId", new TableInfo.Column("readerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTelmetiaLockTour = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTelmetiaLockTour = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTelmetiaLockTour = new TableInfo("telmetia_lock_tour", _columnsTelmetiaLockTour, _foreignKeysTelmetiaLockTour, _indicesTelmetiaLockTour);
                final TableInfo _existingTelmetiaLockTour = TableInfo.read(_db, "telmetia_lock_tour");
                if (! _infoTelmetiaLockTour.equals(_existingTelmetiaLockTour)) {
                    return new RoomOpenHelper.ValidationResult(false, "telmetia_lock_tour(com.dallanex.kastlesdk.storage.database.model.KSTelmetiaLockTourData).\n"
                            + " Expected:\n" + _infoTelmetiaLockTour + "\n"
                            + " Found:\n" + _existingTelmetiaLockTour);
                }
                // Five columns, of which only the keyed id is required.
                final HashMap<String, TableInfo.Column> _columnsEncryptionGuid = new HashMap<String, TableInfo.Column>(5);
                _columnsEncryptionGuid.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEncryptionGuid.put("sourceGuid", new TableInfo.Column("sourceGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEncryptionGuid.put("obfuscatedGuid", new TableInfo.Column("obfuscatedGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEncryptionGuid.put("enterpriseId", new TableInfo.Column("enterpriseId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEncryptionGuid.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEncryptionGuid = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEncryptionGuid = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEncryptionGuid = new TableInfo("encryption_guid", _columnsEncryptionGuid, _foreignKeysEncryptionGuid, _indicesEncryptionGuid);
                final TableInfo _existingEncryptionGuid = TableInfo.read(_db, "encryption_guid");
                if (! _infoEncryptionGuid.equals(_existingEncryptionGuid)) {
                    return new RoomOpenHelper.ValidationResult(false, "encryption_guid(com.dallanex.kastlesdk.services.api.model.networkresponse.KSEncryptionCredentialsGUID).\n"
                            + " Expected:\n" + _infoEncryptionGuid + "\n"
                            + " Found:\n" + _existingEncryptionGuid);
                }
                // The capacity 20 matches the 20 columns; it rounds to 32 slots with a threshold
                // of 24, so there is no rehash. cardId is key position 1 even though
                // externalNumber comes first in the table, and cardFormatId and cardholderID are
                // the other required columns.
                final HashMap<String, TableInfo.Column> _columnsCardDetails = new HashMap<String, TableInfo.Column>(20);
                _columnsCardDetails.put("externalNumber", new TableInfo.Column("externalNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("cardId", new TableInfo.Column("cardId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("virtualCard", new TableInfo.Column("virtualCard", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("cardFormatId", new TableInfo.Column("cardFormatId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("cityCode", new TableInfo.Column("cityCode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("offlineCode", new TableInfo.Column("offlineCode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("cardNumber", new TableInfo.Column("cardNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("bitCount", new TableInfo.Column("bitCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("sourceGuid", new TableInfo.Column("sourceGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("hexCredential", new TableInfo.Column("hexCredential", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("flags", new TableInfo.Column("flags", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("provisioningCredentialIdentifier", new TableInfo.Column("provisioningCredentialIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("lastUpdatedTime", new TableInfo.Column("lastUpdatedTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("cardFlag", new TableInfo.Column("cardFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("externalMapppingFlag", new TableInfo.Column("externalMapppingFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("isRevoked", new TableInfo.Column("isRevoked", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("enterpriseName", new TableInfo.Column("enterpriseName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("buildingAddress", new TableInfo.Column("buildingAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardDetails.put("institutionName", new TableInfo.Column("institutionName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCardDetails = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCardDetails = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCardDetails = new TableInfo("card_details", _columnsCardDetails, _foreignKeysCardDetails, _indicesCardDetails);
                final TableInfo _existingCardDetails = TableInfo.read(_db, "card_details");
                if (! _infoCardDetails.equals(_existingCardDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "card_details(com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData).\n"
                            + " Expected:\n" + _infoCardDetails + "\n"
                            + " Found:\n" + _existingCardDetails);
                }
                // id, accessTimeInMilliseconds and readerId expect notNull true, leaving the two
                // TEXT columns nullable.
                final HashMap<String, TableInfo.Column> _columnsTelmetiaSecurityToken = new HashMap<String, TableInfo.Column>(5);
                _columnsTelmetiaSecurityToken.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaSecurityToken.put("accessTime", new TableInfo.Column("accessTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaSecurityToken.put("telmetiaSecurityToken", new TableInfo.Column("telmetiaSecurityToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaSecurityToken.put("accessTimeInMilliseconds", new TableInfo.Column("accessTimeInMilliseconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaSecurityToken.put("readerId", new TableInfo.Column("readerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTelmetiaSecurityToken = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTelmetiaSecurityToken = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTelmetiaSecurityToken = new TableInfo("telmetia_security_token", _columnsTelmetiaSecurityToken, _foreignKeysTelmetiaSecurityToken, _indicesTelmetiaSecurityToken);
                final TableInfo _existingTelmetiaSecurityToken = TableInfo.read(_db, "telmetia_security_token");
                if (! _infoTelmetiaSecurityToken.equals(_existingTelmetiaSecurityToken)) {
                    return new RoomOpenHelper.ValidationResult(false, "telmetia_security_token(com.dallanex.kastlesdk.storage.database.model.KSTelmetiaSecurityTokenData).\n"
                            + " Expected:\n" + _infoTelmetiaSecurityToken + "\n"
                            + " Found:\n" + _existingTelmetiaSecurityToken);
                }
                // buildingId is the only key column, at position 1. cardholderID is expected
                // nullable with position 0, which matches one row per building.
                final HashMap<String, TableInfo.Column> _columnsElevatorReaderProcessInfo = new HashMap<String, TableInfo.Column>(6);
                _columnsElevatorReaderProcessInfo.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsElevatorReaderProcessInfo.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsElevatorReaderProcessInfo.put("floorId", new TableInfo.Column("floorId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsElevatorReaderProcessInfo.put("readerId", new TableInfo.Column("readerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsElevatorReaderProcessInfo.put("processTime", new TableInfo.Column("processTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsElevatorReaderProcessInfo.put("floorButtonLabel", new TableInfo.Column("floorButtonLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysElevatorReaderProcessInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesElevatorReaderProcessInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoElevatorReaderProcessInfo = new TableInfo("elevator_reader_process_info", _columnsElevatorReaderProcessInfo, _foreignKeysElevatorReaderProcessInfo, _indicesElevatorReaderProcessInfo);
                final TableInfo _existingElevatorReaderProcessInfo = TableInfo.read(_db, "elevator_reader_process_info");
                if (! _infoElevatorReaderProcessInfo.equals(_existingElevatorReaderProcessInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "elevator_reader_process_info(com.dallanex.kastlesdk.ble.model.KSBLEElevatorReaderProcessInfo).\n"
                            + " Expected:\n" + _infoElevatorReaderProcessInfo + "\n"
                            + " Found:\n" + _existingElevatorReaderProcessInfo);
                }
                // Four columns: id keyed, AttributeID required, and cardholderID and
                // AttributeValue nullable, with the mixed-case names as created.
                final HashMap<String, TableInfo.Column> _columnsDeviceAttribute = new HashMap<String, TableInfo.Column>(4);
                _columnsDeviceAttribute.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceAttribute.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceAttribute.put("AttributeValue", new TableInfo.Column("AttributeValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceAttribute.put("AttributeID", new TableInfo.Column("AttributeID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceAttribute = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDeviceAttribute = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDeviceAttribute = new TableInfo("device_attribute", _columnsDeviceAttribute, _foreignKeysDeviceAttribute, _indicesDeviceAttribute);
                final TableInfo _existingDeviceAttribute = TableInfo.read(_db, "device_attribute");
                if (! _infoDeviceAttribute.equals(_existingDeviceAttribute)) {
                    return new RoomOpenHelper.ValidationResult(false, "device_attribute(com.dallanex.kastlesdk.services.api.model.networkresponse.KSDeviceAttribute).\n"
                            + " Expected:\n" + _infoDeviceAttribute + "\n"
                            + " Found:\n" + _existingDeviceAttribute);
                }
                // Twelve expected columns, nine of them with notNull true, including REAL
                // longitude and latitude. A file in which either coordinate allows null would fail
                // here.
                final HashMap<String, TableInfo.Column> _columnsGeofenceEntryExit = new HashMap<String, TableInfo.Column>(12);
                _columnsGeofenceEntryExit.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofenceEntryExit.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofenceEntryExit.put("mMinor", new TableInfo.Column("mMinor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofenceEntryExit.put("mMajor", new TableInfo.Column("mMajor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofenceEntryExit.put("mDeviceTime", new TableInfo.Column("mDeviceTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofenceEntryExit.put("mRSSI", new TableInfo.Column("mRSSI", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofenceEntryExit.put("mTimeOffset", new TableInfo.Column("mTimeOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofenceEntryExit.put("mLockoutCode", new TableInfo.Column("mLockoutCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofenceEntryExit.put("mBuildingNumber", new TableInfo.Column("mBuildingNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofenceEntryExit.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofenceEntryExit.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeofenceEntryExit.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGeofenceEntryExit = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGeofenceEntryExit = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGeofenceEntryExit = new TableInfo("geofence_entry_exit", _columnsGeofenceEntryExit, _foreignKeysGeofenceEntryExit, _indicesGeofenceEntryExit);
                final TableInfo _existingGeofenceEntryExit = TableInfo.read(_db, "geofence_entry_exit");
                if (! _infoGeofenceEntryExit.equals(_existingGeofenceEntryExit)) {
                    return new RoomOpenHelper.ValidationResult(false, "geofence_entry_exit(com.dallanex.kastlesdk.geofence.KSGeofenceEntryExitModel).\n"
                            + " Expected:\n" + _infoGeofenceEntryExit + "\n"
                            + " Found:\n" + _existingGeofenceEntryExit);
                }
                // Apart from the keyed id, all three columns are expected nullable.
                final HashMap<String, TableInfo.Column> _columnsEnterpriseConfiguration = new HashMap<String, TableInfo.Column>(4);
                _columnsEnterpriseConfiguration.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEnterpriseConfiguration.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEnterpriseConfiguration.put("propertyId", new TableInfo.Column("propertyId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEnterpriseConfiguration.put("propertyValue", new TableInfo.Column("propertyValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEnterpriseConfiguration = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEnterpriseConfiguration = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEnterpriseConfiguration = new TableInfo("enterprise_configuration", _columnsEnterpriseConfiguration, _foreignKeysEnterpriseConfiguration, _indicesEnterpriseConfiguration);
                final TableInfo _existingEnterpriseConfiguration = TableInfo.read(_db, "enterprise_configuration");
                if (! _infoEnterpriseConfiguration.equals(_existingEnterpriseConfiguration)) {
                    return new RoomOpenHelper.ValidationResult(false, "enterprise_configuration(com.dallanex.kastlesdk.services.api.model.networkresponse.KSEnterpriseConfigurationNetworkData).\n"
                            + " Expected:\n" + _infoEnterpriseConfiguration + "\n"
                            + " Found:\n" + _existingEnterpriseConfiguration);
                }
                // Seven columns: id keyed and required, the other six nullable.
                final HashMap<String, TableInfo.Column> _columnsEnterpriseSubscription = new HashMap<String, TableInfo.Column>(7);
                _columnsEnterpriseSubscription.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEnterpriseSubscription.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEnterpriseSubscription.put("enterpriseId", new TableInfo.Column("enterpriseId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEnterpriseSubscription.put("moduleId", new TableInfo.Column("moduleId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEnterpriseSubscription.put("moduleName", new TableInfo.Column("moduleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEnterpriseSubscription.put("displayText", new TableInfo.Column("displayText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEnterpriseSubscription.put("moduleFlag", new TableInfo.Column("moduleFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEnterpriseSubscription = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEnterpriseSubscription = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEnterpriseSubscription = new TableInfo("enterprise_subscription", _columnsEnterpriseSubscription, _foreignKeysEnterpriseSubscription, _indicesEnterpriseSubscription);
                final TableInfo _existingEnterpriseSubscription = TableInfo.read(_db, "enterprise_subscription");
                if (! _infoEnterpriseSubscription.equals(_existingEnterpriseSubscription)) {
                    return new RoomOpenHelper.ValidationResult(false, "enterprise_subscription(com.dallanex.kastlesdk.services.api.model.networkresponse.KSEnterpriseSubscriptionNetworkData).\n"
                            + " Expected:\n" + _infoEnterpriseSubscription + "\n"
                            + " Found:\n" + _existingEnterpriseSubscription);
                }
                // moduleId is the key at position 1 but has notNull false, since the table
                // declares it only as INTEGER. The five remaining columns are nullable too.
                final HashMap<String, TableInfo.Column> _columnsInstitutionSubscription = new HashMap<String, TableInfo.Column>(6);
                _columnsInstitutionSubscription.put("moduleId", new TableInfo.Column("moduleId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInstitutionSubscription.put("instId", new TableInfo.Column("instId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInstitutionSubscription.put("moduleFlag", new TableInfo.Column("moduleFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInstitutionSubscription.put("moduleName", new TableInfo.Column("moduleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInstitutionSubscription.put("displayText", new TableInfo.Column("displayText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInstitutionSubscription.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysInstitutionSubscription = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesInstitutionSubscription = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoInstitutionSubscription = new TableInfo("institution_subscription", _columnsInstitutionSubscription, _foreignKeysInstitutionSubscription, _indicesInstitutionSubscription);
                final TableInfo _existingInstitutionSubscription = TableInfo.read(_db, "institution_subscription");
                if (! _infoInstitutionSubscription.equals(_existingInstitutionSubscription)) {
                    return new RoomOpenHelper.ValidationResult(false, "institution_subscription(com.dallanex.kastlesdk.services.api.model.networkresponse.KSInstitutionSubscriptionsNetworkData).\n"
                            + " Expected:\n" + _infoInstitutionSubscription + "\n"
                            + " Found:\n" + _existingInstitutionSubscription);
                }
                // id, instId, isConfigurationDone and lastAccessTime expect notNull true.
                // NCLastLockConfigurationDate keeps its leading capitals as created.
                final HashMap<String, TableInfo.Column> _columnsTelmetiaTourAcknowledgement = new HashMap<String, TableInfo.Column>(7);
                _columnsTelmetiaTourAcknowledgement.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaTourAcknowledgement.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaTourAcknowledgement.put("lockSerialNumber", new TableInfo.Column("lockSerialNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaTourAcknowledgement.put("instId", new TableInfo.Column("instId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaTourAcknowledgement.put("isConfigurationDone", new TableInfo.Column("isConfigurationDone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaTourAcknowledgement.put("NCLastLockConfigurationDate", new TableInfo.Column("NCLastLockConfigurationDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaTourAcknowledgement.put("lastAccessTime", new TableInfo.Column("lastAccessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTelmetiaTourAcknowledgement = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTelmetiaTourAcknowledgement = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTelmetiaTourAcknowledgement = new TableInfo("telmetia_tour_acknowledgement", _columnsTelmetiaTourAcknowledgement, _foreignKeysTelmetiaTourAcknowledgement, _indicesTelmetiaTourAcknowledgement);
                final TableInfo _existingTelmetiaTourAcknowledgement = TableInfo.read(_db, "telmetia_tour_acknowledgement");
                if (! _infoTelmetiaTourAcknowledgement.equals(_existingTelmetiaTourAcknowledgement)) {
                    return new RoomOpenHelper.ValidationResult(false, "telmetia_tour_acknowledgement(com.dallanex.kastlesdk.services.api.model.request.KSTelmetiaTourAcknowledgementModel).\n"
                            + " Expected:\n" + _infoTelmetiaTourAcknowledgement + "\n"
                            + " Found:\n" + _existingTelmetiaTourAcknowledgement);
                }
                // Ten columns with cardholderID keyed; the three status integers are the only
                // other required columns.
                final HashMap<String, TableInfo.Column> _columnsTelmetiaCms = new HashMap<String, TableInfo.Column>(10);
                _columnsTelmetiaCms.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaCms.put("credentialId", new TableInfo.Column("credentialId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaCms.put("integrationId", new TableInfo.Column("integrationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaCms.put("subscriptionKey", new TableInfo.Column("subscriptionKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaCms.put("telmetiaAccessToken", new TableInfo.Column("telmetiaAccessToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaCms.put("telmetiaIdToken", new TableInfo.Column("telmetiaIdToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaCms.put("isTelmetiaCMSRegisterd", new TableInfo.Column("isTelmetiaCMSRegisterd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaCms.put("failureMessage", new TableInfo.Column("failureMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaCms.put("isTelmetiaEnrollmentCompleted", new TableInfo.Column("isTelmetiaEnrollmentCompleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaCms.put("isTelmetiaPayloadFetched", new TableInfo.Column("isTelmetiaPayloadFetched", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTelmetiaCms = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTelmetiaCms = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTelmetiaCms = new TableInfo("telmetia_cms", _columnsTelmetiaCms, _foreignKeysTelmetiaCms, _indicesTelmetiaCms);
                final TableInfo _existingTelmetiaCms = TableInfo.read(_db, "telmetia_cms");
                if (! _infoTelmetiaCms.equals(_existingTelmetiaCms)) {
                    return new RoomOpenHelper.ValidationResult(false, "telmetia_cms(com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaCMSData).\n"
                            + " Expected:\n" + _infoTelmetiaCms + "\n"
                            + " Found:\n" + _existingTelmetiaCms);
                }
                // Three columns: cardholderID keyed and isUserConsent required.
                final HashMap<String, TableInfo.Column> _columnsAttestHealthStatus = new HashMap<String, TableInfo.Column>(3);
                _columnsAttestHealthStatus.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttestHealthStatus.put("lastAttestHealthStatusTime", new TableInfo.Column("lastAttestHealthStatusTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttestHealthStatus.put("isUserConsent", new TableInfo.Column("isUserConsent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAttestHealthStatus = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAttestHealthStatus = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAttestHealthStatus = new TableInfo("attest_health_status", _columnsAttestHealthStatus, _foreignKeysAttestHealthStatus, _indicesAttestHealthStatus);
                final TableInfo _existingAttestHealthStatus = TableInfo.read(_db, "attest_health_status");
                if (! _infoAttestHealthStatus.equals(_existingAttestHealthStatus)) {
                    return new RoomOpenHelper.ValidationResult(false, "attest_health_status(com.dallanex.kastlesdk.storage.database.model.KSAttestHealthStatusData).\n"
                            + " Expected:\n" + _infoAttestHealthStatus + "\n"
                            + " Found:\n" + _existingAttestHealthStatus);
                }
                // Three columns: id keyed, the rest nullable.
                final HashMap<String, TableInfo.Column> _columnsBleServiceUuid = new HashMap<String, TableInfo.Column>(3);
                _columnsBleServiceUuid.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBleServiceUuid.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBleServiceUuid.put("serviceUUID", new TableInfo.Column("serviceUUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBleServiceUuid = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBleServiceUuid = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBleServiceUuid = new TableInfo("ble_service_uuid", _columnsBleServiceUuid, _foreignKeysBleServiceUuid, _indicesBleServiceUuid);
                final TableInfo _existingBleServiceUuid = TableInfo.read(_db, "ble_service_uuid");
                if (! _infoBleServiceUuid.equals(_existingBleServiceUuid)) {
                    return new RoomOpenHelper.ValidationResult(false, "ble_service_uuid(com.dallanex.kastlesdk.storage.database.model.KSBLEServiceUUID).\n"
                            + " Expected:\n" + _infoBleServiceUuid + "\n"
                            + " Found:\n" + _existingBleServiceUuid);
                }
                // Four columns: cardholderID keyed and the three version strings nullable.
                final HashMap<String, TableInfo.Column> _columnsCardholderAppInfo = new HashMap<String, TableInfo.Column>(4);
                _columnsCardholderAppInfo.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderAppInfo.put("appVersion", new TableInfo.Column("appVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderAppInfo.put("deviceOSVersion", new TableInfo.Column("deviceOSVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderAppInfo.put("sdkVersion", new TableInfo.Column("sdkVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCardholderAppInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCardholderAppInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCardholderAppInfo = new TableInfo("cardholder_app_info", _columnsCardholderAppInfo, _foreignKeysCardholderAppInfo, _indicesCardholderAppInfo);
                final TableInfo _existingCardholderAppInfo = TableInfo.read(_db, "cardholder_app_info");
                if (! _infoCardholderAppInfo.equals(_existingCardholderAppInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "cardholder_app_info(com.dallanex.kastlesdk.storage.database.model.KSCardHolderAppInfo).\n"
                            + " Expected:\n" + _infoCardholderAppInfo + "\n"
                            + " Found:\n" + _existingCardholderAppInfo);
                }
                // The capacity 16 matches the sixteen expected columns. cardholderID is keyed, and
                // deviceCalibration is the only entry with notNull false. Capacity 16 gives a
                // 12-entry threshold, so the 13th put rehashes once.
                final HashMap<String, TableInfo.Column> _columnsCardholderConfiguration = new HashMap<String, TableInfo.Column>(16);
                _columnsCardholderConfiguration.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderConfiguration.put("isAllegion2LocksSupported", new TableInfo.Column("isAllegion2LocksSupported", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderConfiguration.put("defaultBuildingId", new TableInfo.Column("defaultBuildingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderConfiguration.put("isInstAlertEnabled", new TableInfo.Column("isInstAlertEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderConfiguration.put("isEMCEnabled", new TableInfo.Column("isEMCEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderConfiguration.put("isRemoteUnlockWithGeofenceSupported", new TableInfo.Column("isRemoteUnlockWithGeofenceSupported", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderConfiguration.put("isTouchLessElevatorSubscriptionExists", new TableInfo.Column("isTouchLessElevatorSubscriptionExists", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderConfiguration.put("isRemoteUnlockWithoutGeofenceSupported", new TableInfo.Column("isRemoteUnlockWithoutGeofenceSupported", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderConfiguration.put("enterpriseModeOfOperation", new TableInfo.Column("enterpriseModeOfOperation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderConfiguration.put("userModeOfOperation", new TableInfo.Column("userModeOfOperation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderConfiguration.put("isEnterpriseTypeResidential", new TableInfo.Column("isEnterpriseTypeResidential", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderConfiguration.put("isHandsFreeSupportedForResidential", new TableInfo.Column("isHandsFreeSupportedForResidential", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderConfiguration.put("isGeofenceBasedRemoteUnlockSupportedOnReaderGroup", new TableInfo.Column("isGeofenceBasedRemoteUnlockSupportedOnReaderGroup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderConfiguration.put("isNonGeofenceBasedRemoteUnlockSupportedOnReaderGroup", new TableInfo.Column("isNonGeofenceBasedRemoteUnlockSupportedOnReaderGroup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderConfiguration.put("isGlimpseEnabled", new TableInfo.Column("isGlimpseEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderConfiguration.put("deviceCalibration", new TableInfo.Column("deviceCalibration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCardholderConfiguration = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCardholderConfiguration = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCardholderConfiguration = new TableInfo("cardholder_configuration", _columnsCardholderConfiguration, _foreignKeysCardholderConfiguration, _indicesCardholderConfiguration);
                final TableInfo _existingCardholderConfiguration = TableInfo.read(_db, "cardholder_configuration");
                if (! _infoCardholderConfiguration.equals(_existingCardholderConfiguration)) {
                    return new RoomOpenHelper.ValidationResult(false, "cardholder_configuration(com.dallanex.kastlesdk.storage.database.model.KSCardHolderConfigurationData).\n"
                            + " Expected:\n" + _infoCardholderConfiguration + "\n"
                            + " Found:\n" + _existingCardholderConfiguration);
                }
                // Thirty-one expected columns. A capacity of 31 gives a 32-slot table whose
                // threshold of 24 is passed by the 25th put, so this map rehashes once while
                // filling. cardholderID alone is keyed.
                final HashMap<String, TableInfo.Column> _columnsCardHolder = new HashMap<String, TableInfo.Column>(31);
                _columnsCardHolder.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("userFlag", new TableInfo.Column("userFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("emailId", new TableInfo.Column("emailId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("mobileNumber", new TableInfo.Column("mobileNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("buildingNumber", new TableInfo.Column("buildingNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("ProfileImageUrl", new TableInfo.Column("ProfileImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("instID", new TableInfo.Column("instID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("cardID", new TableInfo.Column("cardID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("externalNumber", new TableInfo.Column("externalNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("virtualCard", new TableInfo.Column("virtualCard", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("enterpriseFlag", new TableInfo.Column("enterpriseFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("isRegisteredUser", new TableInfo.Column("isRegisteredUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("isPinSet", new TableInfo.Column("isPinSet", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("pin", new TableInfo.Column("pin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("isPKOCKeySyncPending", new TableInfo.Column("isPKOCKeySyncPending", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("securityToken", new TableInfo.Column("securityToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("enterpriseName", new TableInfo.Column("enterpriseName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("enterpriseID", new TableInfo.Column("enterpriseID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("mobileVerificationFlag", new TableInfo.Column("mobileVerificationFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("isICUser", new TableInfo.Column("isICUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("userEnterpriseFlag", new TableInfo.Column("userEnterpriseFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("readerMajor", new TableInfo.Column("readerMajor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("readerMinor", new TableInfo.Column("readerMinor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("readerRSSI", new TableInfo.Column("readerRSSI", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("appLatestVersion", new TableInfo.Column("appLatestVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("instAlertEnabled", new TableInfo.Column("instAlertEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardHolder.put("cardholderInstId", new TableInfo.Column("cardholderInstId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCardHolder = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCardHolder = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCardHolder = new TableInfo("card_holder", _columnsCardHolder, _foreignKeysCardHolder, _indicesCardHolder);
                final TableInfo _existingCardHolder = TableInfo.read(_db, "card_holder");
                if (! _infoCardHolder.equals(_existingCardHolder)) {
                    return new RoomOpenHelper.ValidationResult(false, "card_holder(com.dallanex.kastlesdk.storage.database.model.KSCardHolderData).\n"
                            + " Expected:\n" + _infoCardHolder + "\n"
                            + " Found:\n" + _existingCardHolder);
                }
                // Three columns: lastReaderRefreshTime required and lastTourSyncingTime nullable.
                final HashMap<String, TableInfo.Column> _columnsCardholderLocalData = new HashMap<String, TableInfo.Column>(3);
                _columnsCardholderLocalData.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderLocalData.put("lastReaderRefreshTime", new TableInfo.Column("lastReaderRefreshTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCardholderLocalData.put("lastTourSyncingTime", new TableInfo.Column("lastTourSyncingTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCardholderLocalData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCardholderLocalData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCardholderLocalData = new TableInfo("cardholder_local_data", _columnsCardholderLocalData, _foreignKeysCardholderLocalData, _indicesCardholderLocalData);
                final TableInfo _existingCardholderLocalData = TableInfo.read(_db, "cardholder_local_data");
                if (! _infoCardholderLocalData.equals(_existingCardholderLocalData)) {
                    return new RoomOpenHelper.ValidationResult(false, "cardholder_local_data(com.dallanex.kastlesdk.storage.database.model.KSCardholderLocalData).\n"
                            + " Expected:\n" + _infoCardholderLocalData + "\n"
                            + " Found:\n" + _existingCardholderLocalData);
                }
                // Three columns: id keyed and the two pairing columns nullable.
                final HashMap<String, TableInfo.Column> _columnsHandsFreeEnabledInst = new HashMap<String, TableInfo.Column>(3);
                _columnsHandsFreeEnabledInst.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHandsFreeEnabledInst.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHandsFreeEnabledInst.put("handsFreeInstID", new TableInfo.Column("handsFreeInstID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHandsFreeEnabledInst = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHandsFreeEnabledInst = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHandsFreeEnabledInst = new TableInfo("hands_free_enabled_inst", _columnsHandsFreeEnabledInst, _foreignKeysHandsFreeEnabledInst, _indicesHandsFreeEnabledInst);
                final TableInfo _existingHandsFreeEnabledInst = TableInfo.read(_db, "hands_free_enabled_inst");
                if (! _infoHandsFreeEnabledInst.equals(_existingHandsFreeEnabledInst)) {
                    return new RoomOpenHelper.ValidationResult(false, "hands_free_enabled_inst(com.dallanex.kastlesdk.storage.database.model.KSHandsFreeEnabledInstData).\n"
                            + " Expected:\n" + _infoHandsFreeEnabledInst + "\n"
                            + " Found:\n" + _existingHandsFreeEnabledInst);
                }
                // Same 33 expected columns, flags and composite key positions as the readers
                // check, but compared against non_ble_readers. A column change to one of these two
                // tables has to be repeated in both blocks and both CREATE statements for them to
                // stay alike.
                final HashMap<String, TableInfo.Column> _columnsNonBleReaders = new HashMap<String, TableInfo.Column>(33);
                _columnsNonBleReaders.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("readerId", new TableInfo.Column("readerId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("readerType", new TableInfo.Column("readerType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("companyID", new TableInfo.Column("companyID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("isAssigned", new TableInfo.Column("isAssigned", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("presenceRssi", new TableInfo.Column("presenceRssi", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("fastScanRssi", new TableInfo.Column("fastScanRssi", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("actionRssi", new TableInfo.Column("actionRssi", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("bLEOfflineGuid", new TableInfo.Column("bLEOfflineGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("nCBLEIntentRequired", new TableInfo.Column("nCBLEIntentRequired", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("sensitivity", new TableInfo.Column("sensitivity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("vObjectID", new TableInfo.Column("vObjectID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("readerDesignator", new TableInfo.Column("readerDesignator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("floorDescription", new TableInfo.Column("floorDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("lockType", new TableInfo.Column("lockType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("readerNumber", new TableInfo.Column("readerNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("remoteUnlockMode", new TableInfo.Column("remoteUnlockMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("floorId", new TableInfo.Column("floorId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("ownerInstID", new TableInfo.Column("ownerInstID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("tamperCredential", new TableInfo.Column("tamperCredential", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("doorCredential", new TableInfo.Column("doorCredential", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("wiegandCredentialBits", new TableInfo.Column("wiegandCredentialBits", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("readerPublicKey", new TableInfo.Column("readerPublicKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("readerConfigType", new TableInfo.Column("readerConfigType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("manufacturerNumber", new TableInfo.Column("manufacturerNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("doorOpenTime", new TableInfo.Column("doorOpenTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("nonBLEReaderFlag", new TableInfo.Column("nonBLEReaderFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("remoteUnlockSupport", new TableInfo.Column("remoteUnlockSupport", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNonBleReaders.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNonBleReaders = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNonBleReaders = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNonBleReaders = new TableInfo("non_ble_readers", _columnsNonBleReaders, _foreignKeysNonBleReaders, _indicesNonBleReaders);
                final TableInfo _existingNonBleReaders = TableInfo.read(_db, "non_ble_readers");
                if (! _infoNonBleReaders.equals(_existingNonBleReaders)) {
                    return new RoomOpenHelper.ValidationResult(false, "non_ble_readers(com.dallanex.kastlesdk.services.api.model.networkresponse.KSNonBleReaderNetworkData).\n"
                            + " Expected:\n" + _infoNonBleReaders + "\n"
                            + " Found:\n" + _existingNonBleReaders);
                }
                // All nine columns expect notNull true, with cardholderID at key position 1.
                final HashMap<String, TableInfo.Column> _columnsUserPreference = new HashMap<String, TableInfo.Column>(9);
                _columnsUserPreference.put("cardholderID", new TableInfo.Column("cardholderID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserPreference.put("workingDays", new TableInfo.Column("workingDays", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserPreference.put("isSoundEnable", new TableInfo.Column("isSoundEnable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserPreference.put("isVibrateEnable", new TableInfo.Column("isVibrateEnable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserPreference.put("modeOfOperation", new TableInfo.Column("modeOfOperation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserPreference.put("officeInTimeValue", new TableInfo.Column("officeInTimeValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserPreference.put("officeOutTimeValue", new TableInfo.Column("officeOutTimeValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserPreference.put("unlockDoorDistance", new TableInfo.Column("unlockDoorDistance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserPreference.put("isPreferenceDirtyState", new TableInfo.Column("isPreferenceDirtyState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserPreference = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserPreference = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserPreference = new TableInfo("user_preference", _columnsUserPreference, _foreignKeysUserPreference, _indicesUserPreference);
                final TableInfo _existingUserPreference = TableInfo.read(_db, "user_preference");
                if (! _infoUserPreference.equals(_existingUserPreference)) {
                    return new RoomOpenHelper.ValidationResult(false, "user_preference(com.dallanex.kastlesdk.storage.database.model.KSUserPreferenceDataModel).\n"
                            + " Expected:\n" + _infoUserPreference + "\n"
                            + " Found:\n" + _existingUserPreference);
                }
                // Two columns: the keyed id and the nullable value.
                final HashMap<String, TableInfo.Column> _columnsTelmetiaCipher = new HashMap<String, TableInfo.Column>(2);
                _columnsTelmetiaCipher.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaCipher.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTelmetiaCipher = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTelmetiaCipher = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTelmetiaCipher = new TableInfo("telmetia_cipher", _columnsTelmetiaCipher, _foreignKeysTelmetiaCipher, _indicesTelmetiaCipher);
                final TableInfo _existingTelmetiaCipher = TableInfo.read(_db, "telmetia_cipher");
                if (! _infoTelmetiaCipher.equals(_existingTelmetiaCipher)) {
                    return new RoomOpenHelper.ValidationResult(false, "telmetia_cipher(com.dallanex.kastlesdk.storage.database.model.KSTelmetiaCipherData).\n"
                            + " Expected:\n" + _infoTelmetiaCipher + "\n"
                            + " Found:\n" + _existingTelmetiaCipher);
                }
                // Sixteen columns, eleven expected notNull true; ReaderFlag and ReaderConfig keep
                // their leading capitals. With capacity 16 the 12-entry threshold is passed at the
                // 13th put, so the map rehashes once while filling.
                final HashMap<String, TableInfo.Column> _columnsBeaconData = new HashMap<String, TableInfo.Column>(16);
                _columnsBeaconData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBeaconData.put("vObjectID", new TableInfo.Column("vObjectID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBeaconData.put("isBeacon", new TableInfo.Column("isBeacon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBeaconData.put("floorNumber", new TableInfo.Column("floorNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBeaconData.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBeaconData.put("instID", new TableInfo.Column("instID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBeaconData.put("floorLabel", new TableInfo.Column("floorLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBeaconData.put("buildingNumber", new TableInfo.Column("buildingNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBeaconData.put("beaconType", new TableInfo.Column("beaconType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBeaconData.put("floorDescription", new TableInfo.Column("floorDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBeaconData.put("floorId", new TableInfo.Column("floorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBeaconData.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBeaconData.put("hotSpotId", new TableInfo.Column("hotSpotId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBeaconData.put("readerId", new TableInfo.Column("readerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBeaconData.put("ReaderFlag", new TableInfo.Column("ReaderFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBeaconData.put("ReaderConfig", new TableInfo.Column("ReaderConfig", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBeaconData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBeaconData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBeaconData = new TableInfo("beacon_data", _columnsBeaconData, _foreignKeysBeaconData, _indicesBeaconData);
                final TableInfo _existingBeaconData = TableInfo.read(_db, "beacon_data");
                if (! _infoBeaconData.equals(_existingBeaconData)) {
                    return new RoomOpenHelper.ValidationResult(false, "beacon_data(com.dallanex.kastlesdk.services.api.model.networkresponse.KSBeaconNetworkData).\n"
                            + " Expected:\n" + _infoBeaconData + "\n"
                            + " Found:\n" + _existingBeaconData);
                }
                // id is keyed with notNull false, matching its declaration without NOT NULL.
                // credentialSourceGuid, institutionId and buildingId expect notNull true.
                final HashMap<String, TableInfo.Column> _columnsBuildingDetails = new HashMap<String, TableInfo.Column>(9);
                _columnsBuildingDetails.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBuildingDetails.put("credentialSourceGuid", new TableInfo.Column("credentialSourceGuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBuildingDetails.put("institutionId", new TableInfo.Column("institutionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBuildingDetails.put("cardHolderId", new TableInfo.Column("cardHolderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBuildingDetails.put("institutionName", new TableInfo.Column("institutionName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBuildingDetails.put("enterpriseName", new TableInfo.Column("enterpriseName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBuildingDetails.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBuildingDetails.put("buildingAddress", new TableInfo.Column("buildingAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBuildingDetails.put("buildingNumber", new TableInfo.Column("buildingNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBuildingDetails = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBuildingDetails = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBuildingDetails = new TableInfo("building_details", _columnsBuildingDetails, _foreignKeysBuildingDetails, _indicesBuildingDetails);
                final TableInfo _existingBuildingDetails = TableInfo.read(_db, "building_details");
                if (! _infoBuildingDetails.equals(_existingBuildingDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "building_details(com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingDetailsNetworkData).\n"
                            + " Expected:\n" + _infoBuildingDetails + "\n"
                            + " Found:\n" + _existingBuildingDetails);
                }
                // All six columns expect notNull false, including the keyed id.
                final HashMap<String, TableInfo.Column> _columnsSiteConfigurationDetails = new HashMap<String, TableInfo.Column>(6);
                _columnsSiteConfigurationDetails.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSiteConfigurationDetails.put("cardHolderId", new TableInfo.Column("cardHolderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSiteConfigurationDetails.put("publicKey", new TableInfo.Column("publicKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSiteConfigurationDetails.put("publicKeyIdentifier", new TableInfo.Column("publicKeyIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSiteConfigurationDetails.put("dallanexKey", new TableInfo.Column("dallanexKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSiteConfigurationDetails.put("dallanexKeyIdentifier", new TableInfo.Column("dallanexKeyIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSiteConfigurationDetails = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSiteConfigurationDetails = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSiteConfigurationDetails = new TableInfo("site_configuration_details", _columnsSiteConfigurationDetails, _foreignKeysSiteConfigurationDetails, _indicesSiteConfigurationDetails);
                final TableInfo _existingSiteConfigurationDetails = TableInfo.read(_db, "site_configuration_details");
                if (! _infoSiteConfigurationDetails.equals(_existingSiteConfigurationDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "site_configuration_details(com.dallanex.kastlesdk.services.api.model.networkresponse.KSSiteConfigurationDetailsNetworkData).\n"
                            + " Expected:\n" + _infoSiteConfigurationDetails + "\n"
                            + " Found:\n" + _existingSiteConfigurationDetails);
                }
                // readerId takes key position 1 and cardholderId takes position 2, following the
                // readerCapabilities PRIMARY KEY clause. readerModelId is required but outside the
                // key, so its position is 0.
                final HashMap<String, TableInfo.Column> _columnsReaderCapabilities = new HashMap<String, TableInfo.Column>(7);
                _columnsReaderCapabilities.put("readerModelId", new TableInfo.Column("readerModelId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaderCapabilities.put("readerModelDesc", new TableInfo.Column("readerModelDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaderCapabilities.put("capabilities", new TableInfo.Column("capabilities", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaderCapabilities.put("commsType", new TableInfo.Column("commsType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaderCapabilities.put("readerPlatformId", new TableInfo.Column("readerPlatformId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaderCapabilities.put("readerId", new TableInfo.Column("readerId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReaderCapabilities.put("cardholderId", new TableInfo.Column("cardholderId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysReaderCapabilities = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesReaderCapabilities = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoReaderCapabilities = new TableInfo("readerCapabilities", _columnsReaderCapabilities, _foreignKeysReaderCapabilities, _indicesReaderCapabilities);
                final TableInfo _existingReaderCapabilities = TableInfo.read(_db, "readerCapabilities");
                if (! _infoReaderCapabilities.equals(_existingReaderCapabilities)) {
                    return new RoomOpenHelper.ValidationResult(false, "readerCapabilities(com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderCapabilitiesNetworkModel).\n"
                            + " Expected:\n" + _infoReaderCapabilities + "\n"
                            + " Found:\n" + _existingReaderCapabilities);
                }
                // siteKey comes first in the table but is not keyed; instId is key position 1 and
                // required.
                final HashMap<String, TableInfo.Column> _columnsTelmetiaSiteKey = new HashMap<String, TableInfo.Column>(2);
                _columnsTelmetiaSiteKey.put("siteKey", new TableInfo.Column("siteKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTelmetiaSiteKey.put("instId", new TableInfo.Column("instId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTelmetiaSiteKey = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTelmetiaSiteKey = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTelmetiaSiteKey = new TableInfo("telmetia_site_key", _columnsTelmetiaSiteKey, _foreignKeysTelmetiaSiteKey, _indicesTelmetiaSiteKey);
                final TableInfo _existingTelmetiaSiteKey = TableInfo.read(_db, "telmetia_site_key");
                if (! _infoTelmetiaSiteKey.equals(_existingTelmetiaSiteKey)) {
                    return new RoomOpenHelper.ValidationResult(false, "telmetia_site_key(com.dallanex.kastlesdk.services.api.model.response.KSSiteKey).\n"
                            + " Expected:\n" + _infoTelmetiaSiteKey + "\n"
                            + " Found:\n" + _existingTelmetiaSiteKey);
                }
                // Reached only when all 34 tables matched; a valid result carries no message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "c6a75fd33068eb1502aad1c2cd9a866f", "04f8fa33261f03b1ba6165956bfda89f");
        // The file name comes from the builder, and a null name gives an in-memory database.
        // _openCallback is the RoomOpenHelper above, so all creation, migration and validation
        // pass through it.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The builder's factory creates the concrete helper. The file is opened later, on the
        // first readable or writable database request, which is when the callback above runs.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Lists the 34 tables whose changes observers can watch. Both maps are empty because the
     * schema has no FTS shadow tables and no views. An observer naming a table missing from this
     * list is rejected by the tracker.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Empty, because no table here is an FTS table with shadow tables to map back to a parent.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        // Empty, because the schema defines no views that would need translating to their
        // underlying tables.
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Lists every table created by createAllTables except room_master_table, and the tracker
        // watches only the names given here.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "readers","geofence","keys","elevator_building","elevator_floor","reader_inst_subscription","telmetia_credential_details","telmetia_lock_tour","encryption_guid","card_details","telmetia_security_token","elevator_reader_process_info","device_attribute","geofence_entry_exit","enterprise_configuration","enterprise_subscription","institution_subscription","telmetia_tour_acknowledgement","telmetia_cms","attest_health_status","ble_service_uuid","cardholder_app_info","cardholder_configuration","card_holder","cardholder_local_data","hands_free_enabled_inst","non_ble_readers","user_preference","telmetia_cipher","beacon_data","building_details","site_configuration_details","readerCapabilities","telmetia_site_key");
    }

    /**
     * Deletes every row of all 34 tables but keeps the schema and room_master_table, so the
     * identity hash survives and the next open needs no re-creation. All deletes run in one
     * transaction, so a failure part-way leaves every table as it was.
     */
    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries, since the
        // deletes and VACUUM below work on the whole file.
        super.assertNotMainThread();
        // Requesting the writable connection may itself trigger creation or migration through the
        // helper if the file has not been opened yet.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction goes through RoomDatabase rather than through _db directly, so the
            // invalidation tracker takes part. Without the setTransactionSuccessful call below,
            // the finally block rolls everything back.
            super.beginTransaction();
            // A plain DELETE leaves sqlite_sequence untouched, so AUTOINCREMENT tables such as
            // keys continue from their last id after the wipe instead of restarting at 1.
            _db.execSQL("DELETE FROM `readers`");
            _db.execSQL("DELETE FROM `geofence`");
            _db.execSQL("DELETE FROM `keys`");
            _db.execSQL("DELETE FROM `elevator_building`");
            _db.execSQL("DELETE FROM `elevator_floor`");
            _db.execSQL("DELETE FROM `reader_inst_subscription`");
            _db.execSQL("DELETE FROM `telmetia_credential_details`");
            _db.execSQL("DELETE FROM `telmetia_lock_tour`");
            _db.execSQL("DELETE FROM `encryption_guid`");
            _db.execSQL("DELETE FROM `card_details`");
            _db.execSQL("DELETE FROM `telmetia_security_token`");
            _db.execSQL("DELETE FROM `elevator_reader_process_info`");
            _db.execSQL("DELETE FROM `device_attribute`");
            _db.execSQL("DELETE FROM `geofence_entry_exit`");
            _db.execSQL("DELETE FROM `enterprise_configuration`");
            _db.execSQL("DELETE FROM `enterprise_subscription`");
            _db.execSQL("DELETE FROM `institution_subscription`");
            _db.execSQL("DELETE FROM `telmetia_tour_acknowledgement`");
            _db.execSQL("DELETE FROM `telmetia_cms`");
            _db.execSQL("DELETE FROM `attest_health_status`");
            _db.execSQL("DELETE FROM `ble_service_uuid`");
            _db.execSQL("DELETE FROM `cardholder_app_info`");
            _db.execSQL("DELETE FROM `cardholder_configuration`");
            _db.execSQL("DELETE FROM `card_holder`");
            _db.execSQL("DELETE FROM `cardholder_local_data`");
            _db.execSQL("DELETE FROM `hands_free_enabled_inst`");
            _db.execSQL("DELETE FROM `non_ble_readers`");
            _db.execSQL("DELETE FROM `user_preference`");
            _db.execSQL("DELETE FROM `telmetia_cipher`");
            _db.execSQL("DELETE FROM `beacon_data`");
            _db.execSQL("DELETE FROM `building_details`");
            _db.execSQL("DELETE FROM `site_configuration_details`");
            _db.execSQL("DELETE FROM `readerCapabilities`");
            _db.execSQL("DELETE FROM `telmetia_site_key`");
            // Marks the batch for commit. This is skipped when any DELETE throws, and
            // endTransaction then rolls back.
            super.setTransactionSuccessful();
        } finally {
            // Ends the transaction whether or not it succeeded. For the outermost transaction,
            // this is also when observers of the cleared tables are told about the change.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when this call was nested
            // in an outer transaction opened by the caller.
            if (!_db.inTransaction()) {
                // Rebuilds the database file so the pages freed by the deletes are released and
                // the file shrinks.
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Returns the single KSReadersDao for this database, created on first use through
     * double-checked locking on the volatile field.
     */
    @Override
    public KSReadersDao daoAccess() {
        // Fast path without locking once the DAO exists; the volatile read makes a reference
        // published by another thread visible here.
        if (_kSReadersDao != null) {
            return _kSReadersDao;
        } else {
            // Locks on the database instance so that two threads arriving first cannot each build
            // a DAO.
            synchronized(this) {
                // Second check inside the lock, because another thread may have created the DAO
                // between the first null check and acquiring the lock.
                if(_kSReadersDao == null) {
                    _kSReadersDao = new KSReadersDao_Impl(this);
                }
                return _kSReadersDao;
            }
        }
    }
}
