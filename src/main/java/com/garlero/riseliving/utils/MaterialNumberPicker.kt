/*
 * Each setter wraps the caller's listener or formatter in the matching platform NumberPicker type
 * and passes the wrapper to the base class. A null argument clears the base setting. The listener
 * wrappers ignore the picker the platform passes and report this instance instead.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/** A NumberPicker whose listeners and formatter are told which picker they serve. */
open class MaterialNumberPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NumberPicker(context, attrs) {

    interface OnScrollListener {
        fun onScrollStateChange(picker: MaterialNumberPicker, scrollState: Int)
    }

    interface OnValueChangeListener {
        /**
         * The picker is declared nullable, but the wrapper always passes this picker.
         */
        fun onValueChange(picker: MaterialNumberPicker?, oldVal: Int, newVal: Int)
    }

    interface Formatter {
        fun format(value: Int): String
    }

    fun setOnScrollListener(listener: OnScrollListener?) {
        super.setOnScrollListener(listener?.let { NumberPicker.OnScrollListener { _, state -> it.onScrollStateChange(this, state) } })
    }

    fun setOnValueChangedListener(listener: OnValueChangeListener?) {
        super.setOnValueChangedListener(listener?.let { NumberPicker.OnValueChangeListener { _, old, new -> it.onValueChange(this, old, new) } })
    }

    fun setFormatter(formatter: Formatter?) {
        super.setFormatter(formatter?.let { NumberPicker.Formatter { value -> it.format(value) } })
    }
}
