/*
 * Starts WebActivity with the link under the "url" extra; a null context or a null or empty link
 * does nothing.
 */
package com.garlero.riseliving.ui.common.webview

import android.content.Context
import android.content.Intent

/**
 * Opens web links inside the app, in WebActivity.
 */
object WebViewHelper {

    fun openWebUrl(context: Context?, url: String?) {
        if (context == null || url.isNullOrEmpty()) return
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("url", url)
        // NEW_TASK lets a context that is not an activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
