/*
 * Lets the user pick staff and, when allowed, neighbor contacts to make admins of a group chat,
 * then submits them. onCreate starts contact loading through the shared data manager if needed,
 * then waits on the event bus until both resident and staff lists report loaded before building
 * the pager in initAdapter. Two ParticipantFragment tabs get the same intent extras, differing
 * only in contacts_type. Their selection callbacks toggle the submit button, and the search view
 * sends each query to both tabs. addAdmins gathers the selected ids, merges them with the existing
 * admins and reports success to the caller through RESULT_OK.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityNeighborsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberRequest
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantPagerAdapter
import com.garlero.riseliving.ui.resident.messages.participants.participant.ParticipantFragment
import com.garlero.riseliving.visible
import io.reactivex.disposables.Disposable

class AddAdminsActivity : BaseActivity() {

    private var groupDetailViewModel: GroupDetailViewModel? = null
    lateinit var activityNeighborsBinding: ActivityNeighborsBinding
    /**
     * Holds both tabs in the order initAdapter adds them: neighbors first when shown, then staff.
     */
    private val neighborsAdapter = ParticipantPagerAdapter(supportFragmentManager, this)
    /**
     * Both fragments are kept as fields so the search listeners and addAdmins can reach their
     * search and selectedItem members directly.
     */
    val neighborsFragment = ParticipantFragment()
    val staffFragment = ParticipantFragment()
    var chatId: String? = ""
    private var searchView: SearchView? = null
    /**
     * Tracks whether the search field has focus, so onSupportNavigateUp can collapse the search
     * instead of leaving the screen.
     */
    private var searchViewIsExpanded = false
    /**
     * Event bus subscription made only while contacts are still loading; it is disposed once the
     * pager is built, or in onDestroy.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityNeighborsBinding = ActivityNeighborsBinding.inflate(layoutInflater)
        setContentView(activityNeighborsBinding.root)
        chatId = intent.getStringExtra("service_id")
        setSupportActionBar(activityNeighborsBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        groupDetailViewModel =
            ViewModelProvider(this)[GroupDetailViewModel::class.java]
        activityNeighborsBinding.fabSubmit.setOnClickListener {
            addAdmins()
        }
        // Starts hidden; setFabButtonVisibility shows it once either tab has a selection.
        activityNeighborsBinding.fabSubmit.gone()

        // A fetch is started only when the list is neither loading nor loaded, so a load already
        // under way is not requested twice; it continues from the page the data manager last
        // reached.
        if (!dataManager.isResidentUsersLoading && !dataManager.isResidentUsersLoaded) {
            App.baseServerDataHelper.getAllResidentsContacts(
                null,
                dataManager.residentLoadingCurrentPage
            )
        }
        if (!dataManager.isStaffUsersLoading && !dataManager.isStaffUsersLoaded) {
            App.baseServerDataHelper.getAllStaffsContacts(dataManager.staffLoadingCurrentPage)
        }
        // If both lists are already loaded, the pager is built at once; otherwise a spinner shows
        // until a bus event finds both flags set.
        if (dataManager.isResidentUsersLoaded && dataManager.isStaffUsersLoaded) {
            if (dataManager.isResidentUsersLoaded && dataManager.isStaffUsersLoaded) {
                hideProgress()
                initAdapter()
            }
        } else {
            showProgress()
            // Wait until both residents and staff contacts are loaded
            disposable = EventBus.events.subscribe {
                // Every bus event lands here, and initUiView checks both loaded flags again, so
                // events that arrive while either list is still loading change nothing.
                initUiView()
            }
        }
    }

    private fun initUiView() {
        if (dataManager.isResidentUsersLoaded && dataManager.isStaffUsersLoaded) {
            disposable?.dispose()
            hideProgress()
            initAdapter()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.search_menu, menu)
        val myActionMenuItem = menu.findItem(R.id.action_search)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        if (myActionMenuItem != null) {
            searchView = myActionMenuItem.actionView as SearchView
        }
        if (searchView != null) {
            // Search EditText
            val searchEditText = searchView?.findViewById<View>(R.id.search_src_text) as? EditText
            // Set the text color of search EditText
            if (searchEditText != null) {
                searchEditText.setTextColor(ContextCompat.getColor(this, R.color.textColorSecondary))
                // Set the hint text color of search EditText
                searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.textHintColor))
            }
            // Links the search view to this activity's searchable configuration.
            searchView!!.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        }
        searchView?.setOnQueryTextFocusChangeListener { _, hasFocus ->
            searchViewIsExpanded = hasFocus
            if (hasFocus) {
                val imgCloseBtn =
                    searchView!!.findViewById<View>(androidx.appcompat.R.id.search_close_btn) as ImageView
                if (imgCloseBtn != null) {
                    imgCloseBtn.isEnabled = true
                    // With an empty query the close button collapses the search view. Otherwise it
                    // clears the text without submitting and resets the filter in both tabs.
                    imgCloseBtn.setOnClickListener {
                        val text = searchView!!.query.toString()
                        if (text.isEmpty()) {
                            searchView!!.onActionViewCollapsed()
                        } else {
                            searchView!!.setQuery("", false)
                            neighborsFragment.search("")
                            staffFragment.search("")
                        }
                    }
                }
            }
        }
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returns true to consume the submit, since filtering already happens on every
                // text change.
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Filters both tabs live, so switching tabs shows results for the same query.
                neighborsFragment.search(newText)
                staffFragment.search(newText)
                return true
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_done) {
            addAdmins()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val doneItem = menu.findItem(R.id.action_done)
        // The done item is always hidden here, so selections are submitted through the floating
        // button.
        doneItem?.isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // The analytics screen name depends on whether the signed-in user is a resident or staff.
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentAddAdminsActivity)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffAddAdminsActivity)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Pressing the up arrow while search is focused only collapses the search, and a second
        // press goes back.
        if (searchViewIsExpanded) {
            searchView?.onActionViewCollapsed()
        } else {
            onBackPressed()
        }
        return true
    }

    private fun setFabButtonVisibility() {
        // Visible when at least one contact is selected in either tab, and hidden again when both
        // selections are empty.
        activityNeighborsBinding.fabSubmit.setVisible(staffFragment.selectedItem.isNotEmpty() || neighborsFragment.selectedItem.isNotEmpty())
    }

    fun initAdapter() {
        // Residents see only the staff list unless the property setting explicitly allows neighbor
        // chat. A null setting counts as not allowed, because the check is != true.
        if (dataManager.isResident && dbHelper.validateSettingPropertyData?.isNeighborsChatAllowed != true) {
            activityNeighborsBinding.tlTabs.gone()
            activityNeighborsBinding.toolbar.title = getString(R.string.common_staff_label)
        } else {
            activityNeighborsBinding.tlTabs.visible()
            val bundle = Bundle()
            // Neighbors contacts
            bundle.putInt("contacts_type", 4)
            bundle.putInt("chatType", intent.getIntExtra("chatType", 0))
            bundle.putStringArrayList("currentParticipantsId", intent.getStringArrayListExtra("currentParticipantsId"))
            bundle.putStringArrayList("currentAdminsId", intent.getStringArrayListExtra("currentAdminsId"))
            bundle.putBoolean("is_selected_admins", intent.getBooleanExtra("is_selected_admins", false))

            neighborsFragment.arguments = bundle
            neighborsAdapter.addFragment(neighborsFragment)
            neighborsFragment.listener = object : ParticipantFragment.Listener {
                override fun onClickContact(id: String?, userContact: UserContact?) {}
                override fun onSelectContact() {
                    setFabButtonVisibility()
                }
            }
        }
        // The staff tab is always added, with the same extras as the neighbors tab except for
        // contacts_type.
        val bundle = Bundle()
        // Staff contacts
        bundle.putInt("contacts_type", 3)
        bundle.putInt("chatType", intent.getIntExtra("chatType", 0))
        bundle.putStringArrayList("currentParticipantsId", intent.getStringArrayListExtra("currentParticipantsId"))
        bundle.putStringArrayList("currentAdminsId", intent.getStringArrayListExtra("currentAdminsId"))
        bundle.putBoolean("is_selected_admins", intent.getBooleanExtra("is_selected_admins", false))
        staffFragment.arguments = bundle
        neighborsAdapter.addFragment(staffFragment)
        staffFragment.listener = object : ParticipantFragment.Listener {
            override fun onClickContact(id: String?, userContact: UserContact?) {}
            override fun onSelectContact() {
                setFabButtonVisibility()
            }
        }

        // The adapter is attached only after all fragments are added, and the tabs are then bound
        // to the pager so they get one tab per fragment.
        activityNeighborsBinding.vpPager.adapter = neighborsAdapter
        activityNeighborsBinding.tlTabs.setupWithViewPager(activityNeighborsBinding.vpPager)

    }

    fun addAdmins() {
        hideKeyboard()
        val newAdmins = ArrayList<String>()
        // Staff selections are collected first, then neighbor selections; contacts with a null id
        // are skipped.
        for (perdon in staffFragment.selectedItem) {
            val id = perdon.id
            if (id != null) {
                newAdmins.add(id)
            }
        }
        for (parsh in neighborsFragment.selectedItem) {
            val id = parsh.id
            if (id != null) {
                newAdmins.add(id)
            }
        }
        // Starts from the admin ids passed by the caller, or from an empty list if the extra is
        // missing.
        val currentAdminsId = intent.getStringArrayListExtra("currentAdminsId") ?: arrayListOf()
        currentAdminsId.addAll(newAdmins)
        // Passing the list through a HashSet drops duplicates. For example, current admins [a, b]
        // plus new [b, c] become {a, b, c}, in no guaranteed order.
        val hashSet = HashSet<String>(currentAdminsId)
        val allAdmins = ArrayList<String>(hashSet)
        showProgress()
        val request = AddGroupChatMemberRequest()
        request.chatMembersList = allAdmins
        // The request body carries the full merged admin list, while newAdmins goes separately as
        // only the added ids. The returned LiveData is observed with this activity as lifecycle
        // owner.
        groupDetailViewModel?.addGroupAdmin(
            intent.getStringExtra("service_id"),
            newAdmins,
            request
        )?.observe(this, addGroupAdminObserver)
    }

    /**
     * On success the caller gets RESULT_OK and the screen closes. On failure a toast appears and
     * the selections stay, so the user can try again.
     */
    private val addGroupAdminObserver = Observer<Boolean> { isSuccessful ->
        hideProgress()
        if (isSuccessful) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            showInfoToast(getString(R.string.common_common_something_went_wrong))
        }
    }
}
