// Stand-in for Adyen's CardView (Adyen's Android SDK is not served here; a billing service's card component is
// not rebuilt): the card fields (number, expiry, security code, and the holder's name when the configuration
// asks for it); each change is handed to the attached component, which never makes a valid card of it.
package com.adyen.checkout.card

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.LifecycleOwner

class CardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun attach(component: CardComponent, lifecycleOwner: LifecycleOwner) {
        removeAllViews()
        field("Card number", InputType.TYPE_CLASS_NUMBER, component)
        field("Expiry date (MM/YY)", InputType.TYPE_CLASS_DATETIME, component)
        field("Security code", InputType.TYPE_CLASS_NUMBER, component)
        if (component.configuration.holderNameRequired) {
            field("Name on card", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME, component)
        }
    }

    private fun field(hint: String, type: Int, component: CardComponent) = addView(EditText(context).apply {
        this.hint = hint
        inputType = type
        doAfterTextChanged { component.inputChanged() }
    })
}
