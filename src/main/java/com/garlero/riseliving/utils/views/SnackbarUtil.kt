package com.garlero.riseliving.utils.views

import android.content.Context
import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

/**
 * Short messages at the bottom of the screen. A null view shows nothing.
 */
object SnackbarUtil {

    /** Follows a short snackbar: its height once laid out, when it shows and when it is gone. */
    interface Listener {
        fun bottomMargin(margin: Int)
        fun onDismissEvent(shown: Boolean)
        fun onShow(shown: Boolean)
    }

    /** Told once the snackbar has gone. */
    fun interface SnackbarListener {
        fun onSnackbarDismissed()
    }

    fun displaySnackbar(view: View?, message: String?) {
        show(view, message.orEmpty(), Snackbar.LENGTH_SHORT)
    }

    fun displaySnackbarLongTime(view: View?, message: String?) {
        show(view, message.orEmpty(), Snackbar.LENGTH_LONG)
    }

    fun displaySnackbarShort(context: Context?, view: View?, message: String?) {
        show(view, message.orEmpty(), Snackbar.LENGTH_SHORT)
    }

    fun displaySnackbarShortWithListener(context: Context?, view: View?, message: String?, listener: Listener) {
        val snackbar = show(view, message.orEmpty(), Snackbar.LENGTH_SHORT) ?: return
        snackbar.view.post { listener.bottomMargin(snackbar.view.height) }
        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onShown(transientBottomBar: Snackbar?) {
                listener.onShow(true)
            }

            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                listener.onDismissEvent(true)
            }
        })
    }

    fun displaySnackbarShortWithListener(context: Context?, view: View?, message: String?, listener: SnackbarListener) {
        val snackbar = show(view, message.orEmpty(), Snackbar.LENGTH_SHORT) ?: return
        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                listener.onSnackbarDismissed()
            }
        })
    }

    /** Nothing shows for a view that is off screen (a list row recycled while its answer was on the way). */
    private fun show(view: View?, message: String, duration: Int): Snackbar? {
        if (view == null || !view.isAttachedToWindow) return null
        val snackbar = Snackbar.make(view, message, duration)
        snackbar.show()
        return snackbar
    }
}
