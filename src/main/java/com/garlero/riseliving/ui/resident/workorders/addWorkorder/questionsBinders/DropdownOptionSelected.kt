/*
 * Marks as chosen the option whose name matches the given text, ignoring case in the app locale,
 * and clears every other option.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.utils.LocaleHelper

import timber.log.Timber

class DropdownOptionSelected(
    private val dropDownListNames: ArrayList<String>,
    private val item: Questions
) : Function1<CharSequence, Unit> {
    override fun invoke(s: CharSequence) {
        // Name positions must line up with item.options positions, because the same index is used
        // on both.
        val indexOfSelected = dropDownListNames.indexOfFirst {
            it.lowercase(LocaleHelper.appLocale) == s.toString().lowercase(LocaleHelper.appLocale)
        }
        try {
            item.options?.forEach { inner ->
                inner.booleanValue = false
            }
            // With no match the index is -1 and this lookup throws; the catch logs it, and all
            // options stay cleared.
            if (dropDownListNames[indexOfSelected].isNotEmpty()) {
                item.options?.get(indexOfSelected)?.booleanValue = true
            }
        } catch (e: Exception) {
            Timber.e(
                "DropdownBinders - onBindViewHolder - autocompleteDropdown onNext, errMessage: ${e.message}"
            )
        }
    }
}
