package com.garlero.riseliving.ui.common.scrollview

/** Small helpers for views that change as their content scrolls. */
object ScrollUtils {

    /** [baseColor] with its alpha set to [alpha] (0 transparent .. 1 opaque). */
    fun getColorWithAlpha(alpha: Float, baseColor: Int): Int {
        val a = (255 * alpha.coerceIn(0f, 1f)).toInt() shl 24
        return a or (baseColor and 0x00ffffff)
    }
}
