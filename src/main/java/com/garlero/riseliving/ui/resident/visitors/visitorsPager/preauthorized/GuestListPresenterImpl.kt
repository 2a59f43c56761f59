/*
 * Shows a paged, searchable list of pre-authorized guests for the resident's property, and lets
 * the resident open a guest, call one or add new ones. The presenter first shows guests cached in
 * the local Realm database, then replaces them with pages fetched from the server. viewIsReady
 * binds the adapter to guestsItems and calls onRefresh, which requests page 0 and, when needed,
 * loads the cache through onDBDataLoaded. Scrolling to the end asks for the next page, and a
 * search starts over at page 0; the flags loading and isAlreadyLoaded control both paths. Three
 * activity-result launchers, registered on the fragment at construction, handle the contacts
 * permission, the contact picker that prefills a manual guest form, and results from the details
 * or settings screens that can trigger a reload.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsPager.preauthorized

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.Settings
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar
import com.garlero.riseliving.App
import com.garlero.riseliving.BuildConfig
import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.resident.common.VisitorsListResponse
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.models.resident.visitors.VisitorsListForPropertyRequest
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.mvp.PresenterBaseNew
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.GuestDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.guestList.AddGuestFragment
import com.garlero.riseliving.ui.resident.visitors.addGuestManually.AddGuestManuallyActivity
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList.BulkGuestsActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerContract
import com.garlero.riseliving.ui.util.CommunicateUtil
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Constants
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.Utils

import io.realm.RealmObject
import io.realm.RealmResults

import retrofit2.Call

import timber.log.Timber

import javax.inject.Inject

/**
 * The constructor registers activity-result launchers on the fragment, so the presenter has to be
 * created before that fragment reaches the STARTED state, as the Activity Result API requires.
 */
