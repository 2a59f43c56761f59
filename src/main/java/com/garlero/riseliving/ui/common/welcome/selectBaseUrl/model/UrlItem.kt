package com.garlero.riseliving.ui.common.welcome.selectBaseUrl.model

/** One server the app can be pointed at, and whether it is the chosen one. */
class UrlItem(val baseUrl: String?, var selected: Boolean = false)
