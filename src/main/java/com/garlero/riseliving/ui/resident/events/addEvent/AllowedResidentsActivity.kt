/*
 * Lets a resident pick other residents from a searchable list and hands their ids back to the
 * caller. On creation it starts a resident fetch only if none is running or finished, then either
 * reads residents from the local database at once or waits for bus events that announce the load.
 * loadContacts fills a full list and a filtered list and marks ids passed in under "list"; search
 * rebuilds the filtered list from the full one. A loading placeholder row is appended while the
 * fetch is still in progress, and Done returns the selected ids under the same "list" key.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.capitalizeFirstCharacter
import com.garlero.riseliving.databinding.ActivityAllowedResidentsBinding
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.reactivex.disposables.Disposable
import timber.log.Timber

class AllowedResidentsActivity : BaseActivity() {
    private lateinit var binding: ActivityAllowedResidentsBinding

    /**
     * Chosen resident ids: replaced by the caller's list in checkSelectedResidents, toggled by
     * item clicks, returned on Done.
     */
    private var selectedResidentList: ArrayList<String> = arrayListOf()
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place so the adapter keeps
     * seeing the same object.
     */
    var searchResult: ArrayList<UserContact> = arrayListOf()
    var adapter: AllowedResidentsAdapter? = null
    private var disposable: Disposable? = null
    var residentList: ArrayList<UserContact> = arrayListOf()
    /**
     * Placeholder row, flagged showLoading in onCreate; clicks on it are ignored.
     */
    private val loadingItem = UserContact()
    var searchText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAllowedResidentsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadingItem.showLoading = true
        initUi()
        // Starting a fetch only when nothing is loading or loaded avoids a duplicate request when
        // the screen is reopened.
        if (!dataManager.isResidentUsersLoading() && !dataManager.isResidentUsersLoaded()) {
            App.baseServerDataHelper.getAllResidentsContacts(null, dataManager.getResidentLoadingCurrentPage(), null, null,)
        }
        if (dataManager.isResidentUsersLoaded()) {
            loadContacts()
        } else {
            showProgress()
            // Stays subscribed until onDestroy disposes it.
            disposable = EventBus.getEvents().ofType(Event::class.java).subscribe { eventBus ->
                when (eventBus.eventType) {
                    EventBus.EVENT_RESIDENTS_LOADED -> {
                        loadContacts()
                    }
                    EventBus.EVENT_RESIDENT_USER_DETAILS_LOADED -> {
                        // Reapplies the current query text to the full list once user details
                        // arrive successfully.
                        if (eventBus.responseStatus != EventBus.FAILURE) {
                            search(binding.etSearchQuery.text.toString())
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentAllowedResidents)
    }

    override fun initUi() {
        binding.tvTitle.text = String.format(
            getString(R.string.common_allowed_resident),
            BaseUtil.getResidentsString(this)
        ).capitalizeFirstCharacter()
        binding.etSearchQuery.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Kept so loadContacts can reapply the filter when data arrives after the user has
                // typed.
                searchText = s.toString()
                search(searchText)
            }
            override fun afterTextChanged(s: Editable?) {
            }
        })
        adapter = AllowedResidentsAdapter(searchResult, applicationContext)
        val layoutMgr = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.rvData.adapter = adapter
        binding.rvData.layoutManager = layoutMgr
        RvItemClickSupport.addTo(binding.rvData).setOnItemClickListener { _, position, _ ->
            val user = searchResult[position]
            // The loader row is not a resident and has nothing to toggle.
            if (user.showLoading) return@setOnItemClickListener
            if (selectedResidentList.contains(user.id)) {
                selectedResidentList.remove(user.id)
            } else {
                user.id?.let { selectedResidentList.add(it) }
            }
            // The flag lives on the shared UserContact object, so it survives later filtering by
            // search.
            user.isSelected = !user.isSelected
            adapter?.notifyItemChanged(position)
        }
        binding.tvDone.setOnClickListener {
            val intent = Intent()
            intent.putExtra("list", selectedResidentList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        binding.tvCancel.setOnClickListener {
            finish()
        }
    }

    fun loadContacts() {
        hideProgress()
        residentList.clear()
        searchResult.clear()
        try {
            // copyFromRealm yields unmanaged copies, so sorting and selection flags stay in memory
            // only.
            val dataList = dbHelper.getAllResidents()?.let { mRealm.copyFromRealm(it) } as? ArrayList<UserContact>?
            if (dataList != null) {
                if (dataList.size > 1) {
                    // Case-insensitive order by display name, e.g. "bob" and "Alice" compare as
                    // "BOB" and "ALICE", so Alice comes first.
                    dataList.sortWith { lhs, rhs ->
                        lhs.userDisplayName.uppercase(LocaleHelper.appLocale).compareTo(
                            rhs.userDisplayName.uppercase(LocaleHelper.appLocale)
                        )
                    }
                }
                residentList.addAll(dataList)
                searchResult.addAll(dataList)
                // Must follow filling searchResult, because it marks items found there.
                checkSelectedResidents()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("AllowedResidentsActivity - addItemsInList - errMessage: ${e.message}")
        }
        // Runs before notifying, so the loader row matches the current loading state.
        addRemoveLoader()
        if (searchText.isEmpty()) {
            adapter?.notifyDataSetChanged()
        } else {
            search(searchText)
        }
    }

    fun addRemoveLoader() {
        // Adds the loader only while loading is unfinished and still running; otherwise any loader
        // rows are stripped. Callers clear searchResult first, so it is not added twice.
        if (!dataManager.isResidentUsersLoaded() && dataManager.isResidentUsersLoading()) {
            searchResult.add(loadingItem)
        } else {
            searchResult.removeAll { it.showLoading }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun search(query: String) {
        searchResult.clear()
        residentList.forEach {
            // Case-insensitive substring match; an empty query keeps every resident.
            if (it.userDisplayName.lowercase(LocaleHelper.appLocale).contains(query.lowercase(LocaleHelper.appLocale))) {
                searchResult.add(it)
            }
        }
        addRemoveLoader()
        adapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun checkSelectedResidents() {
        // Ids with no matching row stay in the selection and are still returned on Done.
        val temp = intent.getStringArrayListExtra("list")
        if (temp != null) {
            selectedResidentList = temp
            selectedResidentList.forEach { selectedId ->
                searchResult.firstOrNull { user -> user.id == selectedId }?.isSelected = true
            }
            adapter?.notifyDataSetChanged()
        }
    }
}
