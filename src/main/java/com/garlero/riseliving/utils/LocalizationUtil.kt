package com.garlero.riseliving.utils

import android.annotation.SuppressLint
import android.content.Context
import com.garlero.riseliving.models.common.DynamicTranslation

/**
 * Server messages that come as a message key plus dynamic values, shown with the app's own text
 * for that key: the key names a string resource (in lower case) whose placeholders take the
 * values in order. A value named by a DynamicTranslation is itself a string key and is shown
 * translated.
 */
object LocalizationUtil {

    @SuppressLint("DiscouragedApi")
    private fun stringByName(context: Context, name: String): String? {
        val id = context.resources.getIdentifier(name.lowercase(LocaleHelper.getLocale()), "string", context.packageName)
        return if (id != 0) context.getString(id) else null
    }

    /** The localized text, or null when the key is empty or has no string of its own. */
    private fun localize(
        context: Context?,
        messageKey: String?,
        dynamicChars: List<String?>?,
        translations: List<DynamicTranslation>?
    ): String? {
        if (context == null || messageKey.isNullOrEmpty()) return null
        val template = stringByName(context, messageKey) ?: return null
        val values = ArrayList<String>()
        dynamicChars?.forEach { values.add(it.orEmpty()) }
        translations?.forEach { translation ->
            val index = translation.index ?: return@forEach
            val key = translation.key ?: return@forEach
            if (index in values.indices) stringByName(context, key)?.let { values[index] = it }
        }
        return try {
            String.format(LocaleHelper.getLocale(), template, *values.toTypedArray())
        } catch (e: Exception) {
            template
        }
    }

    /** The last message of a chat (or a chat entry); the server text when the key is unknown. */
    fun getChatListItemMessage(
        context: Context?,
        messageKey: String?,
        message: String?,
        dynamicChars: List<String?>?,
        translations: List<DynamicTranslation>?
    ): String? = localize(context, messageKey, dynamicChars, translations) ?: message

    /** The answer to an added or edited assignment; null keeps the server message. */
    fun getAddEditAssignmentMessage(
        context: Context?,
        messageKey: String?,
        message: String?,
        dynamicChars: List<String?>?,
        translations: List<DynamicTranslation>?
    ): String? = localize(context, messageKey, dynamicChars, translations)
}
