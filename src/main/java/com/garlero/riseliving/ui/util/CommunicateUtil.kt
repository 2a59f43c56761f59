package com.garlero.riseliving.ui.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import timber.log.Timber

/**
 * Hands a phone number to the dialer or an address to a mail app. Nothing happens for an empty
 * value or when no app can take it.
 */
object CommunicateUtil {

    fun runCallWithDialer(phone: String?, context: Context) {
        if (phone.isNullOrEmpty()) return
        start(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    fun runEmailWithDialer(email: String?, context: Context) {
        if (email.isNullOrEmpty()) return
        start(context, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
    }

    private fun start(context: Context, intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.e("CommunicateUtil - no app for ${intent.data}")
        }
    }
}
