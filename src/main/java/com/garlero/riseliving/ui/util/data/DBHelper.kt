/*
 * Wraps one injected Realm instance with helpers that read, write and delete the app's cached
 * models, and answers property feature questions from the stored PropertyData and UsersData rows.
 * Reads come in three forms: synchronous queries that hand back live managed objects or results,
 * synchronous queries that return detached copies made with copyFromRealm, and async queries whose
 * results or object carry a change listener that reports to the caller's listener each time the
 * matching rows change. Writes either run in executeTransaction on the calling thread or are
 * queued with executeTransactionAsync together with transaction and callback objects. Several list
 * savers delete flagged or stale rows by id synchronously before queuing the async save, so the
 * deletes finish first. Most methods catch exceptions, log them through Timber and fall back to
 * null, false or doing nothing, and all of them share mRealm, so closeRealm belongs after the last
 * call.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context
import com.garlero.riseliving.interfaces.OnCacheLoadListener
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.interfaces.OnDBObjectLoadListener
import com.garlero.riseliving.interfaces.OnDbCacheLoadListener
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.WOStaffUserContact
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.models.common.user.BuildingEngines
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsFeedItem
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsListResponse
import com.garlero.riseliving.models.resident.home.property.HomePageResponse
import com.garlero.riseliving.models.resident.home.weather.WeatherAPIResponse
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.network.notifications.PushNotificationData
import com.garlero.riseliving.ui.common.doNotDisturb.DoNotDisturbModel
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.data.local.GetCountries
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.realm.Case
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.Sort
import io.realm.exceptions.RealmException
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import javax.inject.Inject

/**
 * The constructor takes the Realm to use, and every query and transaction below goes through that
 * single mRealm. Managed objects handed out here belong to it and to the thread it was opened on.
 */
@Module
@InstallIn(SingletonComponent::class)
open class DBHelper @Inject constructor(val mRealm: Realm) {

    /**
     * Closes the shared Realm that every other method uses. Managed objects and live results
     * handed out earlier stop being valid afterwards, and later calls on this helper reach a
     * closed instance.
     */
    fun closeRealm() {
        mRealm.close()
    }

    companion object {
        const val LOG_TAG = "DBHelper"
    }

    /**
     * Loads every stored row of T asynchronously and hands the list to dbDataLoadedListener. The
     * change listener stays registered on the results, so onResponse runs again after each later
     * change to T rows, not just once.
     */
    inline fun <reified T : RealmObject> getDataList(dbDataLoadedListener: OnCacheLoadListener<T>) {

        try {
            // findAllAsync returns at once with results that are not loaded yet. The first change
            // notification arrives when the background query finishes.
            val results = mRealm.where(T::class.java).findAllAsync()
            results.addChangeListener(object : RealmChangeListener<RealmResults<T>> {
                override fun onChange(t: RealmResults<T>) {
                    // A notification that arrives before loading is complete sends nothing.
                    if (t.isLoaded) {
                        var dataList: ArrayList<T>? = ArrayList<T>()

                        for (item in t) {

                            // The reified type check keeps only items of T. dataList holds the
                            // managed rows themselves, not copies.
                            if (item is T) {
                                dataList?.add(item)
                            }
                        }

                        // The list is passed on only when every row passed the check. If any row
                        // was skipped, dataList becomes null and nothing is sent. For example, 5
                        // results with 5 kept are delivered, while 5 results with 4 kept are
                        // dropped.
                        if (dataList?.size != t.size) {
                            dataList = null
                        }

                        // A result set that is no longer valid, for example after the Realm is
                        // closed, also sends nothing.
                        if (dataList != null && t.isValid) {
                            dbDataLoadedListener.onResponse(dataList)
                        }
                    }

                    // Queues an empty async transaction after every notification, whether the
                    // results are loaded or not. The block writes nothing.
                    mRealm.executeTransactionAsync { }
                }

            })

        } catch (e: Exception) {
            // A failure to start the query is only logged, and the listener is never called.
            Timber.d("getDataList Exception " + e.message)
        }
    }

    /**
     * Loads the rows of T whose fieldName equals any of the string ids, asynchronously. The result
     * is reported under the same loaded, complete and valid checks as getDataList, on every
     * change.
     */
    inline fun <reified T : RealmObject> getDataListByParameter(
        fieldName: String,
        ids: ArrayList<String>?,
        dbDataLoadedListener: OnCacheLoadListener<T>
    ) {

        try {
            val query = mRealm.where(T::class.java)
            // Builds an OR chain. For example, ids ["a", "b", "c"] gives fieldName == "a" OR
            // fieldName == "b" OR fieldName == "c". A null or empty ids list adds no condition, so
            // every row of T matches.
            ids?.forEachIndexed { index, id ->
                if (index > 0)
                    query.or().equalTo(fieldName, id)
                else
                    query.equalTo(fieldName, id)
            }
            val results = query.findAllAsync()
            results.addChangeListener(object : RealmChangeListener<RealmResults<T>> {
                override fun onChange(t: RealmResults<T>) {
                    if (t.isLoaded) {
                        var dataList: ArrayList<T>? = ArrayList<T>()

                        for (item in t) {

                            if (item is T) {
                                dataList?.add(item)
                            }
                        }

                        if (dataList?.size != t.size) {
                            dataList = null
                        }

                        if (dataList != null && t.isValid) {
                            dbDataLoadedListener.onResponse(dataList)
                        }
                    }

                    mRealm.executeTransactionAsync { }
                }

            })

        } catch (e: Exception) {
            Timber.d("getDataListByParameter Exception " + e.message)
        }
    }

    /**
     * Integer counterpart of getDataListByParameter. It builds the same OR chain over Int ids, so
     * [3, 8] gives fieldName == 3 OR fieldName == 8, and null or empty ids match every row.
     */
    inline fun <reified T : RealmObject> getDataListByParameterInteger(
        fieldName: String,
        ids: ArrayList<Int>?,
        dbDataLoadedListener: OnCacheLoadListener<T>
    ) {

        try {
            val query = mRealm.where(T::class.java)
            ids?.forEachIndexed { index, id ->
                if (index > 0)
                    query.or().equalTo(fieldName, id)
                else
                    query.equalTo(fieldName, id)
            }
            val results = query.findAllAsync()
            results.addChangeListener(object : RealmChangeListener<RealmResults<T>> {
                override fun onChange(t: RealmResults<T>) {
                    if (t.isLoaded) {
                        var dataList: ArrayList<T>? = ArrayList<T>()

                        for (item in t) {

                            if (item is T) {
                                dataList?.add(item)
                            }
                        }

                        if (dataList?.size != t.size) {
                            dataList = null
                        }

                        if (dataList != null && t.isValid) {
                            dbDataLoadedListener.onResponse(dataList)
                        }
                    }

                    mRealm.executeTransactionAsync { }
                }

            })

        } catch (e: Exception) {
            Timber.d("getDataListByParameter Exception " + e.message)
        }
    }

    /**
     * Finds the first contact with userTypeId stored as the string "4" whose first name starts
     * with the given initials and whose last name matches exactly, both ignoring case. For
     * example, firstNameInitials "j" and lastName "SMITH" match a contact stored as John Smith.
     */
    fun findUserForPackageScanning(firstNameInitials: String, lastName: String): UserContact? {

        var user: UserContact? = null
        try {
            val result = mRealm.where(UserContact::class.java)
                .equalTo("userTypeId", "4")
                .beginsWith("firstname", firstNameInitials, Case.INSENSITIVE)
                .equalTo("lastname", lastName, Case.INSENSITIVE)
                .findFirst()


            // copyFromRealm returns a detached copy, so the caller can keep it after mRealm closes
            // or use it on another thread, and edits to it are not written back. The method
            // returns null when nothing matches or the query throws.
            if (result != null && result.isValid) {
                user = mRealm.copyFromRealm(result)
            }

        } catch (e: Exception) {
            Timber.d("removeObjectById Exception " + e.message)
        }

        return user
    }

