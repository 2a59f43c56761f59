/*
 * Writes each clicked URL to the debug log through Timber.
 */
package com.garlero.riseliving.ui.common.welcome

import timber.log.Timber

internal object UrlClickLogger : (String) -> Unit {
    override fun invoke(url: String) {
        Timber.d("handleUrlClicks, url: $url")
    }
}
