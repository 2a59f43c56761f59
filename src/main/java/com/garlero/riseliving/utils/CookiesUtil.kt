package com.garlero.riseliving.utils

import java.net.HttpCookie

/** Reads the stored cookie header ("name=value; name2=value2") back into its cookies. */
object CookiesUtil {
    fun getCookiesList(cookies: String?): List<HttpCookie>? {
        if (cookies.isNullOrEmpty()) return null
        return cookies.split(";").mapNotNull { part ->
            val index = part.indexOf('=')
            if (index <= 0) null else HttpCookie(part.substring(0, index).trim(), part.substring(index + 1).trim())
        }
    }
}
