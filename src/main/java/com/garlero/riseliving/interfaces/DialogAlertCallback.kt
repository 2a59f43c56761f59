package com.garlero.riseliving.interfaces

/**
 * The two buttons of an alert dialog.
 */
interface DialogAlertCallback {
    fun onPositiveClick()
    fun onNegativeClick()
}
