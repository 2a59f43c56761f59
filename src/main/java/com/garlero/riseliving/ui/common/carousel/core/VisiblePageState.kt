/*
 * Holds one carousel page's index, view and center x, plus its distance from settling.
 */
package com.garlero.riseliving.ui.common.carousel.core

import android.view.View

import androidx.annotation.Px

data class VisiblePageState(
    var index: Int,
    var view: View?,
    @Px var viewCenterX: Int,
    @Px var distanceToSettledPixels: Int,
    var distanceToSettled: Float
)
