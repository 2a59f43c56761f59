/*
 * Keeps a phone-number EditText limited to digits and '+' in two layers. An InputFilter strips
 * other characters as they are typed. afterTextChanged then cleans the whole text, catching
 * anything that got past the filter. On every change, onTextChanged reinstalls the filters and
 * picks the length cap from whether the text already holds a '+'.
 */
package com.garlero.riseliving.utils.watcher

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText

import timber.log.Timber

class PhoneNumberTextWatcher(var editText: EditText) : TextWatcher {

    class PhoneNumberInputFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): String? {
            val filteredBuilder = StringBuilder()
            val acceptedChars = "0123456789+"

            for (i in start until end) {
                val currentChar = source[i]
                if (acceptedChars.contains(currentChar)) {
                    filteredBuilder.append(currentChar)
                }
            }
            // Returning null tells the framework to accept the source unchanged. A string is
            // returned only when some character was dropped; for example, typing "12a3" inserts
            // "123".
            if (filteredBuilder.length == (end - start)) {
                return null
            }
            return filteredBuilder.toString()
        }

        companion object
    }

    override fun beforeTextChanged(
        p0: CharSequence?,
        p1: Int,
        p2: Int,
        p3: Int
    ) {
        Timber.d("beforeTextChanged, p0 $p0")
    }

    override fun onTextChanged(
        p0: CharSequence?,
        p1: Int,
        p2: Int,
        count: Int
    ) {
        Timber.d("onTextChanged, p0 $p0, p1: $p1, p2: $p2, count: $count")
        Timber.d("PhoneNumberTextWatcher-Length " + editText.text.length)
        val characters = editText.text
        // The cap is 16 when a '+' is present and 15 otherwise, which gives the sign one extra
        // slot. Assigning a new array replaces every filter set on the view, including ones set
        // elsewhere.
        if (characters.contains("+")) {
            editText.filters = arrayOf(InputFilter.LengthFilter(16), PhoneNumberInputFilter())
        } else {
            editText.filters = arrayOf(InputFilter.LengthFilter(15), PhoneNumberInputFilter())
        }
    }

    override fun afterTextChanged(
        editable: Editable?
    ) {
        Timber.d("afterTextChanged, editable $editable")
        val inputText = editable?.toString()
        val filteredBuilder = StringBuilder()
        val acceptedChars = "0123456789+"

        if (inputText != null) {
            for (char in inputText) {
                if (acceptedChars.contains(char)) {
                    filteredBuilder.append(char)
                }
            }

            // The text is rewritten only when something was removed. This leaves the caret alone
            // on normal typing.
            if (inputText != filteredBuilder.toString()) {
                // Detaching first stops setText from re-entering this watcher during the rewrite.
                editText.removeTextChangedListener(this)
                editText.setText(filteredBuilder.toString())
                // The caret goes to the end of the cleaned text; for example, "12-3" becomes "123"
                // with the caret at 3.
                editText.setSelection(filteredBuilder.length)
                editText.addTextChangedListener(this)
            }
        }
    }
}
