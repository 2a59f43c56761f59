package com.garlero.riseliving.utils

/**
 * Reads the stored header cookies, kept as one Cookie header value ("name=value; name2=value2",
 * as NetworkModule saves them), back into name and value pairs.
 */
object CookiesUtil {

    class HeaderCookie(val name: String, val value: String)

    fun getCookiesList(cookieHeader: String?): List<HeaderCookie> =
        cookieHeader.orEmpty().split(";").mapNotNull { pair ->
            val name = pair.substringBefore("=").trim()
            if (name.isEmpty() || !pair.contains("=")) null else HeaderCookie(name, pair.substringAfter("=").trim())
        }
}