    /**
     * Same async load of all T rows as getDataList, but the callback receives a second argument
     * set to true. No empty transaction follows the notification.
     */
    inline fun <reified T : RealmObject> getCacheArrayList(dbCacheLoadListener: OnDbCacheLoadListener<T>) {

        try {
            val results = mRealm.where(T::class.java).findAllAsync()
            results.addChangeListener(object : RealmChangeListener<RealmResults<T>> {
                override fun onChange(t: RealmResults<T>) {
                    if (t.isLoaded) {
                        var dataList: ArrayList<T>? = ArrayList<T>()

                        for (item in t) {
                            if (item is T) {
                                dataList?.add(item)
                            }
                        }

                        if (dataList?.size != t.size) {
                            dataList = null
                        }

                        if (dataList != null && t.isValid) {
                            dbCacheLoadListener.onResponse(dataList, true)
                        }
                    }
                }

            })
        } catch (e: Exception) {
            Timber.d("getCacheArrayList Exception " + e.message)
        }
    }

    /**
     * Deletes the stored UsersData rows whose string userTypeId equals the given number written as
     * text. For example, 4 matches "4" but not "04".
     */
    fun removeUsersDataFromDB(userTypeId: Int) {
        try {
            // Runs synchronously on the calling thread. If any delete throws, Realm cancels the
            // whole transaction, so no row is removed, and the catch only logs.
            mRealm.executeTransaction { realm ->
                val result = realm.where(UsersData::class.java).findAll()

                if (result.isValid) {
                    // Matching rows are gathered into a plain list first and deleted afterwards,
                    // so the live result being walked by the loop is not changed during iteration.
                    val temp = ArrayList<UsersData>()

                    for (item in result) {
                        if (item is UsersData && item.userTypeId == userTypeId.toString())
                            temp.add(item)
                    }

                    temp.forEach { item ->
                        item.deleteFromRealm()
                    }
                }
            }
        } catch (e: Exception) {
            Timber.d("removeUsersDataFromDB Exception " + e.message)
        }
    }