class GuestListPresenterImpl(
    private val dbHelper: DBHelper, private val dataManager: DataManager, fragment: Fragment
) : PresenterBaseNew<VisitorsPagerContract.GuestListView>(), VisitorsPagerContract.GuestListPresenter,
    OnDBDataLoadedListener {

    /**
     * viewIsReady assigns this from the app component, so any list request made before viewIsReady
     * would fail with an uninitialized lateinit property.
     */
    @Inject
    lateinit var serverAPIResident: ServerResidentAPI

    /**
     * The adapter receives this same list instance, so the list is only changed in place and then
     * redrawn with refreshAdapter; assigning a new list would leave the adapter showing the old
     * one.
     */
    private val guestsItems = ArrayList<Guest>()
    /**
     * Zero-based index of the last page requested; a page-0 response replaces the list and is the
     * only page saved to the database.
     */
    private var numberOfPages = 0
    /**
     * True when a scroll to the end may request another page. It is false while a request is in
     * flight and after a page comes back empty.
     */
    private var loading = true
    /**
     * Sent with every request; the cached list is only loaded while this is null or empty.
     */
    private var currentSearchName: String? = null
    /**
     * Set after the first successful server page; from then on, cached rows are ignored and
     * getList no longer ends the loader up front.
     */
    private var isAlreadyLoaded = false

    private val requestContactsPermissions: ActivityResultLauncher<Array<String>>
    private val contactPickerResultLauncher: ActivityResultLauncher<Intent>
    /**
     * lateinit because it is assigned at the end of init; it is used by onGuestClick and by the
     * permission snackbar's Settings action.
     */
    private lateinit var detailsActionResultLauncher: ActivityResultLauncher<Intent>


    override fun viewIsReady() {
        serverAPIResident = App.appResidentComponent.serverResidentAPI
        view?.onContentLoadStart()
        view?.initAdapter(guestsItems)
        onRefresh()
    }

    /**
     * When online, clears the list and requests page 0. When offline, it shows a retry snackbar
     * and the empty or non-empty state for what is already shown. In both cases it may also load
     * the cache.
     */
    override fun onRefresh() {
        val activity = view?.activity
        if (activity != null) {
            if (BaseUtil.checkConnection(activity)) {
                view?.hideSnack()
                // The list stays empty until the page-0 response arrives, unless cached rows are
                // added in the meantime.
                guestsItems.clear()
                numberOfPages = 0
                Timber.d("Calling from onRefresh()")
                getList(numberOfPages.toString())
            } else {
                view?.showConnectionErrorSnackbar { onRefresh() }
                onContentLoadEnd()
                if (guestsItems.isEmpty()) {
                    view?.showNoResults()
                    view?.refreshAdapter()
                } else {
                    view?.hideNoResults()
                }
            }

            //getting visitors list from db
            if (currentSearchName.isNullOrEmpty() && !isAlreadyLoaded) {
                // Passes this presenter as the listener, so the cached rows arrive in
                // onDBDataLoaded.
                dbHelper.getObjectListAsync(Guest(), this)
            }
        }
    }

    /**
     * Does nothing on resume; reloads are driven by the launchers in init.
     */
    override fun onResumeView() {}

    private fun getList(pageNumber: String) {
        // Resets the edited flag that GuestDetailsActivity keeps in a shared static field.
        GuestDetailsActivity.isVisitorDetailsEdited = false
        if (!isAlreadyLoaded) {
            // Before the first server page, the shimmer and content loader are ended at once; the
            // refresh indicator set below shows progress instead.
            view?.activity?.runOnUiThread(Runnable { onContentLoadEnd() })
        }
        // Callers pass only numberOfPages or "0", so the page is never negative and the refresh
        // indicator is always turned on.
        val page = Integer.parseInt(pageNumber)
        if (page >= 0) {
            view?.setRefreshLayout(true)
        }
        // If the view or its context is gone, no request is sent, and loading and the refresh
        // indicator keep their current values.
        val currentContext = view?.applicationContext?.let { LocaleHelper.onAttach(it) } ?: return
        val params = VisitorsListForPropertyRequest()
        params.propertyId = dataManager.propertyId
        params.pageNumber = pageNumber
        params.residentId = dataManager.userId
        params.search = currentSearchName

        // Only for user type "4", the request also sets clearNotification.
        if (dataManager.userType == "4") {
            params.clearNotification = true
        }

        val call = serverAPIResident.getVisitorsList(
            "Bearer " + dataManager.authToken, params
        )
        // Blocks onListScroll from starting a second request while this one is in flight; both
        // callbacks set loading back to true.
        loading = false
        ApiHelper.enqueueWithRetry(
            call, object : OnCallbackListener<VisitorsListResponse> {
                override fun onFailure(
                    call: Call<VisitorsListResponse>?,
                    error: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    view?.handleError()
                    onContentLoadEnd()
                    loading = true
                }

                @SuppressLint("SetTextI18n")
                override fun onResponse(response: VisitorsListResponse?) {
                    onContentLoadEnd()
                    loading = true
                    if (response != null) {
                        // Only code 200 counts as success; any other code hides the shimmer and
                        // reports an error through the view.
                        if (response.code != null && response.code == 200) {
                            try {
                                // The total comes from the server's listCount, not from the number
                                // of loaded rows. A failure while building this label is only
                                // printed and does not stop the update.
                                view?.setReachableText(
                                    Utils.getStringLabelWithColon(
                                        currentContext, R.string.common_total_records
                                    ) + " " + response.listCount
                                )
                                view?.showReachableText()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            if (response.results == null) {
                                view?.showDialogAlert(
                                    currentContext.getString(R.string.common_unexpected_error),
                                    currentContext.getString(R.string.common_alert)
                                )
                            } else {
                                val results = response.results
                                if (results != null) {
                                    // Page 0 replaces all rows and is saved to the cache; later
                                    // pages are only appended. For example, scrolling to page 2
                                    // adds rows without touching the cache. Search results on page
                                    // 0 are saved the same way.
                                    if (numberOfPages == 0) {
                                        //if 0 page then cleaning all details
                                        guestsItems.clear()
                                        //saving data to db
                                        dbHelper.saveArrayToDBAsync(results)
                                    }
                                    for (item in results) {
                                        try {
                                            guestsItems.add(item)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            Timber.d("Exception: " + e.message)
                                        }
                                    }
                                    view?.refreshAdapter()
                                    // An empty page stops scroll-triggered paging until another
                                    // getList response sets loading back to true.
                                    if (results.isEmpty()) loading = false
                                    // From here on, onDBDataLoaded ignores any cached rows that
                                    // arrive late.
                                    isAlreadyLoaded = true
                                }
                            }
                        } else {
                            view?.hideShimmer()
                            view?.handleError()
                        }
                        // The empty state is set from the list for both a 200 response and any
                        // other code.
                        if (guestsItems.isEmpty()) view?.showNoResults() else view?.hideNoResults()
                        Timber.d("searchResult.size: ${guestsItems.size}")
                    } else {
                        view?.hideShimmer()
                        view?.handleError()
                    }
                }
            })
    }

    /**
     * Like the next two overrides, this only forwards to the interface's default implementation.
     */
    override fun onUserDBDataSaved(response: HomeCheckResponse) {
        super<OnDBDataLoadedListener>.onUserDBDataSaved(response)
    }

    override fun onPropertyDBDataSaved(response: HomeCheckResponse) {
        super<OnDBDataLoadedListener>.onPropertyDBDataSaved(response)
    }

    override fun onDBDataSaved() {
        super<OnDBDataLoadedListener>.onDBDataSaved()
    }

    /**
     * Cached guests are shown only if no server page has arrived yet. They are appended without
     * clearing the list, and the total shows the count of cached rows.
     */
    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        if (!isAlreadyLoaded) {
            val items = ArrayList<Guest>()
            for (obj in realmObject) {
                if (obj is Guest) {
                    items.add(obj)
                }
            }
            // The rows are used only if every cached object is a Guest; if any object is of
            // another type, the whole set is dropped.
            if (items.size == realmObject.size) {
                guestsItems.addAll(items)
                view?.setReachableText(
                    Utils.getStringLabelWithColon(
                        view?.context, R.string.common_total_records
                    ) + " " + items.size
                )
                view?.showReachableText()
                view?.showList()
                view?.refreshAdapter()
                view?.hideShimmer()
            }
        }
    }


    /**
     * Requests the next page once the last visible item reaches the end. For example, 10 visible
     * plus 40 scrolled past is at least 50 total, so numberOfPages goes from 0 to 1 and page "1"
     * is requested.
     */
    override fun onListScroll(
        visibleItemCount: Int, totalItemCount: Int, pastVisibleItems: Int
    ) {
        if (loading) {
            if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                ++numberOfPages
                view?.setRefreshLayout(true)
                Timber.d("Calling from onListScroll()")
                getList(numberOfPages.toString())
            }
        }
    }

    /**
     * Restarts paging at page 0 with the new search text. If isNeedToResetList is false, the old
     * rows stay on screen until the page-0 response clears them.
     */
    override fun onSearch(text: String, isNeedToResetList: Boolean) {
        currentSearchName = text
        numberOfPages = 0
        if (isNeedToResetList) {
            guestsItems.clear()
        }
        Timber.d("Calling from onSearch()")
        getList("0")
    }

    /**
     * The bounds check skips clicks on positions that are no longer in the list. Details are
     * opened through the launcher so that the result can trigger a refresh.
     */
    override fun onGuestClick(adapterPosition: Int) {
        val activity = view?.activity ?: return

        val list = guestsItems
        if (list.isNotEmpty() && adapterPosition >= 0 && adapterPosition < list.size) {
            val intent = Intent(activity, GuestDetailsActivity::class.java)
            intent.putExtra("service_id", list[adapterPosition].scheduleId)
            detailsActionResultLauncher.launch(intent)
        }
    }

    /**
     * Nothing happens if the view has no activity.
     */
    override fun onClickPhone(phone: String) {
        view?.activity?.let { CommunicateUtil.runCallWithDialer(phone, it) }
    }

    /**
     * Hiding the shimmer is posted to the UI thread; the other two view calls run on the calling
     * thread.
     */
    private fun onContentLoadEnd() {
        view?.activity?.runOnUiThread(Runnable { view?.hideShimmer() })
        view?.onContentLoadEnd()
        view?.setRefreshLayout(false)
    }

    /**
     * The picker returns the URI of one phone-data row, which contactPickerResultLauncher reads.
     */
    private fun tryToOpenContacts() {
        val intent = Intent(
            Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        )
        contactPickerResultLauncher.launch(intent)
    }

    /**
     * Each of the three choices dismisses the picker before starting its screen.
     */
    override fun onClickAddGuest() {
        val addGuestFragment = AddGuestFragment()
        addGuestFragment.setListener(object : AddGuestFragment.AddGuestFragmentListener {
            override fun onAddMulti() {
                addGuestFragment.dismiss()
                // BulkGuestsActivity is started from the application context with no extras.
                BaseUtil.startActivity(view?.applicationContext, BulkGuestsActivity::class.java, null)
            }

            override fun onEnterManually() {
                addGuestFragment.dismiss()
                view?.applicationContext?.let {
                    BaseUtil.startActivityWhithoutHistory(
                        it, AddGuestManuallyActivity::class.java, null
                    )
                }
            }

            override fun onSelectContacts() {
                addGuestFragment.dismiss()
                try {
                    val context = view?.applicationContext ?: return

                    // Asks for the permission only when it is missing; the answer goes to
                    // requestContactsPermissions, which opens the contacts picker if it is
                    // granted.
                    if (ContextCompat.checkSelfPermission(
                            context, Manifest.permission.READ_CONTACTS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        requestContactsPermissions.launch(PERMISSIONS)
                    } else {
                        tryToOpenContacts()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Timber.d("Exception: " + e.message)
                }
            }
        })
        // The host activity must be an AppCompatActivity for this cast to succeed; with no
        // activity, the picker is not shown.
        view?.activity?.let {
            addGuestFragment.show(
                (it as AppCompatActivity).supportFragmentManager, "add_guest_picker"
            )
        }
    }

    companion object {
        /**
         * Holds the single permission requested before opening the contacts picker.
         */
        private val PERMISSIONS = arrayOf(
            Manifest.permission.READ_CONTACTS
        )
    }

    /**
     * Runs after the field initializers, so all three launchers are registered while the presenter
     * is being built.
     */
    init {
        requestContactsPermissions =
            fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
                result?.let { map ->
                    val isGranted =
                        map.all { it.value }  // check if all permissions are granted

                    when {
                        isGranted -> {
                            tryToOpenContacts()
                        }

                        else -> {
                            // On denial, shows an indefinite snackbar whose Settings action opens
                            // this app's details page through detailsActionResultLauncher.
                            view?.apply {
                                initToast(Toast.LENGTH_LONG)
                                onInitSnack(
                                    getString(R.string.contact_permission_denied),
                                    Snackbar.LENGTH_INDEFINITE
                                )
                                setSnackActionText(getString(R.string.settings))
                                setSnackActionListener {
                                    val intent = Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    ).apply {
                                        data = ("package:" + BuildConfig.APPLICATION_ID).toUri()
                                    }
                                    detailsActionResultLauncher.launch(intent)
                                }
                                showSnack()
                            }
                        }
                    }
                }
            }

        contactPickerResultLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            result?.let { activityResult ->
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val data = activityResult.data

                    if (data != null) {
                        val userUri = data.data

                        val context = view?.applicationContext ?: return@registerForActivityResult

                        // The double-bang assertion throws if the returned intent carries no URI.
                        val cursor = context.contentResolver.query(
                            userUri!!, null, null, null, null
                        )

                        try {
                        // Only the first row is read; an empty cursor shows the picker error
                        // instead.
                        if (cursor?.moveToFirst() == true) {
                            val selectedContactPhoneIndex = cursor.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER
                            )

                            val selectedContactNameIndex = cursor.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                            )

                            val name = cursor.getString(selectedContactNameIndex)
                            val phone = cursor.getString(selectedContactPhoneIndex)

                            // The name and phone prefill AddGuestManuallyActivity, which is
                            // started without history.
                            val b = Bundle()
                            b.putString(Constants.INTENT_GUEST_NAME_KEY, name)
                            b.putString(Constants.INTENT_GUEST_PHONE_KEY, phone)

                            view?.applicationContext?.let {
                                BaseUtil.startActivityWhithoutHistory(
                                    it, AddGuestManuallyActivity::class.java, b
                                )
                            }

                        } else {
                            view?.apply {
                                showKeyValueError(
                                    getString(R.string.add_guest_contact_picker_error)
                                )
                            }
                        }

                        } finally {
                        // Closes the cursor even if reading a column throws.
                        cursor?.close()
                        }
                    }
                }
            }
        }
        // Handles results from GuestDetailsActivity and from the app settings page.
        detailsActionResultLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            result?.let { activityResult ->
                when (activityResult.resultCode) {
                    Activity.RESULT_OK -> {
                        // RESULT_OK reloads only after a server page has loaded; RESULT_RELOAD
                        // always reloads.
                        if (isAlreadyLoaded) {
                            onRefresh()
                        }
                    }
                    Constants.RESULT_RELOAD -> {
                        onRefresh()
                    }
                }
            }
        }
    }
}
