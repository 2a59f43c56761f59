package com.garlero.riseliving.ui.staff.workordersManager.workorderList

/**
 * Builds a list request URL: the base ("api/tasks?") followed by key=value pairs joined with "&".
 * Keys come already URL-encoded ("filters%5Bstatus%5D"); a key ending in %5B%5D may be set again
 * for each value of a list. A null value adds nothing.
 */
class RequestHelper(baseUrl: String) {

    private val builder = StringBuilder(baseUrl)

    val url: String
        get() = builder.toString()

    fun setParam(key: String, value: Any?) {
        if (value == null) return
        val last = builder.lastOrNull()
        if (last != null && last != '?' && last != '&') builder.append('&')
        builder.append(key).append('=').append(java.net.URLEncoder.encode(value.toString(), "UTF-8"))
    }
}
