/*
 * Converts dp and sp sizes to whole pixels from the context's display metrics, with Int and Float
 * overloads.
 */
package com.garlero.riseliving.ui.common.otpLayout

import android.content.Context
import android.util.TypedValue

object Utils {

    /**
     * Multiplies by screen density, then toInt truncates: 10 dp at density 2.75 gives 27.5,
     * returned as 27.
     */
    internal fun getPixels(context: Context, valueInDp: Int) =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            valueInDp.toFloat(),
            context.resources.displayMetrics
        ).toInt()

    /**
     * Sp also follows the user's font scale setting.
     */
    internal fun getPixelsSp(context: Context, valueInSp: Int) =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            valueInSp.toFloat(),
            context.resources.displayMetrics
        ).toInt()

    /**
     * Float input keeps fractions until the final truncation.
     */
    internal fun getPixels(context: Context, valueInDp: Float) =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            valueInDp,
            context.resources.displayMetrics
        ).toInt()

    internal fun getPixelsSp(context: Context, valueInSp: Float) =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            valueInSp,
            context.resources.displayMetrics
        ).toInt()

}
