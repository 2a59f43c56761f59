package com.garlero.riseliving.ui.resident.forms

import android.content.Context
import com.garlero.riseliving.models.common.forms.FormListItem
import io.realm.Realm

/** The forms of the list kept in the local store by id, so a form's header shows before its details load. */
class FormDBHelper(val context: Context, private val mRealm: Realm) {

    fun saveForms(forms: List<FormListItem>) {
        mRealm.executeTransaction { realm -> forms.forEach { realm.copyToRealmOrUpdate(it) } }
    }

    /** A detached copy of the stored form, or null when none has this id. */
    fun getFormById(id: String): FormListItem? =
        mRealm.where(FormListItem::class.java).equalTo("id", id).findFirst()?.let { mRealm.copyFromRealm(it) }
}
