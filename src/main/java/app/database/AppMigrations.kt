/*
 * Defines the Room schema upgrades from version 1 to 55, with one Migration object per step
 * between consecutive versions. Once the objects are registered with the database builder, Room
 * runs the steps that lead from the installed version to the current one in ascending order. Each
 * step therefore assumes the exact schema that the step before it left. Most steps either add
 * columns with ALTER TABLE or rebuild a table: create the new shape, copy the kept columns across,
 * drop the old copy and recreate its indexes. The final SQL must match what Room expects for the
 * entities, or Room rejects the database after migrating.
 */
package app.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Each step is a public val named MIGRATION_from_to. The two numbers in the name must agree with
 * the Migration constructor arguments, and the versions run in an unbroken chain from 1 to 55, so
 * Room has a path from any listed version to the latest one.
 */
@Suppress("ClassName")
object AppMigrations {
        /**
         * First step: gives every existing device row a favorite flag.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite matches table names without regard to case, so device refers to the
                // Device table. An added NOT NULL column must have a non-null default, so every
                // existing row gets favorite = 0.
                database.execSQL("ALTER TABLE device ADD COLUMN favorite INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Creates Tag and rebuilds AccountRole, Device, Feature, Hub, Residency and Trigger with
         * cascading foreign keys and one index each on the foreign key column. It also replaces
         * the action table with SceneAction and an empty RoutineAction. The statements run one
         * after another, and any failing statement throws and stops the upgrade.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            // The ALTER TABLE forms used here cannot change the constraints of existing columns,
            // so each table is rebuilt. The table is renamed to _old, the new definition is
            // created under the original name, rows are copied with an INSERT ... SELECT that
            // names the columns on both sides, and the _old copy is dropped. Dropping _old also
            // drops the indexes attached to it, which is why the CREATE INDEX after each rebuild
            // finds its name free. Columns left out of an insert, such as deviceTag and paired on
            // Device, get NULL or their DEFAULT. Trigger and values are quoted because they are
            // SQL keywords. The rows of the action table are not carried over.
            override fun migrate(database: SupportSQLiteDatabase) {
                //Add Tag table
                database.execSQL("CREATE TABLE IF NOT EXISTS Tag (id INTEGER NOT NULL, name TEXT NOT NULL, light INTEGER NOT NULL, " +
                        "highPower INTEGER NOT NULL, PRIMARY KEY(id))")

                //rename table
                database.execSQL("ALTER TABLE AccountRole RENAME TO AccountRole_old")
                //create new table
                database.execSQL("CREATE TABLE IF NOT EXISTS `AccountRole` (`id` INTEGER NOT NULL, `account` INTEGER NOT NULL, `demo` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`account`) REFERENCES `Account`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
                //copy values from the old table to the new table
                database.execSQL("INSERT INTO AccountRole (id, account, demo, name) SELECT id, account, demo, name FROM AccountRole_old")
                //drop old table
                database.execSQL("DROP TABLE AccountRole_old")
                // Create the index.
                database.execSQL("CREATE INDEX `index_AccountRole_account` ON `AccountRole` (`account`)")

                //rename table
                database.execSQL("ALTER TABLE Device RENAME TO Device_old")
                //create new table
                database.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`id` INTEGER NOT NULL, `room` INTEGER, " +
                        "`deviceTag` INTEGER, `name` TEXT, `paired` INTEGER NOT NULL DEFAULT 0, `favorite` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`id`), FOREIGN KEY(`room`) REFERENCES `Room`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
                //copy values from the old table to the new table
                database.execSQL("INSERT INTO Device (id, room, name, favorite) SELECT id, room, name, favorite FROM Device_old")
                //drop old table
                database.execSQL("DROP TABLE Device_old")
                // Create the index.
                database.execSQL("CREATE INDEX `index_Device_room` ON `Device` (`room`)")

                //rename table
                database.execSQL("ALTER TABLE Feature RENAME TO Feature_old")
                //create new table
                database.execSQL("CREATE TABLE IF NOT EXISTS `Feature` (`id` INTEGER NOT NULL, `physical` INTEGER, `device` INTEGER, `value` REAL, " +
                        "`values` TEXT, `featureTypeName` TEXT, `eventTypeName` TEXT, `featureTypeSettable` INTEGER, PRIMARY KEY(`id`), " +
                        "FOREIGN KEY(`device`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
                //copy values from the old table to the new table
                database.execSQL("INSERT INTO Feature (id, physical, device, value, `values`, featureTypeName, eventTypeName, featureTypeSettable)" +
                        " SELECT id, physical, device, value, `values`, featureTypeName, eventTypeName, featureTypeSettable FROM Feature_old")
                //drop old table
                database.execSQL("DROP TABLE Feature_old")
                // Create the index.
                database.execSQL("CREATE INDEX `index_Feature_device` ON `Feature` (`device`)")

                //rename table
                database.execSQL("ALTER TABLE Hub RENAME TO Hub_old")
                //create new table
                database.execSQL("CREATE TABLE IF NOT EXISTS `Hub` (`id` INTEGER NOT NULL, `serialNumber` TEXT NOT NULL, " +
                        "`unit` INTEGER NOT NULL, `online` INTEGER NOT NULL, PRIMARY KEY(`id`), " +
                        "FOREIGN KEY(`unit`) REFERENCES `Unit`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
                //copy values from the old table to the new table
                database.execSQL("INSERT INTO Hub (id, serialNumber, unit, online) " +
                        "SELECT id, serialNumber, unit, online FROM Hub_old")
                //drop old table
                database.execSQL("DROP TABLE Hub_old")
                // Create the index.
                database.execSQL("CREATE INDEX `index_Hub_unit` ON `Hub` (`unit`)")

                //rename table
                database.execSQL("ALTER TABLE Residency RENAME TO Residency_old")
                //create new table
                database.execSQL("CREATE TABLE IF NOT EXISTS `Residency` (`id` INTEGER NOT NULL, `resident` INTEGER NOT NULL, " +
                        "`unit` INTEGER NOT NULL, `dateFrom` TEXT NOT NULL, `tenant` INTEGER NOT NULL, `unitAdmin` INTEGER NOT NULL, " +
                        "`suspended` INTEGER NOT NULL, `email` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`resident`) REFERENCES `AccountRole`(`id`)" +
                        " ON UPDATE CASCADE ON DELETE CASCADE )")
                //copy values from the old table to the new table
                database.execSQL("INSERT INTO Residency (id, resident, unit, dateFrom, tenant, unitAdmin, suspended, email) " +
                        "SELECT id, resident, unit, dateFrom, tenant, unitAdmin, suspended, email FROM Residency_old")
                //drop old table
                database.execSQL("DROP TABLE Residency_old")
                // Create the index.
                database.execSQL("CREATE INDEX `index_Residency_resident` ON `Residency` (`resident`)")

                //drop old table
                database.execSQL("DROP TABLE `action`")
                //create new table
                database.execSQL("CREATE TABLE IF NOT EXISTS `SceneAction` (`id` INTEGER NOT NULL, `device` INTEGER, `room` INTEGER, " +
                        "`rule` INTEGER, `feature` INTEGER, `active` INTEGER NOT NULL, `value` REAL NOT NULL, `canDelete` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`id`), FOREIGN KEY(`rule`) REFERENCES `Scene`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
                // Create the index.
                database.execSQL("CREATE INDEX `index_SceneAction_rule` ON `SceneAction` (`rule`)")

                //create new table
                database.execSQL("CREATE TABLE IF NOT EXISTS `RoutineAction` (`id` INTEGER NOT NULL, `device` INTEGER, `room` INTEGER, " +
                        "`rule` INTEGER, `feature` INTEGER, `active` INTEGER NOT NULL, `value` REAL NOT NULL, `canDelete` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`id`), FOREIGN KEY(`rule`) REFERENCES `Routine`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
                // Create the index.
                database.execSQL("CREATE INDEX `index_RoutineAction_rule` ON `RoutineAction` (`rule`)")

                //rename table
                database.execSQL("ALTER TABLE `Trigger` RENAME TO Trigger_old")
                //create new table
                database.execSQL("CREATE TABLE IF NOT EXISTS `Trigger` (`id` INTEGER NOT NULL, `device` INTEGER NOT NULL, " +
                        "`room` INTEGER NOT NULL, `rule` INTEGER NOT NULL, `feature` INTEGER, `generic` INTEGER, " +
                        "`value` REAL NOT NULL, `condition` INTEGER NOT NULL, `operator` TEXT, PRIMARY KEY(`id`), " +
                        "FOREIGN KEY(`rule`) REFERENCES `Routine`(`id`) " +
                        "ON UPDATE CASCADE ON DELETE CASCADE )")
                //copy values from the old table to the new table
                database.execSQL("INSERT INTO `Trigger` (id, device, room, rule, feature, generic, value, condition, operator)" +
                        " SELECT id, device, room, rule, feature, generic," +
                        "value, condition, operator FROM Trigger_old")
                //drop old table
                database.execSQL("DROP TABLE Trigger_old")
                // Create the index.
                database.execSQL("CREATE INDEX `index_Trigger_rule` ON `Trigger` (`rule`)")
            }
        }

        /**
         * Removes the two pending routine tables.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // IF EXISTS lets this step succeed whether or not a given install ever created the
                // table.
                database.execSQL("DROP TABLE IF EXISTS PendingRoutineAction")

                database.execSQL("DROP TABLE IF EXISTS PendingRoutineActionDeletion")
            }
        }

        /**
         * Rebuilds Unit with the nullable count and status columns and the flattened
         * unitDescription_ columns.
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            // The SELECT reads floorPlanURI and unitDescription_floorPlanURI into columns spelled
            // floorPlanUri. SQLite resolves column names without regard to case, so both spellings
            // name the same old columns. Every NOT NULL column in the new table is filled from the
            // old one, so any old row with NULL in id, building, name, demoUnit or a
            // unitDescription_ column would make the insert fail. Unit has no foreign key, so no
            // index is recreated.
            override fun migrate(database: SupportSQLiteDatabase) {
                //rename table
                database.execSQL("ALTER TABLE Unit RENAME TO Unit_old")
                //create new table
                database.execSQL("CREATE TABLE IF NOT EXISTS `Unit` (`id` INTEGER NOT NULL, `building` INTEGER NOT NULL, `name` TEXT NOT NULL, " +
                        "`demoUnit` INTEGER NOT NULL, `provisionedStatus` TEXT, `tenantCount` INTEGER, `nonTenantCount` INTEGER, " +
                        "`editedRules` INTEGER, `deviceCount` INTEGER, `floorPlanUri` TEXT, `unitDescription_id` INTEGER NOT NULL, " +
                        "`unitDescription_facilityDescription` INTEGER NOT NULL, `unitDescription_name` TEXT NOT NULL, " +
                        "`unitDescription_floorPlanUri` TEXT NOT NULL, PRIMARY KEY(`id`))")
                //copy values from the old table to the new table
                database.execSQL("INSERT INTO Unit (id, building, name, demoUnit, provisionedStatus, tenantCount, nonTenantCount, " +
                        "editedRules, deviceCount, floorPlanUri, unitDescription_id, unitDescription_facilityDescription, " +
                        "unitDescription_name, unitDescription_floorPlanUri) SELECT id, building," +
                        "name, demoUnit, provisionedStatus, tenantCount, nonTenantCount, editedRules, deviceCount, floorPlanURI," +
                        " unitDescription_id, unitDescription_facilityDescription, unitDescription_name, " +
                        "unitDescription_floorPlanURI FROM Unit_old")
                //drop old table
                database.execSQL("DROP TABLE Unit_old")
            }
        }

        /**
         * Same pattern as the step to version 4, this time for the pending scene tables. IF EXISTS
         * keeps the step working on installs that never had them.
         */
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE IF EXISTS PendingSceneAction")

