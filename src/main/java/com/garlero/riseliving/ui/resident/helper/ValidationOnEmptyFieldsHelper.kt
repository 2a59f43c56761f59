package com.garlero.riseliving.ui.resident.helper

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable

/**
 * Keeps the isValid flag of required text fields (non-blank text) and, when a field loses focus
 * while empty, shows its error text on it.
 */
class ValidationOnEmptyFieldsHelper {

    private var validationFields: ArrayList<ValidationFieldItem> = arrayListOf()
    private var compositeDisposable: CompositeDisposable? = null

    fun init(validationFields: ArrayList<ValidationFieldItem>, compositeDisposable: CompositeDisposable) {
        this.validationFields = validationFields
        this.compositeDisposable = compositeDisposable
    }

    /** Fields are looked up in [rootView], or in [activity] when it is null. */
    fun initRequiredFields(activity: Activity?, rootView: View?) {
        validationFields.forEach { item ->
            val field = (rootView?.findViewById<View>(item.idField) ?: activity?.findViewById(item.idField)) as? TextView
                ?: return@forEach
            compositeDisposable?.add(
                RxTextView.textChanges(field)
                    .map { it.trim().isNotEmpty() }
                    .distinctUntilChanged()
                    .subscribe { isValid ->
                        item.isValid = isValid
                        if (isValid) field.error = null
                    }
            )
            field.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && !item.isValid) field.error = item.textError
            }
        }
    }
}
