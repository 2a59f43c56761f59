package com.garlero.riseliving.ui.resident.helper

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable

/**
 * Keeps the isValid flag of each required field up to date: a field is valid while its text is
 * not blank. Once the user has typed in a field, an emptied field shows its textError.
 */
class ValidationOnEmptyFieldsHelper {

    private var fields: ArrayList<ValidationFieldItem> = arrayListOf()
    private var compositeDisposable: CompositeDisposable? = null

    fun init(fields: ArrayList<ValidationFieldItem>, compositeDisposable: CompositeDisposable?) {
        this.fields = fields
        this.compositeDisposable = compositeDisposable
    }

    /** Looks the fields up in [view], or in [activity] when no view is given, and watches their text. */
    fun initRequiredFields(activity: Activity?, view: View?) {
        fields.forEach { item ->
            val field = (view?.findViewById<View>(item.idField) ?: activity?.findViewById<View>(item.idField)) as? TextView
                ?: return@forEach
            val subscription = RxTextView.textChanges(field).skipInitialValue().subscribe { text ->
                item.isValid = text.isNotBlank()
                field.error = if (item.isValid) null else item.textError
            }
            item.isValid = field.text.isNotBlank()
            compositeDisposable?.add(subscription)
        }
    }
}
