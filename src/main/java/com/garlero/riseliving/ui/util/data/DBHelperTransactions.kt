/*
 * Realm.Transaction bodies and the success and error callbacks that go with them. Saves go through
 * copyToRealmOrUpdate, which overwrites a stored row when an item's primary key matches it and
 * inserts the item otherwise. Each Update transaction deletes stored rows through storedRowsOf and
 * then saves the new list through saveAll, both inside one execute call, so the delete and the
 * save commit as a single Realm transaction. The callbacks either forward to an optional
 * OnDBDataLoadedListener or log through Timber. Several typealiases give one class the different
 * names that callers use.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.interfaces.OnDBObjectLoadListener
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.ui.common.doNotDisturb.DoNotDisturbModel
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmObject
import timber.log.Timber

/*
 * The transactions and callbacks that DBHelper hands to its Realm. A save replaces stored rows with
 * the same primary key; an "update" first removes the stored rows it replaces.
 */

/** Saves every valid Realm object of the list; other items are skipped. */
class SaveArrayAsyncTransaction(private val list: ArrayList<*>) : Realm.Transaction {
    /**
     * An unmanaged RealmObject reports isValid as true, so the check skips only managed objects
     * that were deleted or whose realm is closed. A list holding only non-RealmObject items saves
     * nothing and still counts as a successful transaction.
     */
    override fun execute(realm: Realm) {
        for (item in list) {
            if (item is RealmObject && item.isValid) realm.copyToRealmOrUpdate(item)
        }
    }
}

class SaveObjectAsyncTransaction(private val realmObject: RealmObject) : Realm.Transaction {
    override fun execute(realm: Realm) {
        if (realmObject.isValid) realm.copyToRealmOrUpdate(realmObject)
    }
}

typealias SaveUsersDataTransaction = DBHelperExternalSyntheticLambda7

/** DBHelper reads the first stored PropertyData, so the signed-in property's row is the only one. */
class SavePropertyDataTransaction(private val propertyData: PropertyData) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // Every PropertyData row is deleted first, so exactly one row remains even when the new
        // object's primary key differs from the stored one. copyToRealmOrUpdate on its own would
        // keep both rows.
        realm.where(PropertyData::class.java).findAll().deleteAllFromRealm()
        realm.copyToRealmOrUpdate(propertyData)
    }
}

class SaveArraySuccessCallback(private val listener: OnDBDataLoadedListener?) : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        listener?.onDBDataSaved()
    }
}

typealias SaveObjectSuccessCallback = SaveArraySuccessCallback

class SaveHomeCheckSuccessCallback(
    private val listener: OnDBDataLoadedListener?,
    private val homeCheckResponse: HomeCheckResponse
) : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        listener?.onUserDBDataSaved(homeCheckResponse)
    }
}

class SaveHomeCheckPropertyCallback(
    private val listener: OnDBDataLoadedListener?,
    private val homeCheckResponse: HomeCheckResponse
) : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        listener?.onPropertyDBDataSaved(homeCheckResponse)
    }
}

/**
 * The error is only logged. No listener is called from here.
 */
class LogErrorCallBack : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        Timber.e("DBHelper - transaction failed - errMessage: ${error.message}")
    }
}

class RemoveAllObjectsTransaction(private val mObject: RealmObject) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // The object supplies only its runtime class. Its field values play no part, and every row
        // of that class is deleted.
        realm.where(mObject.javaClass).findAll().deleteAllFromRealm()
    }
}

class RemoveDoNotDisturbTransaction(private val dbHelper: DBHelper) : Realm.Transaction {
    override fun execute(realm: Realm) {
        dbHelper.mRealm.where(DoNotDisturbModel::class.java).findAll().deleteAllFromRealm()
    }
}

class RemoveObjectByIdTransaction(
    private val dbHelper: DBHelper,
    private val mObject: RealmObject,
    private val id: String?
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // Every row whose "id" equals the value is deleted, not just the first. A null id matches
        // rows whose id is null.
        dbHelper.mRealm.where(mObject.javaClass).equalTo("id", id).findAll().deleteAllFromRealm()
    }
}

class RemoveObjectByFieldTransaction(
    private val dbHelper: DBHelper,
    private val mObject: RealmObject,
    private val fieldName: String,
    private val fieldValue: String
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        dbHelper.mRealm.where(mObject.javaClass).equalTo(fieldName, fieldValue).findAll().deleteAllFromRealm()
    }
}

typealias UpdateFeaturedEventTransaction = UpdateObjectTransaction

class UpdateFeaturedEventErrorCallback(private val mObject: RealmObject) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        Timber.d("updateFeaturedEventDBAsync ${mObject.javaClass.simpleName} error " + error.message)
    }
}

class UpdateObjectTransaction(private val mObject: RealmObject) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // Unlike SaveObjectAsyncTransaction, this does not check isValid before copying.
        realm.copyToRealmOrUpdate(mObject)
    }
}

class UpdateObjectErrorCallback : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        Timber.d("updateObjectToDBAsync error " + error.message)
    }
}

