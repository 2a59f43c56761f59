package com.garlero.riseliving.utils

/** Reads Android system properties through the hidden android.os.SystemProperties class. */
object SystemProperties {
    /** The property's value, or null when it can't be read. */
    fun getProp(name: String): String? = try {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java)
            .invoke(null, name) as String?
    } catch (e: Exception) {
        null
    }
}
