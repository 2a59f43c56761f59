package com.garlero.riseliving.utils.listeners

import android.view.View

/**
 * Implemented by a screen whose pages can be slid away; a pager adapter hands it each page.
 */
interface SetOnSlideListener {
    fun setSwipeListener(view: View, parentView: View?, canDismiss: Boolean)
}
