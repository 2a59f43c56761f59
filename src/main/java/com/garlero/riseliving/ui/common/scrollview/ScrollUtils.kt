package com.garlero.riseliving.ui.common.scrollview

import android.graphics.Color

/** Helpers for screens whose toolbar fades in as their content scrolls. */
object ScrollUtils {
    /** [baseColor] with its alpha set to [alpha] (0 transparent .. 1 opaque). */
    fun getColorWithAlpha(alpha: Float, baseColor: Int): Int {
        val a = (Math.min(1f, Math.max(0f, alpha)) * 255).toInt()
        return Color.argb(a, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor))
    }
}