    /**
     * Writes every element of list in one synchronous transaction, and a null list does nothing.
     * Elements that are not RealmObjects match no branch and are skipped.
     */
    fun saveArrayToDB(list: ArrayList<*>?) {
        if (list != null) {

            try {
                // One exception rolls back the whole batch, so either all accepted elements are
                // written or none are.
                mRealm.executeTransaction { realm ->
                    list.forEach { obj ->

                        when (obj) {

                            is BookedReservationData -> {
                                realm.insertOrUpdate(obj)
                            }

                            is UsersData -> {
                                // A UsersData element without an id is skipped rather than
                                // written.
                                if (obj.id != null) {
                                    realm.insertOrUpdate(obj)
                                }
                            }

                            is UserContact -> {
                                realm.insertOrUpdate(obj)
                            }

                            is ServiceCategoryData -> {
                                realm.insertOrUpdate(obj)
                            }

                            is UnitModel -> {
                                realm.insertOrUpdate(obj)
                            }

                            is HomeNewsFeedItem -> {
                                realm.insertOrUpdate(obj)
                            }

                            is AvailableReservationsItem -> {
                                // The same rule applies to AvailableReservationsItem: an item with
                                // a null id is left out.
                                if (obj.id != null) {
                                    realm.insertOrUpdate(obj)
                                }
                            }

                            is RealmObject -> {
                                // Any other Realm model falls through to a plain insertOrUpdate.
                                // The typed branches above differ from this one only by their id
                                // checks.
                                realm.insertOrUpdate(obj)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.d("saveArrayToDB Exception " + e.message)
            }
        }
    }

    /**
     * Writes one object synchronously, and null does nothing. Every type goes through
     * insertOrUpdate. The HomePageResponse branch leaves a single stored row, which
     * getPropertyData then reads with findFirst.
     */
    fun saveObjectToDB(mObject: RealmObject?) {
        if (mObject != null) {
            try {
                mRealm.executeTransaction { realm ->
                    when (mObject) {
                        is ServiceCategoryData -> {
                            realm.insertOrUpdate(mObject)
                        }

                        is UsersData -> {
                            realm.insertOrUpdate(mObject)
                        }

                        is AssociatedProperty -> {
                            realm.insertOrUpdate(mObject)
                        }
                        is DoNotDisturbModel -> {
                            realm.insertOrUpdate(mObject)
                        }
                        is UserContact -> {
                            realm.insertOrUpdate(mObject)
                        }

                        is AvailableReservationsItem -> {
                            realm.insertOrUpdate(mObject)
                        }

                        is HomePageResponse -> {
                            // Stored HomePageResponse rows are deleted in the same transaction
                            // before the new object is inserted, so other cached data stays.
                            realm.delete(HomePageResponse::class.java)
                            realm.insertOrUpdate(mObject)
                        }

                        is RealmObject -> {
                            realm.insertOrUpdate(mObject)
                        }
                    }
                }

            } catch (e: Exception) {
                Timber.d("saveObjectToDB Exception " + e.message)
            }
        }
    }

    /**
     * Returns the managed UnitModel with this id, not a copy. It reads live data and is usable
     * only on mRealm's thread while mRealm is open. It returns null when the row is absent or
     * invalid, or when the query throws.
     */
    fun getUnitById(id: String?): UnitModel? {
        var unitModel: UnitModel? = null
        try {
            val unit =
                mRealm.where(UnitModel::class.java).equalTo("id", id).findFirst()
            if (unit != null && unit.isValid) {
                unitModel = unit
            }
        } catch (e: java.lang.Exception) {
            Timber.e("DBHelper - getUnitById - errMessage: ${e.message}")
        }

        return unitModel
    }

    /**
     * Returns the managed ServiceCategoryData with this slug. No try block wraps this query, so an
     * exception reaches the caller instead of becoming null.
     */
    fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData? {
        var mFeatureModel: ServiceCategoryData? = null
        val mFeatures = mRealm.where(ServiceCategoryData::class.java)
            .equalTo("slug", slug)
            .findFirst()
        if (mFeatures != null && mFeatures.isValid) mFeatureModel = mFeatures
        return mFeatureModel
    }

    /**
     * Returns the live, auto-updating result of all ServiceCategoryData rows with this slug, which
     * may be empty. It is null only when the query throws or the result is not valid.
     */
    fun getServiceBySlugFromDB(slug: String): RealmResults<ServiceCategoryData>? {
        var mFeatureModel: RealmResults<ServiceCategoryData>? = null
        try {
            val mService = mRealm.where(ServiceCategoryData::class.java)
                .equalTo("slug", slug)
                .findAll()

            if (mService.isValid)
                mFeatureModel = mService

        } catch (e: java.lang.Exception) {
            Timber.d("getServiceBySlugFromDB Exception " + e.message)
        }

        return mFeatureModel
    }

    /**
     * Clears the six session model classes in one synchronous transaction. A failure part way
     * through rolls all six back and leaves the data as it was.
     */
    fun removeBaseInfoAboutUserSession() {

        try {
            mRealm.executeTransaction { realm ->
                realm.where(UsersData::class.java).findAll()
                    .deleteAllFromRealm()

                realm.where(ServiceCategoryData::class.java).findAll()
                    .deleteAllFromRealm()

                realm.where(UserContact::class.java).findAll()
                    .deleteAllFromRealm()

                realm.where(UnitModel::class.java).findAll()
                    .deleteAllFromRealm()

                realm.where(BuildingEngines::class.java).findAll()
                    .deleteAllFromRealm()

                realm.where(AssociatedProperty::class.java).findAll()
                    .deleteAllFromRealm()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Timber.d("removeBaseInfoAboutUserSession Exception " + e.message)
        }
    }

    /**
     * Deletes every ServiceCategoryData row synchronously, and failures are only logged.
     */
    fun deleteAllFeatures() {

        try {
            mRealm.executeTransaction { realm ->
                realm.where(ServiceCategoryData::class.java).findAll()
                    .deleteAllFromRealm()
            }
        } catch (e: java.lang.Exception) {
            Timber.d("Exception deleteAllFeatures ${e.message}")
        }
    }

    /**
     * True when at least one ServiceCategoryData row is stored. False when none is, or when the
     * query throws.
     */
    fun isServiceCategoryExist(): Boolean {
        var isDataExist = false
        try {
            isDataExist = !mRealm.where(ServiceCategoryData::class.java).findAll().isEmpty()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return isDataExist
    }

    /**
     * Returns the first stored HomePageResponse as a managed object with no validity check.
     * Exceptions are swallowed and give null.
     */
    fun getPropertyData(): HomePageResponse? {
        var mProperty: HomePageResponse? = null

        try {
            mProperty = mRealm.where(HomePageResponse::class.java).findFirst()
        } catch (e: java.lang.Exception) {

        }

        return mProperty
    }

    val validateSettingPropertyData: PropertyData? @JvmName("validateSettingPropertyData") get() = getValidateSettingPropertyData()

    /**
     * The property flag checks below call this, so each check runs a fresh findFirst on
     * PropertyData. A missing row makes the boolean checks false and getCVPSCancelMessage null.
     */
    fun getValidateSettingPropertyData(): PropertyData? {
        var mPropertyData: PropertyData? = null
        try {
            val mProperty = mRealm.where(PropertyData::class.java).findFirst()
            if (mProperty != null && mProperty.isValid) mPropertyData = mProperty
        } catch (e: java.lang.Exception) {
        }
        return mPropertyData
    }

    /**
     * Returns the first stored WeatherAPIResponse, managed and not checked for validity, or null
     * on any exception.
     */
    fun getWeatherAPIResponse(): WeatherAPIResponse? {
        var weatherAPIResponse: WeatherAPIResponse? = null
        try {
            weatherAPIResponse = mRealm.where(WeatherAPIResponse::class.java).findFirst()
        } catch (e: java.lang.Exception) {
        }
        return weatherAPIResponse
    }

    /**
     * A missing row, a missing cvpsProperty or a null enabled value all give false.
     */
    fun isCVPSProperty(): Boolean {
        return getValidateSettingPropertyData()?.cvpsProperty?.enabled ?: false
    }

    fun getCVPSCancelMessage(): String? {
        return getValidateSettingPropertyData()?.cvpsProperty?.cancelMessage
    }

    fun isYardiProperty(): Boolean {
        return getValidateSettingPropertyData()?.isYardiProperty ?: false
    }

    fun isVingCardProperty(): Boolean {
        return getValidateSettingPropertyData()?.isVingcardProperty ?: false
    }

    fun isHidProperty(): Boolean {
        return getValidateSettingPropertyData()?.isHidProperty ?: false
    }

    fun isEntrataEnabled(): Boolean {
        return getValidateSettingPropertyData()?.entrata?.enabled ?: false
    }

    fun isHidSubscriptionProperty(): Boolean {
        return getValidateSettingPropertyData()?.hidSubscription?.enabled ?: false
    }

    /**
     * Short-circuit OR over eight integration checks, each of which queries PropertyData again.
     * For example, with HID off and VingCard on, it stops after the HID, HID subscription and
     * VingCard queries and returns true. The BluBox term also needs the stored user's own BluBox
     * flag.
     */
    fun isIntegrationEnabledProperty(): Boolean {
        return isHidSubscriptionOrPerpetual() || isVingCardProperty() || isSaltoProperty() || isSaltoSvnProperty() || isOpenPathProperty() || isDallanexProperty() || isSchlageProperty() || isBluBoxUserAndProperty()
    }


    /**
     * Reads isWoLocationRequired from the stored user's associated property whose propertyId
     * matches. A null propertyId, no stored user, no match or a null flag all give false. The
     * return inside the let blocks leaves the whole function, so the first matching property
     * decides the result.
     */
    fun isLocationEnabledProperty(propertyId: String?): Boolean {
        if (propertyId != null) {
            getUserData()?.let { it ->
                it.associatedProperties?.find { item ->
                    item.propertyId == propertyId
                }?.let { item ->
                    return item.property?.isWoLocationRequired ?: false
                }
            }
        }
        return false
    }

    /**
     * Either HID flag counts, so perpetual false with subscription true gives true.
     */
    fun isHidSubscriptionOrPerpetual(): Boolean {
        return isHidProperty() || isHidSubscriptionProperty()
    }

    fun isSaltoProperty(): Boolean {
        return getValidateSettingPropertyData()?.saltoProperty?.enabled ?: false
    }

    fun isSaltoSvnProperty(): Boolean {
        return getValidateSettingPropertyData()?.saltoSvnProperty?.enabled ?: false
    }

    fun isOpenPathProperty(): Boolean {
        return getValidateSettingPropertyData()?.isOpenPathProperty ?: false
    }
    fun isDallanexProperty(): Boolean {
        return getValidateSettingPropertyData()?.dallanexProperty?.enabled ?: false
    }
    fun isBluboxProperty(): Boolean {
        return getValidateSettingPropertyData()?.bluBoxProperty?.enabled ?: false
    }

    fun isSchlageProperty(): Boolean {
        return getValidateSettingPropertyData()?.schlageProperty?.enabled ?: false
    }

    fun isSchindlerElevatorEnabled(): Boolean {
        return getValidateSettingPropertyData()?.schindlerProperty?.enabled ?: false
    }

    fun isDallanexElevatorEnabled(): Boolean {
        // The elevator flag counts only while Dallanex itself is enabled. enableElevator true with
        // Dallanex disabled gives false.
        if (isDallanexProperty()) {
            return getValidateSettingPropertyData()?.dallanexProperty?.enableElevator ?: false
        }
        return false
    }

    fun isSchindlerPhyicalPresence(): Boolean {
        return getValidateSettingPropertyData()?.schindlerProperty?.isPhysicalPresenceComplianceEnable ?: false
    }

    /**
     * Queues an async query over the class of mClass and registers a DBHelperGetAllUnit1 listener
     * built with this helper. Results reach the caller only through that listener.
     */
    fun getAllUnit(
        mClass: RealmObject,
        dbDataLoadedListener: OnDBDataLoadedListener,
    ): RealmResults<RealmObject>? {

        try {
            // mClass is used only for its class. Results come sorted by unitNumber ascending and
            // are handed to DBHelperGetAllUnit1.
            val query =
                mRealm.where(mClass.javaClass)
                    .sort("unitNumber", Sort.ASCENDING)
            val results = query.findAllAsync()

            results.addChangeListener(
                DBHelperGetAllUnit1(
                    dbDataLoadedListener,
                    this,
                )
            )

        } catch (e: Exception) {
            Timber.e("DBHelper - getAllUnit - errMessage: ${e.message}")
        }

        // The method returns null in every case. Callers get data only through
        // dbDataLoadedListener.
        return null
    }

    /**
     * Synchronously returns the live contacts with userTypeId "4", ordered ascending by the
     * unitNumber of each contact's linked unit. It returns null when the query throws.
     */
    fun getAllResidents(): RealmResults<UserContact>? {
        var results: RealmResults<UserContact>? = null

        try {
            val unitModels =
                mRealm.where(UserContact::class.java).equalTo("userTypeId", "4")
                    .sort("unit.unitNumber").findAll()
            if (unitModels.isValid)
                results = unitModels
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return results

    }

    /**
     * Chooses the query from which values are empty and reports through DBHelperGetAllResidents2
     * on every change. For example, value1 "5" with value2 "" and fieldNameForSort "" fits no
     * filtered branch, so it ends in the last one and returns every row of the class, unsorted.
     */
    fun getAllResidents(
        field1: String,
        value1: String,
        field2: String,
        value2: String,
        fieldNameForSort: String = "",
        mClass: RealmObject,
        listener: BaseServerDataHelper.UsersDataListener
    ) {
        try {
            // Sorting is applied only in the third branch. The other filtered branches request no
            // order.
            val query = if (value1.isNotEmpty() && value2.isNotEmpty()) {
                mRealm.where(mClass.javaClass).equalTo(field1, value1).equalTo(field2, value2)
            } else if (value1.isEmpty() && value2.isNotEmpty()) {
                mRealm.where(mClass.javaClass).equalTo(field2, value2)
            } else if (value1.isNotEmpty() && value2.isEmpty() && fieldNameForSort.isNotEmpty()) {
                mRealm.where(mClass.javaClass).equalTo(field1, value1).sort(fieldNameForSort)
            } else {
                mRealm.where(mClass.javaClass)
            }
            val results = query.findAllAsync()
            results.addChangeListener(DBHelperGetAllResidents2(listener, this))
        } catch (e: Exception) {
            Timber.d("getAllResidents Exception " + e.message)
        }
    }

    /**
     * @param mClass Realm model instance
     * @return List Of Realm model instance
     */

    fun getObjectListByClass(mClass: RealmObject): RealmResults<RealmObject>? {
        // Synchronously returns live results for the class of mClass. UnitModel rows come sorted
        // by unitNumber ascending, and other classes come with no requested order. Returns null
        // when the query throws.
        var results: RealmResults<RealmObject>? = null

        try {
            if (mClass is UnitModel) {
                val unitModels = mRealm.where(mClass.javaClass).sort("unitNumber", Sort.ASCENDING).findAll()
                if (unitModels.isValid) {
                    // The cast only widens the element type for the return value. The rows are
                    // still UnitModel.
                    results = unitModels as RealmResults<RealmObject>
                }
            } else {
                val objects = mRealm.where(mClass.javaClass).findAll()
                if (objects.isValid) {
                    results = objects
                }
            }
        } catch (e: Exception) {
            Timber.e("DBHelper - getObjectListByClass - errMessage: ${e.message}")
        }

        return results
    }

    /**
     * @param mClass Realm model instance
     * @return List Of Realm model instance
     */

    fun getObjectListByClassAndField(fieldName: String, fieldValue: String?, mClass: RealmObject): RealmResults<RealmObject>? {
        // Same as getObjectListByClass, with an equality filter on fieldName applied before the
        // UnitModel sort. Errors are logged and give null.
        var results: RealmResults<RealmObject>? = null

        try {
            if (mClass is UnitModel) {
                val unitModels = mRealm.where(mClass.javaClass).equalTo(fieldName, fieldValue).sort("unitNumber", Sort.ASCENDING).findAll()
                if (unitModels.isValid) {
                    results = unitModels as RealmResults<RealmObject>
                }
            } else {
                val objects = mRealm.where(mClass.javaClass).equalTo(fieldName, fieldValue).findAll()
                if (objects.isValid) {
                    results = objects
                }
            }
        } catch (e: Exception) {
            Timber.d("getObjectListByClassAndField Exception " + e.message)
        }

        return results
    }

    fun getObjectListByClassAndFieldAsync(
        fieldName: String = "",
        value: String = "",
        mClass: RealmObject,
        dbDataLoadedListener: OnDBDataLoadedListener
    ): RealmResults<RealmObject>? {
        try {

            // An empty fieldName, which is the default, drops the filter and loads every row of
            // the class. Otherwise the rows whose fieldName equals value are loaded, and value can
            // be the default empty string. The method always returns null, and data arrives
            // through DBHelperGetObjectListByClassAndFieldAsync1.
            val query = if (fieldName.isEmpty()) {
                mRealm.where(mClass.javaClass)
            } else {
                mRealm.where(mClass.javaClass).equalTo(fieldName, value)
            }
            val results = query.findAllAsync()
            results.addChangeListener(DBHelperGetObjectListByClassAndFieldAsync1(dbDataLoadedListener, this))

        } catch (e: Exception) {
            Timber.d("getObjectListByClassAndFieldAsync Exception " + e.message)
        }

        return null
    }

    /**
     * Async load of the rows whose Boolean field equals value. Results go to
     * DBHelperGetObjectListsAsync1, and the method always returns null.
     */
    fun getObjectListsAsync(field: String, value: Boolean, mClass: RealmObject, dbDataLoadedListener: OnDBDataLoadedListener): RealmResults<RealmObject>? {
        try {

            val query = mRealm.where(mClass.javaClass).equalTo(field, value)
            val results = query.findAllAsync()
            results.addChangeListener(DBHelperGetObjectListsAsync1(dbDataLoadedListener, this))

        } catch (e: Exception) {
            Timber.d("getObjectListByClassAndParameterAsync Exception " + e.message)
        }

        return null
    }

    fun getObjectListByClassAndParameterAsync(fieldName: String, ids: ArrayList<Int>?, mClass: RealmObject, dbDataLoadedListener: OnDBDataLoadedListener): RealmResults<RealmObject>? {
        try {

            val query = mRealm.where(mClass.javaClass)
            // Builds the same OR chain over Int ids as getDataListByParameterInteger. Null or
            // empty ids leave the query open to every row of the class, and the method always
            // returns null.
            ids?.forEachIndexed { index, id ->
                if (index > 0)
                    query.or().equalTo(fieldName, id)
                else
                    query.equalTo(fieldName, id)
            }
            val results = query.findAllAsync()
            results.addChangeListener(DBHelperGetObjectListByClassAndParameterAsync1(dbDataLoadedListener, this))

        } catch (e: Exception) {
            Timber.d("getObjectListByClassAndParameterAsync Exception " + e.message)
        }

        return null
    }

    fun getWOListByClassAndParameterAsync(
        fieldsMap: HashMap<String, String>,
        ids: Array<Int>,
        mClass: RealmObject,
        dbDataLoadedListener: OnDBDataLoadedListener
    ): RealmResults<RealmObject>? {
        try {
            val query = mRealm.where(mClass.javaClass)
            // Each map entry adds an AND equality, and then workOrderStatus must be one of ids.
            // For example, {"unitId" to "7"} with ids [1, 2] gives unitId == "7" AND
            // workOrderStatus in (1, 2). HashMap order does not matter because every condition is
            // ANDed.
            if (fieldsMap.isNotEmpty()) {
                fieldsMap.forEach { (fieldName, fieldValue) ->
                    query.equalTo(fieldName, fieldValue)
                }
            }
            query.`in`("workOrderStatus", ids)
            val results = query.findAllAsync()
            results.addChangeListener(
                DBHelperGetWOListByClassAndParameterAsync1(
                    dbDataLoadedListener,
                    this
                )
            )

        } catch (e: Exception) {
            Timber.d("getWOListByClassAndParameterAsync Exception " + e.message)
        }

        return null
    }

    /**
     * Loads rows that match a String field and a Boolean field together. Results go to
     * DBHelperGetObjectListByClassAndFieldsAsync1, and the method always returns null.
     */
    fun getObjectListByClassAndFieldsAsync(field1: String, value1: String, field2: String, value2: Boolean, mClass: RealmObject, dbDataLoadedListener: OnDBDataLoadedListener): RealmResults<RealmObject>? {
        try {

            val query = mRealm.where(mClass.javaClass).equalTo(field1, value1).equalTo(field2, value2)
            val results = query.findAllAsync()
            results.addChangeListener(DBHelperGetObjectListByClassAndFieldsAsync1(dbDataLoadedListener, this))

        } catch (e: Exception) {
            Timber.d("getObjectListByClassAndFieldsAsync Exception " + e.message)
        }

        return null
    }

    fun getObjectListByClassAndFieldsAsync(field1: String, value1: Int, field2: String, value2: String, mClass: RealmObject, dbDataLoadedListener: OnDBDataLoadedListener): RealmResults<RealmObject>? {
        try {

            var query = mRealm.where(mClass.javaClass)
            // Both filters apply only when both field names are non-empty. If either is empty, the
            // plain query stays and every row of the class loads, so field1 "floor" with field2 ""
            // loads everything.
            if (field1.isNotEmpty() && field2.isNotEmpty()) {
                query = mRealm.where(mClass.javaClass).equalTo(field1, value1).equalTo(field2, value2)
            }
            val results = query.findAllAsync()
            results.addChangeListener(DBHelperGetObjectListByClassAndFieldsAsync2(dbDataLoadedListener, this))

        } catch (e: Exception) {
            Timber.d("getObjectListByClassAndFieldsAsync Exception " + e.message)
        }

        return null
    }

    /**
     * Filters on a single Int equality. Results go to DBHelperGetObjectListByClassAndFieldsAsync3,
     * and the method always returns null.
     */
    fun getObjectListByClassAndFieldsAsync(field: String, value: Int, mClass: RealmObject, dbDataLoadedListener: OnDBDataLoadedListener): RealmResults<RealmObject>? {
        try {

            val query = mRealm.where(mClass.javaClass).equalTo(field, value)
            val results = query.findAllAsync()
            results.addChangeListener(DBHelperGetObjectListByClassAndFieldsAsync3(dbDataLoadedListener, this))

        } catch (e: Exception) {
            Timber.d("getObjectListByClassAndFieldsAsync Exception " + e.message)
        }

        return null
    }

    /**
     * @return Copy of the first stored object of type T
     */

    inline fun <reified T : RealmObject> getObjectByClass(): T? {
        // Returns a detached copy of the first stored T, or null when there is none or the query
        // throws. Changes to the copy are not saved unless it is written back.
        var mObject: T? = null

        try {


            val objects = mRealm.where(T::class.java).findFirst()
            if (objects != null && objects.isValid) {
                mObject = mRealm.copyFromRealm(objects)
            }

        } catch (e: Exception) {
            Timber.d("getObjectByClass Exception " + e.message)
        }

        return mObject
    }

    fun getObjectByClassAsync(mClass: RealmObject, dbObjectLoadListener: OnDBObjectLoadListener): RealmObject? {
        try {

            // findFirstAsync gives a placeholder object at once. ObjectLoadCallback receives it
            // when the query finishes and again on later changes. The method itself always returns
            // null.
            val obj = mRealm.where(mClass.javaClass).findFirstAsync()
            obj?.addChangeListener(ObjectLoadCallback(dbObjectLoadListener))

        } catch (e: Exception) {
            Timber.d("getObjectByClassAsync Exception " + e.message)
        }

        return null
    }

    /**
     * Async load of every row of the class, reported through DBHelperGetObjectListAsync1. The
     * method always returns null.
     */
    fun getObjectListAsync(mClass: RealmObject, dbDataLoadedListener: OnDBDataLoadedListener): RealmResults<RealmObject>? {
        try {

            val query = mRealm.where(mClass.javaClass)
            val results = query.findAllAsync()
            results.addChangeListener(DBHelperGetObjectListAsync1(dbDataLoadedListener, this))

        } catch (e: Exception) {
            Timber.d("getObjectListAsync Exception " + e.message)
        }

        return null
    }

    /**
     * @param mClass Realm model instance
     * @param userTypeId Field in Model
     * @return Whether matching objects are stored
     */

    fun isDataExist(mClass: RealmObject, userTypeId: String? = null): Boolean {
        var isDataExist = false

        try {

            // count() answers without loading the rows. A non-null userTypeId narrows the count to
            // rows with that string value, so isDataExist(UserContact(), "4") is true only when at
            // least one row with userTypeId "4" is stored.
            val objects = if (userTypeId != null) mRealm.where(mClass.javaClass).equalTo("userTypeId", userTypeId).count() else mRealm.where(mClass.javaClass).count()
            isDataExist = objects > 0

        } catch (e: Exception) {
            Timber.d("DBHelper - isDataExist - ${e.message}, mClass: $mClass, userTypeId: $userTypeId")
        }

        return isDataExist
    }

    /**
     * @param mClass Realm model instance
     * @param id Value of the field
     * @return Realm model instance
     */

    fun getObjectById(id: String?, mClass: RealmObject, fieldName: String = "id"): RealmObject? {
        var mObject: RealmObject? = null

        try {


            // Looks up the first row whose fieldName, "id" by default, equals id and returns it as
            // a detached copy. Returns null when the row is absent or on any error.
            val objects = mRealm.where(mClass.javaClass).equalTo(fieldName, id).findFirst()
            if (objects != null && objects.isValid) {
                mObject = mRealm.copyFromRealm(objects) as RealmObject
            }

        } catch (e: Exception) {
            Timber.d("getObjectById Exception " + e.message)
        }

        return mObject
    }

    /**
     * @param mClass Realm model instance
     * @param fieldName Field in Model
     * @param fieldValue Field value in Model
     * @return Realm model instance
     */

    fun getObjectByField(fieldName: String, fieldValue: String?, mClass: RealmObject): RealmObject? {
        // Same lookup and copy as getObjectById, but the field name comes first and has no
        // default.
        var mObject: RealmObject? = null

        try {


            val objects = mRealm.where(mClass.javaClass).equalTo(fieldName, fieldValue).findFirst()
            if (objects != null && objects.isValid) {
                mObject = mRealm.copyFromRealm(objects) as RealmObject
            }

        } catch (e: Exception) {
            Timber.d("getObjectByField Exception " + e.message)
        }

        return mObject
    }

    /**
     * Queues the whole list as one background transaction through SaveArrayAsyncTransaction and
     * returns at once. dbDataLoadedListener goes to SaveArraySuccessCallback, and failures go to
     * LogErrorCallBack. A null list does nothing.
     */
    fun saveArrayToDBAsync(list: ArrayList<*>?, dbDataLoadedListener: OnDBDataLoadedListener? = null) {
        if (list != null) {
            try {
                mRealm.executeTransactionAsync(SaveArrayAsyncTransaction(list), SaveArraySuccessCallback(dbDataLoadedListener), LogErrorCallBack())
            } catch (e: RealmException) {
                Timber.e("DBHelper - saveArrayToDBAsync - RealmException, errMessage: ${e.message}")
            } catch (e: Exception) {
                Timber.e("DBHelper - saveArrayToDBAsync - Exception, errMessage: ${e.message}")
            }
        }
    }

    /**
     * Splits units by status. Status false units are deleted by id first, each in its own
     * synchronous transaction, and then status true units are saved in one async transaction. A
     * unit with a null status is neither deleted nor saved, so statuses [true, false, null] delete
     * the second unit and save only the first.
     */
    fun saveUnitListToDBAsync(list: ArrayList<UnitModel>?, dbDataLoadedListener: OnDBDataLoadedListener? = null) {
        if (list != null) {
            val unitsToRemove = list.filter { it.status == false }

            unitsToRemove.forEach { item ->
                removeObjectById(item.id, UnitModel())
            }
        }

        if (list != null) {
            val unitsToSave = list.filter { it.status == true }
            saveArrayToDBAsync(unitsToSave as ArrayList<*>, dbDataLoadedListener)
        }
    }

    /**
     * Contacts flagged isDeleted true or status false are removed by id, and only those with
     * isDeleted false and status true are saved. A contact needs both flags set to be saved, so
     * isDeleted null with status true falls in neither group and is left untouched.
     */
    fun saveUsersArrayToDBAsync(list: ArrayList<UserContact>?, dbDataLoadedListener: OnDBDataLoadedListener? = null) {
        if (list != null) {
            val usersToRemove = list.filter { it.isDeleted == true || it.status == false }

            usersToRemove.forEach { item ->
                removeObjectById(item.id, UserContact())
            }
        }
        if (list != null) {
            val usersToSave = list.filter { it.isDeleted == false && it.status == true }
            saveArrayToDBAsync(usersToSave as ArrayList<*>, dbDataLoadedListener)
        }
    }

    /**
     * Same split as saveUsersArrayToDBAsync, applied to WOStaffUserContact rows.
     */
    fun saveWoStaffUsersToDBAsync(list: ArrayList<WOStaffUserContact>?, dbDataLoadedListener: OnDBDataLoadedListener? = null) {
        if (list != null) {
            val usersToRemove = list.filter { it.isDeleted == true || it.status == false }

            usersToRemove.forEach { item ->
                removeObjectById(item.id, WOStaffUserContact())
            }
        }
        if (list != null) {
            val usersToSave = list.filter { it.isDeleted == false && it.status == true }
            saveArrayToDBAsync(usersToSave as ArrayList<*>, dbDataLoadedListener)
        }
    }

    /**
     * Queues one object in a background transaction and passes the listener to
     * SaveObjectSuccessCallback. A null object does nothing.
     */
    fun saveObjectToDBAsync(realmObject: RealmObject?, dbDataLoadedListener: OnDBDataLoadedListener? = null) {
        if (realmObject != null) {
            try {
                mRealm.executeTransactionAsync(SaveObjectAsyncTransaction(realmObject), SaveObjectSuccessCallback(dbDataLoadedListener), LogErrorCallBack())
            } catch (e: Exception) {
                Timber.d("saveObjectToDBAsync Exception " + e.message)
            }
        }
    }

    fun saveHomeCheckResponseToDBAsync(homeCheckResponse: HomeCheckResponse, dbDataLoadedListener: OnDBDataLoadedListener? = null) {
        try {
            // Users data and property data are saved in two separate async transactions, each with
            // its own success callback that carries the whole response. Either save is skipped
            // when its part is null, and one can succeed while the other fails.
            homeCheckResponse.usersData?.let { usersData ->
                mRealm.executeTransactionAsync(SaveUsersDataTransaction(usersData), SaveHomeCheckSuccessCallback(dbDataLoadedListener, homeCheckResponse), LogErrorCallBack())
            }

            homeCheckResponse.propertyData?.let { propertyData ->
                mRealm.executeTransactionAsync(SavePropertyDataTransaction(propertyData), SaveHomeCheckPropertyCallback(dbDataLoadedListener, homeCheckResponse), LogErrorCallBack())
            }

        } catch (e: Exception) {
            Timber.d("saveHomeCheckResponseToDBAsync Exception " + e.message)
        }
    }

    /**
     * Queues the delete with no success or error callback, so failures inside the transaction are
     * not reported here. Only a failure to queue it is logged.
     */
    fun removeAllObjectsByClass(mObject: RealmObject) {
        try {
            mRealm.executeTransactionAsync(RemoveAllObjectsTransaction(mObject))
        } catch (e: Exception) {
            Timber.e("DBHelper - removeAllObjectsByClass - errMessage: ${e.message}")
        }
    }

    fun removeDoNotDisturbModel() {
        try {
            // Runs RemoveDoNotDisturbTransaction synchronously on the calling thread.
            mRealm.executeTransaction(RemoveDoNotDisturbTransaction(this))
        } catch (e: Exception) {
            Timber.d("removeObjectById Exception " + e.message)
        }

    }


    /**
     * Decides from the stored DoNotDisturbModel whether do-not-disturb is in effect for
     * dataManager.userId. No stored model, or a row of another type, gives false straight away.
     */
    fun isDisturbTime(context: Context, dataManager: DataManager): Boolean {
        val doNotDisturbModel =
            getObjectByField("userId", dataManager.userId, DoNotDisturbModel()) as? DoNotDisturbModel
                ?: return false

        return try {
            // Type 1 checks the current time against a start and an end time, type 0 checks it
            // against a single date, and any other type gives false.
            when (doNotDisturbModel.type) {
                1 -> {
                    // The start and end strings are parsed with the pattern from
                    // TimeUtil.getTimePostfix for this context, in the app locale. Each is passed
                    // through DateUtils.setTimeToTodayDate, and DateUtils.checkDateInRange tests
                    // the current time against them. A missing or unparsable time throws and ends
                    // in false.
                    DateUtils.checkDateInRange(
                        Calendar.getInstance()
                            .time,
                        DateUtils.setTimeToTodayDate(
                            SimpleDateFormat(
                                TimeUtil.getTimePostfix(
                                    context
                                ), LocaleHelper.getAppLocale()
                            ).parse(doNotDisturbModel.startTime)
                        ),
                        DateUtils.setTimeToTodayDate(
                            SimpleDateFormat(
                                TimeUtil.getTimePostfix(
                                    context
                                ), LocaleHelper.getAppLocale()
                            ).parse(doNotDisturbModel.endTime)
                        )
                    )
                }

                0 -> {
                    // True only while the stored date is still ahead in epoch milliseconds. A date
                    // one hour ahead gives true, and one a minute ago gives false.
                    doNotDisturbModel.date.time > System.currentTimeMillis()
                }

                else -> {
                    false
                }
            }
        } catch (e: Exception) {
            // Any exception from either branch counts as not disturbing.
            false
        }
    }

    /**
     * Synchronous delete through RemoveObjectByIdTransaction. The list savers call it once per
     * item, and each call is its own transaction.
     */
    fun removeObjectById(id: String?, mObject: RealmObject) {
        try {
            mRealm.executeTransaction(RemoveObjectByIdTransaction(this, mObject, id))
        } catch (e: Exception) {
            Timber.e("DBHelper - removeObjectById - errMessage: ${e.message}")
        }
    }

    /**
     * Synchronous delete through RemoveObjectByFieldTransaction of the rows matched by fieldName
     * and fieldValue.
     */
    fun removeObjectByField(fieldName: String, fieldValue: String, mObject: RealmObject) {
        try {
            mRealm.executeTransaction(RemoveObjectByFieldTransaction(this, mObject, fieldName, fieldValue))
        } catch (e: Exception) {
            Timber.d("removeObjectByField Exception " + e.message)
        }
    }

    /**
     * Returns the first stored PushNotificationData as a managed object. Returns null when it is
     * absent or invalid, or on any exception.
     */
    fun getPushNotificationData(): PushNotificationData? {
        var pushNotificationData: PushNotificationData? = null

        try {
            val result = mRealm.where(PushNotificationData::class.java).findFirst()

            if (result != null && result.isValid) {
                pushNotificationData = result
            }

        } catch (e: Exception) {

        }

        return pushNotificationData
    }

    /**
     * Deletes every T row whose "id" equals fieldValue in one synchronous transaction. No match
     * deletes nothing.
     */
    inline fun <reified T : RealmObject> deleteCache(fieldValue: String?) {
        try {
            mRealm.executeTransaction { realm ->
                realm.where(T::class.java).equalTo("id", fieldValue).findAll()
                    .deleteAllFromRealm()
            }
        } catch (e: Exception) {
            Timber.d("Exception deleteCache ${e.message}")
        }
    }

    fun getObjectListByClassForCacheList(mClass: RealmObject, limit: Long = 10): RealmResults<RealmObject>? {
        var results: RealmResults<RealmObject>? = null

        try {
            // Returns the newest rows first by createdMs, capped at limit. With 25 stored rows and
            // the default limit of 10, the 10 with the largest createdMs come back as live
            // results. A class without createdMs makes the query throw and gives null.
            val objects = mRealm.where(mClass.javaClass).sort("createdMs", Sort.DESCENDING).limit(limit).findAll()
            if (objects != null && objects.isValid) {
                results = objects
            }

        } catch (e: Exception) {
            Timber.d("getObjectListByClassForCacheList Exception " + e.message)
        }

        return results
    }

    fun getObjectListByClassForCacheListWithoutSort(mClass: RealmObject, limit: Long = 10): RealmResults<RealmObject>? {
        var results: RealmResults<RealmObject>? = null

        try {
            // Caps the rows at limit without asking for any order, so which rows come back is left
            // to Realm.
            val objects = mRealm.where(mClass.javaClass).limit(limit).findAll()
            if (objects != null && objects.isValid) {
                results = objects
            }

        } catch (e: Exception) {
            Timber.d("getObjectListByClassForCacheListWithoutSort Exception " + e.message)
        }

        return results
    }

    fun getObjectListByClassForCacheList(mClass: RealmObject, field: String, value: String, limit: Long = 10, sort: Sort = Sort.DESCENDING): RealmResults<RealmObject>? {
        var results: RealmResults<RealmObject>? = null

        try {
            // Adds an equality on field and lets the caller choose the createdMs order.
            // Sort.ASCENDING with limit 10 gives the 10 oldest matching rows. Exceptions are
            // swallowed and give null.
            val objects = mRealm.where(mClass.javaClass).equalTo(field, value).sort("createdMs", sort).limit(limit).findAll()
            if (objects != null && objects.isValid) {
                results = objects
            }

        } catch (e: Exception) {
        }

        return results
    }

    fun getObjectListByClassForCacheList(mClass: RealmObject, field: String, value: String, field2: String, value2: Boolean, limit: Long = 10): RealmResults<RealmObject>? {
        var results: RealmResults<RealmObject>? = null

        try {
            // Applies two equality filters, one String and one Boolean, then returns the 10 newest
            // by createdMs by default. Errors give null without logging.
            val objects = mRealm.where(mClass.javaClass).equalTo(field, value).equalTo(field2, value2)
                .sort("createdMs", Sort.DESCENDING).limit(limit).findAll()
            if (objects != null && objects.isValid) {
                results = objects
            }

        } catch (e: Exception) {
        }

        return results
    }

    /**
     * Returns live home feed rows: all of them when feeds are enabled, otherwise only the rows
     * flagged as social or weather. No try block wraps this, so query errors reach the caller.
     */
    fun getHomeFeedCache(isHomeFeedsEnable: Boolean = true): RealmResults<HomeNewsFeedItem> {
        val query = if (isHomeFeedsEnable)
            mRealm.where(HomeNewsFeedItem::class.java)
        else
            mRealm.where(HomeNewsFeedItem::class.java).equalTo("isSocialFeed", true)
                .or().equalTo("isWeatherFeedItem", true)

        return query.findAll()
    }

    fun getHomePageCarouselFeedCache(mClass: HomeNewsFeedItem, isHomeFeedsEnable: Boolean = true): RealmResults<HomeNewsFeedItem>? {

        var results: RealmResults<HomeNewsFeedItem>? = null

        try {
            // Uses the same filter as getHomeFeedCache, with mClass used only for its class.
            // Errors are logged here and turned into null.
            val objects = if (isHomeFeedsEnable)
                mRealm.where(mClass.javaClass).findAll()
            else
                mRealm.where(mClass.javaClass).equalTo("isSocialFeed", true)
                    .or().equalTo("isWeatherFeedItem", true).findAll()
            if (objects != null) {
                results = objects
            }
        } catch (e: Exception) {
            Timber.d("getObjectListByClass Exception " + e.message)
        }

        return results
    }

    val userData: UsersData? @JvmName("userData") get() = getUserData()

    /**
     * Returns the first stored UsersData as a managed object, or null when it is absent, invalid
     * or on error. isLocationEnabledProperty and isBluBoxUserAndProperty read through it.
     */
    fun getUserData(): UsersData? {
        var mUserData: UsersData? = null

        try {
            val users = mRealm.where(UsersData::class.java).findFirst()
            if (users != null && users.isValid) {
                mUserData = users
            }

        } catch (e: Exception) {
        }
        return mUserData
    }

    /**
     * Boolean-filter variant of getDataListByParameter for rows where fieldName equals fieldValue.
     * Results are delivered under the same loaded, complete and valid checks on every change, and
     * each notification is followed by an empty async transaction.
     */
    inline fun <reified T : RealmObject> getDataListByParameter(fieldName: String, fieldValue: Boolean, dbDataLoadedListener: OnCacheLoadListener<T>) {
        try {
            val query = mRealm.where(T::class.java)
            query.equalTo(fieldName, fieldValue)
            val results = query.findAllAsync()
            results.addChangeListener(object : RealmChangeListener<RealmResults<T>> {
                override fun onChange(t: RealmResults<T>) {
                    if (t.isLoaded) {
                        var dataList: ArrayList<T>? = ArrayList()

                        for (item in t) {

                            if (item is T) {
                                dataList?.add(item)
                            }
                        }

                        if (dataList?.size != t.size) {
                            dataList = null
                        }

                        if (dataList != null && t.isValid) {
                            dbDataLoadedListener.onResponse(dataList)
                        }
                    }

                    mRealm.executeTransactionAsync { }
                }

            })
        } catch (e: Exception) {
            Timber.d("getDataListByParameter Exception " + e.message)
        }
    }


    /**
     * @param mObject Realm model instance
     */

    fun updateFeaturedEventDBAsync(mObject: RealmObject) {

        try {
            // Queues UpdateFeaturedEventTransaction with an empty success callback. Only
            // UpdateFeaturedEventErrorCallback, which gets the same object, reacts to the outcome.
            mRealm.executeTransactionAsync(
                UpdateFeaturedEventTransaction(mObject),
                {},
                UpdateFeaturedEventErrorCallback(mObject)
            )

        } catch (e: Exception) {
            Timber.d("updateFeaturedEventDBAsync Exception " + e.message)
        }
    }

    fun updateObjectToDBAsync(mObject: RealmObject) {

        try {
            // Same shape with UpdateObjectTransaction and UpdateObjectErrorCallback. The caller is
            // not told when the write ends.
            mRealm.executeTransactionAsync(UpdateObjectTransaction(mObject), {}, UpdateObjectErrorCallback())
        } catch (e: Exception) {
            Timber.d("updateObjectToDBAsync Exception " + e.message)
        }
    }

    /**
     * Replaces the stored home feed posts with the response's; the stored social and weather
     * cards stay.
     */
    fun updateHomePageToDBAsync(response: HomeNewsListResponse) {
        // A null result returns before any transaction and leaves the stored feed untouched.
        val feeds = response.result ?: return
        try {
            // The delete and the inserts share one transaction. Readers therefore see either the
            // old posts or the new ones, never an empty feed in between, and an error rolls both
            // back. For example, 4 old posts and 6 in the response leave 6 posts plus the
            // untouched social and weather cards.
            mRealm.executeTransactionAsync({ realm ->
                realm.where(HomeNewsFeedItem::class.java).equalTo("isSocialFeed", false)
                    .equalTo("isWeatherFeedItem", false).findAll().deleteAllFromRealm()
                feeds.forEach { realm.insertOrUpdate(it) }
            }, Realm.Transaction.OnError { error -> Timber.d("updateHomePageToDBAsync Exception " + error.message) })
        } catch (e: Exception) {
            Timber.d("updateHomePageToDBAsync Exception " + e.message)
        }
    }

    fun updateArrayToDBAsync(list: ArrayList<*>?) {

        if (list != null) {
            try {
                // Queues UpdateArrayToTransaction with an empty success callback and
                // UpdateArrayErrorCallback. A null list does nothing.
                mRealm.executeTransactionAsync(UpdateArrayToTransaction(list, list), {}, UpdateArrayErrorCallback())
            } catch (e: RealmException) {
                Timber.d("updateArrayToDBAsync realmException " + e.message)
            } catch (e: Exception) {
                Timber.d("updateArrayToDBAsync Exception " + e.message)
            }
        }
    }

    fun updateCategoryAmenitiesDBAsync(categoryId: String?, list: ArrayList<*>?) {

        if (list != null) {
            try {
                // Queues UpdateCategoryAmenitiesTransaction for categoryId, with
                // NavDestinationCallback as the success callback and no error callback.
                mRealm.executeTransactionAsync(UpdateCategoryAmenitiesTransaction(categoryId, list, list), NavDestinationCallback())
            } catch (e: RealmException) {
                Timber.d("updateCategoryAmenitiesDBAsync realmException " + e.message)
            } catch (e: Exception) {
                Timber.d("updateCategoryAmenitiesDBAsync Exception " + e.message)
            }
        }
    }

    fun updateAmenitiesDBAsync(list: ArrayList<*>?) {
        if (list != null) {
            try {
                // Same pattern with UpdateAmenitiesTransaction: NavDestinationCallback on success
                // and no error callback.
                mRealm.executeTransactionAsync(UpdateAmenitiesTransaction(list, list), NavDestinationCallback())
            } catch (e: RealmException) {
                Timber.d("updateAmenitiesDBAsync realmException " + e.message)
            } catch (e: Exception) {
                Timber.d("updateAmenitiesDBAsync Exception " + e.message)
            }
        }
    }

    fun updateArrayListDBAsync(list: ArrayList<*>?) {

        if (list != null) {
            try {
                // Same pattern with UpdateArrayListTransaction.
                mRealm.executeTransactionAsync(UpdateArrayListTransaction(list, list), NavDestinationCallback())
            } catch (e: RealmException) {
                Timber.d("updateArrayListDBAsync realmException " + e.message)
            } catch (e: Exception) {
                Timber.d("updateArrayListDBAsync Exception " + e.message)
            }
        }
    }

    fun updateSchlageDoors(fieldName: String, secondaryField: String, list: ArrayList<SchlageDevice>?) {

        if (list != null) {

            // The devices are copied into a new list before the background transaction gets them,
            // so later changes to the caller's list do not alter what is written. The device
            // objects themselves are shared, not copied.
            val li = ArrayList<SchlageDevice>()
            li.addAll(list)
            try {
                mRealm.executeTransactionAsync(
                    UpdateSchlageDoorsTransaction(fieldName, secondaryField, li),
                    UpdateSchlageDoorsCallback()
                )
            } catch (e: RealmException) {
                Timber.d("updateSchlageDoors realmException " + e.message)
            } catch (e: Exception) {
                Timber.d("updateSchlageDoors Exception " + e.message)
            }
        }
    }

    /**
     * @param list List Of Realm model instance
     */

    fun saveAmenityListToDBAsync(list: ArrayList<AvailableReservationsItem>?, dbDataLoadedListener: OnDBDataLoadedListener? = null) {
        // Every item is deleted by id synchronously, one transaction per item, before the whole
        // list is saved in a single async transaction, so the deletes are done before the save is
        // queued.
        if (list != null) {
            list.forEach { item ->
                removeObjectById(item.id, AvailableReservationsItem())
            }
        }

        if (list != null) {
            saveArrayToDBAsync(list as ArrayList<*>, dbDataLoadedListener)
        }
    }

    /**
     * @param list List Of Realm model instance
     */

    fun saveReservationBookingListToDb(list: ArrayList<BookedReservationData>?, dbDataLoadedListener: OnDBDataLoadedListener? = null) {
        // Same delete-then-save order as saveAmenityListToDBAsync, applied to
        // BookedReservationData.
        if (list != null) {
            list.forEach { item ->
                removeObjectById(item.id, BookedReservationData())
            }
        }

        if (list != null) {
            saveArrayToDBAsync(list as ArrayList<*>, dbDataLoadedListener)
        }
    }

    fun getObjectById(field: String = "id", value: String, realmObject: RealmObject, dbObjectLoadListener: OnDBObjectLoadListener) {
        try {

            // Async lookup of the first row whose field equals value. ObjectLoadByFieldCallback
            // receives it when loaded and on later changes, and nothing is returned.
            val obj = mRealm.where(realmObject.javaClass).equalTo(field, value).findFirstAsync()
            obj?.addChangeListener(ObjectLoadByFieldCallback(dbObjectLoadListener))

        } catch (e: Exception) {
            Timber.d("getObjectByClassAsync Exception " + e.message)
        }
    }

    fun updateArrayListDBAsync(fieldName: String, fieldValue: Int?, realmObject: RealmObject, list: ArrayList<*>?) {

        if (list != null) {
            try {
                // Queues UpdateArrayListByIntTransaction with the Int field filter and the list,
                // and NavDestinationCallback runs on success.
                mRealm.executeTransactionAsync(UpdateArrayListByIntTransaction(fieldName, fieldValue, realmObject, list), NavDestinationCallback())
            } catch (e: RealmException) {
                Timber.d("updateArrayListDBAsync realmException " + e.message)
            } catch (e: Exception) {
                Timber.d("updateArrayListDBAsync Exception " + e.message)
            }
        }
    }

    fun updateArrayListDBAsync(fieldName: String, fieldValue: Boolean?, realmObject: RealmObject, list: ArrayList<*>?) {

        if (list != null) {
            try {
                // Boolean-field counterpart, using UpdateArrayListByBooleanTransaction.
                mRealm.executeTransactionAsync(UpdateArrayListByBooleanTransaction(fieldName, fieldValue, realmObject, list), NavDestinationCallback())
            } catch (e: RealmException) {
                Timber.d("updateArrayListDBAsync realmException " + e.message)
            } catch (e: Exception) {
                Timber.d("updateArrayListDBAsync Exception " + e.message)
            }
        }
    }

    fun updateArrayToDBAsync(fieldName: String, fieldValue: String, list: ArrayList<*>?) {

        if (list != null) {
            try {
                // Queues UpdateArrayToByFieldTransaction with a String field filter. A null list
                // does nothing.
                mRealm.executeTransactionAsync(UpdateArrayToByFieldTransaction(list, fieldName, fieldValue, list), NavDestinationCallback())
            } catch (e: RealmException) {
                Timber.d("updateArrayToDBAsync realmException " + e.message)
            } catch (e: Exception) {
                Timber.d("updateArrayToDBAsync Exception " + e.message)
            }
        }
    }

    /**
     * @param mClass Realm model instance
     * @param id Value of the field
     * @return Realm model instance
     */

    fun getObjectById(id: String?, idName: String, mClass: RealmObject): RealmObject? {
        // Same as the first getObjectById, but the field name is required and comes second.
        // Returns a detached copy or null.
        var mObject: RealmObject? = null

        try {


            val objects = mRealm.where(mClass.javaClass).equalTo(idName, id).findFirst()
            if (objects != null && objects.isValid) {
                mObject = mRealm.copyFromRealm(objects) as RealmObject
            }

        } catch (e: Exception) {
            Timber.d("getObjectById Exception " + e.message)
        }

        return mObject
    }

    fun getUserContactByUnit(unitId: String?): RealmResults<UserContact>? {
        var results: RealmResults<UserContact>? = null

        try {
            // Returns the live contacts whose unitsId equals unitId. Errors give null with nothing
            // logged.
            val objects = mRealm.where(UserContact::class.java).equalTo("unitsId", unitId).findAll()
            if (objects != null && objects.isValid) {
                results = objects
            }

        } catch (e: Exception) {
        }

        return results
    }

    /**
     * @param id UserContact id
     * @return UserContact Realm Object
     */

    fun getUserContactIdById(id: String?): UserContact? {
        // Returns the managed UserContact with this id, not a copy. Returns null when it is
        // absent, invalid or on error.
        var results: UserContact? = null

        try {
            val objects = mRealm.where(UserContact::class.java).equalTo("id", id).findFirst()
            if (objects != null && objects.isValid) {
                results = objects
            }

        } catch (e: Exception) {
        }

        return results
    }

    val countries: GetCountries? @JvmName("countries") get() = getCountries()

    /**
     * @return Realm Object
     */
    fun getCountries(): GetCountries? {
        // Returns the first stored GetCountries row, managed, or null when it is absent or on
        // error.
        var results: GetCountries? = null

        try {
            val model = mRealm.where(GetCountries::class.java).findFirst()
            if (model != null && model.isValid) {
                results = model
            }

        } catch (e: Exception) {
        }

        return results
    }

    /**
     * True only for staff at a Schlage property. When isStaff is false, the property is not
     * queried at all.
     */
    fun isStaffIntegrationEnabledProperty(isStaff: Boolean): Boolean {
        // case of staff access
        return if (isStaff && isSchlageProperty()) {
            true
        } else false

    }

    /**
     * Needs both the property's BluBox flag and the stored user's isBluboxUser. The user row is
     * read only when the property flag is on.
     */
    fun isBluBoxUserAndProperty(): Boolean {
        return if (isBluboxProperty()) {
            getUserData()?.bluBoxUser?.isBluboxUser ?: false
        } else {
            false
        }
    }

    fun isBgLocationIntegration(): Boolean {
        // True when HID (subscription or perpetual), OpenPath or Dallanex is enabled.
        return isHidSubscriptionProperty() || isHidProperty() || isOpenPathProperty() || isDallanexProperty()
    }

    fun isBuildingEngineEnabled(): Boolean {
        return getValidateSettingPropertyData()?.buildingEngines?.enabled ?: false
    }

    fun isTechnicianNotesEnabled(): Boolean {
        // The technician-notes flag counts only on Yardi properties, and a Yardi property with
        // isTechnicianNotesRequired null still gives false. Two PropertyData queries run when
        // Yardi is on.
        if (isYardiProperty()) {
            return getValidateSettingPropertyData()?.isTechnicianNotesRequired?.let { required ->
                required
            } ?: false
        }
        return false
    }

    fun canShowSaltoSvnRemoteLocks(): Boolean {
        // A null saltoSvnProperty or a null showRemoteLocks gives false.
        return getValidateSettingPropertyData()?.saltoSvnProperty?.showRemoteLocks ?: false
    }

    fun getUsersByTypeId(userType: String, listener: BaseServerDataHelper.UsersDataListener) {
        try {
            // userType is compared as a string. Results arrive through DBHelperGetAllResidents2 each
            // time the matching rows change.
            mRealm.where(UserContact::class.java).equalTo("userTypeId", userType)
                .findAllAsync().addChangeListener(DBHelperGetAllResidents2(listener, this))
        } catch (e: Exception) {
            Timber.d("getUsersByTypeId Exception ${e.message}")
        }
    }

    fun getWOStaffContactList(listener: BaseServerDataHelper.StaffUsersDataListener) {
        try {
            // Async load of every WOStaffUserContact, reported through
            // DBHelperGetWOStaffContactList1 each time the rows change.
            mRealm.where(WOStaffUserContact::class.java).findAllAsync()
                .addChangeListener(DBHelperGetWOStaffContactList1(listener, this))
        } catch (e: Exception) {
            Timber.e("DBHelper - getWOStaffContactList - errMessage: ${e.message}")
        }
    }

}
