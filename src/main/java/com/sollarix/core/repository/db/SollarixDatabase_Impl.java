/*
 * Defines the local SQLite schema of thirty-seven tables and connects it to Room. The class also
 * builds each DAO lazily, once. createOpenHelper wraps a delegate in RoomOpenHelper; when the file
 * is first opened, Room calls createAllTables for a new file, runs migrations or dropAllTables for
 * an older one, then onValidateSchema where it cannot trust the stored hash, and finally onOpen.
 * onOpen turns on foreign-key enforcement, which the CASCADE clauses need in order to act.
 * createInvalidationTracker lists the same tables so observers hear about writes, and
 * clearAllTables empties them in one transaction. A new table has to be added to the create, drop,
 * validate, tracker and clear lists alike.
 */
package com.sollarix.core.repository.db;

import accessoption.AccessOptionDao;
import accessoption.AccessOptionDao_Impl;
import accessoption.VirtualKeyAccessOptionDao;
import accessoption.VirtualKeyAccessOptionDao_Impl;
import account.AccountDao;
import account.AccountDao_Impl;
import action.RoutineActionDao;
import action.RoutineActionDao_Impl;
import action.SceneActionDao;
import action.SceneActionDao_Impl;
import alexaforresidential.AlexaForResidentialResidentLinkDao;
import alexaforresidential.AlexaForResidentialResidentLinkDao_Impl;
import amenity.AmenityAvailableScheduleDao;
import amenity.AmenityAvailableScheduleDao_Impl;
import amenity.AmenityDao;
import amenity.AmenityDao_Impl;
import amenity.AmenityReservationDao;
import amenity.AmenityReservationDao_Impl;
import amenity.AmenityScheduleDao;
import amenity.AmenityScheduleDao_Impl;
import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import assortment.AssortmentDao;
import assortment.AssortmentDao_Impl;
import auth.AuthPairDao;
import auth.AuthPairDao_Impl;
import app.building.BuildingConfigurationDao;
import building.BuildingConfigurationDao_Impl;
import app.building.BuildingDao;
import building.BuildingDao_Impl;
import app.device.DeviceDao;
import device.DeviceDao_Impl;
import device.UnlockDevicesDao;
import device.UnlockDevicesDao_Impl;
import doorcode.DoorCodeDetailDao;
import doorcode.DoorCodeDetailDao_Impl;
import eventtype.EventTypeDao;
import eventtype.EventTypeDao_Impl;
import app.amenity.FeatureDao;
import feature.FeatureDao_Impl;
import guest.GuestDao;
import guest.GuestDao_Impl;
import hub.HubDao;
import hub.HubDao_Impl;
import integration.IntegrationDao;
import integration.IntegrationDao_Impl;
import notification.NotificationDao;
import notification.NotificationDao_Impl;
import notification.NotificationPreferenceDao;
import notification.NotificationPreferenceDao_Impl;
import oauth.OAuthCredentialsDao;
import oauth.OAuthCredentialsDao_Impl;
import recent.RecentDao;
import recent.RecentDao_Impl;
import residency.ResidencyDao;
import residency.ResidencyDao_Impl;
import retention.DataRetentionPeriodDao;
import retention.DataRetentionPeriodDao_Impl;
import retention.UnitDataRetentionDao;
import retention.UnitDataRetentionDao_Impl;
import room.RoomDao;
import room.RoomDao_Impl;
import routine.RecentRoutineDao;
import routine.RecentRoutineDao_Impl;
import routine.RoutineDao;
import routine.RoutineDao_Impl;
import scene.SceneDao;
import scene.SceneDao_Impl;
import trigger.FeatureTypeTriggerDao;
import trigger.FeatureTypeTriggerDao_Impl;
import trigger.RoutineTriggerDao;
import trigger.RoutineTriggerDao_Impl;
import unit.UnitDao;
import unit.UnitDao_Impl;
import virtualkey.VirtualKeyDao;
import virtualkey.VirtualKeyDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database for the abstract class it extends. The base class owns the open helper, the
 * transaction methods, mDatabase and mCallbacks used below. This class only supplies the table
 * definitions, the schema checks and construction of the DAOs.
 */
public final class SollarixDatabase_Impl extends SollarixDatabase {
   /**
    * Each of these fields caches the DAO its accessor builds and stays null until that accessor is
    * first called. They are volatile so that the unlocked null check in an accessor sees a fully
    * constructed object once another thread has stored it under the lock. Without volatile, a
    * reader could see a non-null reference to a half-initialised instance.
    */
   public volatile AccountDao_Impl accountDao;
   public volatile AlexaForResidentialResidentLinkDao_Impl alexaForResidentialResidentLinkDao;
   public volatile AssortmentDao_Impl assortmentDao;
   public volatile AmenityDao_Impl amenityDao;
   public volatile AmenityReservationDao_Impl amenityReservationDao;
   public volatile AmenityScheduleDao_Impl amenityScheduleDao;
   public volatile AuthPairDao_Impl authPairDao;
   public volatile BuildingDao_Impl buildingDao;
   public volatile AccessOptionDao_Impl accessOptionDao;
   public volatile BuildingConfigurationDao_Impl buildingConfigurationDao;
   public volatile DataRetentionPeriodDao_Impl dataRetentionPeriodDao;
   public volatile DeviceDao_Impl deviceDao;
   public volatile DoorCodeDetailDao_Impl doorCodeDetailDao;
   public volatile EventTypeDao_Impl eventTypeDao;
   public volatile FeatureDao_Impl featureDao;
   public volatile FeatureTypeTriggerDao_Impl featureTypeTriggerDao;
   public volatile GuestDao_Impl guestDao;
   public volatile HubDao_Impl hubDao;
   public volatile IntegrationDao_Impl integrationDao;
   public volatile NotificationDao_Impl notificationDao;
   public volatile NotificationPreferenceDao_Impl notificationPreferenceDao;
   public volatile OAuthCredentialsDao_Impl oAuthCredentialsDao;
   public volatile RecentDao_Impl recentDao;
   public volatile RecentRoutineDao_Impl recentRoutineDao;
   public volatile ResidencyDao_Impl residencyDao;
   public volatile RoomDao_Impl roomDao;
   public volatile RoutineDao_Impl routineDao;
   public volatile RoutineActionDao_Impl routineActionDao;
   public volatile RoutineTriggerDao_Impl routineTriggerDao;
   public volatile SceneDao_Impl sceneDao;
   public volatile SceneActionDao_Impl sceneActionDao;
   public volatile UnitDao_Impl unitDao;
   public volatile UnitDataRetentionDao_Impl unitDataRetentionDao;
   public volatile VirtualKeyDao_Impl virtualKeyDao;
   public volatile VirtualKeyAccessOptionDao_Impl virtualKeyAccessOptionDao;
   public volatile UnlockDevicesDao_Impl unlockDevicesDao;

