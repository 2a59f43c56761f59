/*
 * Shows a dialog for picking staff members as a "created by" filter. When the view is created it
 * fetches all contacts from the server. It keeps only contacts whose property belongs to one of
 * the current user's associated properties, and shows them in a searchable list. Typing in the
 * search field narrows the list. Close clears every selection, and OK hands control to the
 * listener before dismissing. onCreateView must run before initStaffList or search, because both
 * use the binding.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCreatedByBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

open class CreatedByFragment: BaseDialogFragment() {

    interface Listener {
        fun onClickDone()
        fun onDismissFragment() {}
    }

    private lateinit var binding: FragmentCreatedByBinding
    var adapter: StaffListAdapter? = null
    /**
     * Holds every eligible staff member, while searchResult holds the subset on screen; both lists
     * share the same Staff objects, so a selected flag set through one is seen through the other.
     */
    val staffList = ArrayList<Staff>()
    var searchResult = ArrayList<Staff>()
    var mListener: Listener? = null

    fun setListener(listener: Listener) {
        mListener = listener
    }

    fun clearList() {
        staffList.clear()
        searchResult.clear()
        // The adapter stays null until initStaffList runs, so the refresh is skipped before any
        // data has loaded.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Keeps a contact only if its propertyId is among the user's associated property ids and its
     * id is non-null; e.g. with properties A and B, contacts in A, C and an id-less one in B yield
     * just the A contact, unselected.
     */
    open fun initStaffList(list: ArrayList<UserContact>) {
        val propertyIds = ArrayList<String>()
        val userData = dbHelper.userData
        if (userData != null) {
            val associatedProperties = userData.associatedProperties
            if (associatedProperties != null) {
                for (item in associatedProperties) {
                    item.propertyId?.let { propertyIds.add(it) }
                }
            }
        }
        staffList.clear()
        searchResult.clear()
        for (staffDataMain in list) {
            if (propertyIds.contains(staffDataMain.propertyId)) {
                staffDataMain.id?.let {
                    val staff = Staff(name = staffDataMain.userDisplayName, id = it, selected = false)
                    staffList.add(staff)
                    searchResult.add(staff)
                }
            }
        }
        adapter = StaffListAdapter(
            searchResult
        )

        binding.rvStaffList.layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvStaffList.adapter = adapter
        val rvItemClickSupport = RvItemClickSupport.addTo(binding.rvStaffList)
        rvItemClickSupport.setOnItemClickListener { _, _, _ ->

        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        binding = FragmentCreatedByBinding.inflate(inflater, container, false)
        val context = context ?: return binding.root
        return binding.root
    }
    /**
     * The listener is told before the base class finishes dismissing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        mListener?.onDismissFragment()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvTitle.text = getString(R.string.common_created_by)

        binding.etSearchQuery.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }

            // Every change reruns search with the whole field text rather than the changed span.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    search(binding.etSearchQuery.text.toString())
                } catch (e:NullPointerException) {
                    // Purposely left empty.
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // no-op
            }
        })


        // Selections are reset after dismiss so the next opening starts with nothing picked.
        binding.ivClose.setOnClickListener {
            dismiss()
            for (staff in staffList) {
                staff.selected = false
            }
        }

        // The listener runs before dismiss, so it can still read the selected flags.
        binding.ivOk.setOnClickListener {
            mListener?.onClickDone()
            dismiss()
        }
        val context = context ?: return
        context.let {
            binding. pbCreatedBy.visible()
            BaseServerDataHelper(context).getAllPmContacts(  object : BaseServerDataHelper.UsersDataListener
            {
                override fun onUsersLoaded(usersContactResponse: ArrayList<UserContact>?) {
                    // The response can arrive after the dialog has closed; in that case the list
                    // is not built.
                    if (isVisible) {
                        binding.pbCreatedBy.gone()
                        if (usersContactResponse != null)
                        {
                            initStaffList(usersContactResponse)
                        }
                    }
                }

                // On failure only the spinner is hidden, and any list already shown stays.
                override fun onUserDataFailed() {
                    binding.pbCreatedBy.gone()
                }
            })
        }

    }

    /**
     * Matching is a case-insensitive substring test using LocaleHelper.locale, so an empty query
     * matches every staff member, and "an" matches "Dana".
     */
    fun search(query: String) {
        searchResult.clear()
        for (staff in staffList) {
            if (staff.name.lowercase(LocaleHelper.locale).contains(query.lowercase(LocaleHelper.locale))) {
                searchResult.add(staff)
            }
        }
        // A new adapter over searchResult is attached on each call.
        adapter = StaffListAdapter(searchResult)
        binding.rvStaffList.adapter = adapter
    }

    companion object {

        const val TAG = "search_criteria_search"
    }

    /** Told when a staff member is picked or removed in the list. */
    interface CreatedByFragmentListener {
        fun onSelect(isSelected: Boolean, selectedItem: String, tempId: Int?)
        fun onRemove(selectedItem: String)
    }

    var listener: CreatedByFragmentListener? = null
}