class UpdateArrayErrorCallback : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        Timber.d("updateArrayToDBAsync error " + error.message)
    }
}

/** The rows of the list's class that the update replaces: all of them, or those with one field value. */
private fun storedRowsOf(realm: Realm, items: ArrayList<*>, sample: RealmObject? = null, field: String? = null, value: Any? = null) {
    // The class comes from sample when one is given, otherwise from the first list item. With an
    // empty list and no sample the function returns before deleting anything, so the following
    // save adds rows without clearing the old ones.
    val type = (sample ?: items.firstOrNull() as? RealmObject)?.javaClass ?: return
    val query = realm.where(type)
    // Only String, Int and Boolean values filter the query. A value of another type, such as a
    // Long, falls through unfiltered and every row of the class is deleted. A null value with a
    // field matches rows whose field is null, and null with no field deletes every row.
    when (value) {
        is String -> query.equalTo(field, value)
        is Int -> query.equalTo(field, value)
        is Boolean -> query.equalTo(field, value)
        null -> if (field != null) query.equalTo(field, null as String?)
    }
    query.findAll().deleteAllFromRealm()
}

/**
 * saveAll shares the isValid filter of SaveArrayAsyncTransaction, so invalid items in the new list
 * are skipped silently.
 */
private fun saveAll(realm: Realm, list: ArrayList<*>) = SaveArrayAsyncTransaction(list).execute(realm)

/** Replaces every stored row of the list's class with the list. */
class UpdateArrayToTransaction(private val stored: ArrayList<*>, private val list: ArrayList<*>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // stored only decides which class is cleared, and every row of that class goes, not only
        // the rows stored lists. For example, a stored list of three rows still clears ten stored
        // rows of the same class.
        storedRowsOf(realm, stored)
        saveAll(realm, list)
    }
}

typealias UpdateAmenitiesTransaction = UpdateArrayToTransaction

typealias UpdateArrayListTransaction = UpdateArrayToTransaction

/** Replaces the stored amenities of one category. */
class UpdateCategoryAmenitiesTransaction(
    private val categoryId: String?,
    private val stored: ArrayList<*>,
    private val list: ArrayList<*>
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // For example, categoryId "7" deletes the rows of the stored list's class whose categoryId
        // is "7" and keeps other categories. A null categoryId deletes rows whose categoryId is
        // null.
        storedRowsOf(realm, stored, field = "categoryId", value = categoryId)
        saveAll(realm, list)
    }
}

/** Replaces the stored rows of realmObject's class whose fieldName holds fieldValue. */
class UpdateArrayListByValueTransaction(
    private val fieldName: String,
    private val fieldValue: Any?,
    private val realmObject: RealmObject,
    private val list: ArrayList<*>
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // realmObject is passed as the sample, so the class is known even when list is empty. In
        // that case the matching rows are deleted and nothing replaces them.
        storedRowsOf(realm, list, realmObject, fieldName, fieldValue)
        saveAll(realm, list)
    }
}

/**
 * Both aliases name the same class. fieldValue is typed Any?, and storedRowsOf picks the equalTo
 * overload that matches the Int or Boolean at run time.
 */
typealias UpdateArrayListByIntTransaction = UpdateArrayListByValueTransaction
typealias UpdateArrayListByBooleanTransaction = UpdateArrayListByValueTransaction

class UpdateArrayToByFieldTransaction(
    private val stored: ArrayList<*>,
    private val fieldName: String,
    private val fieldValue: String,
    private val list: ArrayList<*>
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        storedRowsOf(realm, stored, field = fieldName, value = fieldValue)
        saveAll(realm, list)
    }
}

/** Replaces the stored doors of the two kinds the list holds (fieldName and secondaryField set). */
class UpdateSchlageDoorsTransaction(
    private val fieldName: String,
    private val secondaryField: String,
    private val list: ArrayList<SchlageDevice>
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // A door is deleted when either flag is true. A door with fieldName false and
        // secondaryField true is deleted too, and only doors with both flags false stay.
        realm.where(SchlageDevice::class.java).equalTo(fieldName, true).or().equalTo(secondaryField, true)
            .findAll().deleteAllFromRealm()
        // Each device is copied without the isValid check that the other updates apply.
        list.forEach { realm.copyToRealmOrUpdate(it) }
    }
}

class UpdateSchlageDoorsCallback : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        Timber.d("updateSchlageDoors saved")
    }
}

/** The success callback of the list updates: they report nothing back. */
class NavDestinationCallback : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        Timber.d("DBHelper - list updated")
    }
}

/** Hands the object of an async lookup on once it is loaded; a lookup that found nothing stays silent. */
class ObjectLoadCallback(private val listener: OnDBObjectLoadListener) : RealmChangeListener<RealmModel> {
    override fun onChange(realmModel: RealmModel) {
        // For a model that is not a RealmObject the safe call yields null, and null != false
        // holds, so such models are always passed on. A RealmObject is passed on only while it is
        // valid.
        if ((realmModel as? RealmObject)?.isValid != false) listener.onDBObjectLoad(realmModel)
    }
}

typealias ObjectLoadByFieldCallback = ObjectLoadCallback
