package com.garlero.riseliving.ui.util.data

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.garlero.riseliving.di.component.AppComponent
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.AppUpdateStatus
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.WOStaffUserContact
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.workorders.AssignmentGroups
import com.garlero.riseliving.models.common.workorders.AssignmentGroupsResponse
import com.garlero.riseliving.models.common.workorders.WOStaffContactsResponse
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.staff.UnitListResponse
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.network.TokenUpdateHelper
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.bottomSheet.AppUpgradeBottomSheet
import com.garlero.riseliving.models.resident.common.AllUserContactsResponse
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import io.realm.Realm
import retrofit2.Call
import dagger.hilt.EntryPoints
import timber.log.Timber

/**
 * Loads the data every screen reads from the local database (the signed-in user, the property's
 * settings and features, the units) from the server and stores it, and keeps the session values
 * in DataManager.
 */
class BaseServerDataHelper(val context: Context) {

    /** Receives the users read from the local database. */
    fun interface UsersDataListener {
        fun onUsersLoaded(result: ArrayList<UserContact>?)
        fun onUserDataFailed() {}
    }

    /** Receives the work-order staff read from the local database. */
    interface StaffUsersDataListener {
        fun onUsersLoaded(users: List<WOStaffUserContact>)
    }

    /** Told when a home check has been stored; the response comes with it. */
    interface HomeCheckListener : OnDBDataLoadedListener {
        fun onHomeCheckLoaded(response: HomeCheckResponse) {}
        fun onHomeCheckFailed(error: ErrorModel?) {}
    }

    /**
     * Starts the loads that follow a login or a start with a stored session: the home check (user,
     * property settings, features) and, for staff, the property's units.
     */
    fun loadBaseInfoFromServerAndSaveToDB(context: Context, dataManager: DataManager, dbHelper: DBHelper) {
        Timber.d("BaseServerDataHelper - loadBaseInfoFromServerAndSaveToDB")
        getHomeCheckAndSave(context, dataManager = dataManager)
        if (!dataManager.isResident) {
            getUnitList(context, dataManager, dbHelper)
        }
    }

