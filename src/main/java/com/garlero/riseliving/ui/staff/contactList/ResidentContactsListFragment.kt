/*
 * Shows the users of one type, read from the "user_type_id" argument, as a searchable list loaded
 * from the local database through dbHelper. initListContacts narrows the loaded users to the
 * selected properties for super staff and sorts them. It fills contactsList with the full result
 * and searchResult with what is shown, which search later narrows. searchResult is the list handed
 * to the adapter and indexed by taps, and a placeholder loading row may be appended to its end.
 * Pull to refresh queries the server and saves a non-empty result to the database, or reads the
 * database again when offline.
 */
package com.garlero.riseliving.ui.staff.contactList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentResidentContactsListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.AllUserContactsResponse
import com.garlero.riseliving.models.staff.ContactRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.staff.contactList.adapters.ContactAdapter
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import retrofit2.Call
import timber.log.Timber
import javax.inject.Inject

class ResidentContactsListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView; every use goes through safe calls, so calls made without a view do
     * nothing.
     */
    private var binding: FragmentResidentContactsListBinding? = null
    @Inject
    lateinit var contactRequest: ContactRequest
    /**
     * Last users read from the database, null until the first load; getContactsFromDB reuses it
     * unless asked for a data update.
     */
    private var userContactList: ArrayList<UserContact>? = null
    /**
     * Filtered and sorted users before any search; search always starts from this list.
     */
    private val contactsList: ArrayList<UserContact> = arrayListOf()
    private var userType: Int = 0
    private var adapter: ContactAdapter? = null
    /**
     * Rows the adapter shows; click positions index into this list, so it must match what the
     * adapter was last given.
     */
    private val searchResult = arrayListOf<UserContact>()
    private var contactDetailsFragment : ContactDetailsFragment? = null
    /**
     * Placeholder row, marked with showLoading in onViewCreated, appended to searchResult while
     * users of this type are still loading.
     */
    private val loadingItem = UserContact()
    /**
     * Last query; while it is non-empty, new data is passed through search instead of being shown
     * whole.
     */
    private var searchText: String = ""

    /**
     * Stores the type under "user_type_id", the key that onViewCreated and onRefresh read back.
     */
    fun newInstance(userType: Int): ResidentContactsListFragment {
        val args = Bundle()
        args.putInt("user_type_id",userType)

        val fragment = ResidentContactsListFragment()
        fragment.arguments = args

        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentResidentContactsListBinding.inflate(inflater, container, false)

        context?.let {

        }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadingItem.showLoading = true

        // Assigned from the app component, overriding whatever was injected.
        contactRequest = App.appComponent.getContactsRequest()

        // With no arguments userType stays 0, and getInt also gives 0 when the key is absent.
        arguments?.let {
            this.userType = it.getInt("user_type_id")
        }


        activity?.let {
            // initAdapter below replaces this adapter with one built on searchResult.
            adapter = ContactAdapter(arrayListOf(), context, it, userType)
        }

        binding?.refreshLayout?.setColorSchemeColors(ContextCompat.getColor(view.context, R.color.colorAccent))
        binding?.refreshLayout?.setOnRefreshListener(this)
        initAdapter()
        // The stored contacts of this type, shown again whenever the stored ones change.
        getContactsFromDB()
    }

    /**
     * Clears the activity's search field first, so the reloaded list is not shown under an old
     * query.
     */
    override fun onRefresh() {
        //To clear the search on pull to refresh
        if (activity is ContactListActivity) {
            (activity as ContactListActivity).isClassLoadFirstTime = true
            (activity as ContactListActivity).binding.etSearchQuery.setText("")
        }
        // Without a connection this falls back to the database instead of the server.
        if (checkConnection(context)) {
            binding?.refreshLayout?.isRefreshing = true
            // Builds the query with URL-encoded brackets, so "filters%5Bstatus%5D" is
            // filters[status]; per_page 100000 asks for the users in one page.
            val requestHelper = RequestHelper("/api/users?")
            requestHelper.setParam(
                    "filters%5Bis_deleted%5D", false)
            requestHelper.setParam(
                    "filters%5Bstatus%5D", true)
            requestHelper.setParam(
                    "per_page", 100000)
            // Only residents (type 4) also filter out default users.
            if (arguments?.getInt("user_type_id") == 4) {
                requestHelper.setParam("filters%5Bis_default%5D", false)
            }
            requestHelper.setParam(
                    "filters%5Buser_type_id%5D%5B%5D", arguments?.getInt("user_type_id"))
            requestHelper.setParam(
                    "filters%activation_pending%5D", false)

            // Adds a property filter for each property of the signed-in user that has an id; type
            // 4 filters on property_id, other types on associated_properties.
            val userData = dbHelper.userData
            userData?.let { data ->
                data.associatedProperties?.let { safeProperties ->
                    mRealm.copyFromRealm(safeProperties)?.forEach { property ->
                        if (!property.propertyId.isNullOrEmpty()) {
                            if (arguments?.getInt("user_type_id") == 4) {
                                requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", property.propertyId)
                            } else {
                                requestHelper.setParam("filters%5Bassociated_properties%5D%5B%5D", property.propertyId)
                            }
                        }
                    }
                }
            }

            val call = App.appComponent.getServerAPI().getAllUserContacts(requestHelper.url)
            ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AllUserContactsResponse> {
                override fun onFailure(call: Call<AllUserContactsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    binding?.refreshLayout?.isRefreshing = false
                }

                // Only a non-empty result is saved, asynchronously; a null or empty response
                // leaves stored users untouched, and the spinner and progress are cleared in every
                // case.
                override fun onResponse(response: AllUserContactsResponse?) {
                    try {
                        if (response != null) {
                            if (response.result != null && response.result?.isEmpty() == false) {
                                dbHelper.saveArrayToDBAsync(response.result)
                                try {
                                    binding?.progressBar?.invisible()
                                } catch (_: Exception) { }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e("ResidentContactsListFragment - getContactsFromServer - errMessage: ${e.message}")
                    }

                    binding?.refreshLayout?.isRefreshing = false
                    hideProgress()
                }
            })
        } else {
            getContactsFromDB()
        }
    }


    /**
     * Reuses userContactList when present unless isDataUpdate is true; otherwise asks the database
     * for users whose type id is userType as a string, and a failed read leaves the list
     * unchanged.
     */
    fun getContactsFromDB(isDataUpdate: Boolean = false, contactFilter: String = "CONTACT_FILTER_A_TO_Z") {
        try {
            if (userContactList != null && !isDataUpdate) {
                initListContacts(contactFilter, userContactList)
            } else {
                // Uses the fragment's own dbHelper once initialized, otherwise the host
                // activity's.
                if (isFragmentInitialized()) {
                    dbHelper
                } else {
                    (activity as? BaseActivity)?.dbHelper
                }?.getUsersByTypeId(userType.toString(), object : BaseServerDataHelper.UsersDataListener {
                    override fun onUserDataFailed() {}
                    override fun onUsersLoaded(result: ArrayList<UserContact>?) {
                        result?.let {
                            userContactList = it
                            initListContacts(contactFilter, userContactList)
                        }
                    }
                })
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("ResidentContactsListFragment - getContactsFromDB - errMessage: ${e.message}")
        }
    }

    private fun initListContacts(contactFilter: String, result: ArrayList<UserContact>?) {
        val filteredContacts = ArrayList<UserContact>()

        // Super staff see only users tied to properties selected in ContactListActivity; with none
        // selected, the list is empty.
        if (dataManager.isSuperStaff == true) {

            // Collect selected property IDs
            val selectedPropertiesIds = ArrayList<String>()
            (activity as? ContactListActivity)?.properties?.filter { it.isSelected }?.forEach { property ->
                property.propertyId?.let { propertyId ->
                    selectedPropertiesIds.add(propertyId)
                }
            }

            var filteredList: ArrayList<UserContact>? = null

            // A staff user (type 3) is kept if any associated property is selected: with {P1}
            // selected, a user with [P2, P1] stays, and one with no associated properties is
            // dropped.
            if (userType == 3) {
                result?.let { users ->
                    filteredList = ArrayList()
                    users.forEach { user ->
                        user.associatedProperties?.let { properties ->
                            if (properties.isNotEmpty()) {
                                var isMatch = false

                                for (property in properties) {
                                    if (selectedPropertiesIds.contains(property.propertyId)) {
                                        isMatch = true
                                        break
                                    }
                                }

                                if (isMatch) {
                                    filteredList?.add(user)
                                }
                            }
                        }
                    }
                }
            } else {
                // Other types are matched on their single propertyId: with {P1} selected, a user
                // with propertyId P2 is dropped.
                result?.let { users ->
                    filteredList = ArrayList()
                    users.forEach { user ->
                        if (selectedPropertiesIds.contains(user.propertyId)) {
                            filteredList?.add(user)
                        }
                    }
                }
            }

            filteredList?.let { filteredContacts.addAll(it) }

        } else {
            result?.let { filteredContacts.addAll(it) }
        }

        // Tells the adapter whether rows are in name order; the unit order leaves it false.
        var isSortedByName = false
        when (contactFilter) {
            "CONTACT_FILTER_A_TO_Z" -> {
                if (filteredContacts.size > 1) {
                    filteredContacts.sortBy {
                        it.userDisplayName?.uppercase(LocaleHelper.getAppLocale())
                    }
                }
                isSortedByName = true
            }
            "CONTACT_FILTER_Z_TO_A" -> {
                isSortedByName = true
                if (filteredContacts.size > 1) {
                    filteredContacts.sortByDescending {
                        it.userDisplayName?.uppercase(LocaleHelper.getAppLocale())
                    }
                }
            }
            else -> {
                if (filteredContacts.size > 1) {
                    filteredContacts.sortBy {
                        // A missing unit becomes the string "null", so it sorts as "NULL" among
                        // the unit numbers.
                        it.unit?.unitNumber.toString().uppercase(LocaleHelper.getAppLocale())
                    }
                }
            }
        }
        // Both lists start from the same filtered users; the loader row is added after, so it
        // always ends up last.
        contactsList.clear()
        searchResult.clear()
        contactsList.addAll(filteredContacts)
        searchResult.addAll(filteredContacts)
        addOrRemoveLoader(isSortedByName)

        // With no active query the full list is shown, or the no-results label when there are no
        // users.
        if (searchText.isEmpty()) {
            if (searchResult.isEmpty()) {
                binding?.tvNoResults?.visible()
            } else {
                adapter?.updateContactList(searchResult, isSortedByName)
                binding?.tvNoResults?.gone()
            }
            result?.let {
                // An empty database result also gives the adapter a fresh empty list.
                if (it.isEmpty()) adapter?.updateContactList(ArrayList(), isSortedByName)
            }
        } else {
            // Re-applies the active query to the new data.
            search(searchText)
        }
    }

    private fun initAdapter() {
        context?.let {
            activity?.let {
                // The adapter gets searchResult itself, and later changes reach it through
                // updateContactList.
                adapter = ContactAdapter(searchResult, context, it, userType)
            }

            val layoutManager = WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            binding?.rvData?.adapter = adapter
            binding?.rvData?.layoutManager = layoutManager

            RvItemClickSupport.addTo(binding?.rvData).setOnItemClickListener { _, position, _ ->
                // Open the details of the tapped contact, ignoring the loading row
                val contact = searchResult.getOrNull(position)
                // Ignores taps on the loading row and on positions past the end of searchResult.
                if (contact != null && contact.showLoading != true) {
                    contactDetailsFragment = ContactDetailsFragment.newInstance(contact)
                    contactDetailsFragment?.show(childFragmentManager, ContactDetailsFragment::class.java.simpleName)
                }
            }
        }
    }

    /**
     * Matches name and email without regard to case in the app locale, but phone and unit exactly
     * as typed. Null fields become empty text with a trailing space, so an empty query matches
     * every user. For example, "12" matches unit "120" or phone "5551234".
     */
    fun search(query: String) {
        searchText = query
        searchResult.clear()
        contactsList.forEach { contact ->
            val isName = contact.userDisplayName?.lowercase(LocaleHelper.getAppLocale())
            val isEmail = (contact.email?.lowercase(LocaleHelper.getAppLocale()) ?: "") + " "
            val isPhoneNumber = "${contact.phoneNo ?: ""} "
            val unitNumber = "${contact.unit?.unitNumber ?: ""} "

            if ((isName?.contains(query.lowercase(LocaleHelper.getAppLocale())) ?: false)
                    || isEmail.contains(query.lowercase(LocaleHelper.getAppLocale())) || isPhoneNumber.contains(query)
                    || unitNumber.contains(query)) {
                searchResult.add(contact)
            }
        }

        // Always passes true, so search results are flagged as sorted by name whatever order was
        // chosen.
        addOrRemoveLoader(true)

        if (searchResult.isEmpty()) {
            binding?.tvNoResults?.visible()
        } else {
            binding?.tvNoResults?.gone()
        }
        // No sort flag is passed, so the adapter's default applies.
        adapter?.updateContactList(searchResult)
    }

    // region To add or remove LoadingItem
    fun addOrRemoveLoader(isSortedByName: Boolean) {
        // Only residents (type 4) and staff (type 3) can show the loader, and only while their
        // load is in progress and not finished; otherwise every loading row is removed.
        if ((userType == 4 && !dataManager.isResidentUsersLoaded && dataManager.isResidentUsersLoading) ||
                ((userType == 3) && !dataManager.isStaffUsersLoaded && dataManager.isStaffUsersLoading)) {
            searchResult.add(loadingItem)
            adapter?.updateContactList(searchResult, isSortedByName)
        } else {
            searchResult.removeAll { it.showLoading == true }
            adapter?.updateContactList(searchResult, isSortedByName)
        }
    }
    //endregion
}
