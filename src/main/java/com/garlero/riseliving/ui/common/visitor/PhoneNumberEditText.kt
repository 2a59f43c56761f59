package com.garlero.riseliving.ui.common.visitor

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.garlero.riseliving.utils.watcher.PhoneNumberTextWatcher

/**
 * The phone number field of the guest forms: it keeps only digits and "+" (PhoneNumberTextWatcher).
 */
class PhoneNumberEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        inputType = InputType.TYPE_CLASS_PHONE
        addTextChangedListener(PhoneNumberTextWatcher(this))
    }

    /**
     * Shows a number as stored, with the characters the field doesn't take left out; null clears it.
     */
    fun setPhoneNumberText(phoneNumber: String?) {
        setText(phoneNumber?.filter { it.isDigit() || it == '+' }.orEmpty())
        text?.let { setSelection(it.length) }
    }
}