   /**
    * Builds the SupportSQLiteOpenHelper that Room uses for its connections. The RoomOpenHelper
    * callback carries the schema version, the delegate with the table hooks and the two hash
    * strings. The factory from the configuration then turns that into a concrete helper. No SQL
    * runs here: creation, migration, validation and opening happen later, when a readable or
    * writable database is first requested.
    */
   @Override
   public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // The version given to this delegate is 55, and RoomOpenHelper compares it with the version
      // stored in the file. A new file goes through createAllTables and onCreate. A lower version
      // goes through migrations and then onValidateSchema. On open, the hashes passed after the
      // delegate are checked against room_master_table to decide whether the stored schema can be
      // trusted.
      final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(55) {
         // Runs for a new file, and again after dropAllTables during a destructive migration. Each
         // statement uses IF NOT EXISTS, so tables already present are kept as they are rather
         // than causing an error. Parent tables need not come before their children, because
         // SQLite checks foreign keys when rows are written, not when tables are created. For
         // example, Device references Room although Room is created further down.
         @Override
         public void createAllTables(SupportSQLiteDatabase db) {
            // Account uses the id supplied by the caller as its key, with no AUTOINCREMENT, so
            // inserting an id that already exists is a conflict. Residency points here through
            // accountId. Once foreign keys are on, deleting account 12 also deletes each Residency
            // row whose accountId is 12.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Account` (`id` INTEGER NOT NULL, `email` TEXT, `hasPassword` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `phoneNumber` TEXT, `onboardingComplete` INTEGER NOT NULL, `soSecureRegistered` INTEGER NOT NULL, `phoneNumberVerified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // unitId is both the primary key and a foreign key to Unit, so there is at most one
            // row per unit, and that row goes away with its unit. The linkedResident_ columns
            // repeat all twelve Residency columns under a prefix and are all nullable. A row with
            // no linked resident therefore stores NULL in each of them, and only unitId and status
            // are required.
            db.execSQL("CREATE TABLE IF NOT EXISTS `AlexaForResidentialResidentLink` (`unitId` INTEGER NOT NULL, `status` TEXT NOT NULL, `linkUrl` TEXT, `linkedResident_id` INTEGER, `linkedResident_accountId` INTEGER, `linkedResident_unit` INTEGER, `linkedResident_buildingId` INTEGER, `linkedResident_unitName` TEXT, `linkedResident_dateFrom` TEXT, `linkedResident_dateTo` TEXT, `linkedResident_tenant` INTEGER, `linkedResident_suspended` INTEGER, `linkedResident_email` TEXT, `linkedResident_firstName` TEXT, `linkedResident_lastName` TEXT, PRIMARY KEY(`unitId`), FOREIGN KEY(`unitId`) REFERENCES `Unit`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // Indexes the child column of the Unit foreign key, so a cascading delete or update on
            // Unit finds the matching row without scanning the whole table. onValidateSchema
            // expects this exact index name, column and order.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_AlexaForResidentialResidentLink_unitId` ON `AlexaForResidentialResidentLink` (`unitId`)");
            // tableId is an AUTOINCREMENT key, so SQLite assigns ids that are never reused, even
            // after rows are deleted. parentId, parentType and children may be NULL, while
            // entityType and sortedIds are required. sortedIds and children are stored as TEXT.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Assortment` (`parentId` TEXT, `parentType` TEXT, `entityType` TEXT NOT NULL, `sortedIds` TEXT NOT NULL, `children` TEXT, `tableId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            // Amenity declares no foreign keys. buildingId and unitId are plain integers that
            // SQLite never checks against Building or Unit, so deleting a unit leaves its
            // amenities in place. occupancyLimit, rules, description and requireApproval may be
            // NULL; every other column is required.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Amenity` (`id` INTEGER NOT NULL, `buildingId` INTEGER NOT NULL, `unitId` INTEGER NOT NULL, `name` TEXT NOT NULL, `accessDescription` TEXT NOT NULL, `exitMessage` TEXT NOT NULL, `welcomeMessage` TEXT NOT NULL, `termsUrl` TEXT NOT NULL, `type` TEXT NOT NULL, `occupancyLimit` INTEGER, `rules` TEXT, `description` TEXT, `requireApproval` INTEGER, `lockType` TEXT NOT NULL, PRIMARY KEY(`id`))");
            // guestVirtualKeyId is NOT NULL with DEFAULT -1, so an insert that leaves the column
            // out stores -1 instead of failing. amenityId, residentId and guestVirtualKeyId carry
            // no foreign keys, so a reservation stays when the amenity it names is deleted.
            // guestCount is declared TEXT, not INTEGER.
            db.execSQL("CREATE TABLE IF NOT EXISTS `AmenityReservation` (`id` INTEGER NOT NULL, `amenityId` INTEGER NOT NULL, `residentId` INTEGER NOT NULL, `startTime` TEXT NOT NULL, `endTime` TEXT NOT NULL, `date` TEXT NOT NULL, `guestCount` TEXT NOT NULL, `reservationName` TEXT NOT NULL, `amenityName` TEXT NOT NULL, `guestVirtualKeyId` INTEGER NOT NULL DEFAULT -1, `status` TEXT NOT NULL, `statusUpdatedAt` TEXT NOT NULL, PRIMARY KEY(`id`))");
            // Unlike Amenity, this table lets SQLite generate id through AUTOINCREMENT. date,
            // startTime and endTime may be NULL, while daysOfWeek and type are required. amenityId
            // is not checked against Amenity.
            db.execSQL("CREATE TABLE IF NOT EXISTS `AmenitySchedule` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `amenityId` INTEGER NOT NULL, `date` TEXT, `startTime` TEXT, `endTime` TEXT, `daysOfWeek` TEXT NOT NULL, `type` TEXT NOT NULL)");
            // The key is an AUTOINCREMENT id rather than username, and username has no UNIQUE
            // constraint, so two rows can hold the same username. username, jwt and refresh are
            // all required.
            db.execSQL("CREATE TABLE IF NOT EXISTS `AuthPair` (`username` TEXT NOT NULL, `jwt` TEXT NOT NULL, `refresh` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            // Building is keyed by the supplied id. facilityName and unitCount may be NULL and the
            // rest are required. Unit.building and the buildingId columns elsewhere are not
            // foreign keys to this table, so deleting a building cascades to nothing.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Building` (`id` INTEGER NOT NULL, `city` TEXT NOT NULL, `state` TEXT NOT NULL, `facilityName` TEXT, `unitCount` INTEGER, `timezoneName` TEXT NOT NULL, `temperatureUnits` TEXT NOT NULL, `managerFirstName` TEXT NOT NULL, `managerLastName` TEXT NOT NULL, PRIMARY KEY(`id`))");
            // Keyed by the supplied id, with name, description and buildingId all required. No
            // foreign key ties buildingId to Building. VirtualKeyAccessOption has its own name,
            // description and buildingId columns next to accessOptionId instead of referencing
            // this table, so rows there do not change when rows here do.
            db.execSQL("CREATE TABLE IF NOT EXISTS `BuildingAccessOption` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `buildingId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // buildingId is an unchecked integer. The four flag-like columns after it are INTEGER
            // NOT NULL with no DEFAULT, so an insert has to give each of them a value or it fails.
            db.execSQL("CREATE TABLE IF NOT EXISTS `BuildingConfiguration` (`id` INTEGER NOT NULL, `buildingId` INTEGER NOT NULL, `butterflyMxVisitorCalling` INTEGER NOT NULL, `guestAccess` INTEGER NOT NULL, `soSecure` INTEGER NOT NULL, `reservations` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // Holds an id, a name and a days count, all required. UnitDataRetention does not
            // reference this table; it repeats these three columns under the retentionPeriod_
            // prefix. Editing a period here therefore leaves the copies already stored there
            // unchanged.
            db.execSQL("CREATE TABLE IF NOT EXISTS `DataRetentionPeriod` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `days` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // room is a nullable foreign key to Room, and a device whose room is NULL is exempt
            // from the check. Deleting room 4 deletes each device whose room is 4. That delete in
            // turn removes those devices' Feature and DoorCodeDetail rows through those tables'
            // own Device keys. ON UPDATE CASCADE also rewrites room when a Room id changes.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`id` INTEGER NOT NULL, `room` INTEGER, `name` TEXT, `active` INTEGER NOT NULL, `icon` TEXT, `category` TEXT, `movable` INTEGER NOT NULL, `triggerTags` TEXT NOT NULL, `thirdPartyUrl` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`room`) REFERENCES `Room`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // Index on Device.room, so the cascade from Room and lookups of the devices in a room
            // avoid a full table scan. The name must match what onValidateSchema expects.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_Device_room` ON `Device` (`room`)");
            // DoorCodeDetail has two required foreign keys, so a row is removed when either its
            // device or its unit is deleted. While enforcement is on, both parents must exist at
            // insert time. pinCode may be NULL and isCodeSet is a required integer.
            db.execSQL("CREATE TABLE IF NOT EXISTS `DoorCodeDetail` (`id` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `unitId` INTEGER NOT NULL, `pinCode` TEXT, `isCodeSet` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`unitId`) REFERENCES `Unit`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // Index for the Device foreign key of DoorCodeDetail, used when device rows are
            // deleted or renumbered.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_DoorCodeDetail_deviceId` ON `DoorCodeDetail` (`deviceId`)");
            // Index for the Unit foreign key of DoorCodeDetail. A Unit delete thus finds the
            // matching codes directly, just as it does for Hub and the resident-link table.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_DoorCodeDetail_unitId` ON `DoorCodeDetail` (`unitId`)");
            // minValue and maxValue are REAL NOT NULL. Nothing in the schema requires minValue to
            // be at most maxValue, so an inverted range is stored as given.
            db.execSQL("CREATE TABLE IF NOT EXISTS `EventType` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `units` TEXT NOT NULL, `minValue` REAL NOT NULL, `maxValue` REAL NOT NULL, PRIMARY KEY(`id`))");
            // device is a nullable foreign key to Device, so a feature follows its device on
            // delete and when the device id changes. value and featureTypeSettable may be NULL;
            // valuePending and isLight are required. The column named values is a SQL keyword and
            // stays usable as a name only because it is quoted with backticks here and in any
            // query that uses it.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Feature` (`id` INTEGER NOT NULL, `physical` INTEGER, `device` INTEGER, `value` REAL, `valuePending` INTEGER NOT NULL, `values` TEXT, `featureTypeName` TEXT, `eventTypeName` TEXT, `featureTypeSettable` INTEGER, `isLight` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`device`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // Index for Feature.device. The cascade from Device, including the second step of a
            // Room delete, uses it to find the affected features.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_Feature_device` ON `Feature` (`device`)");
            // routine is required and cascades from Routine. Deleting routine 7 removes its
            // feature-type triggers together with its RoutineAction and RoutineTrigger rows. value
            // is REAL and condition is INTEGER, both required.
            db.execSQL("CREATE TABLE IF NOT EXISTS `FeatureTypeTrigger` (`id` INTEGER NOT NULL, `routine` INTEGER NOT NULL, `featureTypeCategory` TEXT NOT NULL, `value` REAL NOT NULL, `condition` INTEGER NOT NULL, `operator` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`routine`) REFERENCES `Routine`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // Index for the Routine foreign key of FeatureTypeTrigger.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_FeatureTypeTrigger_routine` ON `FeatureTypeTrigger` (`routine`)");
            // Names and email are required and phone is nullable. hostResidencyId and hostUnitId
            // are not foreign keys. VirtualKey rows depend on this table: deleting guest 3 deletes
            // that guest's keys, and through them each VirtualKeyAccessOption row that points at
            // one of those keys.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Guest` (`id` INTEGER NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `email` TEXT NOT NULL, `phone` TEXT, `hostResidencyId` INTEGER NOT NULL, `hostUnitId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // unit is a required foreign key to Unit. While enforcement is on, a hub cannot be
            // inserted for a unit id that Unit does not hold, and the hub is deleted along with
            // its unit.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Hub` (`id` INTEGER NOT NULL, `serialNumber` TEXT NOT NULL, `unit` INTEGER NOT NULL, `online` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`unit`) REFERENCES `Unit`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // Index for Hub.unit, used by the cascade from Unit.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_Hub_unit` ON `Hub` (`unit`)");
            // Keyed by a supplied integer id. clientId is TEXT with no UNIQUE constraint, so two
            // rows may carry the same clientId.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Integration` (`id` INTEGER NOT NULL, `clientId` TEXT NOT NULL, `clientName` TEXT NOT NULL, PRIMARY KEY(`id`))");
            // All six columns are required. sentAt is TEXT, so an ORDER BY on it in SQL compares
            // text values, not timestamps.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Notification` (`id` INTEGER NOT NULL, `read` INTEGER NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `sentAt` TEXT NOT NULL, `category` TEXT NOT NULL, PRIMARY KEY(`id`))");
            // residentId and notifyType are not unique together, so the same pair can appear in
            // more than one row. email and push are required integers.
            db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationPreference` (`id` INTEGER NOT NULL, `residentId` INTEGER NOT NULL, `notifyType` TEXT NOT NULL, `email` INTEGER NOT NULL, `push` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // The key is the TEXT column clientId, so there is at most one row per client id, and
            // a second plain insert with the same id conflicts. All four columns are required.
            db.execSQL("CREATE TABLE IF NOT EXISTS `OAuthCredentials` (`accessToken` TEXT NOT NULL, `clientSecret` TEXT NOT NULL, `refreshToken` TEXT NOT NULL, `clientId` TEXT NOT NULL, PRIMARY KEY(`clientId`))");
            // tableId is an AUTOINCREMENT key. buildingId and unitId are both nullable, so a row
            // may carry either, both or neither; only recentType is required.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Recent` (`recentType` TEXT NOT NULL, `buildingId` INTEGER, `unitId` INTEGER, `tableId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            // routineId is not a foreign key. These rows keep routineName and routineActive
            // exactly as written, even after the routine itself is changed or deleted. id is
            // AUTOINCREMENT.
            db.execSQL("CREATE TABLE IF NOT EXISTS `RecentRoutine` (`timestamp` TEXT NOT NULL, `routineId` INTEGER NOT NULL, `routineName` TEXT NOT NULL, `routineActive` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            // accountId is a required foreign key to Account. unit and buildingId are unchecked
            // integers, so deleting a Unit leaves its residencies in place. dateTo, firstName and
            // lastName may be NULL.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Residency` (`id` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, `unit` INTEGER NOT NULL, `buildingId` INTEGER NOT NULL, `unitName` TEXT NOT NULL, `dateFrom` TEXT NOT NULL, `dateTo` TEXT, `tenant` INTEGER NOT NULL, `suspended` INTEGER NOT NULL, `email` TEXT NOT NULL, `firstName` TEXT, `lastName` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`accountId`) REFERENCES `Account`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // Index for Residency.accountId, used by the cascade from Account.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_Residency_accountId` ON `Residency` (`accountId`)");
            // This table is the parent of Device.room. Its own unit column is a required integer
            // but not a foreign key to Unit, so deleting a unit leaves its rooms, and the devices
            // in them, untouched.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Room` (`id` INTEGER NOT NULL, `unit` INTEGER NOT NULL, `defaultName` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
            // Routine is the parent of RoutineAction, RoutineTrigger and FeatureTypeTrigger but
            // declares no foreign keys itself. unit and sceneActionId are nullable, unchecked
            // integers. startTime and endTime may be NULL, while allDay and daysOfWeek are
            // required.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Routine` (`id` INTEGER NOT NULL, `unit` INTEGER, `name` TEXT NOT NULL, `description` TEXT, `active` INTEGER NOT NULL, `anyTrigger` INTEGER NOT NULL, `daysOfWeek` TEXT NOT NULL, `startTime` TEXT, `endTime` TEXT, `email` INTEGER NOT NULL, `notify` INTEGER NOT NULL, `allDay` INTEGER NOT NULL, `sceneActionId` INTEGER, `routineTriggerType` TEXT NOT NULL, PRIMARY KEY(`id`))");
            // routine is nullable here, unlike in RoutineTrigger, so an action whose routine is
            // NULL falls outside the cascade. device, room and feature are nullable and not
            // checked against any table.
            db.execSQL("CREATE TABLE IF NOT EXISTS `RoutineAction` (`id` INTEGER NOT NULL, `device` INTEGER, `room` INTEGER, `routine` INTEGER, `feature` INTEGER, `active` INTEGER NOT NULL, `value` REAL NOT NULL, `canDelete` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`routine`) REFERENCES `Routine`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // Index for RoutineAction.routine, used by the cascade from Routine.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_RoutineAction_routine` ON `RoutineAction` (`routine`)");
            // device, room, routine and feature are all required, but only routine is a foreign
            // key. A trigger that names a deleted device or feature stays until its routine is
            // deleted.
            db.execSQL("CREATE TABLE IF NOT EXISTS `RoutineTrigger` (`id` INTEGER NOT NULL, `device` INTEGER NOT NULL, `room` INTEGER NOT NULL, `routine` INTEGER NOT NULL, `feature` INTEGER NOT NULL, `featureTypeCategory` TEXT NOT NULL, `value` REAL NOT NULL, `condition` INTEGER NOT NULL, `operator` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`routine`) REFERENCES `Routine`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // Index for RoutineTrigger.routine.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_RoutineTrigger_routine` ON `RoutineTrigger` (`routine`)");
            // Parent of SceneAction. unit is a nullable, unchecked integer, backgroundPhoto may be
            // NULL, and isInARoutine is a required integer.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Scene` (`id` INTEGER NOT NULL, `unit` INTEGER, `name` TEXT NOT NULL, `backgroundPhoto` TEXT, `isInARoutine` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // Same columns as RoutineAction with scene in place of routine. scene is a nullable
            // foreign key to Scene, so deleting scene 2 deletes its actions. A
            // Routine.sceneActionId that named one of those actions is left as it was, because
            // that column is not a foreign key.
            db.execSQL("CREATE TABLE IF NOT EXISTS `SceneAction` (`id` INTEGER NOT NULL, `device` INTEGER, `room` INTEGER, `scene` INTEGER, `feature` INTEGER, `active` INTEGER NOT NULL, `value` REAL NOT NULL, `canDelete` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`scene`) REFERENCES `Scene`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // Index for SceneAction.scene, used by the cascade from Scene.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_SceneAction_scene` ON `SceneAction` (`scene`)");
            // Unit is the cascade parent of Hub, DoorCodeDetail and the resident-link table keyed
            // by unitId. Its own building column is an unchecked integer.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Unit` (`id` INTEGER NOT NULL, `building` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
            // retentionPeriod_id, retentionPeriod_name and retentionPeriod_days repeat
            // DataRetentionPeriod's columns under a prefix. All three are required, so a row
            // cannot be stored without a complete period. unitId is neither a foreign key nor
            // unique.
            db.execSQL("CREATE TABLE IF NOT EXISTS `UnitDataRetention` (`id` INTEGER NOT NULL, `unitId` INTEGER NOT NULL, `retentionPeriod_id` INTEGER NOT NULL, `retentionPeriod_name` TEXT NOT NULL, `retentionPeriod_days` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // guestId is a required foreign key to Guest. The date and time columns and daysOfWeek
            // are required TEXT, and message may be NULL. expired is a stored integer, so it
            // changes only when a row is written, not as time passes.
            db.execSQL("CREATE TABLE IF NOT EXISTS `VirtualKey` (`id` INTEGER NOT NULL, `guestId` INTEGER NOT NULL, `startDate` TEXT NOT NULL, `endDate` TEXT NOT NULL, `startTime` TEXT NOT NULL, `endTime` TEXT NOT NULL, `daysOfWeek` TEXT NOT NULL, `continuous` INTEGER NOT NULL, `expired` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, `message` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`guestId`) REFERENCES `Guest`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // Index for VirtualKey.guestId, used by the cascade from Guest.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_VirtualKey_guestId` ON `VirtualKey` (`guestId`)");
            // Child of VirtualKey through virtualKeyId, with its own AUTOINCREMENT id as key. The
            // same accessOptionId can therefore appear on many keys, or twice on one key. Deleting
            // a key removes its rows here.
            db.execSQL("CREATE TABLE IF NOT EXISTS `VirtualKeyAccessOption` (`accessOptionId` INTEGER NOT NULL, `virtualKeyId` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `buildingId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`virtualKeyId`) REFERENCES `VirtualKey`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            // Index for VirtualKeyAccessOption.virtualKeyId. It keeps the second step of a Guest
            // delete, from keys to their access options, from scanning the whole table.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_VirtualKeyAccessOption_virtualKeyId` ON `VirtualKeyAccessOption` (`virtualKeyId`)");
            // Keyed by the supplied id, with no foreign keys. id, name, controlPanelId and
            // twoFactorEnabled are required; the remaining eight columns may be NULL, so readers
            // have to allow NULL for isLoading, isFavorite and isRecent.
            db.execSQL("CREATE TABLE IF NOT EXISTS `UnlockDevicesList` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `controlPanelId` INTEGER NOT NULL, `siteId` TEXT, `siteName` TEXT, `type` TEXT, `twoFactorEnabled` INTEGER NOT NULL, `activationEnabled` INTEGER, `accessPointState` TEXT, `isLoading` INTEGER, `isFavorite` INTEGER, `isRecent` INTEGER, PRIMARY KEY(`id`))");
            // Unlike AmenitySchedule, id is supplied by the caller rather than AUTOINCREMENT, and
            // the day column is named dayOfWeek. timeSlotMinutes, type and dayOfWeek are required,
            // and amenityId is not checked against Amenity.
            db.execSQL("CREATE TABLE IF NOT EXISTS `AmenityAvailableSchedule` (`id` INTEGER NOT NULL, `amenityId` INTEGER NOT NULL, `timeSlotMinutes` INTEGER NOT NULL, `type` TEXT NOT NULL, `startTime` TEXT, `endTime` TEXT, `dayOfWeek` TEXT NOT NULL, `startDate` TEXT, PRIMARY KEY(`id`))");
            // room_master_table is Room's own bookkeeping table. It is created together with the
            // app tables so that the identity hash is stored before the first onOpen.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // The one row at the fixed id holds the identity hash, the same string passed to
            // RoomOpenHelper below. INSERT OR REPLACE overwrites that row when createAllTables
            // runs again after a destructive migration. Later opens compare it with the expected
            // hash to accept the schema without reading each table.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2a08d150339cc745f7dd764ef4b25268')");
         }

         // Called when Room falls back to destroying the data, for example when no migration leads
         // to version 55 and destructive migration is allowed. createAllTables then rebuilds the
         // schema. IF EXISTS lets a partly built or older file be cleared without errors.
         @Override
         public void dropAllTables(SupportSQLiteDatabase db) {
            // room_master_table is not dropped here. Its row is replaced afterwards by the INSERT
            // OR REPLACE in createAllTables.
            db.execSQL("DROP TABLE IF EXISTS `Account`");
            db.execSQL("DROP TABLE IF EXISTS `AlexaForResidentialResidentLink`");
            db.execSQL("DROP TABLE IF EXISTS `Assortment`");
            db.execSQL("DROP TABLE IF EXISTS `Amenity`");
            db.execSQL("DROP TABLE IF EXISTS `AmenityReservation`");
            db.execSQL("DROP TABLE IF EXISTS `AmenitySchedule`");
            db.execSQL("DROP TABLE IF EXISTS `AuthPair`");
            db.execSQL("DROP TABLE IF EXISTS `Building`");
            db.execSQL("DROP TABLE IF EXISTS `BuildingAccessOption`");
            db.execSQL("DROP TABLE IF EXISTS `BuildingConfiguration`");
            db.execSQL("DROP TABLE IF EXISTS `DataRetentionPeriod`");
            db.execSQL("DROP TABLE IF EXISTS `Device`");
            db.execSQL("DROP TABLE IF EXISTS `DoorCodeDetail`");
            db.execSQL("DROP TABLE IF EXISTS `EventType`");
            db.execSQL("DROP TABLE IF EXISTS `Feature`");
            db.execSQL("DROP TABLE IF EXISTS `FeatureTypeTrigger`");
            db.execSQL("DROP TABLE IF EXISTS `Guest`");
            db.execSQL("DROP TABLE IF EXISTS `Hub`");
            db.execSQL("DROP TABLE IF EXISTS `Integration`");
            db.execSQL("DROP TABLE IF EXISTS `Notification`");
            db.execSQL("DROP TABLE IF EXISTS `NotificationPreference`");
            db.execSQL("DROP TABLE IF EXISTS `OAuthCredentials`");
            db.execSQL("DROP TABLE IF EXISTS `Recent`");
            db.execSQL("DROP TABLE IF EXISTS `RecentRoutine`");
            db.execSQL("DROP TABLE IF EXISTS `Residency`");
            db.execSQL("DROP TABLE IF EXISTS `Room`");
            db.execSQL("DROP TABLE IF EXISTS `Routine`");
            db.execSQL("DROP TABLE IF EXISTS `RoutineAction`");
            db.execSQL("DROP TABLE IF EXISTS `RoutineTrigger`");
            db.execSQL("DROP TABLE IF EXISTS `Scene`");
            db.execSQL("DROP TABLE IF EXISTS `SceneAction`");
            db.execSQL("DROP TABLE IF EXISTS `Unit`");
            db.execSQL("DROP TABLE IF EXISTS `UnitDataRetention`");
            db.execSQL("DROP TABLE IF EXISTS `VirtualKey`");
            db.execSQL("DROP TABLE IF EXISTS `VirtualKeyAccessOption`");
            db.execSQL("DROP TABLE IF EXISTS `UnlockDevicesList`");
            db.execSQL("DROP TABLE IF EXISTS `AmenityAvailableSchedule`");
            // mCallbacks holds the callbacks registered on the database builder and is null when
            // none were added. Each callback hears onDestructiveMigration after the drops and
            // before the tables are created again.
            if (mCallbacks != null) {
               // The list size is read once before the loop, so a callback added while these
               // callbacks run is not called in this pass.
               for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                  mCallbacks.get(_i).onDestructiveMigration(db);
               }
            }
         }

         // Runs only for a new file, after createAllTables. It only passes the event to registered
         // callbacks, which can seed rows because the tables exist by then.
         @Override
         public void onCreate(SupportSQLiteDatabase db) {
            // A null callback list means nothing was registered, and creating the file then needs
            // no further step.
            if (mCallbacks != null) {
               for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                  mCallbacks.get(_i).onCreate(db);
               }
            }
         }

         // Runs each time the file is opened, after any creation or migration and after validation
         // has passed.
         @Override
         public void onOpen(SupportSQLiteDatabase db) {
            // Stores the open connection in the base class before anything else, so a callback
            // that queries through the database finds it set.
            mDatabase = db;
            db.execSQL("PRAGMA foreign_keys = ON");
            // Sets up the temporary triggers Room uses to record writes to the tables listed in
            // createInvalidationTracker, so observers of those tables get notified.
            internalInitInvalidationTracker(db);
            // User callbacks run last, after foreign keys and write tracking are on, so rows they
            // write cascade and are reported like any others.
            if (mCallbacks != null) {
               for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                  mCallbacks.get(_i).onOpen(db);
               }
            }
         }

         // Runs before migrations. It drops the sync triggers Room keeps for FTS tables, so
         // migrations can alter tables without them firing. This schema declares no FTS tables, so
         // a file created from it has none to drop.
         @Override
         public void onPreMigrate(SupportSQLiteDatabase db) {
            DBUtil.dropFtsSyncTriggers(db);
         }

         // Nothing needs restoring after migrations, since no FTS tables or views need their
         // triggers rebuilt.
         @Override
         public void onPostMigrate(SupportSQLiteDatabase db) {
         }

         // Called when Room cannot confirm the schema from the stored hash, for example after
         // migrations. For each table it builds the expected TableInfo from constants and compares
         // it with what TableInfo.read finds in the file. It returns at the first mismatch with
         // both descriptions, so the error shows exactly how that table differs.
         @Override
         public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            // The Column arguments are name, declared type, NOT NULL flag, position in the primary
            // key (1 for the key column, 0 otherwise), default value and origin. They must agree
            // with the CREATE statement; here id is INTEGER, NOT NULL and at key position 1. The
            // map is sized 9, the number of Account columns.
            final HashMap<String, TableInfo.Column> _columnsAccount = new HashMap<String, TableInfo.Column>(9);
            _columnsAccount.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAccount.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAccount.put("hasPassword", new TableInfo.Column("hasPassword", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAccount.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAccount.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAccount.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAccount.put("onboardingComplete", new TableInfo.Column("onboardingComplete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAccount.put("soSecureRegistered", new TableInfo.Column("soSecureRegistered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAccount.put("phoneNumberVerified", new TableInfo.Column("phoneNumberVerified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // Account declares no foreign keys and no indices, so both sets start empty. A file in
            // which Account had gained an index would also fail, because indices are part of the
            // comparison.
            final HashSet<TableInfo.ForeignKey> _foreignKeysAccount = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesAccount = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoAccount = new TableInfo("Account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
            final TableInfo _existingAccount = TableInfo.read(db, "Account");
            // equals compares the columns, foreign keys and indices. On the first table that
            // differs the method returns, and the tables after it are not checked, so one report
            // names only one table.
            if (!_infoAccount.equals(_existingAccount)) {
              return new RoomOpenHelper.ValidationResult(false, "Account(com.sollarix.core.model.account.Account).\n"
                      + " Expected:\n" + _infoAccount + "\n"
                      + " Found:\n" + _existingAccount);
            }
            // The link table has fifteen columns, and only unitId and status are required. unitId
            // is both at key position 1 and the child of the foreign key, so the block expects one
            // CASCADE/CASCADE key to Unit and its index.
            final HashMap<String, TableInfo.Column> _columnsAlexaForResidentialResidentLink = new HashMap<String, TableInfo.Column>(15);
            _columnsAlexaForResidentialResidentLink.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAlexaForResidentialResidentLink.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAlexaForResidentialResidentLink.put("linkUrl", new TableInfo.Column("linkUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAlexaForResidentialResidentLink.put("linkedResident_id", new TableInfo.Column("linkedResident_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAlexaForResidentialResidentLink.put("linkedResident_accountId", new TableInfo.Column("linkedResident_accountId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAlexaForResidentialResidentLink.put("linkedResident_unit", new TableInfo.Column("linkedResident_unit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAlexaForResidentialResidentLink.put("linkedResident_buildingId", new TableInfo.Column("linkedResident_buildingId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAlexaForResidentialResidentLink.put("linkedResident_unitName", new TableInfo.Column("linkedResident_unitName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAlexaForResidentialResidentLink.put("linkedResident_dateFrom", new TableInfo.Column("linkedResident_dateFrom", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAlexaForResidentialResidentLink.put("linkedResident_dateTo", new TableInfo.Column("linkedResident_dateTo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAlexaForResidentialResidentLink.put("linkedResident_tenant", new TableInfo.Column("linkedResident_tenant", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAlexaForResidentialResidentLink.put("linkedResident_suspended", new TableInfo.Column("linkedResident_suspended", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAlexaForResidentialResidentLink.put("linkedResident_email", new TableInfo.Column("linkedResident_email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAlexaForResidentialResidentLink.put("linkedResident_firstName", new TableInfo.Column("linkedResident_firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAlexaForResidentialResidentLink.put("linkedResident_lastName", new TableInfo.Column("linkedResident_lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysAlexaForResidentialResidentLink = new HashSet<TableInfo.ForeignKey>(1);
            // The ForeignKey arguments are parent table, ON DELETE action, ON UPDATE action, child
            // columns and parent columns. Changing CASCADE in the CREATE statement without
            // changing it here, or the other way round, makes validation fail.
            _foreignKeysAlexaForResidentialResidentLink.add(new TableInfo.ForeignKey("Unit", "CASCADE", "CASCADE", Arrays.asList("unitId"), Arrays.asList("id")));
            final HashSet<TableInfo.Index> _indicesAlexaForResidentialResidentLink = new HashSet<TableInfo.Index>(1);
            // The Index arguments are name, unique flag (false here), columns and their sort
            // orders. ASC matches the default order of the CREATE INDEX above.
            _indicesAlexaForResidentialResidentLink.add(new TableInfo.Index("index_AlexaForResidentialResidentLink_unitId", false, Arrays.asList("unitId"), Arrays.asList("ASC")));
            final TableInfo _infoAlexaForResidentialResidentLink = new TableInfo("AlexaForResidentialResidentLink", _columnsAlexaForResidentialResidentLink, _foreignKeysAlexaForResidentialResidentLink, _indicesAlexaForResidentialResidentLink);
            final TableInfo _existingAlexaForResidentialResidentLink = TableInfo.read(db, "AlexaForResidentialResidentLink");
            if (!_infoAlexaForResidentialResidentLink.equals(_existingAlexaForResidentialResidentLink)) {
              return new RoomOpenHelper.ValidationResult(false, "AlexaForResidentialResidentLink(com.sollarix.core.model.alexaforresidential.AlexaForResidentialResidentLink).\n"
                      + " Expected:\n" + _infoAlexaForResidentialResidentLink + "\n"
                      + " Found:\n" + _existingAlexaForResidentialResidentLink);
            }
            // tableId comes last in the CREATE statement but is at key position 1. Column order
            // itself is not compared, because columns are matched by name through this map.
            final HashMap<String, TableInfo.Column> _columnsAssortment = new HashMap<String, TableInfo.Column>(6);
            _columnsAssortment.put("parentId", new TableInfo.Column("parentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAssortment.put("parentType", new TableInfo.Column("parentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAssortment.put("entityType", new TableInfo.Column("entityType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAssortment.put("sortedIds", new TableInfo.Column("sortedIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAssortment.put("children", new TableInfo.Column("children", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAssortment.put("tableId", new TableInfo.Column("tableId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysAssortment = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesAssortment = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoAssortment = new TableInfo("Assortment", _columnsAssortment, _foreignKeysAssortment, _indicesAssortment);
            final TableInfo _existingAssortment = TableInfo.read(db, "Assortment");
            if (!_infoAssortment.equals(_existingAssortment)) {
              return new RoomOpenHelper.ValidationResult(false, "Assortment(com.sollarix.core.model.assortment.Assortment).\n"
                      + " Expected:\n" + _infoAssortment + "\n"
                      + " Found:\n" + _existingAssortment);
            }
            // Fourteen columns. The nullable four, occupancyLimit, rules, description and
            // requireApproval, carry false as their NOT NULL flag; the others carry true.
            final HashMap<String, TableInfo.Column> _columnsAmenity = new HashMap<String, TableInfo.Column>(14);
            _columnsAmenity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenity.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenity.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenity.put("accessDescription", new TableInfo.Column("accessDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenity.put("exitMessage", new TableInfo.Column("exitMessage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenity.put("welcomeMessage", new TableInfo.Column("welcomeMessage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenity.put("termsUrl", new TableInfo.Column("termsUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenity.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenity.put("occupancyLimit", new TableInfo.Column("occupancyLimit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenity.put("rules", new TableInfo.Column("rules", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenity.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenity.put("requireApproval", new TableInfo.Column("requireApproval", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenity.put("lockType", new TableInfo.Column("lockType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysAmenity = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesAmenity = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoAmenity = new TableInfo("Amenity", _columnsAmenity, _foreignKeysAmenity, _indicesAmenity);
            final TableInfo _existingAmenity = TableInfo.read(db, "Amenity");
            if (!_infoAmenity.equals(_existingAmenity)) {
              return new RoomOpenHelper.ValidationResult(false, "Amenity(com.sollarix.core.model.amenity.Amenity).\n"
                      + " Expected:\n" + _infoAmenity + "\n"
                      + " Found:\n" + _existingAmenity);
            }
            // Twelve columns, all required. guestVirtualKeyId is the only one with a default.
            final HashMap<String, TableInfo.Column> _columnsAmenityReservation = new HashMap<String, TableInfo.Column>(12);
            _columnsAmenityReservation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenityReservation.put("amenityId", new TableInfo.Column("amenityId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenityReservation.put("residentId", new TableInfo.Column("residentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenityReservation.put("startTime", new TableInfo.Column("startTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenityReservation.put("endTime", new TableInfo.Column("endTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenityReservation.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenityReservation.put("guestCount", new TableInfo.Column("guestCount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenityReservation.put("reservationName", new TableInfo.Column("reservationName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenityReservation.put("amenityName", new TableInfo.Column("amenityName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // The default is written as the string -1, matching DEFAULT -1 in the CREATE
            // statement. The default is part of the comparison, so the two places have to change
            // together.
            _columnsAmenityReservation.put("guestVirtualKeyId", new TableInfo.Column("guestVirtualKeyId", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenityReservation.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenityReservation.put("statusUpdatedAt", new TableInfo.Column("statusUpdatedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysAmenityReservation = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesAmenityReservation = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoAmenityReservation = new TableInfo("AmenityReservation", _columnsAmenityReservation, _foreignKeysAmenityReservation, _indicesAmenityReservation);
            final TableInfo _existingAmenityReservation = TableInfo.read(db, "AmenityReservation");
            if (!_infoAmenityReservation.equals(_existingAmenityReservation)) {
              return new RoomOpenHelper.ValidationResult(false, "AmenityReservation(com.sollarix.core.model.amenity.AmenityReservation).\n"
                      + " Expected:\n" + _infoAmenityReservation + "\n"
                      + " Found:\n" + _existingAmenityReservation);
            }
            // id is the AUTOINCREMENT key. TableInfo.Column has no field for AUTOINCREMENT, so
            // this check would not notice a file whose id lacked it; only the type, nullability
            // and key position are compared.
            final HashMap<String, TableInfo.Column> _columnsAmenitySchedule = new HashMap<String, TableInfo.Column>(7);
            _columnsAmenitySchedule.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenitySchedule.put("amenityId", new TableInfo.Column("amenityId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenitySchedule.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenitySchedule.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenitySchedule.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenitySchedule.put("daysOfWeek", new TableInfo.Column("daysOfWeek", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenitySchedule.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysAmenitySchedule = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesAmenitySchedule = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoAmenitySchedule = new TableInfo("AmenitySchedule", _columnsAmenitySchedule, _foreignKeysAmenitySchedule, _indicesAmenitySchedule);
            final TableInfo _existingAmenitySchedule = TableInfo.read(db, "AmenitySchedule");
            if (!_infoAmenitySchedule.equals(_existingAmenitySchedule)) {
              return new RoomOpenHelper.ValidationResult(false, "AmenitySchedule(com.sollarix.core.model.amenity.AmenitySchedule).\n"
                      + " Expected:\n" + _infoAmenitySchedule + "\n"
                      + " Found:\n" + _existingAmenitySchedule);
            }
            // Four required columns, with id last and at key position 1. username is not marked
            // unique here either.
            final HashMap<String, TableInfo.Column> _columnsAuthPair = new HashMap<String, TableInfo.Column>(4);
            _columnsAuthPair.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAuthPair.put("jwt", new TableInfo.Column("jwt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAuthPair.put("refresh", new TableInfo.Column("refresh", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAuthPair.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysAuthPair = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesAuthPair = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoAuthPair = new TableInfo("AuthPair", _columnsAuthPair, _foreignKeysAuthPair, _indicesAuthPair);
            final TableInfo _existingAuthPair = TableInfo.read(db, "AuthPair");
            if (!_infoAuthPair.equals(_existingAuthPair)) {
              return new RoomOpenHelper.ValidationResult(false, "AuthPair(com.sollarix.core.model.auth.AuthPair).\n"
                      + " Expected:\n" + _infoAuthPair + "\n"
                      + " Found:\n" + _existingAuthPair);
            }
            // Nine columns; facilityName and unitCount are the only nullable ones. No keys or
            // indices are expected.
            final HashMap<String, TableInfo.Column> _columnsBuilding = new HashMap<String, TableInfo.Column>(9);
            _columnsBuilding.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBuilding.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBuilding.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBuilding.put("facilityName", new TableInfo.Column("facilityName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBuilding.put("unitCount", new TableInfo.Column("unitCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBuilding.put("timezoneName", new TableInfo.Column("timezoneName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBuilding.put("temperatureUnits", new TableInfo.Column("temperatureUnits", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBuilding.put("managerFirstName", new TableInfo.Column("managerFirstName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBuilding.put("managerLastName", new TableInfo.Column("managerLastName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysBuilding = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesBuilding = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoBuilding = new TableInfo("Building", _columnsBuilding, _foreignKeysBuilding, _indicesBuilding);
            final TableInfo _existingBuilding = TableInfo.read(db, "Building");
            if (!_infoBuilding.equals(_existingBuilding)) {
              return new RoomOpenHelper.ValidationResult(false, "Building(com.sollarix.core.model.building.Building).\n"
                      + " Expected:\n" + _infoBuilding + "\n"
                      + " Found:\n" + _existingBuilding);
            }
            // All four columns are required, and no foreign keys or indices are expected.
            final HashMap<String, TableInfo.Column> _columnsBuildingAccessOption = new HashMap<String, TableInfo.Column>(4);
            _columnsBuildingAccessOption.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBuildingAccessOption.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBuildingAccessOption.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBuildingAccessOption.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysBuildingAccessOption = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesBuildingAccessOption = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoBuildingAccessOption = new TableInfo("BuildingAccessOption", _columnsBuildingAccessOption, _foreignKeysBuildingAccessOption, _indicesBuildingAccessOption);
            final TableInfo _existingBuildingAccessOption = TableInfo.read(db, "BuildingAccessOption");
            if (!_infoBuildingAccessOption.equals(_existingBuildingAccessOption)) {
              return new RoomOpenHelper.ValidationResult(false, "BuildingAccessOption(com.sollarix.core.model.accessoption.BuildingAccessOption).\n"
                      + " Expected:\n" + _infoBuildingAccessOption + "\n"
                      + " Found:\n" + _existingBuildingAccessOption);
            }
            // Six required columns, each with a null default argument, since the CREATE statement
            // declares no DEFAULT for any of them.
            final HashMap<String, TableInfo.Column> _columnsBuildingConfiguration = new HashMap<String, TableInfo.Column>(6);
            _columnsBuildingConfiguration.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBuildingConfiguration.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBuildingConfiguration.put("butterflyMxVisitorCalling", new TableInfo.Column("butterflyMxVisitorCalling", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBuildingConfiguration.put("guestAccess", new TableInfo.Column("guestAccess", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBuildingConfiguration.put("soSecure", new TableInfo.Column("soSecure", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBuildingConfiguration.put("reservations", new TableInfo.Column("reservations", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysBuildingConfiguration = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesBuildingConfiguration = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoBuildingConfiguration = new TableInfo("BuildingConfiguration", _columnsBuildingConfiguration, _foreignKeysBuildingConfiguration, _indicesBuildingConfiguration);
            final TableInfo _existingBuildingConfiguration = TableInfo.read(db, "BuildingConfiguration");
            if (!_infoBuildingConfiguration.equals(_existingBuildingConfiguration)) {
              return new RoomOpenHelper.ValidationResult(false, "BuildingConfiguration(com.sollarix.core.model.building.BuildingConfiguration).\n"
                      + " Expected:\n" + _infoBuildingConfiguration + "\n"
                      + " Found:\n" + _existingBuildingConfiguration);
            }
            // Three required columns. The retentionPeriod_ columns of UnitDataRetention are
            // checked separately, in that table's own block.
            final HashMap<String, TableInfo.Column> _columnsDataRetentionPeriod = new HashMap<String, TableInfo.Column>(3);
            _columnsDataRetentionPeriod.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDataRetentionPeriod.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDataRetentionPeriod.put("days", new TableInfo.Column("days", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysDataRetentionPeriod = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesDataRetentionPeriod = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoDataRetentionPeriod = new TableInfo("DataRetentionPeriod", _columnsDataRetentionPeriod, _foreignKeysDataRetentionPeriod, _indicesDataRetentionPeriod);
            final TableInfo _existingDataRetentionPeriod = TableInfo.read(db, "DataRetentionPeriod");
            if (!_infoDataRetentionPeriod.equals(_existingDataRetentionPeriod)) {
              return new RoomOpenHelper.ValidationResult(false, "DataRetentionPeriod(com.sollarix.core.repository.retention.DataRetentionPeriod).\n"
                      + " Expected:\n" + _infoDataRetentionPeriod + "\n"
                      + " Found:\n" + _existingDataRetentionPeriod);
            }
            // room is nullable and is also the child of the foreign key. Both the key to Room and
            // index_Device_room have to be present in the file for this block to pass.
            final HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(9);
            _columnsDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDevice.put("room", new TableInfo.Column("room", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDevice.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDevice.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDevice.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDevice.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDevice.put("movable", new TableInfo.Column("movable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDevice.put("triggerTags", new TableInfo.Column("triggerTags", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDevice.put("thirdPartyUrl", new TableInfo.Column("thirdPartyUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<TableInfo.ForeignKey>(1);
            _foreignKeysDevice.add(new TableInfo.ForeignKey("Room", "CASCADE", "CASCADE", Arrays.asList("room"), Arrays.asList("id")));
            final HashSet<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(1);
            _indicesDevice.add(new TableInfo.Index("index_Device_room", false, Arrays.asList("room"), Arrays.asList("ASC")));
            final TableInfo _infoDevice = new TableInfo("Device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
            final TableInfo _existingDevice = TableInfo.read(db, "Device");
            if (!_infoDevice.equals(_existingDevice)) {
              return new RoomOpenHelper.ValidationResult(false, "Device(com.sollarix.core.model.device.Device).\n"
                      + " Expected:\n" + _infoDevice + "\n"
                      + " Found:\n" + _existingDevice);
            }
            // Two foreign keys and two indices are expected. They are held in HashSets, so their
            // order in the CREATE statement does not matter to the comparison.
            final HashMap<String, TableInfo.Column> _columnsDoorCodeDetail = new HashMap<String, TableInfo.Column>(6);
            _columnsDoorCodeDetail.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDoorCodeDetail.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDoorCodeDetail.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDoorCodeDetail.put("pinCode", new TableInfo.Column("pinCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDoorCodeDetail.put("isCodeSet", new TableInfo.Column("isCodeSet", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDoorCodeDetail.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysDoorCodeDetail = new HashSet<TableInfo.ForeignKey>(2);
            _foreignKeysDoorCodeDetail.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("deviceId"), Arrays.asList("id")));
            _foreignKeysDoorCodeDetail.add(new TableInfo.ForeignKey("Unit", "CASCADE", "CASCADE", Arrays.asList("unitId"), Arrays.asList("id")));
            final HashSet<TableInfo.Index> _indicesDoorCodeDetail = new HashSet<TableInfo.Index>(2);
            _indicesDoorCodeDetail.add(new TableInfo.Index("index_DoorCodeDetail_deviceId", false, Arrays.asList("deviceId"), Arrays.asList("ASC")));
            _indicesDoorCodeDetail.add(new TableInfo.Index("index_DoorCodeDetail_unitId", false, Arrays.asList("unitId"), Arrays.asList("ASC")));
            final TableInfo _infoDoorCodeDetail = new TableInfo("DoorCodeDetail", _columnsDoorCodeDetail, _foreignKeysDoorCodeDetail, _indicesDoorCodeDetail);
            final TableInfo _existingDoorCodeDetail = TableInfo.read(db, "DoorCodeDetail");
            if (!_infoDoorCodeDetail.equals(_existingDoorCodeDetail)) {
              return new RoomOpenHelper.ValidationResult(false, "DoorCodeDetail(com.sollarix.core.model.doorcode.DoorCodeDetail).\n"
                      + " Expected:\n" + _infoDoorCodeDetail + "\n"
                      + " Found:\n" + _existingDoorCodeDetail);
            }
            // minValue and maxValue are expected as REAL. A file declaring either as INTEGER fails
            // here, even though SQLite would still accept the values.
            final HashMap<String, TableInfo.Column> _columnsEventType = new HashMap<String, TableInfo.Column>(5);
            _columnsEventType.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsEventType.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsEventType.put("units", new TableInfo.Column("units", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsEventType.put("minValue", new TableInfo.Column("minValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsEventType.put("maxValue", new TableInfo.Column("maxValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysEventType = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesEventType = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoEventType = new TableInfo("EventType", _columnsEventType, _foreignKeysEventType, _indicesEventType);
            final TableInfo _existingEventType = TableInfo.read(db, "EventType");
            if (!_infoEventType.equals(_existingEventType)) {
              return new RoomOpenHelper.ValidationResult(false, "EventType(com.sollarix.core.model.eventtype.EventType).\n"
                      + " Expected:\n" + _infoEventType + "\n"
                      + " Found:\n" + _existingEventType);
            }
            // Ten columns, of which only id, valuePending and isLight are NOT NULL. The Device key
            // and index_Feature_device are expected as well.
            final HashMap<String, TableInfo.Column> _columnsFeature = new HashMap<String, TableInfo.Column>(10);
            _columnsFeature.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFeature.put("physical", new TableInfo.Column("physical", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFeature.put("device", new TableInfo.Column("device", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFeature.put("value", new TableInfo.Column("value", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFeature.put("valuePending", new TableInfo.Column("valuePending", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFeature.put("values", new TableInfo.Column("values", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFeature.put("featureTypeName", new TableInfo.Column("featureTypeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFeature.put("eventTypeName", new TableInfo.Column("eventTypeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFeature.put("featureTypeSettable", new TableInfo.Column("featureTypeSettable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFeature.put("isLight", new TableInfo.Column("isLight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysFeature = new HashSet<TableInfo.ForeignKey>(1);
            _foreignKeysFeature.add(new TableInfo.ForeignKey("Device", "CASCADE", "CASCADE", Arrays.asList("device"), Arrays.asList("id")));
            final HashSet<TableInfo.Index> _indicesFeature = new HashSet<TableInfo.Index>(1);
            _indicesFeature.add(new TableInfo.Index("index_Feature_device", false, Arrays.asList("device"), Arrays.asList("ASC")));
            final TableInfo _infoFeature = new TableInfo("Feature", _columnsFeature, _foreignKeysFeature, _indicesFeature);
            final TableInfo _existingFeature = TableInfo.read(db, "Feature");
            if (!_infoFeature.equals(_existingFeature)) {
              return new RoomOpenHelper.ValidationResult(false, "Feature(com.sollarix.core.model.feature.Feature).\n"
                      + " Expected:\n" + _infoFeature + "\n"
                      + " Found:\n" + _existingFeature);
            }
            // Six required columns, plus the Routine key and its index.
            final HashMap<String, TableInfo.Column> _columnsFeatureTypeTrigger = new HashMap<String, TableInfo.Column>(6);
            _columnsFeatureTypeTrigger.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFeatureTypeTrigger.put("routine", new TableInfo.Column("routine", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFeatureTypeTrigger.put("featureTypeCategory", new TableInfo.Column("featureTypeCategory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFeatureTypeTrigger.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFeatureTypeTrigger.put("condition", new TableInfo.Column("condition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFeatureTypeTrigger.put("operator", new TableInfo.Column("operator", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysFeatureTypeTrigger = new HashSet<TableInfo.ForeignKey>(1);
            _foreignKeysFeatureTypeTrigger.add(new TableInfo.ForeignKey("Routine", "CASCADE", "CASCADE", Arrays.asList("routine"), Arrays.asList("id")));
            final HashSet<TableInfo.Index> _indicesFeatureTypeTrigger = new HashSet<TableInfo.Index>(1);
            _indicesFeatureTypeTrigger.add(new TableInfo.Index("index_FeatureTypeTrigger_routine", false, Arrays.asList("routine"), Arrays.asList("ASC")));
            final TableInfo _infoFeatureTypeTrigger = new TableInfo("FeatureTypeTrigger", _columnsFeatureTypeTrigger, _foreignKeysFeatureTypeTrigger, _indicesFeatureTypeTrigger);
            final TableInfo _existingFeatureTypeTrigger = TableInfo.read(db, "FeatureTypeTrigger");
            if (!_infoFeatureTypeTrigger.equals(_existingFeatureTypeTrigger)) {
              return new RoomOpenHelper.ValidationResult(false, "FeatureTypeTrigger(com.sollarix.core.model.trigger.FeatureTypeTrigger).\n"
                      + " Expected:\n" + _infoFeatureTypeTrigger + "\n"
                      + " Found:\n" + _existingFeatureTypeTrigger);
            }
            // Seven columns; phone is the only nullable one. No keys are expected, even though
            // VirtualKey points here.
            final HashMap<String, TableInfo.Column> _columnsGuest = new HashMap<String, TableInfo.Column>(7);
            _columnsGuest.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsGuest.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsGuest.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsGuest.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsGuest.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsGuest.put("hostResidencyId", new TableInfo.Column("hostResidencyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsGuest.put("hostUnitId", new TableInfo.Column("hostUnitId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysGuest = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesGuest = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoGuest = new TableInfo("Guest", _columnsGuest, _foreignKeysGuest, _indicesGuest);
            final TableInfo _existingGuest = TableInfo.read(db, "Guest");
            if (!_infoGuest.equals(_existingGuest)) {
              return new RoomOpenHelper.ValidationResult(false, "Guest(com.sollarix.core.model.guest.Guest).\n"
                      + " Expected:\n" + _infoGuest + "\n"
                      + " Found:\n" + _existingGuest);
            }
            // unit is required here, unlike Device.room, and is the child of the key to Unit.
            final HashMap<String, TableInfo.Column> _columnsHub = new HashMap<String, TableInfo.Column>(4);
            _columnsHub.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsHub.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsHub.put("unit", new TableInfo.Column("unit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsHub.put("online", new TableInfo.Column("online", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysHub = new HashSet<TableInfo.ForeignKey>(1);
            _foreignKeysHub.add(new TableInfo.ForeignKey("Unit", "CASCADE", "CASCADE", Arrays.asList("unit"), Arrays.asList("id")));
            final HashSet<TableInfo.Index> _indicesHub = new HashSet<TableInfo.Index>(1);
            _indicesHub.add(new TableInfo.Index("index_Hub_unit", false, Arrays.asList("unit"), Arrays.asList("ASC")));
            final TableInfo _infoHub = new TableInfo("Hub", _columnsHub, _foreignKeysHub, _indicesHub);
            final TableInfo _existingHub = TableInfo.read(db, "Hub");
            if (!_infoHub.equals(_existingHub)) {
              return new RoomOpenHelper.ValidationResult(false, "Hub(com.sollarix.core.model.hub.Hub).\n"
                      + " Expected:\n" + _infoHub + "\n"
                      + " Found:\n" + _existingHub);
            }
            // Three required columns, with no keys or indices.
            final HashMap<String, TableInfo.Column> _columnsIntegration = new HashMap<String, TableInfo.Column>(3);
            _columnsIntegration.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsIntegration.put("clientId", new TableInfo.Column("clientId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsIntegration.put("clientName", new TableInfo.Column("clientName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysIntegration = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesIntegration = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoIntegration = new TableInfo("Integration", _columnsIntegration, _foreignKeysIntegration, _indicesIntegration);
            final TableInfo _existingIntegration = TableInfo.read(db, "Integration");
            if (!_infoIntegration.equals(_existingIntegration)) {
              return new RoomOpenHelper.ValidationResult(false, "Integration(com.sollarix.core.model.integration.Integration).\n"
                      + " Expected:\n" + _infoIntegration + "\n"
                      + " Found:\n" + _existingIntegration);
            }
            // Six required columns. None has a default, so each insert has to supply every one of
            // them.
            final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(6);
            _columnsNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsNotification.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsNotification.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsNotification.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsNotification.put("sentAt", new TableInfo.Column("sentAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsNotification.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoNotification = new TableInfo("Notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
            final TableInfo _existingNotification = TableInfo.read(db, "Notification");
            if (!_infoNotification.equals(_existingNotification)) {
              return new RoomOpenHelper.ValidationResult(false, "Notification(com.sollarix.core.model.notification.Notification).\n"
                      + " Expected:\n" + _infoNotification + "\n"
                      + " Found:\n" + _existingNotification);
            }
            // Five required columns and no constraints beyond the primary key.
            final HashMap<String, TableInfo.Column> _columnsNotificationPreference = new HashMap<String, TableInfo.Column>(5);
            _columnsNotificationPreference.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsNotificationPreference.put("residentId", new TableInfo.Column("residentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsNotificationPreference.put("notifyType", new TableInfo.Column("notifyType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsNotificationPreference.put("email", new TableInfo.Column("email", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsNotificationPreference.put("push", new TableInfo.Column("push", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationPreference = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesNotificationPreference = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoNotificationPreference = new TableInfo("NotificationPreference", _columnsNotificationPreference, _foreignKeysNotificationPreference, _indicesNotificationPreference);
            final TableInfo _existingNotificationPreference = TableInfo.read(db, "NotificationPreference");
            if (!_infoNotificationPreference.equals(_existingNotificationPreference)) {
              return new RoomOpenHelper.ValidationResult(false, "NotificationPreference(com.sollarix.core.model.notification.NotificationPreference).\n"
                      + " Expected:\n" + _infoNotificationPreference + "\n"
                      + " Found:\n" + _existingNotificationPreference);
            }
            // clientId is TEXT at key position 1. Changing the key column or its type would make
            // this block report the table.
            final HashMap<String, TableInfo.Column> _columnsOAuthCredentials = new HashMap<String, TableInfo.Column>(4);
            _columnsOAuthCredentials.put("accessToken", new TableInfo.Column("accessToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsOAuthCredentials.put("clientSecret", new TableInfo.Column("clientSecret", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsOAuthCredentials.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsOAuthCredentials.put("clientId", new TableInfo.Column("clientId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysOAuthCredentials = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesOAuthCredentials = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoOAuthCredentials = new TableInfo("OAuthCredentials", _columnsOAuthCredentials, _foreignKeysOAuthCredentials, _indicesOAuthCredentials);
            final TableInfo _existingOAuthCredentials = TableInfo.read(db, "OAuthCredentials");
            if (!_infoOAuthCredentials.equals(_existingOAuthCredentials)) {
              return new RoomOpenHelper.ValidationResult(false, "OAuthCredentials(com.sollarix.core.model.oauth.OAuthCredentials).\n"
                      + " Expected:\n" + _infoOAuthCredentials + "\n"
                      + " Found:\n" + _existingOAuthCredentials);
            }
            // recentType and tableId are required; buildingId and unitId are nullable.
            final HashMap<String, TableInfo.Column> _columnsRecent = new HashMap<String, TableInfo.Column>(4);
            _columnsRecent.put("recentType", new TableInfo.Column("recentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRecent.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRecent.put("unitId", new TableInfo.Column("unitId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRecent.put("tableId", new TableInfo.Column("tableId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysRecent = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesRecent = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoRecent = new TableInfo("Recent", _columnsRecent, _foreignKeysRecent, _indicesRecent);
            final TableInfo _existingRecent = TableInfo.read(db, "Recent");
            if (!_infoRecent.equals(_existingRecent)) {
              return new RoomOpenHelper.ValidationResult(false, "Recent(com.sollarix.core.model.recent.Recent).\n"
                      + " Expected:\n" + _infoRecent + "\n"
                      + " Found:\n" + _existingRecent);
            }
            // Five required columns, with id last as the key.
            final HashMap<String, TableInfo.Column> _columnsRecentRoutine = new HashMap<String, TableInfo.Column>(5);
            _columnsRecentRoutine.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRecentRoutine.put("routineId", new TableInfo.Column("routineId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRecentRoutine.put("routineName", new TableInfo.Column("routineName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRecentRoutine.put("routineActive", new TableInfo.Column("routineActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRecentRoutine.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysRecentRoutine = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesRecentRoutine = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoRecentRoutine = new TableInfo("RecentRoutine", _columnsRecentRoutine, _foreignKeysRecentRoutine, _indicesRecentRoutine);
            final TableInfo _existingRecentRoutine = TableInfo.read(db, "RecentRoutine");
            if (!_infoRecentRoutine.equals(_existingRecentRoutine)) {
              return new RoomOpenHelper.ValidationResult(false, "RecentRoutine(com.sollarix.core.model.routine.RecentRoutine).\n"
                      + " Expected:\n" + _infoRecentRoutine + "\n"
                      + " Found:\n" + _existingRecentRoutine);
            }
            // Twelve columns; dateTo, firstName and lastName are nullable. The Account key and its
            // index are expected.
            final HashMap<String, TableInfo.Column> _columnsResidency = new HashMap<String, TableInfo.Column>(12);
            _columnsResidency.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsResidency.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsResidency.put("unit", new TableInfo.Column("unit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsResidency.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsResidency.put("unitName", new TableInfo.Column("unitName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsResidency.put("dateFrom", new TableInfo.Column("dateFrom", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsResidency.put("dateTo", new TableInfo.Column("dateTo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsResidency.put("tenant", new TableInfo.Column("tenant", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsResidency.put("suspended", new TableInfo.Column("suspended", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsResidency.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsResidency.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsResidency.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysResidency = new HashSet<TableInfo.ForeignKey>(1);
            _foreignKeysResidency.add(new TableInfo.ForeignKey("Account", "CASCADE", "CASCADE", Arrays.asList("accountId"), Arrays.asList("id")));
            final HashSet<TableInfo.Index> _indicesResidency = new HashSet<TableInfo.Index>(1);
            _indicesResidency.add(new TableInfo.Index("index_Residency_accountId", false, Arrays.asList("accountId"), Arrays.asList("ASC")));
            final TableInfo _infoResidency = new TableInfo("Residency", _columnsResidency, _foreignKeysResidency, _indicesResidency);
            final TableInfo _existingResidency = TableInfo.read(db, "Residency");
            if (!_infoResidency.equals(_existingResidency)) {
              return new RoomOpenHelper.ValidationResult(false, "Residency(com.sollarix.core.model.residency.Residency).\n"
                      + " Expected:\n" + _infoResidency + "\n"
                      + " Found:\n" + _existingResidency);
            }
            // Four required columns and no keys. The foreign keys pointing here belong to Device
            // and are checked in its block.
            final HashMap<String, TableInfo.Column> _columnsRoom = new HashMap<String, TableInfo.Column>(4);
            _columnsRoom.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoom.put("unit", new TableInfo.Column("unit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoom.put("defaultName", new TableInfo.Column("defaultName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoom.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysRoom = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesRoom = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoRoom = new TableInfo("Room", _columnsRoom, _foreignKeysRoom, _indicesRoom);
            final TableInfo _existingRoom = TableInfo.read(db, "Room");
            if (!_infoRoom.equals(_existingRoom)) {
              return new RoomOpenHelper.ValidationResult(false, "Room(com.sollarix.core.model.room.Room).\n"
                      + " Expected:\n" + _infoRoom + "\n"
                      + " Found:\n" + _existingRoom);
            }
            // Fourteen columns. unit, description, startTime, endTime and sceneActionId are
            // nullable, and the rest are required.
            final HashMap<String, TableInfo.Column> _columnsRoutine = new HashMap<String, TableInfo.Column>(14);
            _columnsRoutine.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutine.put("unit", new TableInfo.Column("unit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutine.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutine.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutine.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutine.put("anyTrigger", new TableInfo.Column("anyTrigger", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutine.put("daysOfWeek", new TableInfo.Column("daysOfWeek", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutine.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutine.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutine.put("email", new TableInfo.Column("email", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutine.put("notify", new TableInfo.Column("notify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutine.put("allDay", new TableInfo.Column("allDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutine.put("sceneActionId", new TableInfo.Column("sceneActionId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutine.put("routineTriggerType", new TableInfo.Column("routineTriggerType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysRoutine = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesRoutine = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoRoutine = new TableInfo("Routine", _columnsRoutine, _foreignKeysRoutine, _indicesRoutine);
            final TableInfo _existingRoutine = TableInfo.read(db, "Routine");
            if (!_infoRoutine.equals(_existingRoutine)) {
              return new RoomOpenHelper.ValidationResult(false, "Routine(com.sollarix.core.model.routine.Routine).\n"
                      + " Expected:\n" + _infoRoutine + "\n"
                      + " Found:\n" + _existingRoutine);
            }
            // Only id, active, value and canDelete are required. routine is nullable even though
            // it is the child of the foreign key.
            final HashMap<String, TableInfo.Column> _columnsRoutineAction = new HashMap<String, TableInfo.Column>(8);
            _columnsRoutineAction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutineAction.put("device", new TableInfo.Column("device", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutineAction.put("room", new TableInfo.Column("room", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutineAction.put("routine", new TableInfo.Column("routine", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutineAction.put("feature", new TableInfo.Column("feature", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutineAction.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutineAction.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutineAction.put("canDelete", new TableInfo.Column("canDelete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysRoutineAction = new HashSet<TableInfo.ForeignKey>(1);
            _foreignKeysRoutineAction.add(new TableInfo.ForeignKey("Routine", "CASCADE", "CASCADE", Arrays.asList("routine"), Arrays.asList("id")));
            final HashSet<TableInfo.Index> _indicesRoutineAction = new HashSet<TableInfo.Index>(1);
            _indicesRoutineAction.add(new TableInfo.Index("index_RoutineAction_routine", false, Arrays.asList("routine"), Arrays.asList("ASC")));
            final TableInfo _infoRoutineAction = new TableInfo("RoutineAction", _columnsRoutineAction, _foreignKeysRoutineAction, _indicesRoutineAction);
            final TableInfo _existingRoutineAction = TableInfo.read(db, "RoutineAction");
            if (!_infoRoutineAction.equals(_existingRoutineAction)) {
              return new RoomOpenHelper.ValidationResult(false, "RoutineAction(com.sollarix.core.model.action.RoutineAction).\n"
                      + " Expected:\n" + _infoRoutineAction + "\n"
                      + " Found:\n" + _existingRoutineAction);
            }
            // All nine columns are required. Only routine is covered by a foreign key and an
            // index.
            final HashMap<String, TableInfo.Column> _columnsRoutineTrigger = new HashMap<String, TableInfo.Column>(9);
            _columnsRoutineTrigger.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutineTrigger.put("device", new TableInfo.Column("device", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutineTrigger.put("room", new TableInfo.Column("room", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutineTrigger.put("routine", new TableInfo.Column("routine", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutineTrigger.put("feature", new TableInfo.Column("feature", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutineTrigger.put("featureTypeCategory", new TableInfo.Column("featureTypeCategory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutineTrigger.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutineTrigger.put("condition", new TableInfo.Column("condition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRoutineTrigger.put("operator", new TableInfo.Column("operator", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysRoutineTrigger = new HashSet<TableInfo.ForeignKey>(1);
            _foreignKeysRoutineTrigger.add(new TableInfo.ForeignKey("Routine", "CASCADE", "CASCADE", Arrays.asList("routine"), Arrays.asList("id")));
            final HashSet<TableInfo.Index> _indicesRoutineTrigger = new HashSet<TableInfo.Index>(1);
            _indicesRoutineTrigger.add(new TableInfo.Index("index_RoutineTrigger_routine", false, Arrays.asList("routine"), Arrays.asList("ASC")));
            final TableInfo _infoRoutineTrigger = new TableInfo("RoutineTrigger", _columnsRoutineTrigger, _foreignKeysRoutineTrigger, _indicesRoutineTrigger);
            final TableInfo _existingRoutineTrigger = TableInfo.read(db, "RoutineTrigger");
            if (!_infoRoutineTrigger.equals(_existingRoutineTrigger)) {
              return new RoomOpenHelper.ValidationResult(false, "RoutineTrigger(com.sollarix.core.model.trigger.RoutineTrigger).\n"
                      + " Expected:\n" + _infoRoutineTrigger + "\n"
                      + " Found:\n" + _existingRoutineTrigger);
            }
            // Five columns; unit and backgroundPhoto are nullable.
            final HashMap<String, TableInfo.Column> _columnsScene = new HashMap<String, TableInfo.Column>(5);
            _columnsScene.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsScene.put("unit", new TableInfo.Column("unit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsScene.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsScene.put("backgroundPhoto", new TableInfo.Column("backgroundPhoto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsScene.put("isInARoutine", new TableInfo.Column("isInARoutine", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysScene = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesScene = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoScene = new TableInfo("Scene", _columnsScene, _foreignKeysScene, _indicesScene);
            final TableInfo _existingScene = TableInfo.read(db, "Scene");
            if (!_infoScene.equals(_existingScene)) {
              return new RoomOpenHelper.ValidationResult(false, "Scene(com.sollarix.core.model.scene.Scene).\n"
                      + " Expected:\n" + _infoScene + "\n"
                      + " Found:\n" + _existingScene);
            }
            // Mirrors the RoutineAction block, with scene as the child of the key to Scene.
            final HashMap<String, TableInfo.Column> _columnsSceneAction = new HashMap<String, TableInfo.Column>(8);
            _columnsSceneAction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSceneAction.put("device", new TableInfo.Column("device", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSceneAction.put("room", new TableInfo.Column("room", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSceneAction.put("scene", new TableInfo.Column("scene", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSceneAction.put("feature", new TableInfo.Column("feature", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSceneAction.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSceneAction.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSceneAction.put("canDelete", new TableInfo.Column("canDelete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysSceneAction = new HashSet<TableInfo.ForeignKey>(1);
            _foreignKeysSceneAction.add(new TableInfo.ForeignKey("Scene", "CASCADE", "CASCADE", Arrays.asList("scene"), Arrays.asList("id")));
            final HashSet<TableInfo.Index> _indicesSceneAction = new HashSet<TableInfo.Index>(1);
            _indicesSceneAction.add(new TableInfo.Index("index_SceneAction_scene", false, Arrays.asList("scene"), Arrays.asList("ASC")));
            final TableInfo _infoSceneAction = new TableInfo("SceneAction", _columnsSceneAction, _foreignKeysSceneAction, _indicesSceneAction);
            final TableInfo _existingSceneAction = TableInfo.read(db, "SceneAction");
            if (!_infoSceneAction.equals(_existingSceneAction)) {
              return new RoomOpenHelper.ValidationResult(false, "SceneAction(com.sollarix.core.model.action.SceneAction).\n"
                      + " Expected:\n" + _infoSceneAction + "\n"
                      + " Found:\n" + _existingSceneAction);
            }
            // Three required columns. Unit's own block expects no keys even though several tables
            // point at it, since TableInfo lists only the keys a table declares itself.
            final HashMap<String, TableInfo.Column> _columnsUnit = new HashMap<String, TableInfo.Column>(3);
            _columnsUnit.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUnit.put("building", new TableInfo.Column("building", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUnit.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysUnit = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesUnit = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoUnit = new TableInfo("Unit", _columnsUnit, _foreignKeysUnit, _indicesUnit);
            final TableInfo _existingUnit = TableInfo.read(db, "Unit");
            if (!_infoUnit.equals(_existingUnit)) {
              return new RoomOpenHelper.ValidationResult(false, "Unit(com.sollarix.core.model.unit.Unit).\n"
                      + " Expected:\n" + _infoUnit + "\n"
                      + " Found:\n" + _existingUnit);
            }
            // Five required columns. The prefixed retention columns are checked here as ordinary
            // columns.
            final HashMap<String, TableInfo.Column> _columnsUnitDataRetention = new HashMap<String, TableInfo.Column>(5);
            _columnsUnitDataRetention.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUnitDataRetention.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUnitDataRetention.put("retentionPeriod_id", new TableInfo.Column("retentionPeriod_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUnitDataRetention.put("retentionPeriod_name", new TableInfo.Column("retentionPeriod_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUnitDataRetention.put("retentionPeriod_days", new TableInfo.Column("retentionPeriod_days", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysUnitDataRetention = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesUnitDataRetention = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoUnitDataRetention = new TableInfo("UnitDataRetention", _columnsUnitDataRetention, _foreignKeysUnitDataRetention, _indicesUnitDataRetention);
            final TableInfo _existingUnitDataRetention = TableInfo.read(db, "UnitDataRetention");
            if (!_infoUnitDataRetention.equals(_existingUnitDataRetention)) {
              return new RoomOpenHelper.ValidationResult(false, "UnitDataRetention(com.sollarix.core.model.retention.UnitDataRetention).\n"
                      + " Expected:\n" + _infoUnitDataRetention + "\n"
                      + " Found:\n" + _existingUnitDataRetention);
            }
            // Eleven columns, with message the only nullable one. The Guest key and its index are
            // expected.
            final HashMap<String, TableInfo.Column> _columnsVirtualKey = new HashMap<String, TableInfo.Column>(11);
            _columnsVirtualKey.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVirtualKey.put("guestId", new TableInfo.Column("guestId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVirtualKey.put("startDate", new TableInfo.Column("startDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVirtualKey.put("endDate", new TableInfo.Column("endDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVirtualKey.put("startTime", new TableInfo.Column("startTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVirtualKey.put("endTime", new TableInfo.Column("endTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVirtualKey.put("daysOfWeek", new TableInfo.Column("daysOfWeek", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVirtualKey.put("continuous", new TableInfo.Column("continuous", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVirtualKey.put("expired", new TableInfo.Column("expired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVirtualKey.put("createdAt", new TableInfo.Column("createdAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVirtualKey.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysVirtualKey = new HashSet<TableInfo.ForeignKey>(1);
            _foreignKeysVirtualKey.add(new TableInfo.ForeignKey("Guest", "CASCADE", "CASCADE", Arrays.asList("guestId"), Arrays.asList("id")));
            final HashSet<TableInfo.Index> _indicesVirtualKey = new HashSet<TableInfo.Index>(1);
            _indicesVirtualKey.add(new TableInfo.Index("index_VirtualKey_guestId", false, Arrays.asList("guestId"), Arrays.asList("ASC")));
            final TableInfo _infoVirtualKey = new TableInfo("VirtualKey", _columnsVirtualKey, _foreignKeysVirtualKey, _indicesVirtualKey);
            final TableInfo _existingVirtualKey = TableInfo.read(db, "VirtualKey");
            if (!_infoVirtualKey.equals(_existingVirtualKey)) {
              return new RoomOpenHelper.ValidationResult(false, "VirtualKey(com.sollarix.core.model.virtualkey.VirtualKey).\n"
                      + " Expected:\n" + _infoVirtualKey + "\n"
                      + " Found:\n" + _existingVirtualKey);
            }
            // id is the last column and at key position 1. accessOptionId is a plain required
            // integer with no key.
            final HashMap<String, TableInfo.Column> _columnsVirtualKeyAccessOption = new HashMap<String, TableInfo.Column>(6);
            _columnsVirtualKeyAccessOption.put("accessOptionId", new TableInfo.Column("accessOptionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVirtualKeyAccessOption.put("virtualKeyId", new TableInfo.Column("virtualKeyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVirtualKeyAccessOption.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVirtualKeyAccessOption.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVirtualKeyAccessOption.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVirtualKeyAccessOption.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysVirtualKeyAccessOption = new HashSet<TableInfo.ForeignKey>(1);
            _foreignKeysVirtualKeyAccessOption.add(new TableInfo.ForeignKey("VirtualKey", "CASCADE", "CASCADE", Arrays.asList("virtualKeyId"), Arrays.asList("id")));
            final HashSet<TableInfo.Index> _indicesVirtualKeyAccessOption = new HashSet<TableInfo.Index>(1);
            _indicesVirtualKeyAccessOption.add(new TableInfo.Index("index_VirtualKeyAccessOption_virtualKeyId", false, Arrays.asList("virtualKeyId"), Arrays.asList("ASC")));
            final TableInfo _infoVirtualKeyAccessOption = new TableInfo("VirtualKeyAccessOption", _columnsVirtualKeyAccessOption, _foreignKeysVirtualKeyAccessOption, _indicesVirtualKeyAccessOption);
            final TableInfo _existingVirtualKeyAccessOption = TableInfo.read(db, "VirtualKeyAccessOption");
            if (!_infoVirtualKeyAccessOption.equals(_existingVirtualKeyAccessOption)) {
              return new RoomOpenHelper.ValidationResult(false, "VirtualKeyAccessOption(com.sollarix.core.model.accessoption.VirtualKeyAccessOption).\n"
                      + " Expected:\n" + _infoVirtualKeyAccessOption + "\n"
                      + " Found:\n" + _existingVirtualKeyAccessOption);
            }
            // Twelve columns; only id, name, controlPanelId and twoFactorEnabled are required.
            final HashMap<String, TableInfo.Column> _columnsUnlockDevicesList = new HashMap<String, TableInfo.Column>(12);
            _columnsUnlockDevicesList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUnlockDevicesList.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUnlockDevicesList.put("controlPanelId", new TableInfo.Column("controlPanelId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUnlockDevicesList.put("siteId", new TableInfo.Column("siteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUnlockDevicesList.put("siteName", new TableInfo.Column("siteName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUnlockDevicesList.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUnlockDevicesList.put("twoFactorEnabled", new TableInfo.Column("twoFactorEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUnlockDevicesList.put("activationEnabled", new TableInfo.Column("activationEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUnlockDevicesList.put("accessPointState", new TableInfo.Column("accessPointState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUnlockDevicesList.put("isLoading", new TableInfo.Column("isLoading", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUnlockDevicesList.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsUnlockDevicesList.put("isRecent", new TableInfo.Column("isRecent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysUnlockDevicesList = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesUnlockDevicesList = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoUnlockDevicesList = new TableInfo("UnlockDevicesList", _columnsUnlockDevicesList, _foreignKeysUnlockDevicesList, _indicesUnlockDevicesList);
            final TableInfo _existingUnlockDevicesList = TableInfo.read(db, "UnlockDevicesList");
            if (!_infoUnlockDevicesList.equals(_existingUnlockDevicesList)) {
              return new RoomOpenHelper.ValidationResult(false, "UnlockDevicesList(com.sollarix.core.model.cloudonly.UnlockDevicesList).\n"
                      + " Expected:\n" + _infoUnlockDevicesList + "\n"
                      + " Found:\n" + _existingUnlockDevicesList);
            }
            // Eight columns. startTime, endTime and startDate are nullable, and id is not
            // AUTOINCREMENT here.
            final HashMap<String, TableInfo.Column> _columnsAmenityAvailableSchedule = new HashMap<String, TableInfo.Column>(8);
            _columnsAmenityAvailableSchedule.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenityAvailableSchedule.put("amenityId", new TableInfo.Column("amenityId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenityAvailableSchedule.put("timeSlotMinutes", new TableInfo.Column("timeSlotMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenityAvailableSchedule.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenityAvailableSchedule.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenityAvailableSchedule.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenityAvailableSchedule.put("dayOfWeek", new TableInfo.Column("dayOfWeek", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAmenityAvailableSchedule.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysAmenityAvailableSchedule = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesAmenityAvailableSchedule = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoAmenityAvailableSchedule = new TableInfo("AmenityAvailableSchedule", _columnsAmenityAvailableSchedule, _foreignKeysAmenityAvailableSchedule, _indicesAmenityAvailableSchedule);
            final TableInfo _existingAmenityAvailableSchedule = TableInfo.read(db, "AmenityAvailableSchedule");
            if (!_infoAmenityAvailableSchedule.equals(_existingAmenityAvailableSchedule)) {
              return new RoomOpenHelper.ValidationResult(false, "AmenityAvailableSchedule(com.sollarix.core.model.amenity.AmenityAvailableSchedule).\n"
                      + " Expected:\n" + _infoAmenityAvailableSchedule + "\n"
                      + " Found:\n" + _existingAmenityAvailableSchedule);
            }
            // Reached only when each table matched its description. The message is null because
            // there is nothing to report.
            return new RoomOpenHelper.ValidationResult(true, null);
         }
      }, "2a08d150339cc745f7dd764ef4b25268", "0c1cf7616781d5f6c02ce0bf8f811cd3");
      // The configuration takes its context and file name from the builder. A null name gives an
      // in-memory database with the SQLite helpers Room uses.
      final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
          .name(configuration.name)
          .callback(_openCallback)
          .build();
      // The factory from the builder creates the helper, so a different SQLite implementation can
      // be supplied without changing this class. The callback above is what drives creation,
      // migration and opening.
      final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
      return _helper;
   }

   /**
    * Lists the tables that observers may watch. Room installs its tracking triggers for these
    * names, so a table left out here cannot be observed.
    */
   @Override
   public InvalidationTracker createInvalidationTracker() {
      // No FTS shadow tables map to content tables, so this map is empty.
      final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
      // The schema declares no views, so there is no view-to-table mapping.
      final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
      // The same names as createAllTables, in the same order, covering each of the thirty-seven
      // tables.
      return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Account","AlexaForResidentialResidentLink","Assortment","Amenity","AmenityReservation","AmenitySchedule","AuthPair","Building","BuildingAccessOption","BuildingConfiguration","DataRetentionPeriod","Device","DoorCodeDetail","EventType","Feature","FeatureTypeTrigger","Guest","Hub","Integration","Notification","NotificationPreference","OAuthCredentials","Recent","RecentRoutine","Residency","Room","Routine","RoutineAction","RoutineTrigger","Scene","SceneAction","Unit","UnitDataRetention","VirtualKey","VirtualKeyAccessOption","UnlockDevicesList","AmenityAvailableSchedule");
   }

   /**
    * Empties every table while keeping the schema, then compacts the file. This is disk-bound
    * work, which is why the method refuses to run on the main thread.
    */
   @Override
   public void clearAllTables() {
      // Throws when called on the main thread, unless the builder allowed main-thread queries.
      super.assertNotMainThread();
      // Getting the writable database here runs creation or migration first if the file has not
      // yet been opened.
      final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
      try {
         // All deletes share one transaction, so a failure part-way rolls back and every table
         // keeps its rows.
         super.beginTransaction();
         // Defers foreign-key checks until commit, so deleting a parent such as Account before its
         // child Residency does not fail mid-way. By commit no rows remain to violate a key.
         _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
         // DELETE with no WHERE leaves the AUTOINCREMENT counters in sqlite_sequence in place.
         // After clearing AuthPair rows 1 to 10, the next inserted row still gets id 11.
         _db.execSQL("DELETE FROM `Account`");
         _db.execSQL("DELETE FROM `AlexaForResidentialResidentLink`");
         _db.execSQL("DELETE FROM `Assortment`");
         _db.execSQL("DELETE FROM `Amenity`");
         _db.execSQL("DELETE FROM `AmenityReservation`");
         _db.execSQL("DELETE FROM `AmenitySchedule`");
         _db.execSQL("DELETE FROM `AuthPair`");
         _db.execSQL("DELETE FROM `Building`");
         _db.execSQL("DELETE FROM `BuildingAccessOption`");
         _db.execSQL("DELETE FROM `BuildingConfiguration`");
         _db.execSQL("DELETE FROM `DataRetentionPeriod`");
         _db.execSQL("DELETE FROM `Device`");
         _db.execSQL("DELETE FROM `DoorCodeDetail`");
         _db.execSQL("DELETE FROM `EventType`");
         _db.execSQL("DELETE FROM `Feature`");
         _db.execSQL("DELETE FROM `FeatureTypeTrigger`");
         _db.execSQL("DELETE FROM `Guest`");
         _db.execSQL("DELETE FROM `Hub`");
         _db.execSQL("DELETE FROM `Integration`");
         _db.execSQL("DELETE FROM `Notification`");
         _db.execSQL("DELETE FROM `NotificationPreference`");
         _db.execSQL("DELETE FROM `OAuthCredentials`");
         _db.execSQL("DELETE FROM `Recent`");
         _db.execSQL("DELETE FROM `RecentRoutine`");
         _db.execSQL("DELETE FROM `Residency`");
         _db.execSQL("DELETE FROM `Room`");
         _db.execSQL("DELETE FROM `Routine`");
         _db.execSQL("DELETE FROM `RoutineAction`");
         _db.execSQL("DELETE FROM `RoutineTrigger`");
         _db.execSQL("DELETE FROM `Scene`");
         _db.execSQL("DELETE FROM `SceneAction`");
         _db.execSQL("DELETE FROM `Unit`");
         _db.execSQL("DELETE FROM `UnitDataRetention`");
         _db.execSQL("DELETE FROM `VirtualKey`");
         _db.execSQL("DELETE FROM `VirtualKeyAccessOption`");
         _db.execSQL("DELETE FROM `UnlockDevicesList`");
         _db.execSQL("DELETE FROM `AmenityAvailableSchedule`");
         // Marks the transaction for commit. If any DELETE throws, this line is skipped and
         // endTransaction rolls back.
         super.setTransactionSuccessful();
      } finally {
         // endTransaction sits in finally so it runs on success and on failure alike, closing this
         // level of the transaction before the steps below.
         super.endTransaction();
         _db.query("PRAGMA wal_checkpoint(FULL)").close();
         // VACUUM cannot run inside a transaction. If clearAllTables was called within an outer
         // transaction, that transaction is still open here and the vacuum is skipped.
         if (!_db.inTransaction()) {
           // Rebuilds the file so the space freed by the deletes goes back to the file system.
           _db.execSQL("VACUUM");
         }
      }
   }

   /**
    * Builds and caches the DAO lazily with double-checked locking. The unlocked volatile read
    * returns quickly once the field is set, and the re-check under the lock stops two threads that
    * both saw null from building two instances.
    */
   @Override
   public AccountDao accountDao() {
      // Fast path without a lock: once the field is non-null, volatile makes sure it refers to a
      // fully constructed DAO.
      if (accountDao != null) {
         return accountDao;
      } else {
        // Locks on the database object itself. Each DAO accessor uses the same lock, so the first
        // creation of different DAOs is serialised too.
        synchronized(this) {
          // Re-check: a thread that waited for the lock finds the field already set and skips
          // construction.
          if(accountDao == null) {
            // The DAO is bound to this database instance; the stored reference is the one each
            // later call returns.
            accountDao = new AccountDao_Impl(this);
          }
          // Returning inside the lock, after the re-check, means the value returned is never null.
          return accountDao;
        }
      }
   }

   /**
    * Same double-checked pattern. The instance built on the first call is returned by each later
    * call on this database object.
    */
   @Override
   public OAuthCredentialsDao oAuthCredentialsDao() {
      if (oAuthCredentialsDao != null) {
         return oAuthCredentialsDao;
      } else {
        synchronized(this) {
          if(oAuthCredentialsDao == null) {
            oAuthCredentialsDao = new OAuthCredentialsDao_Impl(this);
          }
          return oAuthCredentialsDao;
        }
      }
   }

   /**
    * Returns the cached RecentDao_Impl, creating it under the database lock on first use. Threads
    * that call it for the first time at the same moment all receive the same instance.
    */
   @Override
   public RecentDao recentDao() {
      if (recentDao != null) {
         return recentDao;
      } else {
        synchronized(this) {
          if(recentDao == null) {
            recentDao = new RecentDao_Impl(this);
          }
          return recentDao;
        }
      }
   }

   /**
    * Builds RecentRoutineDao_Impl lazily. The field is read again after the re-check inside the
    * lock, so this path cannot return null.
    */
   @Override
   public RecentRoutineDao recentRoutineDao() {
      if (recentRoutineDao != null) {
         return recentRoutineDao;
      } else {
        synchronized(this) {
          if(recentRoutineDao == null) {
            recentRoutineDao = new RecentRoutineDao_Impl(this);
          }
          return recentRoutineDao;
        }
      }
   }

   /**
    * Caches FeatureTypeTriggerDao_Impl. Nothing in this class resets the field, so the instance
    * lasts as long as the database object.
    */
   @Override
   public FeatureTypeTriggerDao featureTypeTriggerDao() {
      if (featureTypeTriggerDao != null) {
         return featureTypeTriggerDao;
      } else {
        synchronized(this) {
          if(featureTypeTriggerDao == null) {
            featureTypeTriggerDao = new FeatureTypeTriggerDao_Impl(this);
          }
          return featureTypeTriggerDao;
        }
      }
   }

   /**
    * Builds EventTypeDao_Impl while holding the lock. If its constructor throws, the field stays
    * null and the next call tries again.
    */
   @Override
   public EventTypeDao eventTypeDao() {
      if (eventTypeDao != null) {
         return eventTypeDao;
      } else {
        synchronized(this) {
          if(eventTypeDao == null) {
            eventTypeDao = new EventTypeDao_Impl(this);
          }
          return eventTypeDao;
        }
      }
   }

   /**
    * Returns the implementation through the AuthPairDao interface, while the public field keeps
    * the concrete type.
    */
   @Override
   public AuthPairDao authPairDao() {
      if (authPairDao != null) {
         return authPairDao;
      } else {
        synchronized(this) {
          if(authPairDao == null) {
            authPairDao = new AuthPairDao_Impl(this);
          }
          return authPairDao;
        }
      }
   }

   /**
    * Two threads making the first call together may both pass the outer null check, but only the
    * first to re-check inside the lock constructs BuildingDao_Impl.
    */
   @Override
   public BuildingDao buildingDao() {
      if (buildingDao != null) {
         return buildingDao;
      } else {
        synchronized(this) {
          if(buildingDao == null) {
            buildingDao = new BuildingDao_Impl(this);
          }
          return buildingDao;
        }
      }
   }

   /**
    * Creates BuildingConfigurationDao_Impl once; after that, each call costs a single volatile
    * read.
    */
   @Override
   public BuildingConfigurationDao buildingConfigurationDao() {
      if (buildingConfigurationDao != null) {
         return buildingConfigurationDao;
      } else {
        synchronized(this) {
          if(buildingConfigurationDao == null) {
            buildingConfigurationDao = new BuildingConfigurationDao_Impl(this);
          }
          return buildingConfigurationDao;
        }
      }
   }

   /**
    * Lazy creation under the shared lock. A thread that is building another DAO at the moment
    * delays this first call until it has finished.
    */
   @Override
   public DataRetentionPeriodDao dataRetentionPeriodDao() {
      if (dataRetentionPeriodDao != null) {
         return dataRetentionPeriodDao;
      } else {
        synchronized(this) {
          if(dataRetentionPeriodDao == null) {
            dataRetentionPeriodDao = new DataRetentionPeriodDao_Impl(this);
          }
          return dataRetentionPeriodDao;
        }
      }
   }

   /**
    * Reading the volatile field once on the fast path and again under the lock is what makes
    * double-checked locking correct in the Java memory model.
    */
   @Override
   public UnitDataRetentionDao unitDataRetentionDao() {
      if (unitDataRetentionDao != null) {
         return unitDataRetentionDao;
      } else {
        synchronized(this) {
          if(unitDataRetentionDao == null) {
            unitDataRetentionDao = new UnitDataRetentionDao_Impl(this);
          }
          return unitDataRetentionDao;
        }
      }
   }

   /**
    * Builds HubDao_Impl on demand. Until then the field is null, and no Hub-related object exists
    * for this database.
    */
   @Override
   public HubDao hubDao() {
      if (hubDao != null) {
         return hubDao;
      } else {
        synchronized(this) {
          if(hubDao == null) {
            hubDao = new HubDao_Impl(this);
          }
          return hubDao;
        }
      }
   }

   /**
    * Lazy RoomDao_Impl. The constructor runs at most once per database object, however many
    * threads call.
    */
   @Override
   public RoomDao roomDao() {
      if (roomDao != null) {
         return roomDao;
      } else {
        synchronized(this) {
          if(roomDao == null) {
            roomDao = new RoomDao_Impl(this);
          }
          return roomDao;
        }
      }
   }

   /**
    * Same pattern for DeviceDao_Impl. After the first call, a concurrent caller takes the
    * lock-free branch and never blocks.
    */
   @Override
   public DeviceDao deviceDao() {
      if (deviceDao != null) {
         return deviceDao;
      } else {
        synchronized(this) {
          if(deviceDao == null) {
            deviceDao = new DeviceDao_Impl(this);
          }
          return deviceDao;
        }
      }
   }

   /**
    * Builds FeatureDao_Impl on first use and returns the interface type FeatureDao to callers.
    */
   @Override
   public FeatureDao featureDao() {
      if (featureDao != null) {
         return featureDao;
      } else {
        synchronized(this) {
          if(featureDao == null) {
            featureDao = new FeatureDao_Impl(this);
          }
          return featureDao;
        }
      }
   }

   /**
    * Lazily creates SceneDao_Impl. The outer check avoids taking the monitor on this object on
    * each call.
    */
   @Override
   public SceneDao sceneDao() {
      if (sceneDao != null) {
         return sceneDao;
      } else {
        synchronized(this) {
          if(sceneDao == null) {
            sceneDao = new SceneDao_Impl(this);
          }
          return sceneDao;
        }
      }
   }

   /**
    * Caches SceneActionDao_Impl once it is constructed. A caller that reads null outside the lock
    * still gets the existing instance from the re-check.
    */
   @Override
   public SceneActionDao sceneActionDao() {
      if (sceneActionDao != null) {
         return sceneActionDao;
      } else {
        synchronized(this) {
          if(sceneActionDao == null) {
            sceneActionDao = new SceneActionDao_Impl(this);
          }
          return sceneActionDao;
        }
      }
   }

   /**
    * RoutineDao_Impl is built on first request under the database lock and reused afterwards.
    */
   @Override
   public RoutineDao routineDao() {
      if (routineDao != null) {
         return routineDao;
      } else {
        synchronized(this) {
          if(routineDao == null) {
            routineDao = new RoutineDao_Impl(this);
          }
          return routineDao;
        }
      }
   }

   /**
    * Lazy RoutineActionDao_Impl. The volatile field is written only inside the synchronized block.
    */
   @Override
   public RoutineActionDao routineActionDao() {
      if (routineActionDao != null) {
         return routineActionDao;
      } else {
        synchronized(this) {
          if(routineActionDao == null) {
            routineActionDao = new RoutineActionDao_Impl(this);
          }
          return routineActionDao;
        }
      }
   }

   /**
    * Creates DoorCodeDetailDao_Impl at most once. Later calls return the stored reference without
    * locking.
    */
   @Override
   public DoorCodeDetailDao doorCodeDetailDao() {
      if (doorCodeDetailDao != null) {
         return doorCodeDetailDao;
      } else {
        synchronized(this) {
          if(doorCodeDetailDao == null) {
            doorCodeDetailDao = new DoorCodeDetailDao_Impl(this);
          }
          return doorCodeDetailDao;
        }
      }
   }

   /**
    * Builds UnitDao_Impl when first asked. Code elsewhere holding the monitor on this database
    * would delay this first creation.
    */
   @Override
   public UnitDao unitDao() {
      if (unitDao != null) {
         return unitDao;
      } else {
        synchronized(this) {
          if(unitDao == null) {
            unitDao = new UnitDao_Impl(this);
          }
          return unitDao;
        }
      }
   }

   /**
    * Same double-checked creation for RoutineTriggerDao_Impl, returned as RoutineTriggerDao.
    */
   @Override
   public RoutineTriggerDao routineTriggerDao() {
      if (routineTriggerDao != null) {
         return routineTriggerDao;
      } else {
        synchronized(this) {
          if(routineTriggerDao == null) {
            routineTriggerDao = new RoutineTriggerDao_Impl(this);
          }
          return routineTriggerDao;
        }
      }
   }

   /**
    * Lazy IntegrationDao_Impl. Once the field is set it is never cleared, so later calls keep
    * getting the same object.
    */
   @Override
   public IntegrationDao integrationDao() {
      if (integrationDao != null) {
         return integrationDao;
      } else {
        synchronized(this) {
          if(integrationDao == null) {
            integrationDao = new IntegrationDao_Impl(this);
          }
          return integrationDao;
        }
      }
   }

   /**
    * Returns the cached VirtualKeyDao_Impl, constructing it under the lock if no thread has done
    * so yet.
    */
   @Override
   public VirtualKeyDao virtualKeyDao() {
      if (virtualKeyDao != null) {
         return virtualKeyDao;
      } else {
        synchronized(this) {
          if(virtualKeyDao == null) {
            virtualKeyDao = new VirtualKeyDao_Impl(this);
          }
          return virtualKeyDao;
        }
      }
   }

   /**
    * Creates VirtualKeyAccessOptionDao_Impl once. The unlocked read handles each call after the
    * first.
    */
   @Override
   public VirtualKeyAccessOptionDao virtualKeyAccessOptionDao() {
      if (virtualKeyAccessOptionDao != null) {
         return virtualKeyAccessOptionDao;
      } else {
        synchronized(this) {
          if(virtualKeyAccessOptionDao == null) {
            virtualKeyAccessOptionDao = new VirtualKeyAccessOptionDao_Impl(this);
          }
          return virtualKeyAccessOptionDao;
        }
      }
   }

   /**
    * Lazy AccessOptionDao_Impl. The re-check inside synchronized prevents a second construction
    * when threads race on the first call.
    */
   @Override
   public AccessOptionDao accessOptionDao() {
      if (accessOptionDao != null) {
         return accessOptionDao;
      } else {
        synchronized(this) {
          if(accessOptionDao == null) {
            accessOptionDao = new AccessOptionDao_Impl(this);
          }
          return accessOptionDao;
        }
      }
   }

   /**
    * Builds NotificationDao_Impl on demand and stores it in the volatile field for later calls.
    */
   @Override
   public NotificationDao notificationDao() {
      if (notificationDao != null) {
         return notificationDao;
      } else {
        synchronized(this) {
          if(notificationDao == null) {
            notificationDao = new NotificationDao_Impl(this);
          }
          return notificationDao;
        }
      }
   }

   /**
    * Same pattern for NotificationPreferenceDao_Impl. The fast path returns without touching the
    * lock.
    */
   @Override
   public NotificationPreferenceDao notificationPreferenceDao() {
      if (notificationPreferenceDao != null) {
         return notificationPreferenceDao;
      } else {
        synchronized(this) {
          if(notificationPreferenceDao == null) {
            notificationPreferenceDao = new NotificationPreferenceDao_Impl(this);
          }
          return notificationPreferenceDao;
        }
      }
   }

   /**
    * Lazily builds the link DAO for the resident-link table's implementation, at most once per
    * database object.
    */
   @Override
   public AlexaForResidentialResidentLinkDao alexaForResidentialResidentLinkDao() {
      if (alexaForResidentialResidentLinkDao != null) {
         return alexaForResidentialResidentLinkDao;
      } else {
        synchronized(this) {
          if(alexaForResidentialResidentLinkDao == null) {
            alexaForResidentialResidentLinkDao = new AlexaForResidentialResidentLinkDao_Impl(this);
          }
          return alexaForResidentialResidentLinkDao;
        }
      }
   }

   /**
    * Caches AssortmentDao_Impl after the first call. Threads racing on that call all see the one
    * instance stored under the lock.
    */
   @Override
   public AssortmentDao assortmentDao() {
      if (assortmentDao != null) {
         return assortmentDao;
      } else {
        synchronized(this) {
          if(assortmentDao == null) {
            assortmentDao = new AssortmentDao_Impl(this);
          }
          return assortmentDao;
        }
      }
   }

   /**
    * ResidencyDao_Impl is created under the database lock on first use and returned directly
    * afterwards.
    */
   @Override
   public ResidencyDao residencyDao() {
      if (residencyDao != null) {
         return residencyDao;
      } else {
        synchronized(this) {
          if(residencyDao == null) {
            residencyDao = new ResidencyDao_Impl(this);
          }
          return residencyDao;
        }
      }
   }

   /**
    * Lazy GuestDao_Impl. A constructor exception leaves the field null, and the next call retries.
    */
   @Override
   public GuestDao guestDao() {
      if (guestDao != null) {
         return guestDao;
      } else {
        synchronized(this) {
          if(guestDao == null) {
            guestDao = new GuestDao_Impl(this);
          }
          return guestDao;
        }
      }
   }

   /**
    * Builds AmenityDao_Impl once and returns it as AmenityDao.
    */
   @Override
   public AmenityDao amenityDao() {
      if (amenityDao != null) {
         return amenityDao;
      } else {
        synchronized(this) {
          if(amenityDao == null) {
            amenityDao = new AmenityDao_Impl(this);
          }
          return amenityDao;
        }
      }
   }

   /**
    * Same double-checked creation for AmenityReservationDao_Impl.
    */
   @Override
   public AmenityReservationDao amenityReservationDao() {
      if (amenityReservationDao != null) {
         return amenityReservationDao;
      } else {
        synchronized(this) {
          if(amenityReservationDao == null) {
            amenityReservationDao = new AmenityReservationDao_Impl(this);
          }
          return amenityReservationDao;
        }
      }
   }

   /**
    * Lazy AmenityScheduleDao_Impl. The synchronized re-check makes the one construction visible to
    * each later caller.
    */
   @Override
   public AmenityScheduleDao amenityScheduleDao() {
      if (amenityScheduleDao != null) {
         return amenityScheduleDao;
      } else {
        synchronized(this) {
          if(amenityScheduleDao == null) {
            amenityScheduleDao = new AmenityScheduleDao_Impl(this);
          }
          return amenityScheduleDao;
        }
      }
   }

   /**
    * Creates UnlockDevicesDao_Impl on first request, under the shared lock, and reuses it
    * afterwards.
    */
   @Override
   public UnlockDevicesDao unlockDevicesDao() {
      if (unlockDevicesDao != null) {
         return unlockDevicesDao;
      } else {
        synchronized(this) {
          if(unlockDevicesDao == null) {
            unlockDevicesDao = new UnlockDevicesDao_Impl(this);
          }
          return unlockDevicesDao;
        }
      }
   }

   /**
    * No auto-migrations are declared. An upgrade to version 55 therefore depends on migrations
    * added on the builder, or on destructive fallback.
    */
   @Override
   public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      // Wraps a zero-length array as a fixed-size list, so callers cannot add entries to it.
      return Arrays.asList(new Migration[0]);
   }

   /**
    * With no auto-migrations there are no AutoMigrationSpec classes the builder has to supply, so
    * the set stays empty.
    */
   @Override
   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
      return _autoMigrationSpecsSet;
   }

   /**
    * Maps each DAO interface to the type converter classes its implementation says it needs. When
    * the database is built, Room checks these against the converters given to the builder, so a
    * missing converter shows up then rather than on the first query.
    */
   @Override
   public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
      // Each entry asks a static method on the implementation class. The requirement is therefore
      // defined next to the code that uses the converters, not repeated here.
      _typeConvertersMap.put(AccountDao.class, AccountDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(AlexaForResidentialResidentLinkDao.class, AlexaForResidentialResidentLinkDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(AssortmentDao.class, AssortmentDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(AmenityDao.class, AmenityDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(AmenityReservationDao.class, AmenityReservationDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(AmenityScheduleDao.class, AmenityScheduleDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(AuthPairDao.class, AuthPairDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(AccessOptionDao.class, AccessOptionDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(BuildingConfigurationDao.class, BuildingConfigurationDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(BuildingDao.class, BuildingDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(DataRetentionPeriodDao.class, DataRetentionPeriodDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(DoorCodeDetailDao.class, DoorCodeDetailDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(EventTypeDao.class, EventTypeDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(FeatureDao.class, FeatureDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(FeatureTypeTriggerDao.class, FeatureTypeTriggerDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(GuestDao.class, GuestDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(IntegrationDao.class, IntegrationDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(NotificationDao.class, NotificationDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(NotificationPreferenceDao.class, NotificationPreferenceDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(OAuthCredentialsDao.class, OAuthCredentialsDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(HubDao.class, HubDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(RecentDao.class, RecentDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(RecentRoutineDao.class, RecentRoutineDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(ResidencyDao.class, ResidencyDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(RoomDao.class, RoomDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(RoutineActionDao.class, RoutineActionDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(RoutineDao.class, RoutineDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(RoutineTriggerDao.class, RoutineTriggerDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(SceneActionDao.class, SceneActionDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(SceneDao.class, SceneDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(UnitDao.class, UnitDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(UnitDataRetentionDao.class, UnitDataRetentionDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(VirtualKeyAccessOptionDao.class, VirtualKeyAccessOptionDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(VirtualKeyDao.class, VirtualKeyDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(UnlockDevicesDao.class, UnlockDevicesDao_Impl.getRequiredConverters());
      _typeConvertersMap.put(AmenityAvailableScheduleDao.class, AmenityAvailableScheduleDao_Impl.getRequiredConverters());
      return _typeConvertersMap;
   }
}
