/*
 * Builds the feature grid by turning stored or server-sent service categories into
 * FeatureServiceCategory entries that name the screen each opens, then fills in badge counts. The
 * cache read is synchronous; the home-check call runs on the IO dispatcher and replaces the stored
 * categories on success. The notification-count call is separate, and its result is merged into an
 * existing feature list with getFeatureListWithNotificationCount. updateActiveTaskExist must be
 * called before either list is built, because toFeatures drops the task manager entry while
 * isActiveTaskExist is false.
 */
package com.garlero.riseliving.ui.staff.features.viewModel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.feature.FeatureServiceCategory
import com.garlero.riseliving.models.common.feature.FeatureServiceCategoryResponse
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.staff.notification.NotificationCountResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.resident.concierge.home.view.ConciergeHomeFragment
import com.garlero.riseliving.ui.resident.concierge.mindbody.host.presentation.MindbodyHostFragment
import com.garlero.riseliving.ui.resident.packages.PackageFragment
import com.garlero.riseliving.ui.staff.contactList.ContactListActivity
import com.garlero.riseliving.ui.staff.packagesList.PackageHomeFragment
import com.garlero.riseliving.ui.resident.reservations.booked.ResidentReservationListFragment
import com.garlero.riseliving.ui.staff.reservations.reservationList.StaffReservationListFragment
import com.garlero.riseliving.ui.staff.taskManager.TaskManagerFragment
import com.garlero.riseliving.ui.staff.taskManager.taskList.view.fragment.TaskListFragment
import com.garlero.riseliving.ui.resident.rent.PaymentsHostFragment
import com.garlero.riseliving.ui.resident.leaseRenewal.view.RenewalListFragment
import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment
import com.garlero.riseliving.ui.common.workOrderList.WorkOrderListFragment
import com.garlero.riseliving.ui.resident.forms.formsList.FormsListFragment
import com.garlero.riseliving.ui.resident.valet.view.ValetFragment
import com.garlero.riseliving.ui.staff.valetList.ValetListActivity
import com.garlero.riseliving.ui.staff.visitorsList.VisitorsListActivity
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorsPreauthorizedListActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import com.garlero.riseliving.ui.resident.messages.MessagesFragment
import com.garlero.riseliving.ui.staff.messages.MessagesActivity
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.ui.resident.automation.ui.view.StaffMkaListActivity
import com.garlero.riseliving.ui.resident.automation.sollarix.view.SollarixSmartHomeFragment
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessActivity
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import com.garlero.riseliving.ui.resident.community.CommunityFragment

/**
 * The staff feature grid: the features the user may use (cached ones first, then the server's),
 * each with the screen it opens and its badge count. The task manager is listed only while there
 * are active tasks.
 */
