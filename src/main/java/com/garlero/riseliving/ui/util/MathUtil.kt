/*
 * Rounds and formats numbers for display with US symbols, so the decimal separator is always a dot
 * whatever the device locale. roundAndShowDouble drops the sign, rounds at the given number of
 * places and then formats with a default or caller-supplied pattern. The other helpers each round
 * or format a single float or double.
 */
package com.garlero.riseliving.ui.util

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class MathUtil {

    companion object {
        const val PRICE_FORMAT = "###,###,##0.00"
        const val LOG_TAG = "MathUtilTag"

        fun roundAndShowDouble(
            number: Double,
            no: Int,
            pattern: String = ""
        ): String {
            var value = number
            // The sign is dropped, so -2.5 with no = 2 formats as 2.50.
            value = Math.abs(value)
            // A negative place count throws before any scaling.
            if (no < 0) throw IllegalArgumentException()
            // Scale, round, then unscale. For example, 3.14159 with no = 2 gives a factor of
            // 100, then 314.159, then 314, then 3.14.
            val factor = Math.pow(10.0, no.toDouble()).toLong().toDouble()
            value *= factor
            // Math.round rounds halves toward positive infinity, and because the value is
            // non-negative here this means half up.
            val tmp = Math.round(value)
            val result = tmp.toDouble() / factor
            var format = pattern
            // The default pattern has exactly `no` fraction digits. For example, no = 2
            // gives "0.00".
            if (format.isEmpty()) {
                format = if (no > 0) "0." else "0"
                for (i in 0 until no) {
                    format += "0"
                }
            }

            val decimalFormat = DecimalFormat(format)
            decimalFormat.decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.US)
            // CEILING only matters when a caller's pattern has fewer fraction digits than no. For
            // example, 3.14 with pattern "0.0" gives 3.2.
            decimalFormat.roundingMode = RoundingMode.CEILING
            var answer = ""
            try {
                answer = decimalFormat.format(result)
            } catch (e: Exception) {
                // falls back to an empty string
            }
            return answer
        }

        fun showSign(amount: Float): String {
            var result = ""
            try {
                // The negated test is also true for NaN, so NaN gets a minus sign.
                if (!(amount >= 0)) {
                    result = "-"
                }
            } catch (e: Exception) {
            }
            return result
        }

        /**
         * The default pattern keeps at most two fraction digits and drops trailing zeros, so 2.5f
         * gives "2.5".
         */
        fun roundToDigit(value: Float, priceFormat: String = "#.##"): String {
            val decimalFormatSymbols = DecimalFormatSymbols(Locale.US)
            val decimal = DecimalFormat(priceFormat, decimalFormatSymbols)
            return decimal.format(value)
        }

        fun roundTo100Double(value: Double): Double {
            // Binary doubles can round down at a half. For example, 1.005 * 100 is slightly below
            // 100.5, so the result is 1.0.
            return Math.round(value * 100) / 100.0
        }
    }
}