                database.execSQL("DROP TABLE IF EXISTS PendingSceneActionDeletion")
            }
        }

        /**
         * Gives routines an all-day flag and a text description.
         */
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // NOT NULL needs a default, so existing routines get allDay = 0.
                database.execSQL("ALTER TABLE Routine ADD COLUMN allDay INTEGER NOT NULL DEFAULT 0")
                // Nullable columns need no default, so existing rows read NULL here.
                database.execSQL("ALTER TABLE Routine ADD COLUMN description TEXT")
            }
        }

        /**
         * Adds an onboarding flag to accounts.
         */
        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing accounts start at 0 because an added NOT NULL column must carry a
                // default.
                database.execSQL("ALTER TABLE Account ADD COLUMN onboardingComplete INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Adds a default room name.
         */
        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The empty-string default satisfies NOT NULL for rooms that already exist.
                database.execSQL("ALTER TABLE Room ADD COLUMN defaultName TEXT NOT NULL DEFAULT ''")
            }
        }

        /**
         * Adds a credentials table keyed by clientId.
         */
        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // clientId is the primary key, so the table holds at most one row per client id,
                // and all four columns reject NULL.
                database.execSQL("CREATE TABLE IF NOT EXISTS `OAuthCredentials` (`accessToken` TEXT NOT NULL, `clientSecret` TEXT NOT NULL, " +
                        "`refreshToken` TEXT NOT NULL, `clientId` TEXT NOT NULL, PRIMARY KEY(`clientId`))")
            }
        }

        /**
         * Rebuilds Device without favorite and Scene with only id, unit and name.
         */
        val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Same rebuild as in the step to version 3. paired is now NOT NULL without a
                // default, so it must be copied, and it is.
                database.execSQL("ALTER TABLE Device RENAME TO Device_old")
                //create new table
                database.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`id` INTEGER NOT NULL, `room` INTEGER, " +
                        "`deviceTag` INTEGER, `name` TEXT, `paired` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`id`), FOREIGN KEY(`room`) REFERENCES `Room`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
                //copy values from the old table to the new table
                database.execSQL("INSERT INTO Device (id, room, deviceTag, name, paired) SELECT id, room, deviceTag, name, paired FROM Device_old")
                //drop old table
                database.execSQL("DROP TABLE Device_old")
                // Create the index.
                database.execSQL("DROP INDEX IF EXISTS `index_Device_room`")
                // This CREATE INDEX has no IF NOT EXISTS, so the name must already be free.
                // Dropping Device_old removed the old index with its table, and the DROP INDEX IF
                // EXISTS above covers any leftover. Without both, this statement would fail on a
                // duplicate name.
                database.execSQL("CREATE INDEX `index_Device_room` ON `Device` (`room`)")

                //rename table
                database.execSQL("ALTER TABLE Scene RENAME TO Scene_old")
                //create new table
                database.execSQL("CREATE TABLE IF NOT EXISTS `Scene` (`id` INTEGER NOT NULL, `unit` INTEGER, " +
                        "`name` TEXT NOT NULL, PRIMARY KEY(`id`))")
                //copy values from the old table to the new table
                database.execSQL("INSERT INTO Scene (id, unit, name) SELECT id, unit, name FROM Scene_old")
                //drop old table
                database.execSQL("DROP TABLE Scene_old")
            }
        }

        /**
         * Adds a light flag to features and icon and category to devices, and removes the Tag
         * table created in the step to version 3.
         */
        val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing features get isLight = 0 to satisfy NOT NULL.
                database.execSQL("ALTER TABLE Feature ADD COLUMN isLight INTEGER NOT NULL DEFAULT 0")
                // icon and category are nullable, so existing devices read NULL for both.
                database.execSQL("ALTER TABLE Device ADD COLUMN icon TEXT")
                database.execSQL("ALTER TABLE Device ADD COLUMN category TEXT")
                // IF EXISTS keeps the drop harmless if Tag is already missing.
                database.execSQL("DROP TABLE IF EXISTS Tag")
            }
        }

        /**
         * Adds the Assortment table.
         */
        val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // tableId is declared INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when
                // inserts omit it and never reuses a value after deletion. For example, if rows 1
                // to 3 exist and row 3 is deleted, the next insert still gets 4. parentId and
                // parentType are nullable, while entityType and sortedIds are required.
                database.execSQL("CREATE TABLE IF NOT EXISTS `Assortment` (`parentId` TEXT, `parentType` TEXT," +
                        "`entityType` TEXT NOT NULL, `sortedIds` TEXT NOT NULL, `tableId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            }
        }

        /**
         * Rebuilds Device without deviceTag and with a movable flag, then adds children to
         * Assortment.
         */
        val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The copy leaves out movable, so every migrated device takes its DEFAULT 0.
                // deviceTag is not in the new table and its values are dropped.
                database.execSQL("ALTER TABLE Device RENAME TO Device_old")
                //create new table
                database.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`id` INTEGER NOT NULL, `room` INTEGER, " +
                        "`name` TEXT, `paired` INTEGER NOT NULL, `icon` TEXT, `category` TEXT, `movable` INTEGER NOT NULL DEFAULT 0, " +
                        "PRIMARY KEY(`id`), FOREIGN KEY(`room`) REFERENCES `Room`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
                //copy values from the old table to the new table
                database.execSQL("INSERT INTO Device (id, room, name, paired, icon, category) SELECT id, room, name, paired, icon, category FROM Device_old")
                //drop old table
                database.execSQL("DROP TABLE Device_old")
                // Create the index.
                database.execSQL("DROP INDEX IF EXISTS `index_Device_room`")
                // Recreated after the guarding drop for the same reason as in the step to version
                // 11.
                database.execSQL("CREATE INDEX `index_Device_room` ON `Device` (`room`)")

                // Nullable, so existing assortments read NULL for children.
                database.execSQL("ALTER TABLE Assortment ADD COLUMN children TEXT")
            }
        }

        /**
         * Renames SceneAction's rule column to scene by rebuilding the table.
         */
        val MIGRATION_14_15 = object : Migration(14, 15) {
            // The rename happens in the copy. The insert and select lists are matched by position,
            // so the old rule values, fourth in the SELECT, land in scene, fourth in the INSERT.
            // The foreign key now points from scene to Scene with cascades, and the index follows
            // the new column name.
            override fun migrate(database: SupportSQLiteDatabase) {
                //rename table
                database.execSQL("ALTER TABLE SceneAction RENAME TO SceneAction_old")
                //create new table
                database.execSQL("CREATE TABLE IF NOT EXISTS `SceneAction` (`id` INTEGER NOT NULL, `device` INTEGER, `room` INTEGER, " +
                        "`scene` INTEGER, `feature` INTEGER, `active` INTEGER NOT NULL, `value` REAL NOT NULL, `canDelete` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`id`), FOREIGN KEY(`scene`) REFERENCES `Scene`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
                //copy values from the old table to the new table
                database.execSQL("INSERT INTO SceneAction (id, device, room, scene, feature, active, value, canDelete) SELECT id, device, room, rule, feature, active, value, canDelete FROM SceneAction_old")
                //drop old table
                database.execSQL("DROP TABLE SceneAction_old")
                // Create the index.
                database.execSQL("DROP INDEX IF EXISTS `index_SceneAction_rule`")
                // The old rule index went away with SceneAction_old, and the DROP INDEX above only
                // guards against a leftover. The new name index_SceneAction_scene matches the new
                // column.
                database.execSQL("CREATE INDEX `index_SceneAction_scene` ON `SceneAction` (`scene`)")
            }
        }

        /**
         * Nullable, so existing scenes read NULL for backgroundPhoto.
         */
        val MIGRATION_15_16 = object : Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE Scene ADD COLUMN backgroundPhoto TEXT")
            }
        }

        /**
         * Moves the Trigger table into a new RoutineTrigger table with the same columns.
         */
        val MIGRATION_16_17 = object : Migration(16, 17) {
            // Here the new table is created and filled straight from Trigger instead of renaming
            // first, because the table name itself changes. Dropping Trigger also removes
            // index_Trigger_rule, so the DROP INDEX IF EXISTS that follows is only a guard.
            // Trigger stays quoted because it is a keyword.
            override fun migrate(database: SupportSQLiteDatabase) {
                //create new table RoutineTrigger
                database.execSQL("CREATE TABLE IF NOT EXISTS `RoutineTrigger` (`id` INTEGER NOT NULL, `device` INTEGER NOT NULL, `room` INTEGER NOT NULL," +
                        " `rule` INTEGER NOT NULL, `feature` INTEGER, `generic` INTEGER, `value` REAL NOT NULL, `condition` INTEGER NOT NULL, `operator` TEXT, PRIMARY" +
                        " KEY(`id`), FOREIGN KEY(`rule`) REFERENCES `Routine`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
                //Copy all records
                database.execSQL("INSERT INTO RoutineTrigger (id, device, room, rule, feature, generic, value, condition, operator) " +
                        "SELECT id, device, room, rule, feature, generic, value, condition, operator FROM `Trigger`")
                // Remove Trigger table
                database.execSQL("DROP TABLE `Trigger`")
                // Create the index.
                database.execSQL("DROP INDEX IF EXISTS `index_Trigger_rule`")
                // The index name follows the new table name.
                database.execSQL("CREATE INDEX `index_RoutineTrigger_rule` ON `RoutineTrigger` (`rule`)")
            }
        }

        /**
         * Adds trigger tags to devices.
         */
        val MIGRATION_17_18 = object : Migration(17, 18) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing devices get an empty string, because the column is NOT NULL.
                database.execSQL("ALTER TABLE Device ADD COLUMN triggerTags TEXT NOT NULL DEFAULT ''")
            }
        }

        /**
         * Adds a nullable scene action id to routines.
         */
        val MIGRATION_18_19 = object : Migration(18, 19) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Add sceneActionId field to Routine table
                database.execSQL("ALTER TABLE Routine ADD COLUMN sceneActionId INTEGER")
            }
        }

        /**
         * Rebuilds Residency to reference Account through accountId instead of AccountRole, and
         * then removes AccountRole.
         */
        val MIGRATION_19_20 = object : Migration(19, 20) {
            // The old resident column is not copied, so every migrated residency gets accountId =
            // 0 and unitName = '' from the defaults, and NULL for dateTo, firstName and lastName.
            // The old Residency, whose foreign key pointed at AccountRole, is dropped before
            // AccountRole itself. This leaves no table referring to AccountRole when it goes.
            override fun migrate(database: SupportSQLiteDatabase) {
                //Add fields for Residency table
                //rename old table
                database.execSQL("ALTER TABLE Residency RENAME TO Residency_old")
                //create new table
                database.execSQL("CREATE TABLE IF NOT EXISTS `Residency` (`id` INTEGER NOT NULL, `accountId` INTEGER NOT NULL DEFAULT 0, " +
                        "`unit` INTEGER NOT NULL, `unitName` TEXT NOT NULL DEFAULT '', `dateFrom` TEXT NOT NULL, `dateTo` TEXT, `tenant` INTEGER NOT NULL, " +
                        "`unitAdmin` INTEGER NOT NULL, `suspended` INTEGER NOT NULL, `email` TEXT, `firstName` TEXT, `lastName` TEXT, " +
                        "PRIMARY KEY(`id`), FOREIGN KEY(`accountId`) REFERENCES `Account`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
                //copy values from the old table to the new table
                database.execSQL("INSERT INTO `Residency` (id, unit, dateFrom, tenant, unitAdmin, suspended, email) " +
                        "SELECT id, unit, dateFrom, tenant, unitAdmin, suspended, email FROM `Residency_old`")
                //drop old table
                database.execSQL("DROP TABLE `Residency_old`")
                // Create the index.
                database.execSQL("DROP INDEX IF EXISTS `index_Residency_resident`")
                // The old resident index was removed with Residency_old, so this creates the index
                // for the new accountId column.
                database.execSQL("CREATE INDEX `index_Residency_accountId` ON `Residency` (`accountId`)")

                // Remove AccountRole table
                database.execSQL("DROP TABLE `AccountRole`")
            }
        }

        /**
         * Creates four tables for guests and their keys: Guest, VirtualKey, BuildingAccessOption
         * and VirtualKeyAccessOption. The foreign keys run from VirtualKeyAccessOption to
         * VirtualKey and from VirtualKey to Guest, and declare that deleting a guest cascades to
         * its keys and deleting a key cascades to its access options. The tables are created in
         * that same order, parents first.
         */
        val MIGRATION_20_21 = object : Migration(20, 21) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Create Guest table
                database.execSQL("CREATE TABLE IF NOT EXISTS `Guest` (" +
                    "`id` INTEGER NOT NULL, " +
                    "`firstName` TEXT NOT NULL, " +
                    "`lastName` TEXT NOT NULL, " +
                    "`email` TEXT NOT NULL, " +
                    "`phone` TEXT, " +
                    "`hostResidencyId` INTEGER NOT NULL, " +
                    "`hostUnitId` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))"
                )

                // Create VirtualKey table
                database.execSQL("CREATE TABLE IF NOT EXISTS `VirtualKey` (" +
                    "`id` INTEGER NOT NULL, " +
                    "`guestId` INTEGER NOT NULL, " +
                    "`startDate` TEXT NOT NULL, " +
                    "`endDate` TEXT NOT NULL, " +
                    "`startTime` TEXT NOT NULL, " +
                    "`endTime` TEXT NOT NULL, " +
                    "`daysOfWeek` TEXT NOT NULL, " +
                    "`expired` INTEGER NOT NULL, " +
                    "`createdAt` TEXT NOT NULL, " +
                    "PRIMARY KEY(`id`), " +
                    "FOREIGN KEY(`guestId`) REFERENCES `Guest`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )"
                )
                // Indexes guestId, the child column of the cascading foreign key, so lookups of a
                // guest's keys do not scan the whole table.
                database.execSQL("CREATE INDEX `index_VirtualKey_guestId` ON `VirtualKey` (`guestId`)")

                // Create BuildingAccessOption table
                database.execSQL("CREATE TABLE IF NOT EXISTS `BuildingAccessOption` (" +
                    "`id` INTEGER NOT NULL, " +
                    "`name` TEXT NOT NULL, " +
                    "`description` TEXT NOT NULL, " +
                    "`buildingId` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))"
                )

                // Create VirtualKeyAccessOption table
                database.execSQL("CREATE TABLE IF NOT EXISTS `VirtualKeyAccessOption` (" +
                    "`id` INTEGER NOT NULL, " +
                    "`virtualKeyId` INTEGER NOT NULL, " +
                    "`name` TEXT NOT NULL, " +
                    "`description` TEXT NOT NULL, " +
                    "`buildingId` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`), " +
                    "FOREIGN KEY(`virtualKeyId`) REFERENCES `VirtualKey`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )"
                )
                // Same indexing, this time for the access options that belong to a key.
                database.execSQL("CREATE INDEX `index_VirtualKeyAccessOption_virtualKeyId` ON `VirtualKeyAccessOption` (`virtualKeyId`)")
            }
        }

        /**
         * Renames the rule column to routine in both RoutineAction and RoutineTrigger.
         */
        val MIGRATION_21_22 = object : Migration(21, 22) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // Both tables are renamed before either new definition is created, so the original
                // names are free for the new tables. Their rule indexes stay attached to the _old
                // tables.
                database.execSQL("ALTER TABLE RoutineAction RENAME TO RoutineAction_old")
                database.execSQL("ALTER TABLE RoutineTrigger RENAME TO RoutineTrigger_old")

                // The new RoutineAction keeps routine nullable, like rule was before.
                database.execSQL("CREATE TABLE IF NOT EXISTS `RoutineAction` (`id` INTEGER NOT NULL, `device` INTEGER, `room` INTEGER, `routine` INTEGER, " +
                        "`feature` INTEGER, `active` INTEGER NOT NULL, `value` REAL NOT NULL, `canDelete` INTEGER NOT NULL, PRIMARY KEY(`id`), " +
                        "FOREIGN KEY(`routine`) REFERENCES `Routine`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")

                // In RoutineTrigger, routine stays NOT NULL, so every copied row needs a non-null
                // rule value.
                database.execSQL("CREATE TABLE IF NOT EXISTS `RoutineTrigger` (`id` INTEGER NOT NULL, `device` INTEGER NOT NULL, `room` INTEGER NOT NULL, " +
                        "`routine` INTEGER NOT NULL, `feature` INTEGER, `generic` INTEGER, `value` REAL NOT NULL, `condition` INTEGER NOT NULL, " +
                        "`operator` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`routine`) REFERENCES `Routine`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")

                // The copy maps by position: rule, fourth in the SELECT, fills routine, fourth in
                // the INSERT.
                database.execSQL("INSERT INTO `RoutineAction` (id, device, room, routine, feature, active, value, canDelete) " +
                        "SELECT id, device, room, rule, feature, active, value, canDelete FROM `RoutineAction_old`")

                // Same positional rule-to-routine mapping, with the remaining trigger columns
                // copied as they are.
                database.execSQL("INSERT INTO `RoutineTrigger` (id, device, room, routine, feature, generic, value, condition, operator) " +
                        "SELECT id, device, room, rule, feature, generic, value, condition, operator FROM `RoutineTrigger_old`")

                // Dropping the _old tables also removes their rule indexes.
                database.execSQL("DROP TABLE `RoutineAction_old`")
                database.execSQL("DROP TABLE `RoutineTrigger_old`")

                // By this point both rule indexes are already gone, so these two drops only guard
                // against leftovers.
                database.execSQL("DROP INDEX IF EXISTS index_RoutineAction_rule")
                database.execSQL("DROP INDEX IF EXISTS index_RoutineTrigger_rule")

                // The new index names follow the routine column, and they are free because the old
                // indexes had different names.
                database.execSQL("CREATE INDEX `index_RoutineAction_routine` ON `RoutineAction` (`routine`)")
                database.execSQL("CREATE INDEX `index_RoutineTrigger_routine` ON `RoutineTrigger` (`routine`)")

            }
        }

        /**
         * Renames Unit's flattened unitDescription_ columns to unitTemplate_ and drops the other
         * columns.
         */
        val MIGRATION_22_23 = object : Migration(22, 23) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // Renamed first so the narrower definition can take the name Unit.
                database.execSQL("ALTER TABLE `Unit` RENAME TO `Unit_old`")
                // Only id, building, name and three unitTemplate_ columns remain. demoUnit, the
                // counts, provisionedStatus and both floor plan columns are left behind.
                database.execSQL("CREATE TABLE IF NOT EXISTS `Unit` (" +
                        "`id` INTEGER NOT NULL, " +
                        "`building` INTEGER NOT NULL, " +
                        "`name` TEXT NOT NULL, " +
                        "`unitTemplate_id` INTEGER NOT NULL, " +
                        "`unitTemplate_facilityDescription` INTEGER NOT NULL, " +
                        "`unitTemplate_name` TEXT NOT NULL, " +
                        "PRIMARY KEY(`id`))")

                // Each unitDescription_ value moves to the unitTemplate_ column of the same
                // suffix. For example, unitDescription_name goes to unitTemplate_name.
                database.execSQL("INSERT INTO `Unit` (id, building, name, unitTemplate_id, unitTemplate_facilityDescription, unitTemplate_name) " +
                        "SELECT id, building, name, unitDescription_id, unitDescription_facilityDescription, unitDescription_name " +
                        "FROM `Unit_old`")

                // Dropping Unit_old discards the columns that were not copied.
                database.execSQL("DROP TABLE `Unit_old`")
            }
        }

        /**
         * Rebuilds Routine so that only the twelve listed columns survive.
         */
        val MIGRATION_23_24 = object : Migration(23, 24) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Renamed so the new definition can take the name Routine.
                database.execSQL("ALTER TABLE `Routine` RENAME TO `Routine_old`")
                // Columns that were in the old table but are not listed here are not carried into
                // the new one.
                database.execSQL("CREATE TABLE IF NOT EXISTS `Routine` (" +
                        "`id` INTEGER NOT NULL, " +
                        "`unit` INTEGER, " +
                        "`name` TEXT NOT NULL, " +
                        "`description` TEXT, " +
                        "`active` INTEGER NOT NULL, " +
                        "`anyTrigger` INTEGER NOT NULL, " +
                        "`daysOfWeek` TEXT NOT NULL, " +
                        "`startTime` TEXT, " +
                        "`endTime` TEXT, " +
                        "`email` INTEGER NOT NULL, " +
                        "`allDay` INTEGER NOT NULL, " +
                        "`sceneActionId` INTEGER, " +
                        "PRIMARY KEY(`id`))")

                // Every new column, including allDay and sceneActionId from earlier steps, is
                // copied by name, so nothing falls back to a default.
                database.execSQL("INSERT INTO `Routine` (" +
                    "id, unit, name, description, active, anyTrigger, daysOfWeek, startTime, endTime, email, allDay, sceneActionId) " +
                        "SELECT id, unit, name, description, active, anyTrigger, daysOfWeek, startTime, endTime, email, allDay, sceneActionId " +
                        "FROM `Routine_old`")

                database.execSQL("DROP TABLE `Routine_old`")
            }
        }

    /**
     * Adds a history table of recent routine runs and gives buildings a time zone name.
     */
    val MIGRATION_24_25 = object : Migration(24, 25) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // id is AUTOINCREMENT, so each insert without an id gets a value higher than any used
            // before. The routine's id, name and active flag are stored as plain columns, with no
            // foreign key to Routine.
            database.execSQL("CREATE TABLE IF NOT EXISTS `RecentRoutine` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " `timestamp` TEXT NOT NULL, " +
                "`routineId` INTEGER NOT NULL, " +
                "`routineName` TEXT NOT NULL, " +
                "`routineActive` INTEGER NOT NULL)"
            )
            // Existing buildings get an empty time zone name to satisfy NOT NULL.
            database.execSQL("ALTER TABLE `Building` ADD COLUMN timezoneName TEXT NOT NULL DEFAULT ''")
        }
    }

    /**
     * Nullable, so existing accounts read NULL for phoneNumber.
     */
    val MIGRATION_25_26 = object : Migration(25, 26) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `Account` ADD COLUMN phoneNumber TEXT")
        }
    }

    /**
     * Adds the Integration table, keyed by id, with a required client id and client name.
     */
    val MIGRATION_26_27 = object : Migration(26, 27) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `Integration` (" +
                "`id` INTEGER NOT NULL, " +
                "`clientId` TEXT NOT NULL, " +
                "`clientName` TEXT NOT NULL, " +
                "PRIMARY KEY(`id`))"
            )
        }
    }

    /**
     * Adds a nullable third-party URL to devices.
     */
    val MIGRATION_27_28 = object : Migration(27, 28) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `Device` ADD COLUMN thirdPartyUrl TEXT")
        }
    }

    /**
     * Existing scenes get isInARoutine = 0.
     */
    val MIGRATION_28_29 = object : Migration(28, 29) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `Scene` ADD COLUMN isInARoutine INTEGER NOT NULL DEFAULT 0")
        }
    }

    /**
     * Existing accounts get hasPassword = 0.
     */
    val MIGRATION_29_30 = object : Migration(29, 30) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `Account` ADD COLUMN hasPassword INTEGER NOT NULL DEFAULT 0")
        }
    }

    /**
     * Rebuilds RoutineTrigger with stricter columns, adds FeatureTypeTrigger, and gives Routine a
     * trigger type column. That type column is added as NOT NULL with the default '', so existing
     * routines read ''.
     */
    val MIGRATION_30_31 = object : Migration(30, 31) {
        override fun migrate(database: SupportSQLiteDatabase) {

            // Recreate Routine Trigger Table
            database.execSQL("ALTER TABLE `RoutineTrigger` RENAME TO `RoutineTrigger_old`")
            // feature and operator are now NOT NULL, generic is gone, and the new
            // featureTypeCategory defaults to ''.
            database.execSQL("CREATE TABLE IF NOT EXISTS `RoutineTrigger` (" +
                    "`id` INTEGER NOT NULL, " +
                    "`device` INTEGER NOT NULL, " +
                    "`room` INTEGER NOT NULL, " +
                    "`routine` INTEGER NOT NULL, " +
                    "`feature` INTEGER NOT NULL, " +
                    "`featureTypeCategory` TEXT NOT NULL DEFAULT '', " +
                    "`value` REAL NOT NULL, `condition` INTEGER NOT NULL, " +
                    "`operator` TEXT NOT NULL, " +
                    "PRIMARY KEY(`id`), " +
                    "FOREIGN KEY(`routine`) REFERENCES `Routine`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")

            // The copy leaves out featureTypeCategory, so migrated triggers get ''. It also leaves
            // out generic, whose values are dropped. Any old row with NULL feature or NULL
            // operator would break the new NOT NULL constraint and make this insert fail.
            database.execSQL("INSERT INTO `RoutineTrigger` (id, device, room, routine, feature, value, condition, operator) " +
                    "SELECT id, device, room, routine, feature, value, condition, operator " +
                    "FROM `RoutineTrigger_old`")

            // Removes the old copy together with its routine index, which leaves the index name
            // free below.
            database.execSQL("DROP TABLE `RoutineTrigger_old`")

            // After the previous drop this is a guard only. The following CREATE has no IF NOT
            // EXISTS, so the name must be free.
            database.execSQL("DROP INDEX IF EXISTS `index_RoutineTrigger_routine`")
            database.execSQL("CREATE INDEX `index_RoutineTrigger_routine` ON `RoutineTrigger` (`routine`)")


            // Create new Feature Type Trigger Table
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `FeatureTypeTrigger` (" +
                    "`id` INTEGER NOT NULL, " +
                    "`routine` INTEGER NOT NULL, " +
                    "`featureTypeCategory` TEXT NOT NULL, " +
                    "`value` REAL NOT NULL, " +
                    "`condition` INTEGER NOT NULL, " +
                    "`operator` TEXT NOT NULL, " +
                    "PRIMARY KEY(`id`), " +
                    "FOREIGN KEY(`routine`) REFERENCES `Routine`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )"
            )
            // IF NOT EXISTS makes this index creation a no-op if the index is already present.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_FeatureTypeTrigger_routine` ON `FeatureTypeTrigger` (`routine`)")

            // Add new trigger type field to Routine table
            database.execSQL("ALTER TABLE `Routine` ADD COLUMN routineTriggerType TEXT NOT NULL DEFAULT ''")
        }
    }

    /**
     * Adds a nullable message to virtual keys.
     */
    val MIGRATION_31_32 = object : Migration(31, 32) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `VirtualKey` ADD COLUMN message TEXT")
        }
    }

    /**
     * Rebuilds VirtualKeyAccessOption so that each row gets its own generated id, and the former
     * id is kept in accessOptionId.
     */
    val MIGRATION_32_33 = object : Migration(32, 33) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Renamed so the new table can use the original name.
            database.execSQL("ALTER TABLE `VirtualKeyAccessOption` RENAME TO `VirtualKeyAccessOption_old`")
            // id becomes INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite fills it on insert.
            database.execSQL("CREATE TABLE IF NOT EXISTS `VirtualKeyAccessOption`" +
                    " (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`accessOptionId` INTEGER NOT NULL, " +
                    "`virtualKeyId` INTEGER NOT NULL, " +
                    "`name` TEXT NOT NULL, " +
                    "`description` TEXT NOT NULL, " +
                    "`buildingId` INTEGER NOT NULL, " +
                    "FOREIGN KEY(`virtualKeyId`) REFERENCES `VirtualKey`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )"
            )
            // The insert leaves out id, so SQLite assigns fresh ids, while the old id goes to
            // accessOptionId. For example, old rows with ids 17 and 42 become rows with
            // accessOptionId 17 and 42, each with a newly assigned id. This lets the same access
            // option appear under several keys.
            database.execSQL("INSERT INTO `VirtualKeyAccessOption` " +
                    "(accessOptionId, virtualKeyId, name, description, buildingId) " +
                    "SELECT id, virtualKeyId, name, description, buildingId " +
                    "FROM `VirtualKeyAccessOption_old`")

            // Dropping the old copy also removes its virtualKeyId index.
            database.execSQL("DROP TABLE `VirtualKeyAccessOption_old`")

            // The index was dropped with the old table, so this only guards. The CREATE below uses
            // IF NOT EXISTS in any case.
            database.execSQL("DROP INDEX IF EXISTS `index_VirtualKeyAccessOption_virtualKeyId`")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_VirtualKeyAccessOption_virtualKeyId` ON `VirtualKeyAccessOption` (`virtualKeyId`)")
        }
    }

    /**
     * Existing routines get notify = 0.
     */
    val MIGRATION_33_34 = object : Migration(33, 34) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `Routine` ADD COLUMN notify INTEGER NOT NULL DEFAULT 0")
        }
    }

    /**
     * Adds the notification and notification preference tables.
     */
    val MIGRATION_34_35 = object : Migration(34, 35) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Every column is NOT NULL, so callers must supply all of them on insert.
            database.execSQL("CREATE TABLE IF NOT EXISTS `Notification` (" +
                    "`id` INTEGER NOT NULL, " +
                    "`read` INTEGER NOT NULL, " +
                    "`title` TEXT NOT NULL, " +
                    "`body` TEXT NOT NULL, " +
                    "`sentAt` TEXT NOT NULL, " +
                    "`category` TEXT NOT NULL, " +
                    "PRIMARY KEY(`id`))")
            // residentId is a plain column with no foreign key, so deleting a resident does not
            // cascade here.
            database.execSQL("CREATE TABLE IF NOT EXISTS `NotificationPreference` (" +
                    "`id` INTEGER NOT NULL, " +
                    "`residentId` INTEGER NOT NULL, " +
                    "`notifyType` TEXT NOT NULL, " +
                    "`email` INTEGER NOT NULL, " +
                    "`push` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))")
        }
    }

    /**
     * Adds DoorCodeDetail, which has cascading foreign keys to both Device and Unit.
     */
    val MIGRATION_35_36 = object : Migration(35, 36) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The declared cascades mean removing either the device or the unit deletes the code
            // row. pinCode is the only nullable column.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `DoorCodeDetail` (" +
                    "`id` INTEGER NOT NULL, " +
                    "`deviceId` INTEGER NOT NULL, " +
                    "`unitId` INTEGER NOT NULL, " +
                    "`pinCode` TEXT, " +
                    "`isCodeSet` INTEGER NOT NULL, " +
                    "`type` TEXT NOT NULL, " +
                    "PRIMARY KEY(`id`), " +
                    "FOREIGN KEY(`deviceId`) REFERENCES `Device`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , " +
                    "FOREIGN KEY(`unitId`) REFERENCES `Unit`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )"
            )
            // Indexes deviceId, one of the two foreign key columns.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_DoorCodeDetail_deviceId` ON `DoorCodeDetail` (`deviceId`)")
            // Indexes unitId, the other foreign key column.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_DoorCodeDetail_unitId` ON `DoorCodeDetail` (`unitId`)")
        }
    }

    /**
     * Rebuilds Device without paired and with a new active flag.
     */
    val MIGRATION_36_37 = object : Migration(36, 37) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // This rebuild builds the new table under a temporary name first and renames it
            // afterwards, the reverse of the earlier steps.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `Device_tmp` (" +
                    "`id` INTEGER NOT NULL, " +
                    "`room` INTEGER, " +
                    "`name` TEXT, " +
                    "`active` INTEGER NOT NULL DEFAULT 0, " +
                    "`icon` TEXT, " +
                    "`category` TEXT, " +
                    "`movable` INTEGER NOT NULL, " +
                    "`triggerTags` TEXT NOT NULL, " +
                    "`thirdPartyUrl` TEXT, " +
                    "PRIMARY KEY(`id`), FOREIGN KEY(`room`) REFERENCES `Room`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )"
            )

            // The copy leaves out active, so every device gets 0. paired is not in the new table
            // and its values are dropped.
            database.execSQL(
                "INSERT INTO `Device_tmp` " +
                        "(id, room, name, icon, category, movable, triggerTags, thirdPartyUrl) " +
                        "SELECT id, room, name, icon, category, movable, triggerTags, thirdPartyUrl FROM `Device`"
            )

            // Dropping the original Device also removes its room index.
            database.execSQL("DROP TABLE `Device`")
            // The temporary table takes the name Device.
            database.execSQL("ALTER TABLE `Device_tmp` RENAME TO `Device`")

            // Guards against a leftover room index before it is recreated on the renamed table.
            database.execSQL("DROP INDEX IF EXISTS `index_Device_room`")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_Device_room` ON `Device` (`room`)")
        }
    }

    /**
     * Existing residencies get buildingId = 0.
     */
    val MIGRATION_37_38 = object : Migration(37, 38) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `Residency` ADD COLUMN `buildingId` INTEGER NOT NULL DEFAULT 0")
        }
    }

    /**
     * Adds a two-column key table with an AUTOINCREMENT id and a required key. The step to version
     * 47 drops it again.
     */
    val MIGRATION_38_39 = object : Migration(38, 39) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // id is filled on insert when omitted.
            database.execSQL("CREATE TABLE IF NOT EXISTS `SaltoSvnMobileKey` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT NOT NULL)")
        }
    }

    /**
     * Cuts Unit down to id, building and name.
     */
    val MIGRATION_39_40 = object : Migration(39, 40) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Remove unusual fields from `Unit` entity
            database.execSQL("CREATE TABLE IF NOT EXISTS `Unit_tmp` (`id` INTEGER NOT NULL, `building` INTEGER NOT NULL, `name` TEXT NOT NULL, " +
                    "PRIMARY KEY(`id`))")
            // Only the three kept columns are copied. Every other column value is lost when Unit
            // is dropped.
            database.execSQL("INSERT INTO `Unit_tmp` (id, building, name) SELECT id, building, name FROM `Unit`")
            database.execSQL("DROP TABLE `Unit`")
            // The narrowed table takes the name Unit.
            database.execSQL("ALTER TABLE `Unit_tmp` RENAME TO `Unit`")
        }
    }

    /**
     * Adds tables for data retention per unit and for the available retention periods.
     */
    val MIGRATION_40_41 = object : Migration(40, 41) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The period's id, name and days are stored in retentionPeriod_ columns on each unit
            // row, not as a foreign key to DataRetentionPeriod. A change to a period row does not
            // reach these copies.
            database.execSQL("CREATE TABLE IF NOT EXISTS `UnitDataRetention` (`id` INTEGER NOT NULL, `unitId` INTEGER NOT NULL, " +
                    "`retentionPeriod_id` INTEGER NOT NULL, `retentionPeriod_name` TEXT NOT NULL, `retentionPeriod_days` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))")
            // Stores each retention period once, keyed by id.
            database.execSQL("CREATE TABLE IF NOT EXISTS `DataRetentionPeriod` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, " +
                    "`days` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        }
    }

    /**
     * Existing buildings get temperatureUnits = ''.
     */
    val MIGRATION_41_42 = object : Migration(41, 42) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `Building` ADD COLUMN `temperatureUnits` TEXT NOT NULL DEFAULT ''")
        }
    }

    /**
     * Adds a link table with one row per unit.
     */
    val MIGRATION_42_43 = object : Migration(42, 43) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // unitId is both the primary key and a cascading foreign key to Unit, so a unit has at
            // most one link and loses it when deleted. Every linkedResident_ column is nullable,
            // so a row can exist with no linked resident.
            database.execSQL("CREATE TABLE IF NOT EXISTS `AlexaForResidentialResidentLink` (" +
                    "`unitId` INTEGER NOT NULL, " +
                    "`status` TEXT NOT NULL, " +
                    "`linkUrl` TEXT, " +
                    "`linkedResident_id` INTEGER, " +
                    "`linkedResident_accountId` INTEGER, " +
                    "`linkedResident_unit` INTEGER, " +
                    "`linkedResident_buildingId` INTEGER, " +
                    "`linkedResident_unitName` TEXT, " +
                    "`linkedResident_dateFrom` TEXT, " +
                    "`linkedResident_dateTo` TEXT, " +
                    "`linkedResident_tenant` INTEGER, " +
                    "`linkedResident_unitAdmin` INTEGER, " +
                    "`linkedResident_suspended` INTEGER, " +
                    "`linkedResident_email` TEXT, " +
                    "`linkedResident_firstName` TEXT, " +
                    "`linkedResident_lastName` TEXT, " +
                    "PRIMARY KEY(`unitId`), FOREIGN KEY(`unitId`) REFERENCES `Unit`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")

            database.execSQL("CREATE INDEX IF NOT EXISTS `index_AlexaForResidentialResidentLink_unitId` ON `AlexaForResidentialResidentLink` (`unitId`)")

        }
    }

    /**
     * Existing features get valuePending = 0.
     */
    val MIGRATION_43_44 = object : Migration(43, 44) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `Feature` ADD COLUMN `valuePending` INTEGER NOT NULL DEFAULT 0")
        }
    }

    /**
     * Rebuilds Residency and the link table to remove unitAdmin, and makes Residency.email NOT
     * NULL.
     */
    val MIGRATION_44_45 = object : Migration(44, 45) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Recreate Residency table
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `Residency_tmp` (" +
                        "`id` INTEGER NOT NULL, " +
                        "`accountId` INTEGER NOT NULL, " +
                        "`unit` INTEGER NOT NULL, " +
                        "`buildingId` INTEGER NOT NULL, " +
                        "`unitName` TEXT NOT NULL, " +
                        "`dateFrom` TEXT NOT NULL, " +
                        "`dateTo` TEXT, " +
                        "`tenant` INTEGER NOT NULL, " +
                        "`suspended` INTEGER NOT NULL, " +
                        "`email` TEXT NOT NULL, " +
                        "`firstName` TEXT, " +
                        "`lastName` TEXT, " +
                        "PRIMARY KEY(`id`), " +
                        "FOREIGN KEY(`accountId`) REFERENCES `Account`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )"
            )

            // Recreate AlexaForResidentialResidentLink table
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `AlexaForResidentialResidentLink_tmp` (" +
                        "`unitId` INTEGER NOT NULL, " +
                        "`status` TEXT NOT NULL, " +
                        "`linkUrl` TEXT, " +
                        "`linkedResident_id` INTEGER, " +
                        "`linkedResident_accountId` INTEGER, " +
                        "`linkedResident_unit` INTEGER, " +
                        "`linkedResident_buildingId` INTEGER, " +
                        "`linkedResident_unitName` TEXT, " +
                        "`linkedResident_dateFrom` TEXT, " +
                        "`linkedResident_dateTo` TEXT, " +
                        "`linkedResident_tenant` INTEGER, " +
                        "`linkedResident_suspended` INTEGER, " +
                        "`linkedResident_email` TEXT, " +
                        "`linkedResident_firstName` TEXT, " +
                        "`linkedResident_lastName` TEXT, " +
                        "PRIMARY KEY(`unitId`), " +
                        "FOREIGN KEY(`unitId`) REFERENCES `Unit`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )"
            )

            // Residency fields: buildingId, unitName, dateTo, firstName, lastName
            // Removed fields: unitAdmin
            // Modified fields: email
            database.execSQL(
                "INSERT INTO `Residency_tmp` " +
                        "(id, " +
                        "accountId, " +
                        "unit, " +
                        "buildingId, " +
                        "unitName, " +
                        "dateFrom, " +
                        "dateTo, " +
                        "tenant, " +
                        "suspended, " +
                        "email, " +
                        "firstName, " +
                        "lastName) " +
                "SELECT id, " +
                "accountId, " +
                "unit, " +
                "buildingId, " +
                "unitName, " +
                "dateFrom, " +
                "dateTo, " +
                "tenant, " +
                "suspended, " +
                "email, " +
                "firstName, " +
                "lastName FROM `Residency`"
            )

            // Removed fields: unitAdmin
            database.execSQL(
                "INSERT INTO `AlexaForResidentialResidentLink_tmp` " +
                        "(unitId, " +
                        "status, " +
                        "linkUrl, " +
                        "linkedResident_id, " +
                        "linkedResident_accountId, " +
                        "linkedResident_unit, " +
                        "linkedResident_buildingId, " +
                        "linkedResident_unitName, " +
                        "linkedResident_dateFrom, " +
                        "linkedResident_dateTo, " +
                        "linkedResident_tenant, " +
                        "linkedResident_suspended, " +
                        "linkedResident_email, " +
                        "linkedResident_firstName, " +
                        "linkedResident_lastName) " +
                        "SELECT unitId, " +
                        "status, " +
                        "linkUrl, " +
                        "linkedResident_id, " +
                        "linkedResident_accountId, " +
                        "linkedResident_unit, " +
                        "linkedResident_buildingId, " +
                        "linkedResident_unitName, " +
                        "linkedResident_dateFrom, " +
                        "linkedResident_dateTo, " +
                        "linkedResident_tenant, " +
                        "linkedResident_suspended, " +
                        "linkedResident_email, " +
                        "linkedResident_firstName, " +
                        "linkedResident_lastName FROM `AlexaForResidentialResidentLink`"
            )

            // Rename tmp tables to the actual ones
            database.execSQL("DROP TABLE `Residency`")
            // Dropping the originals also removes their indexes, which frees the index names for
            // recreation.
            database.execSQL("DROP TABLE `AlexaForResidentialResidentLink`")

            // The rename gives each rebuilt table its final name.
            database.execSQL("ALTER TABLE `Residency_tmp` RENAME TO `Residency`")
            database.execSQL("ALTER TABLE `AlexaForResidentialResidentLink_tmp` RENAME TO `AlexaForResidentialResidentLink`")

            // Only guards: both indexes went away with the dropped tables.
            database.execSQL("DROP INDEX IF EXISTS `index_Residency_accountId`")
            database.execSQL("DROP INDEX IF EXISTS `index_AlexaForResidentialResidentLink_unitId`")

            // Recreated on the renamed tables. IF NOT EXISTS makes a second run of these two
            // statements harmless.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_Residency_accountId` ON `Residency` (`accountId`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_AlexaForResidentialResidentLink_unitId` ON `AlexaForResidentialResidentLink` (`unitId`)")
        }
    }

    /**
     * Existing virtual keys get continuous = 0.
     */
    val MIGRATION_45_46 = object : Migration(45, 46){
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `VirtualKey` ADD COLUMN `continuous` INTEGER NOT NULL DEFAULT 0")
        }
    }

    /**
     * Adds building configuration and amenity tables, removes the key table created in the step to
     * version 39, and adds two account flags.
     */
    val MIGRATION_46_47 = object : Migration(46, 47){
        override fun migrate(database: SupportSQLiteDatabase) {
            // All three feature flags are required integers, with one configuration row per id.
            database.execSQL("CREATE TABLE IF NOT EXISTS `BuildingConfiguration` (`id` INTEGER NOT NULL, `buildingId` INTEGER NOT NULL, `butterflyMxVisitorCalling` INTEGER NOT NULL, `guestAccess` INTEGER NOT NULL, `soSecure` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            // occupancyLimit, rules, description and requireApproval are nullable.
            database.execSQL("CREATE TABLE IF NOT EXISTS `Amenity` (`id` INTEGER NOT NULL, `buildingId` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `occupancyLimit` INTEGER, `rules` TEXT, `description` TEXT, `requireApproval` INTEGER, PRIMARY KEY(`id`))")
            // No foreign keys: amenityId and residentId are plain columns.
            database.execSQL("CREATE TABLE IF NOT EXISTS `AmenityReservation` (`id` INTEGER NOT NULL, `amenityId` INTEGER NOT NULL, `residentId` INTEGER NOT NULL, `startDate` TEXT NOT NULL, `endDate` TEXT NOT NULL, `name` TEXT NOT NULL, `amenityName` TEXT NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`id`))")
            // Dates, times and timeSlotMinutes are nullable, while daysOfWeek and type are
            // required.
            database.execSQL("CREATE TABLE IF NOT EXISTS `AmenitySchedule` (`id` INTEGER NOT NULL, `amenityId` INTEGER NOT NULL, `startDate` TEXT, `endDate` TEXT, `startTime` TEXT, `endTime` TEXT, `daysOfWeek` TEXT NOT NULL, `timeSlotMinutes` INTEGER, `type` TEXT NOT NULL, PRIMARY KEY(`id`))")
            // IF EXISTS keeps the drop harmless if the table is already missing.
            database.execSQL("DROP TABLE IF EXISTS `SaltoSvnMobileKey`")
            // Existing accounts start unverified, with 0.
            database.execSQL("ALTER TABLE `Account` ADD COLUMN phoneNumberVerified INTEGER NOT NULL DEFAULT 0")
            // Existing accounts start at 0.
            database.execSQL("ALTER TABLE `Account` ADD COLUMN soSecureRegistered INTEGER NOT NULL DEFAULT 0")
        }
    }


    /**
     * Adds a list table of unlockable devices.
     */
    val MIGRATION_47_48 = object : Migration(47, 48){
        override fun migrate(database: SupportSQLiteDatabase) {
            // Only id, name and controlPanelId are required. The site and state flags are
            // nullable.
            database.execSQL("CREATE TABLE IF NOT EXISTS `UnlockDevicesList` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `controlPanelId` INTEGER NOT NULL, `siteId` TEXT, `siteName` TEXT, `activationEnabled` INTEGER, `isLoading` INTEGER, `isFavorite` INTEGER, `isRecent` INTEGER,PRIMARY KEY(`id`))")
        }
    }


    /**
     * Adds type, a two-factor flag and access point state to the unlock list.
     */
    val MIGRATION_48_49 = object : Migration(48, 49){
        override fun migrate(database: SupportSQLiteDatabase) {

            // Nullable, so existing rows read NULL for type.
            database.execSQL("ALTER TABLE `UnlockDevicesList` ADD COLUMN type TEXT")
            // Existing rows get twoFactorEnabled = 0.
            database.execSQL("ALTER TABLE `UnlockDevicesList` ADD COLUMN twoFactorEnabled INTEGER NOT NULL DEFAULT 0")
            // Nullable, so existing rows read NULL for accessPointState.
            database.execSQL("ALTER TABLE `UnlockDevicesList` ADD COLUMN accessPointState TEXT")
        }
    }


    /**
     * Adds several required columns to Amenity and a required date to AmenitySchedule.
     */
    val MIGRATION_49_50 = object : Migration(49, 50){
        override fun migrate(database: SupportSQLiteDatabase) {
            // NOT NULL needs a non-null default, so existing amenities receive the declared
            // default.
            database.execSQL("ALTER TABLE `Amenity` ADD COLUMN unitId INTEGER  DEFAULT '' NOT NULL")
            // Existing amenities get '' for accessDescription.
            database.execSQL("ALTER TABLE `Amenity` ADD COLUMN accessDescription TEXT  DEFAULT '' NOT NULL")
            database.execSQL("ALTER TABLE `Amenity` ADD COLUMN exitMessage TEXT  DEFAULT '' NOT NULL")
            database.execSQL("ALTER TABLE `Amenity` ADD COLUMN welcomeMessage TEXT  DEFAULT '' NOT NULL")
            database.execSQL("ALTER TABLE `Amenity` ADD COLUMN termsUrl TEXT DEFAULT '' NOT NULL")
            // Existing schedule rows get '' for date.
            database.execSQL("ALTER TABLE `AmenitySchedule` ADD COLUMN date TEXT  DEFAULT '' NOT NULL")
        }
    }

    /**
     * Replaces AmenityReservation with a new shape.
     */
    val MIGRATION_50_51 = object : Migration(50, 51) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The existing reservation rows are dropped, not copied.
            database.execSQL("Drop TABLE IF  EXISTS `AmenityReservation`")
            // Compared with the old table, startDate and endDate become startTime, endTime and
            // date, and guestCount and reservationName are added.
            database.execSQL("CREATE TABLE IF NOT EXISTS `AmenityReservation` (`id` INTEGER NOT NULL, `amenityId` INTEGER NOT NULL, `residentId` INTEGER NOT NULL, `startTime` TEXT NOT NULL, `endTime` TEXT NOT NULL,`date` TEXT NOT NULL,`guestCount` TEXT NOT NULL,`reservationName` TEXT NOT NULL, `amenityName` TEXT NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`id`))")
        }
    }


    /**
     * Adds a table of available amenity schedules.
     */
    val MIGRATION_51_52 = object : Migration(51, 52){
        override fun migrate(database: SupportSQLiteDatabase) {
            // Every column is NOT NULL, so each row needs a time range, a slot length and a
            // dayOfWeek.
            database.execSQL("CREATE TABLE IF NOT EXISTS `AmenityAvailableSchedule` (`id` INTEGER NOT NULL, `amenityId` INTEGER NOT NULL, `timeSlotMinutes` INTEGER NOT NULL, `type` TEXT NOT NULL, `startTime` TEXT NOT NULL,`endTime` TEXT NOT NULL,`dayOfWeek` TEXT NOT NULL,PRIMARY KEY(`id`))")
        }
    }

    /**
     * Existing configurations get reservations = 0.
     */
    val MIGRATION_52_53 = object : Migration(52, 53){
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `BuildingConfiguration` ADD COLUMN `reservations` INTEGER NOT NULL DEFAULT 0")
        }
    }

    /**
     * Recreates AmenitySchedule, then adds columns to reservations, buildings and amenities.
     */
    val MIGRATION_53_54 = object : Migration(53, 54){
        override fun migrate(database: SupportSQLiteDatabase) {
            // The existing schedule rows are dropped, not copied.
            database.execSQL("Drop TABLE IF  EXISTS `AmenitySchedule`")
            // The new shape has a nullable date and no timeSlotMinutes.
            database.execSQL("CREATE TABLE IF NOT EXISTS `AmenitySchedule` (`id` INTEGER NOT NULL, `amenityId` INTEGER NOT NULL,`date` TEXT ,`startTime` TEXT, `endTime` TEXT, `daysOfWeek` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))")
            // Existing reservations get '' for statusUpdatedAt.
            database.execSQL("ALTER TABLE `AmenityReservation` ADD COLUMN `statusUpdatedAt` TEXT NOT NULL DEFAULT ''")
            // Existing reservations get -1 for guestVirtualKeyId.
            database.execSQL("ALTER TABLE `AmenityReservation` ADD COLUMN `guestVirtualKeyId` INTEGER NOT NULL DEFAULT -1 ")
            // Existing buildings get an empty manager first name.
            database.execSQL("ALTER TABLE `Building` ADD COLUMN `managerFirstName` TEXT NOT NULL DEFAULT ''")
            // Existing buildings get an empty manager last name.
            database.execSQL("ALTER TABLE `Building` ADD COLUMN `managerLastName` TEXT NOT NULL DEFAULT ''")
            // Existing amenities get '' for lockType.
            database.execSQL("ALTER TABLE `Amenity` ADD COLUMN lockType TEXT  DEFAULT '' NOT NULL")
        }
    }

    /**
     * Recreates AmenityAvailableSchedule with looser time columns.
     */
    val MIGRATION_54_55 = object : Migration(54, 55) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The existing rows are dropped, not copied.
            database.execSQL("Drop TABLE IF  EXISTS `AmenityAvailableSchedule`")
            // startTime and endTime become nullable, and a nullable startDate is added.
            database.execSQL("CREATE TABLE IF NOT EXISTS `AmenityAvailableSchedule` (`id` INTEGER NOT NULL, `amenityId` INTEGER NOT NULL, `timeSlotMinutes` INTEGER NOT NULL, `type` TEXT NOT NULL, `startTime` TEXT NULL,`endTime` TEXT NULL,`dayOfWeek` TEXT NOT NULL,`startDate` TEXT NULL,PRIMARY KEY(`id`))")
        }
    }
}