@HiltViewModel
class FeatureViewModel @Inject constructor(
    application: Application,
    private val serverAPI: ServerAPI,
    private val dbHelper: DBHelper,
    private val dataManager: DataManager
) : AndroidViewModel(application) {

    /**
     * Read only by toFeatures; it starts false for each new view model.
     */
    private var isActiveTaskExist = false

    /**
     * Lists built before this call keep the task manager entry, or its absence, that they were
     * built with.
     */
    fun updateActiveTaskExist(isActiveTaskExist: Boolean) {
        this.isActiveTaskExist = isActiveTaskExist
    }

    /** The features stored at sign-in or at the last refresh. */
    fun getHomeCheckCache(): LiveData<FeatureServiceCategoryResponse> {
        // When the store has no categories this LiveData is returned with no value and never
        // emits.
        val cached = MutableLiveData<FeatureServiceCategoryResponse>()
        val stored = dbHelper.getObjectListByClass(ServiceCategoryData())?.filterIsInstance<ServiceCategoryData>()
        // The value is set before returning, so an observer receives it once it is active.
        if (!stored.isNullOrEmpty()) cached.value = FeatureServiceCategoryResponse(toFeatures(stored))
        return cached
    }

    /** The features the home check gives the user (their permissions); they replace the stored ones. */
    fun getHomeCheckResponse(): LiveData<FeatureServiceCategoryResponse> {
        val response = MutableLiveData<FeatureServiceCategoryResponse>()
        // The call, and the mapping of any thrown exception, run on the IO dispatcher; the rest
        // runs back on the main thread, where LiveData.value may be set.
        viewModelScope.launch {
            val answer = withContext(Dispatchers.IO) {
                try {
                    processNetworkCall(getApplication(), serverAPI.homeCheck())
                } catch (e: Exception) {
                    // A thrown exception becomes a response whose errorMessage is the exception's
                    // message or, when that is null, the generic something-went-wrong text.
                    HomeCheckResponse().apply {
                        errorMessage = e.message ?: getApplication<Application>().getString(R.string.common_something_went_wrong)
                    }
                }
            }
            val categories = answer.usersData?.getServiceCategoryDataList()?.let { ArrayList(it) }
            // Success needs both an empty error and a category list; a response with no error and
            // no categories goes to the else branch with that empty message.
            if (answer.errorMessage.isNullOrEmpty() && categories != null) {
                // Deleting before saving makes the new list replace the stored features rather
                // than add to them, and getHomeCheckCache reads it next time.
                dbHelper.deleteAllFeatures()
                dbHelper.saveArrayToDB(categories)
                // Mapping runs after the store is updated, with the isActiveTaskExist value
                // current at that moment.
                response.value = FeatureServiceCategoryResponse(toFeatures(categories))
            } else {
                // On failure the response carries only the error message and the stored features
                // are left as they were.
                response.value = FeatureServiceCategoryResponse(errorMessage = answer.errorMessage)
            }
        }
        return response
    }

    /** The badge counts of the signed-in staff member. */
    fun getNotificationCountFeatures(): LiveData<NotificationCountResponse> {
        val counts = MutableLiveData<NotificationCountResponse>()
        viewModelScope.launch {
            // The response, or the exception turned into one, is set on the main thread after the
            // IO call returns; until then the LiveData holds no value.
            counts.value = withContext(Dispatchers.IO) {
                try {
                    processNetworkCall(getApplication(), serverAPI.getNotificationCount())
                } catch (e: Exception) {
                    // A null exception message leaves errorMessage null here.
                    NotificationCountResponse().apply { errorMessage = e.message }
                }
            }
        }
        return counts
    }

    /** [features] with each badge set from [counts]: the task manager shows the user's own open tasks. */
    fun getFeatureListWithNotificationCount(
        features: ArrayList<FeatureServiceCategory>,
        counts: NotificationCountResponse
    ): LiveData<ArrayList<FeatureServiceCategory>> {
        // With no per-feature counts, every badge except the task manager's becomes 0.
        val byFeature = counts.counts?.features ?: emptyMap()
        // Badges are looked up by slug, but the task manager takes myTaskCount instead. Example:
        // counts.features holding only "pckg" to 3 gives the packages feature 3, the task manager
        // myTaskCount, and every other feature 0.
        features.forEach { feature ->
            feature.notificationCount = if (feature.slug == SLUG_TASK_MANAGER) counts.myTaskCount else byFeature[feature.slug] ?: 0
        }
        // The list passed in is changed in place and wrapped, so the caller's own list already
        // carries the counts.
        return MutableLiveData(features)
    }

    /**
     * Maps categories to features in order. Activity screens get only redirectionClass, while
     * fragment screens also get classLoader and an argument Bundle, whose "title" and
     * "isVisibleBottomTabs" keys StaffHostActivity reads for the header title and the bottom tabs.
     * A category with an unknown slug, or with a resident-only slug when the user is not a
     * resident, is still added, with no redirectionClass set.
     */
    private fun toFeatures(categories: List<ServiceCategoryData>): ArrayList<FeatureServiceCategory> {
        val features = ArrayList<FeatureServiceCategory>()
        // The task manager category is skipped entirely while isActiveTaskExist is false, so it
        // never reaches the grid and gets no badge.
        categories.forEach { category ->
            if (category.slug == SLUG_TASK_MANAGER && !isActiveTaskExist) return@forEach
            val feature = FeatureServiceCategory(category.id, category.name, category.slug)
            when (category.slug) {
                SLUG_TASK_MANAGER -> {
                    feature.redirectionClass = TaskManagerFragment::class.java.name
                    feature.classLoader = TaskManagerFragment::class.java.classLoader
                    // ARG_MY_TASKS is set to 0, and the bottom tabs are hidden while the task
                    // manager is open.
                    feature.argument = Bundle().apply {
                        putInt(TaskListFragment.ARG_MY_TASKS, 0)
                        putBoolean("isVisibleBottomTabs", false)
                    }
                }
                SLUG_CONTACTS -> feature.redirectionClass = ContactListActivity::class.java.name
                SLUG_PAYMENTS -> {
                    feature.redirectionClass = PaymentsHostFragment::class.java.name
                    feature.classLoader = PaymentsHostFragment::class.java.classLoader
                    feature.argument = Bundle().apply { putBoolean("isVisibleBottomTabs", false) }
                }
                // Lease renewal, like concierge, mindbody, the community slugs and smart home
                // below, gets a target only for residents; for anyone else the feature keeps its
                // name and slug but opens nothing set here.
                SLUG_LEASE_RENEWAL -> if (dataManager.isResident) {
                    feature.redirectionClass = RenewalListFragment::class.java.name
                    feature.classLoader = RenewalListFragment::class.java.classLoader
                    feature.argument = Bundle().apply { putString("title", category.name) }
                }
                // Visitors, valet, chat and mobile key choose a resident or a staff screen by
                // dataManager.isResident.
                SLUG_VISITORS -> feature.redirectionClass = (if (dataManager.isResident) VisitorsPagerActivity::class.java else VisitorsListActivity::class.java).name
                SLUG_PREAUTHORIZED_VISITORS -> feature.redirectionClass = VisitorsPreauthorizedListActivity::class.java.name
                SLUG_PACKAGES -> {
                    val packages = if (dataManager.isResident) PackageFragment::class.java else PackageHomeFragment::class.java
                    feature.redirectionClass = packages.name
                    feature.classLoader = packages.classLoader
                    feature.argument = Bundle().apply { putString("title", category.name) }
                }
                // For residents valet opens a fragment with a title; for staff it opens an
                // activity, with no classLoader or arguments.
                SLUG_VALET -> if (dataManager.isResident) {
                    feature.redirectionClass = ValetFragment::class.java.name
                    feature.classLoader = ValetFragment::class.java.classLoader
                    feature.argument = Bundle().apply { putString("title", category.name) }
                } else feature.redirectionClass = ValetListActivity::class.java.name
                SLUG_RESERVATIONS -> {
                    val list = if (dataManager.isResident) ResidentReservationListFragment::class.java else StaffReservationListFragment::class.java
                    feature.redirectionClass = list.name
                    feature.classLoader = list.classLoader
                    feature.argument = Bundle().apply { putBoolean("isVisibleBottomTabs", false) }
                }
                SLUG_ASSIGNMENTS -> {
                    feature.redirectionClass = AssignmentsListFragment::class.java.name
                    feature.classLoader = AssignmentsListFragment::class.java.classLoader
                    feature.argument = Bundle().apply { putString("title", category.name) }
                }
                SLUG_CHAT -> if (dataManager.isResident) {
                    feature.redirectionClass = MessagesFragment::class.java.name
                    feature.classLoader = MessagesFragment::class.java.classLoader
                    feature.argument = Bundle().apply { putBoolean("isVisibleBottomTabs", false) }
                } else feature.redirectionClass = MessagesActivity::class.java.name
                SLUG_CONCIERGE -> if (dataManager.isResident) {
                    feature.redirectionClass = ConciergeHomeFragment::class.java.name
                    feature.classLoader = ConciergeHomeFragment::class.java.classLoader
                    feature.argument = Bundle().apply { putString("title", category.name) }
                }
                SLUG_MINDBODY -> if (dataManager.isResident) {
                    feature.redirectionClass = MindbodyHostFragment::class.java.name
                    feature.classLoader = MindbodyHostFragment::class.java.classLoader
                    feature.argument = Bundle().apply { putString("title", category.name) }
                }
                // Four slugs share CommunityFragment, so the slug is passed along with the title.
                SLUG_NEWS, SLUG_POLL, SLUG_EVENTS, SLUG_MARKETPLACE -> if (dataManager.isResident) {
                    feature.redirectionClass = CommunityFragment::class.java.name
                    feature.classLoader = CommunityFragment::class.java.classLoader
                    feature.argument = Bundle().apply { putString("title", category.name); putString("slug", category.slug) }
                }
                SLUG_MOBILE_KEY -> feature.redirectionClass = (if (dataManager.isResident) MkaListActivity::class.java else StaffMkaListActivity::class.java).name
                SLUG_DOOR_ACCESS -> feature.redirectionClass = DoorAccessActivity::class.java.name
                SLUG_SMART_HOME -> if (dataManager.isResident) {
                    feature.redirectionClass = SollarixSmartHomeFragment::class.java.name
                    feature.classLoader = SollarixSmartHomeFragment::class.java.classLoader
                    feature.argument = Bundle().apply { putString("title", category.name) }
                }
                // Work orders and the work-order manager open the same list fragment.
                SLUG_WORK_ORDERS, SLUG_WORK_ORDER_MANAGER -> {
                    feature.redirectionClass = WorkOrderListFragment::class.java.name
                    feature.classLoader = WorkOrderListFragment::class.java.classLoader
                    feature.argument = Bundle().apply { putString("title", category.name) }
                }
                SLUG_FORMS -> {
                    feature.redirectionClass = FormsListFragment::class.java.name
                    feature.classLoader = FormsListFragment::class.java.classLoader
                    feature.argument = Bundle().apply { putString("title", category.name) }
                }
            }
            features.add(feature)
        }
        return features
    }

    /**
     * Each slug is matched against category.slug by exact, case-sensitive string equality; a slug
     * the server sends in any other form falls through every branch.
     */
    companion object {
        const val SLUG_TASK_MANAGER = "tm"
        const val SLUG_CONTACTS = "contacts"
        const val SLUG_VALET = "cl"
        const val SLUG_PAYMENTS = "pay"
        const val SLUG_LEASE_RENEWAL = "lease_renewal"
        const val SLUG_VISITORS = "bgfd"
        const val SLUG_PREAUTHORIZED_VISITORS = "preauthorized_visitors"
        const val SLUG_PACKAGES = "pckg"
        const val SLUG_RESERVATIONS = "rsvt"
        const val SLUG_FORMS = "form"
        const val SLUG_CONCIERGE = "concierge"
        const val SLUG_MINDBODY = "mindbody"
        const val SLUG_ASSIGNMENTS = "assignments"
        const val SLUG_CHAT = "chat"
        const val SLUG_NEWS = "news"
        const val SLUG_POLL = "poll"
        const val SLUG_EVENTS = "events"
        const val SLUG_MARKETPLACE = "mrktplc"
        const val SLUG_MOBILE_KEY = "mob_access_key"
        const val SLUG_DOOR_ACCESS = "door_access"
        const val SLUG_SMART_HOME = "smart_home"
        const val SLUG_WORK_ORDERS = "nwo"
        const val SLUG_WORK_ORDER_MANAGER = "wom"
    }
}