    /** Loads the units of the user's property and replaces the stored ones. */
    fun getUnitList(context: Context, dataManager: DataManager, dbHelper: DBHelper) {
        val propertyId = dataManager.propertyId ?: return
        dataManager.isUnitListLoading = true
        val call = serverAPI(context).getUnitList(propertyId, 1, 100000)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<UnitListResponse> {
            override fun onResponse(responseObj: UnitListResponse?) {
                dbHelper.saveUnitListToDBAsync(responseObj?.data?.results, object : OnDBDataLoadedListener {
                    override fun onDBDataSaved() {
                        dataManager.isUnitListLoading = false
                        dataManager.isUnitListLoaded = true
                    }
                })
            }

            override fun onFailure(call: Call<UnitListResponse>?, error: ErrorModel?, isRetryOption: Boolean) {
                dataManager.isUnitListLoading = false
                Timber.e("BaseServerDataHelper - getUnitList - errMessage: ${error?.msg}")
            }
        })
    }

    /**
     * Loads the property's residents page by page from page on, stores each page, keeps the page
     * reached in DataManager and, once all are stored, posts "resident_contact_loaded" and hands the
     * listener every resident loaded.
     */
    fun getAllResidentsContacts(search: String? = null, page: Int = 1, unitId: String? = null, listener: UsersDataListener? = null) {
        val dataManager = DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE))
        loadContacts(RESIDENT_TYPE, page, search, unitId, "resident_contact_loaded", dataManager::setResidentUsersLoading,
            dataManager::setResidentLoadingCurrentPage, dataManager::setResidentUsersLoaded, listener)
    }

    /** The same for the property's staff; posts "staff_contact_loaded". */
    fun getAllStaffsContacts(page: Int = 1) {
        val dataManager = DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE))
        loadContacts(STAFF_TYPE, page, null, null, "staff_contact_loaded", dataManager::setStaffUsersLoading,
            dataManager::setStaffLoadingCurrentPage, dataManager::setStaffUsersLoaded, null)
    }

    private fun loadContacts(
        userType: Int, page: Int, search: String?, unitId: String?, eventName: String,
        setLoading: (Boolean) -> Unit, setPage: (Int) -> Unit, setLoaded: (Boolean) -> Unit, listener: UsersDataListener?,
        loaded: ArrayList<UserContact> = ArrayList()
    ) {
        val dataManager = DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE))
        setLoading(true)
        val request = RequestHelper("api/users?")
        request.setParam("filters%5Bis_deleted%5D", false)
        request.setParam("filters%5Bstatus%5D", true)
        request.setParam("filters%5Buser_type_id%5D%5B%5D", userType)
        request.setParam(if (userType == RESIDENT_TYPE) "filters%5Bproperty_id%5D%5B%5D" else "filters%5Bassociated_properties%5D%5B%5D", dataManager.propertyId)
        search?.let { request.setParam("search", it) }
        unitId?.let { request.setParam("filters%5Bunit%5D", it) }
        request.setParam("page", page)
        request.setParam("per_page", CONTACTS_PAGE_SIZE)
        ApiHelper.enqueueWithRetry(serverAPI(context).getAllUserContacts(request.url), object : OnCallbackListener<AllUserContactsResponse> {
            override fun onResponse(responseObj: AllUserContactsResponse?) {
                val users = responseObj?.result ?: ArrayList()
                loaded.addAll(users)
                dbHelper?.saveUsersArrayToDBAsync(users, object : OnDBDataLoadedListener {
                    override fun onDBDataSaved() {
                        setPage(page + 1)
                        if (users.size >= CONTACTS_PAGE_SIZE) {
                            loadContacts(userType, page + 1, search, unitId, eventName, setLoading, setPage, setLoaded, listener, loaded)
                        } else {
                            setLoading(false)
                            setLoaded(true)
                            listener?.onUsersLoaded(loaded)
                            EventBus.passEvent(Event().apply { event = eventName })
                        }
                    }
                })
            }

            override fun onFailure(call: Call<AllUserContactsResponse>?, error: ErrorModel?, isRetryOption: Boolean) {
                setLoading(false)
                listener?.onUserDataFailed()
                Timber.e("BaseServerDataHelper - loadContacts - errMessage: ${error?.msg}")
            }
        })
    }

    companion object {
        private const val RESIDENT_TYPE = 4
        private const val STAFF_TYPE = 3
        private const val CONTACTS_PAGE_SIZE = 100
        private var dbHelper: DBHelper? = null
        private var realm: Realm? = null

        fun setDBHelper(dbHelper: DBHelper, realm: Realm) {
            this.dbHelper = dbHelper
            this.realm = realm
        }

        /**
         * Fetches the signed-in user and the property's settings, keeps the values that screens
         * read in DataManager and stores both. dbListener hears each part stored; listener hears
         * onDBDataSaved once the user is stored (and onHomeCheckLoaded when it is a
         * HomeCheckListener).
         */
        /** The app component's ServerAPI, as App.appComponent holds it. */
        private fun serverAPI(context: Context) =
            EntryPoints.get(context.applicationContext, AppComponent::class.java).getServerAPI()

        fun getHomeCheckAndSave(
            context: Context,
            showProgress: Boolean = false,
            dbListener: OnDBDataLoadedListener? = null,
            dataManager: DataManager,
            listener: OnDBDataLoadedListener? = null
        ) {
            Timber.d("BaseServerDataHelper - getHomeCheckAndSave - showProgress: $showProgress")
            val call = serverAPI(context).homeCheck()
            ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<HomeCheckResponse> {
                override fun onResponse(responseObj: HomeCheckResponse?) {
                    val response = responseObj ?: return
                    response.usersData?.let { saveUserToPreferences(it, dataManager) }
                    saveAppUpdateStatus(response.appUpdate, dataManager)
                    response.propertyData?.let { property ->
                        dataManager.propertyName = property.name
                        dataManager.propertyTimezone = property.timezone
                        dataManager.isRiseRecivePropertySetting = property.isRiseReceiveEnabled
                        dataManager.isInUnitPackageEnable = property.isInUnitPackageEnabled
                        dataManager.isPropertyMandatesSignature = property.isPackageSignatureRequired
                        dataManager.isPermissionToEnterVisitor = property.permissionToEnterVisitor
                        dataManager.isLiftEnableSetting = property.isLiftEnabled
                        dataManager.isPropertyEnableCallForVisitorPhone = property.enableCallForVisitor
                        dataManager.isPropertyEnableCallForVisitorVideo = property.enableCallForVisitorVideo
                        dataManager.reservationTitle = property.reservationTitle
                        dataManager.isEnableAssignmentValetAssociation = property.enableAssignmentValetAssociation
                        dataManager.sollarixClientId = property.sollarixClientId
                        dataManager.sollarixClientSecret = property.sollarixClientSecret
                    }
                    dbHelper?.saveHomeCheckResponseToDBAsync(response, object : OnDBDataLoadedListener {
                        override fun onUserDBDataSaved(response: HomeCheckResponse) {
                            dbListener?.onUserDBDataSaved(response)
                            listener?.onDBDataSaved()
                            (listener as? HomeCheckListener)?.onHomeCheckLoaded(response)
                        }

                        override fun onPropertyDBDataSaved(response: HomeCheckResponse) {
                            dbListener?.onPropertyDBDataSaved(response)
                        }
                    })
                }

                override fun onFailure(call: Call<HomeCheckResponse>?, error: ErrorModel?, isRetryOption: Boolean) {
                    Timber.e("BaseServerDataHelper - getHomeCheckAndSave - errMessage: ${error?.msg}")
                    (listener as? HomeCheckListener)?.onHomeCheckFailed(error)
                }
            })
        }

        /** Keeps the session tokens of a login encrypted and hands them to the network layer. */
        fun saveSession(user: UsersData, dataManager: DataManager) {
            user.getAuthToken()?.let { authToken ->
                TokenHelper.encryptData(authToken, true, false, false)
                TokenHelper.updateAuthToken(authToken)
            }
            user.getRefreshToken()?.let { refreshToken ->
                TokenHelper.encryptData(refreshToken, false, false, false)
                TokenUpdateHelper.updateRefreshToken(refreshToken)
            }
            dataManager.authToken = null
        }

        /** Copies the user's values that screens read from DataManager. */
        fun saveUserToPreferences(user: UsersData, dataManager: DataManager) {
            dataManager.userId = user.getId()
            dataManager.userType = user.getUserTypeId()
            dataManager.userEmail = user.getEmail()
            dataManager.firstName = user.getFirstname()
            dataManager.lastName = user.getLastname()
            dataManager.symbolName = user.getSymbolName()
            dataManager.avatar = user.getProfileImg()
            dataManager.phoneNo = user.getPhoneNo()
            dataManager.propertyId = user.getPropertyId()
            dataManager.unitsId = user.getUnitsId()
            dataManager.unitNumber = user.getUnit()?.unitNumber
            dataManager.isTenantAdmin = user.isTenantAdmin() == true
            dataManager.availableForChat = user.getAvailableForChat()
            dataManager.availableForGroupChat = user.getAvailableForGroupChat()
            dataManager.isAllowedInKiosk = user.isResidentAllowedInKiosk()
            dataManager.isUserEnableCallForVisitorPhone = user.getEnableCallForVisitor()
            dataManager.isUserEnableCallForVisitorVideo = user.getEnableCallForVisitorVideo()
            dataManager.isSuperStaff = user.isSuperStaff
            dataManager.isUserWantsUseMobileAccess = user.userWantsUseMobileAccess
            dataManager.dallanexUserGUID = user.getDallanexUser()?.userGuid
            dataManager.hasDallanexAccessProfile = user.getDallanexUser()?.hasAccessProfile
            user.getUserLocale()?.let { dataManager.setUserLocale(it) }
            user.getPackagesPinCode()?.let { TokenHelper.encryptPackagePinCodeData(it, dataManager) }
        }

        /** Keeps the update the server asks for, or forgets the last one when it asks for none; App shows it on the next screen. */
        fun saveAppUpdateStatus(update: AppUpdateStatus?, dataManager: DataManager) {
            dataManager.isForceUpgrade = update?.isForceUpgrade
            dataManager.playStoreUrl = update?.playStoreUrl
            dataManager.appUpdateMessage = update?.message
        }

        /**
         * Shows the update prompt on the resumed screen when the server asked for a newer app
         * version: "app_update_require" cannot be dismissed, "app_update_available" can.
         */
        fun checkLoginAndValidateSettingsStatus(
            activity: Activity?,
            status: String,
            message: String?,
            playStoreUrl: String?,
            isForceUpgrade: Boolean?
        ) {
            val fragmentActivity = activity as? FragmentActivity ?: return
            if (status != "app_update_require" && status != "app_update_available") return
            val fragmentManager = fragmentActivity.supportFragmentManager
            if (fragmentManager.isStateSaved || fragmentManager.findFragmentByTag(AppUpgradeBottomSheet.TAG) != null) return
            AppUpgradeBottomSheet.newInstance(message, playStoreUrl, status == "app_update_require" || isForceUpgrade == true)
                .show(fragmentManager, AppUpgradeBottomSheet.TAG)
        }

        /** Loads one service with its comment thread; the activity is the screen waiting for it. */
        fun getServiceDetails(context: Context, serviceId: String, activity: Activity?, listener: ListenerServiceDetails) {
            ApiHelper.enqueueWithRetry(serverAPI(context).getServiceDetails(serviceId), object : OnCallbackListener<com.garlero.riseliving.models.resident.common.ServiceDetailsResponse> {
                override fun onResponse(responseObj: com.garlero.riseliving.models.resident.common.ServiceDetailsResponse?) {
                    if (activity?.isFinishing == true) return
                    listener.onServiceDetailsLoadFinish(responseObj)
                }

                override fun onFailure(call: Call<com.garlero.riseliving.models.resident.common.ServiceDetailsResponse>?, error: ErrorModel?, isRetryOption: Boolean) {
                    Timber.e("BaseServerDataHelper - getServiceDetails - errMessage: ${error?.msg}")
                    if (activity?.isFinishing == true) return
                    listener.onServiceDetailsLoadFail()
                }
            })
        }
    }

    /** Hears one service's details loaded, or the load failing. */
    interface ListenerServiceDetails {
        fun onServiceDetailsLoadFinish(responseServiceDetails: com.garlero.riseliving.models.resident.common.ServiceDetailsResponse?)
        fun onServiceDetailsLoadFail()
    }

    /** Told once the assignment groups are stored, or that loading them failed. */
    interface AssignmentGroupsListener {
        fun onAssignmentGroupsLoaded()
        fun onAssignmentGroupsFailed()
    }

    /**
     * Loads the assignment groups of [propertyId] (the user's property when null) and replaces the
     * stored ones, then tells [listener].
     */
    fun getAssignmentGroups(propertyId: String?, listener: AssignmentGroupsListener?, dataManager: DataManager) {
        val call = serverAPI(context).getAssignmentGroups(propertyId ?: dataManager.propertyId, 1000)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AssignmentGroupsResponse> {
            override fun onResponse(responseObj: AssignmentGroupsResponse?) {
                val helper = dbHelper
                if (helper == null) {
                    listener?.onAssignmentGroupsFailed()
                    return
                }
                helper.removeAllObjectsByClass(AssignmentGroups())
                helper.saveArrayToDBAsync(responseObj?.data?.results ?: ArrayList<AssignmentGroups>(), object : OnDBDataLoadedListener {
                    override fun onDBDataSaved() {
                        listener?.onAssignmentGroupsLoaded()
                    }
                })
            }

            override fun onFailure(call: Call<AssignmentGroupsResponse>?, error: ErrorModel?, isRetryOption: Boolean) {
                listener?.onAssignmentGroupsFailed()
                Timber.e("BaseServerDataHelper - getAssignmentGroups - errMessage: ${error?.msg}")
            }
        })
    }

    /** Loads the property's staff (the people who can create tasks and work orders) for a picker; nothing is stored. */
    fun getAllPmContacts(listener: UsersDataListener) {
        val dataManager = DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE))
        val request = RequestHelper("api/users?")
        request.setParam("filters%5Bis_deleted%5D", false)
        request.setParam("filters%5Bstatus%5D", true)
        request.setParam("filters%5Buser_type_id%5D%5B%5D", STAFF_TYPE)
        request.setParam("filters%5Bassociated_properties%5D%5B%5D", dataManager.propertyId)
        request.setParam("per_page", 1000)
        ApiHelper.enqueueWithRetry(serverAPI(context).getAllUserContacts(request.url), object : OnCallbackListener<AllUserContactsResponse> {
            override fun onResponse(responseObj: AllUserContactsResponse?) {
                listener.onUsersLoaded(responseObj?.result ?: ArrayList())
            }

            override fun onFailure(call: Call<AllUserContactsResponse>?, error: ErrorModel?, isRetryOption: Boolean) {
                listener.onUserDataFailed()
                Timber.e("BaseServerDataHelper - getAllPmContacts - errMessage: ${error?.msg}")
            }
        })
    }

    /**
     * Loads the staff that work orders can be assigned to page by page from [page] on, stores each
     * page, keeps the page reached in DataManager and, once all are stored, posts
     * "wo_staff_contact_loaded".
     */
    fun getAllWorkOrderStaffContacts(page: Int = 1) {
        val dataManager = DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE))
        dataManager.setWOStaffUsersLoading(true)
        val request = RequestHelper("api/users?")
        request.setParam("filters%5Bis_deleted%5D", false)
        request.setParam("filters%5Bstatus%5D", true)
        request.setParam("filters%5Buser_type_id%5D%5B%5D", STAFF_TYPE)
        request.setParam("page", page)
        request.setParam("per_page", CONTACTS_PAGE_SIZE)
        ApiHelper.enqueueWithRetry(serverAPI(context).getAllWOStaffContacts(request.url), object : OnCallbackListener<WOStaffContactsResponse> {
            override fun onResponse(responseObj: WOStaffContactsResponse?) {
                val users = responseObj?.data?.results ?: ArrayList()
                dbHelper?.saveWoStaffUsersToDBAsync(users, object : OnDBDataLoadedListener {
                    override fun onDBDataSaved() {
                        dataManager.setWosStaffLoadingCurrentPage(page + 1)
                        if (users.size >= CONTACTS_PAGE_SIZE) {
                            getAllWorkOrderStaffContacts(page + 1)
                        } else {
                            dataManager.setWOStaffUsersLoading(false)
                            dataManager.setWOStaffUsersLoaded(true)
                            EventBus.passEvent(Event().apply { event = "wo_staff_contact_loaded" })
                        }
                    }
                })
            }

            override fun onFailure(call: Call<WOStaffContactsResponse>?, error: ErrorModel?, isRetryOption: Boolean) {
                dataManager.setWOStaffUsersLoading(false)
                Timber.e("BaseServerDataHelper - getAllWorkOrderStaffContacts - errMessage: ${error?.msg}")
            }
        })
    }
}
