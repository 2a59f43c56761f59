/*
 * Shows a dialog listing staff contacts, with optional assignment groups placed first, that the
 * user can search and pick from, either one item or several at once. onViewCreated calls
 * initStaffList. On first use it loads contacts from the database through loadContacts,
 * loadWOStaffContactsFromDB and setListData. If the data manager does not yet report them loaded,
 * it waits on the EventBus for that. staffList is the full list, and searchResult is the filtered
 * list that the adapter shows and that clicks index into. The choice is left in
 * selectedStaffOrGroupList for the caller, and Listener.onClickDone signals it.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.databinding.FragmentCreatedByBinding
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.WOStaffUserContact
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.models.common.workorders.AssignmentGroups
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.reactivex.disposables.Disposable
import java.util.Collections
import timber.log.Timber

open class AssignedToFragment : BaseDialogFragment() {

    companion object {
        const val TYPE_SINGLE = 1
        const val TYPE_MULTIPLY = 2
        const val TAG = "AssignedToFragment"
        /**
         * When typeWO is null, "type_wo" is left out, so getInt later returns 0 and the "my WO"
         * branch of setListData is not taken.
         */
        fun newInstance(type: Int, typeWO: Int?, isShowAssignmentGroup: Boolean = false) =
            AssignedToFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    typeWO?.let { putInt("type_wo", typeWO) }
                    putBoolean("isShowAssignmentGroup", isShowAssignmentGroup)
                }
                this.isShowAssignmentGroup = isShowAssignmentGroup
            }
    }

    private var binding: FragmentCreatedByBinding? = null
    /**
     * Full unfiltered list. Assignment groups are inserted at index 0, and search filters from
     * here into searchResult.
     */
    val staffList: ArrayList<Staff> = ArrayList()
    /**
     * Shared with the adapter. Click positions index into this list, so it must match what the
     * RecyclerView shows.
     */
    var searchResult = ArrayList<Staff>()
    var adapter: StaffListAdapter? = null
    private var disposable: Disposable? = null
    /**
     * Null until the database callback fires. It is sorted by uppercased display name and read by
     * setListData.
     */
    var woStaffList: List<WOStaffUserContact>? = null
    /**
     * An empty list means no property filter in both setListData and setAssignmentGroups.
     */
    private val selectedPropertyIdList = ArrayList<String>()

    /**
     * Matching uses contains, so a selection is found again only if Staff equality holds between
     * old and rebuilt entries.
     */
    var selectedStaffOrGroupList: List<Staff>? = null

    var isShowAssignmentGroup: Boolean = false

    /**
     * Only ever set to true, never back to false, and passed to each new adapter.
     */
    private var isAssignmentGroupsExist: Boolean = false

    // Set when the property filter changes so the list is rebuilt once
    private var isListUpdateRequired = false

    var mListener: Listener? = null

    fun setListener(listener: Listener) {
        this.mListener = listener
    }

    interface Listener {
        fun onClickDone()
    }

    private fun loadContacts() {
        hideProgress()
        loadWOStaffContactsFromDB()
    }

    private fun loadWOStaffContactsFromDB() {
        dbHelper.getWOStaffContactList(object : WOStaffContactsCallback {
            override fun onUsersLoaded(users: List<WOStaffUserContact>) {
                // The callback can arrive after the view is gone, so it returns without touching
                // the lists.
                if (view?.context == null) return

                // Uppercasing with the app locale makes the sort case-insensitive, so "adam" sorts
                // before "Bob".
                woStaffList = users.sortedBy { it.userDisplayName.uppercase(LocaleHelper.getAppLocale()) }
                setListData()
                adapter?.notifyDataSetChanged()
            }
        })
    }

    open fun initStaffList() {
        if (staffList.isEmpty()) {

            if (view?.context != null) {

                staffList.clear()
                searchResult.clear()

                // The server is asked only when no load is in progress or finished, so reopening
                // the dialog does not send duplicate requests.
                if (!dataManager.isWOStaffUsersLoading && !dataManager.isWOStaffUsersLoaded)
                    App.baseServerDataHelper.getAllWorkOrderStaffContacts(dataManager.wosStaffLoadingCurrentPage)

                if (dataManager.isWOStaffUsersLoaded) {
                    loadContacts()
                } else {
                    // Load the contacts from the database once the server notifies that they arrived
                    disposable?.dispose()
                    // Every bus event triggers the check. The subscription is disposed on the
                    // first event seen after loading completes, so contacts load once.
                    disposable = EventBus.events.subscribe {
                        if (dataManager.isWOStaffUsersLoaded) {
                            disposable?.dispose()
                            loadContacts()
                        }
                    }
                }
                // Runs before contacts may arrive. Groups still end up first because contacts are
                // appended later.
                setAssignmentGroups()
            }
        } else {
            // A rebuild needs a dialog, a pending property change and contacts already loaded.
            // Otherwise the flag stays set for a later call.
            if (dialog != null && isListUpdateRequired && !woStaffList.isNullOrEmpty()) {
                staffList.clear()
                searchResult.clear()
                setListData()
                setAssignmentGroups()
                isListUpdateRequired = false
            } else {
                // Reopen path: refresh each checkmark from the stored selection and drop any
                // earlier search filter.
                for (staff in staffList) {
                    staff.isSelected = selectedStaffOrGroupList?.contains(staff) == true
                }
                searchResult.clear()
                searchResult.addAll(staffList)
            }
        }
        // A new adapter is created on every call over searchResult. If "type" is missing, getInt
        // gives 0 and no click handler is attached.
        adapter = StaffListAdapter(searchResult)
        adapter?.setAssignmentGroupExist(isAssignmentGroupsExist)
        val linearLayoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding?.rvStaffList?.layoutManager = linearLayoutManager
        binding?.rvStaffList?.adapter = adapter
        Timber.d("arguments?.getInt(\"type\"): ${arguments?.getInt("type")}")
        if (arguments?.getInt("type") == TYPE_SINGLE) {
            // Single selection: pick the clicked item and close
            RvItemClickSupport.addTo(binding?.rvStaffList)
                .setOnItemClickListener { _, position, _ ->
                    selectedStaffOrGroupList = arrayListOf(searchResult[position])
                    mListener?.onClickDone()
                    dismiss()
                }
        } else if (arguments?.getInt("type") == TYPE_MULTIPLY) {
            // Multiple selection: toggle the clicked item
            RvItemClickSupport.addTo(binding?.rvStaffList)
                .setOnItemClickListener { _, position, _ ->
                    val staff = searchResult[position]
                    // Only toggles the flag. The chosen items are collected from adapter.finalList
                    // when OK is pressed.
                    staff.isSelected = !staff.isSelected
                    adapter?.notifyItemChanged(position)
                }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCreatedByBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the bus subscription so loadContacts cannot run after the fragment is destroyed.
        disposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.etSearchQuery?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Filters on every keystroke. A NullPointerException during the search is swallowed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    search(binding?.etSearchQuery?.text.toString())
                } catch (e: NullPointerException) {
                }
            }
        })
        binding?.ivClose?.setOnClickListener { dismiss() }
        binding?.ivOk?.setOnClickListener {
            // Nothing happens if the adapter reports an empty selection or no listener is set. The
            // dialog does not dismiss itself here.
            val finalList = adapter?.finalList
            if (finalList != null && finalList.isNotEmpty() && mListener != null) {
                selectedStaffOrGroupList = ArrayList(finalList)
                mListener!!.onClickDone()
            }
        }
        initStaffList()
    }

    /**
     * Case-insensitive substring match with the app locale, so "ann" matches "Joanne". An empty
     * query keeps every item. A fresh adapter replaces the old one.
     */
    fun search(query: String) {
        searchResult.clear()
        for (staff in staffList) {
            if (staff.name.lowercase(LocaleHelper.getAppLocale()).contains(query.lowercase(LocaleHelper.getAppLocale())))
                searchResult.add(staff)
        }
        adapter = StaffListAdapter(searchResult)
        adapter?.setAssignmentGroupExist(isAssignmentGroupsExist)
        binding?.rvStaffList?.adapter = adapter
    }

    /**
     * Copies the IDs and only marks a rebuild. It takes effect on the next initStaffList while
     * staffList is non-empty.
     */
    fun setAssignedToPropertyId(selectedPropertyIdList: ArrayList<String>) {
        this.selectedPropertyIdList.clear()
        this.selectedPropertyIdList.addAll(selectedPropertyIdList)
        isListUpdateRequired = true
    }

    /**
     * Emptying staffList makes the next initStaffList take the first-load path again.
     */
    fun clearList() {
        staffList.clear()
        searchResult.clear()
        selectedStaffOrGroupList = null
        adapter?.notifyDataSetChanged()
    }

    override fun dismiss() {
        super.dismiss()

        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
            hideSoftInputFromWindow(binding?.etSearchQuery?.windowToken, 0)
        }

        // Clearing the text fires onTextChanged, which runs search("") and restores the full list.
        binding?.etSearchQuery?.setText("")
    }

    fun setSelectedStaffId(selectedStaffOrGroup: Staff){
        selectedStaffOrGroupList = arrayListOf(selectedStaffOrGroup)
    }

    fun setAssignmentGroups(){
        if (view?.context == null) return
        if (isShowAssignmentGroup) {
            val assignmentGroupRealmReuslts = dbHelper.getObjectListByClass(AssignmentGroups())   // for assignment group
            if (assignmentGroupRealmReuslts != null) {
                try {
                    val assignmentGroupList: ArrayList<AssignmentGroups> = ArrayList()
                    for (realmObject in assignmentGroupRealmReuslts) {
                        if (realmObject is AssignmentGroups) {
                            assignmentGroupList.add(realmObject)
                        }
                    }
                    // Groups are added only if every result is an AssignmentGroups instance.
                    // Otherwise the whole block is skipped.
                    if (assignmentGroupList.size == assignmentGroupRealmReuslts.size) {
                        // Detached copies are used, so the Staff entries built below do not read
                        // live database objects.
                        val groupsRealmList = mRealm.copyFromRealm(assignmentGroupList)

                        // add assignment group
                        val assigneGroup = ArrayList<Staff>()
                        groupsRealmList?.forEach {
                            // With a property filter, a group is skipped unless its propertyId is
                            // selected. With no filter, every group is kept.
                            if (!selectedPropertyIdList.isNullOrEmpty() && !selectedPropertyIdList.contains(it.propertyId)) {
                                return@forEach
                            }
                            val staff = Staff(
                                it.assignmentGroupName ?: "", it.assignmentGroupId ?: "", false, showAsTag = false, isAssignmentGroup = true
                            )
                            staff.isSelected = selectedStaffOrGroupList?.contains(staff) == true
                            assigneGroup.add(staff)
                        }
                        if (assigneGroup.isNotEmpty()) {
                            isAssignmentGroupsExist = true
                            val mystrings = assigneGroup.toMutableList()
                            val myComparator = Comparator<Staff> { o1, o2 ->
                                val s1 = o1.name.uppercase(LocaleHelper.getAppLocale())
                                val s2 = o2.name.uppercase(LocaleHelper.getAppLocale())
                                compareValues(s1, s2)
                            }
                            mystrings.sortWith(myComparator)
                            // Groups are prepended to both lists so they appear above staff
                            // members in the same order.
                            staffList.addAll(0, mystrings)
                            searchResult.addAll(0, mystrings)
                        }
                    }
                } catch (errMessage: Exception) {
                    Timber.e("AssignmentToFragment - setAssignmentGroups - errMessage: ${errMessage.message}")
                }
            }
        }
    }

    private fun setListData() {

        if (view?.context == null) return

        val arguments = arguments
        // "My WO" mode adds every contact with no property filter. The third Staff argument is
        // true only for the contact whose id equals the logged-in user's id.
        if (arguments != null && arguments.getInt("type_wo") == 1) {
            Timber.d("Inside IS MY WO")
            val userData = dbHelper.getUserData()
            if (userData != null) {
                val userId = userData.getId()
                if (userId != null && woStaffList != null) {
                    for (user in woStaffList!!) {
                        if (user.id == userId) {
                            staffList.add(
                                Staff(
                                    user.userDisplayName,
                                    user.id.toString(),
                                    true
                                )
                            )
                            searchResult.add(staffList.last())
                        } else {
                            staffList.add(
                                Staff(
                                    user.userDisplayName,
                                    user.id.toString(),
                                    false
                                )
                            )
                            searchResult.add(staffList.last())
                        }
                    }
                }
            }
        } else {
            Timber.d("Inside Else")
            // Wrappers that carry only propertyId, so Collections.disjoint can compare them with
            // each user's properties. The match depends on how AssociatedProperty compares equal.
            val associatedPropertyList = ArrayList<AssociatedProperty>()

            for (id in selectedPropertyIdList) {
                val associatedProperty = AssociatedProperty()
                associatedProperty.propertyId = id
                associatedPropertyList.add(associatedProperty)
            }
            if (woStaffList != null) {
                for (user in woStaffList!!) {
                    val list = user.getAssociatedProperties()
                    // Users whose associated property list is null are skipped even when no filter
                    // is set.
                    if (list != null) {
                        // With selected IDs ["P1"], a user linked to P1 and P2 is kept and one
                        // linked only to P3 is dropped. An empty selection keeps every user.
                        if (selectedPropertyIdList.isNullOrEmpty() || !Collections.disjoint(list, associatedPropertyList)) {
                            val staff = Staff(user.userDisplayName, user.id.toString(), false)
                            staff.isSelected = selectedStaffOrGroupList?.contains(staff) == true

                            staffList.add(staff)
                            searchResult.add(staff)
                        }
                    }
                }
            }

        }
    }
}
