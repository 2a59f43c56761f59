package com.garlero.riseliving.ui.common.scrollview

/** Small helpers for views that change as their content scrolls. */
object ScrollUtils {

    /** [baseColor] with its alpha set to [alpha] (0 transparent .. 1 opaque). */
    fun getColorWithAlpha(alpha: Float, baseColor: Int): Int {
        val a = (255 * alpha.coerceIn(0f, 1f)).toInt() shl 24
        return a or (baseColor and 0x00ffffff)
import android.graphics.Color

/** Helpers for screens whose toolbar fades in as their content scrolls. */
object ScrollUtils {
    /** [baseColor] with its alpha set to [alpha] (0 transparent .. 1 opaque). */
    fun getColorWithAlpha(alpha: Float, baseColor: Int): Int {
        val a = (Math.min(1f, Math.max(0f, alpha)) * 255).toInt()
        return Color.argb(a, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor))
    }
}
