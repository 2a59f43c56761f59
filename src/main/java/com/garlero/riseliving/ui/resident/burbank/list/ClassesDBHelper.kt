/*
 * Wraps a Realm instance to store and read ClassesLifeStartItem records: it upserts one item
 * inside a transaction, returns every stored item, or fetches a detached copy by ID. Every
 * operation first checks that a Realm was supplied, so a helper built with the no-argument
 * constructor writes nothing and returns null. The caller owns the Realm's lifecycle and ends it
 * with closeRealm.
 */
package com.garlero.riseliving.ui.resident.burbank.list

import android.content.Context

import com.garlero.riseliving.models.common.burbank.ClassesLifeStartItem

import io.realm.Realm
import io.realm.RealmResults

import timber.log.Timber

class ClassesDBHelper {
    var mRealm: Realm? = null
    var context: Context? = null
    companion object {
        const val LOG_TAG = "ClassesDBHelper"
    }
    constructor(context: Context, mRealm: Realm) {
        this@ClassesDBHelper.context = context
        this@ClassesDBHelper.mRealm = mRealm
    }
    constructor()

    fun writeOrUpdateToDB(classesLifeStartItem: ClassesLifeStartItem?) {
        Timber.d("writeOrUpdateToDB ${classesLifeStartItem?.id}")
        if (mRealm != null) {
            // A null item still runs and commits an empty transaction.
            mRealm!!.executeTransaction {
                if (classesLifeStartItem != null) {
                    mRealm?.copyToRealmOrUpdate(classesLifeStartItem)
                }
            }
        }
    }

    fun closeRealm() {
        if (mRealm != null)
            mRealm!!.close()
    }

    /**
     * The returned results stay bound to mRealm and cannot be read after closeRealm.
     */
    fun getAllData(): RealmResults<ClassesLifeStartItem>? {
        if (mRealm != null) {
            val ClassesLifeStartItemQuery = mRealm!!.where(ClassesLifeStartItem::class.java)
            if (ClassesLifeStartItemQuery != null)
                return ClassesLifeStartItemQuery.findAll();
        }
        return null
    }

    fun getClassById(classesID : Int?): ClassesLifeStartItem? {
        var classItem: ClassesLifeStartItem? = null
        if (mRealm != null) {
            val ClassesLifeStartItemQuery = mRealm!!.where(ClassesLifeStartItem::class.java)
            if (ClassesLifeStartItemQuery != null){
                val classByIdQuery = ClassesLifeStartItemQuery.equalTo("ID",classesID)
                if (classByIdQuery != null) {
                    val classesLifeStartItem = classByIdQuery.findFirst()
                    if (classesLifeStartItem != null) {
                        // A match is copied out of Realm so it stays usable after closeRealm, an
                        // invalidated match becomes an empty item, and no match at all returns
                        // null.
                        if (classesLifeStartItem.isValid) {
                            classItem = mRealm?.copyFromRealm(classesLifeStartItem)
                        } else {
                            classItem = ClassesLifeStartItem()
                        }
                    }
                }
            }

        }
        return classItem
    }
}
