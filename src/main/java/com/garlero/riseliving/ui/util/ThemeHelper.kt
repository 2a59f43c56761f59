/*
 * Maps the app's own theme codes to AppCompat night modes, stores the user's choice through
 * DataManager and reports whether dark colours are in effect. saveAppTheme turns a setting label
 * into a code by comparing it, ignoring case, with the localized light and dark strings. It then
 * stores that code and can also apply it at once. isDarkTheme reads the stored code back, and for
 * DEFAULT it checks the current configuration instead.
 */
package com.garlero.riseliving.ui.util

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.data.DataManager
import timber.log.Timber

object ThemeHelper {
    const val LIGHT_MODE = 1
    const val DARK_MODE = 2
    const val BATTERY_SAVER = 3
    const val DEFAULT = -1

    /**
     * Codes other than -1, 1, 2 and 3 leave the night mode unchanged, but they are still logged.
     */
    fun applyTheme(theme: Int) {
        when (theme) {
            -1 -> {
                setDefaultNightMode(MODE_NIGHT_FOLLOW_SYSTEM)
            }
            1 -> {
                setDefaultNightMode(MODE_NIGHT_NO)
            }
            2 -> {
                setDefaultNightMode(MODE_NIGHT_YES)
            }
            3 -> {
                setDefaultNightMode(MODE_NIGHT_AUTO_BATTERY)
            }
        }
        Timber.d("$theme Apply theme mode: ")
    }

    fun isDarkTheme(dataManager: DataManager, context: Context): Boolean {
        // BATTERY_SAVER and LIGHT_MODE both give false here, even when battery saver has switched
        // the system to dark.
        return if (dataManager.getSelectedThemeMode == DARK_MODE) {
            true
        } else if (dataManager.getSelectedThemeMode == DEFAULT) {
            (context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        } else {
            false
        }
    }

    fun saveAppTheme(isApplyTheme: Boolean, context: Context, appThemeSetting: String?, dataManager: DataManager) {
        // A null setting stores nothing and applies nothing.
        appThemeSetting?.let {
            // Any label that matches neither localized string becomes DEFAULT.
            val selectedTheme = when {
                it.equals(context.getString(R.string.light), ignoreCase = true) -> {
                    LIGHT_MODE
                }
                it.equals(context.getString(R.string.dark), ignoreCase = true) -> {
                    DARK_MODE
                }
                else -> {
                    DEFAULT
                }
            }
            dataManager.selectedThemeMode = selectedTheme
            // When isApplyTheme is false the choice is only saved, and the current night mode
            // stays as it is.
            if (isApplyTheme) {
                applyTheme(selectedTheme)
            }
        }
    }
}
