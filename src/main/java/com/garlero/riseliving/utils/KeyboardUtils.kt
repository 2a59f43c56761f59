package com.garlero.riseliving.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells listeners when the soft keyboard opens or closes: the keyboard is taken as open when the
 * visible part of the window is smaller than the root view by more than 15 % of its height.
 * Listeners stay registered until removeAllKeyboardToggleListeners.
 */
object KeyboardUtils {

    private class ToggleWatcher(
        private val root: View,
        private val listener: (Boolean) -> Unit
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        private var lastShown: Boolean? = null

        override fun onGlobalLayout() {
            val visible = Rect()
            root.getWindowVisibleDisplayFrame(visible)
            val rootHeight = root.rootView.height
            val shown = rootHeight > 0 && rootHeight - visible.height() > rootHeight * 0.15
            // Only changes are reported, not every layout pass.
            if (shown != lastShown) {
                lastShown = shown
                listener(shown)
            }
        }

        fun remove() {
            root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    private val watchers = ArrayList<ToggleWatcher>()

    /** Does nothing for a null activity. */
    fun addKeyboardToggleListener(activity: Activity?, listener: (Boolean) -> Unit) {
        val root = activity?.findViewById<View>(android.R.id.content) ?: return
        val watcher = ToggleWatcher(root, listener)
        root.viewTreeObserver.addOnGlobalLayoutListener(watcher)
        watchers.add(watcher)
    }

    fun removeAllKeyboardToggleListeners() {
        for (watcher in watchers) watcher.remove()
        watchers.clear()
    }
}
