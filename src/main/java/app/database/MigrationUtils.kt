/*
 * Holds small static helpers for migrations: wrapping a number in a prefix and suffix, running
 * three SQL statements in the given order, appending a class name, and a remainder.
 */
package app.database

import androidx.sqlite.db.SupportSQLiteDatabase

class MigrationUtils {
    companion object {
        fun buildString(value: Long, prefix: String, suffix: String): StringBuilder {
            return StringBuilder(prefix).append(value).append(suffix)
        }

        fun execAll(
            database: SupportSQLiteDatabase,
            parameterName: String,
            firstSql: String,
            secondSql: String,
            thirdSql: String
        ) {
            database.execSQL(firstSql)
            database.execSQL(secondSql)
            database.execSQL(thirdSql)
        }

        fun appendClassName(type: Class<*>, builder: StringBuilder, suffix: String) {
            builder.append(type.name)
            builder.append(suffix)
        }

        /**
         * Kotlin's % keeps the dividend's sign. Value 10, first 2, second 3, divisor 4 gives 5 % 4
         * = 1, while value 0 gives -5 % 4 = -1.
         */
        fun remainder(value: Int, first: Int, second: Int, divisor: Int): Int {
            return (value - first - second) % divisor
        }
    }
}
