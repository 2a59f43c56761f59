package com.garlero.riseliving.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.ui.util.data.DataManager
import java.util.Locale

/**
 * Holds the app language. The user's pick (DataManager.userLocale) wins when the app supports it,
 * then the device language, then English. Callers read the result as appLocale, locale or
 * currentLocale (all the same value) and wrap contexts with it so resources follow it.
 */
object LocaleHelper {

    /** Codes of the languages the app ships, with the name each is listed under. */
    private val supportedLanguages = linkedMapOf(
        "en" to "English",
        "es" to "Español"
    )

    private const val DEFAULT_LANGUAGE = "en"

    private var current: Locale = Locale(DEFAULT_LANGUAGE)

    @get:JvmName("appLocale")
    val appLocale: Locale
        get() = current

    @get:JvmName("locale")
    val locale: Locale
        get() = current

    val currentLocale: Locale
        get() = current

    fun getAppLocale(): Locale = current

    fun getLocale(): Locale = current

    /** Used before App has its DataManager: reads the stored choice straight from "loginData". */
    fun setAppLocale(context: Context) {
        setAppLocale(DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE)))
    }

    fun setAppLocale(dataManager: DataManager) {
        val deviceLanguage = dataManager.deviceLanguage
            ?: Resources.getSystem().configuration.locales[0].language
        current = Locale(pickLanguage(dataManager.userLocale, deviceLanguage))
        Locale.setDefault(current)
    }

    /** A context whose resources, formats and layout direction follow the app language. */
    fun wrapContext(context: Context): Context {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(current)
        configuration.setLayoutDirection(current)
        return context.createConfigurationContext(configuration)
    }

    fun onAttach(context: Context): Context = wrapContext(context)

    /** Stores the user's pick (e.g. "es") and switches the app language to it. */
    fun changeAppLanguage(locale: String, dataManager: DataManager) {
        dataManager.setUserLocale(locale)
        setAppLocale(dataManager)
    }

    /** Every language the app ships; the one the user picked before is marked selected. */
    fun getSupportedLanguages(dataManager: DataManager): ArrayList<LanguageMaster> {
        val userLanguage = dataManager.userLocale?.let { languageCode(it) }
        val list = ArrayList<LanguageMaster>()
        for ((code, name) in supportedLanguages) {
            list.add(LanguageMaster(name, code, code, code == userLanguage))
        }
        return list
    }

    fun toLowerCase(text: String): String = text.lowercase(current)

    /** "es_US", "es-US" and "es" all give "es". */
    private fun languageCode(tag: String): String =
        tag.substringBefore('_').substringBefore('-').lowercase(Locale.ROOT)

    private fun pickLanguage(userLocale: String?, deviceLanguage: String?): String {
        val user = userLocale?.let { languageCode(it) }
        if (user != null && supportedLanguages.containsKey(user)) return user
        val device = deviceLanguage?.let { languageCode(it) }
        if (device != null && supportedLanguages.containsKey(device)) return device
        return DEFAULT_LANGUAGE
    }
}
