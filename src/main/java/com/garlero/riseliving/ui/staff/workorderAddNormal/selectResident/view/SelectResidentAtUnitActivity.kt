/*
 * Shows the residents stored in the local database as a searchable list, using the residentList
 * and searchResult collections from SelectResidentActivity. getUsers starts a paged server fetch
 * only when none is running or done. It then fills the list at once if loading has finished;
 * otherwise it shows progress and waits for a "resident_contact_loaded" bus event. loadContacts
 * rebuilds both lists sorted by display name, applies the last query again and adds a loading row
 * while fetching goes on. search filters residentList into searchResult by unit number and name.
 */
package com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view

import android.annotation.SuppressLint
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.utils.LocaleHelper
import io.reactivex.disposables.Disposable
import timber.log.Timber

open class SelectResidentAtUnitActivity : SelectResidentActivity() {

    /**
     * Placeholder row that is added to searchResult while residents are still loading;
     * addOrRemoveLoader finds it again by its showLoading flag.
     */
    private val loadingItem = UserContact()
    /**
     * The last query given to search, kept so that loadContacts can filter again after a reload;
     * an empty string means no filter.
     */
    private var searchText: String = ""
    private var disposable: Disposable? = null

    override fun getAdapterInstance() {
        adapter = ResidentsAdapter(searchResult, this)
    }

    override fun getUsers() {
        loadingItem.showLoading = true

        // Starts a fetch only when the data is neither loading nor loaded, so repeated calls do
        // not send duplicate requests.
        if (!dataManager.isResidentUsersLoading && !dataManager.isResidentUsersLoaded) {
            App.baseServerDataHelper.getAllResidentsContacts(
                page = dataManager.getResidentLoadingCurrentPage()
            )
        }
        if (dataManager.isResidentUsersLoaded) {
            loadContacts()
        } else {
            showProgress()
            // Reload the list once the resident contacts have been fetched
            disposable = EventBus.getEvents().ofType(Event::class.java).subscribe { event: Event ->
                if (event.event == "resident_contact_loaded") {
                    loadContacts()
                }
            }
        }
    }

    private fun addOrRemoveLoader() {
        // If the resident data is still loading, the placeholder is appended after the real rows;
        // in every other case all placeholder rows are removed.
        if (!dataManager.isResidentUsersLoaded && dataManager.isResidentUsersLoading) {
            searchResult.add(loadingItem)
        } else {
            searchResult.removeAll { it.showLoading }
        }
    }

    private fun loadContacts() {
        hideProgress()
        residentList.clear()
        searchResult.clear()
        try {
            dbHelper.getAllResidents()?.let {
                // Copies the results out of Realm; if the cast to ArrayList fails, both lists stay
                // empty.
                val list = mRealm.copyFromRealm(it) as? ArrayList<UserContact>
                if (list != null) {
                    if (list.size > 1)
                        list.sortWith(compareBy<UserContact> { contact -> contact.userDisplayName })
                    residentList.addAll(list)
                    searchResult.addAll(list)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("SelectResidentAtUnitActivity - addItemsInList - errMessage: ${e.message}")
        }

        addOrRemoveLoader()

        if (searchText.isNotEmpty()) {
            search(searchText)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun search(query: String) {
        searchText = query
        searchResult.clear()
        for (item in residentList) {
            // The text to match is the unit number, a space and the display name, so the query "12
            // ann" matches Ann in unit 12; a resident with no unit gets a leading space.
            val name = "${item.unit?.unitNumber ?: ""} ${item.userDisplayName}"
            if (name.lowercase(LocaleHelper.getLocale()).contains(query.lowercase(LocaleHelper.getLocale()))) {
                searchResult.add(item)
            }
        }
        addOrRemoveLoader()
        adapter?.notifyDataSetChanged()
    }

}
