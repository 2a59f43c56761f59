/*
 * Shared Long duration constants; since each is a const val, its value is inlined at compile time
 * wherever it is used.
 */
package com.garlero.riseliving.utils

object DurationConstant {
    const val DURATION_100: Long = 100
    const val DURATION_200: Long = 200
    const val DURATION_500: Long = 500
    const val DURATION_1000: Long = 1000
    const val DURATION_1500: Long = 1500
    const val DURATION_2000: Long = 2000
    const val DURATION_3000: Long = 3000
    const val DURATION_5000: Long = 5000
    const val DURATION_45000: Long = 45000
}
