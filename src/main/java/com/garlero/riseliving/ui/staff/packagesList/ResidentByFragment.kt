/*
 * Shows a dialog list of residents read from the local database and narrows it as the search box
 * changes. residentList holds every stored resident, and searchResidentResult holds the matching
 * subset. The adapter holds searchResidentResult by reference, so search refills it in place and
 * then notifies. Tapping a row records the resident, reports it to the listener and dismisses the
 * dialog. Every dismissal reports onDismissFragment before the base handling. When nothing is
 * stored and no resident fetch is running, a server fetch starts, and the load repeats once that
 * fetch returns residents.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentResidentListBinding
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.staff.packagesList.adapter.PackageResidentOrUnitAdapter
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

/**
 * Picks one resident from the stored residents, searchable by name or unit. "RESIDENT_PACKAGE_SEARCH"
 * shows the refine-result header with a close button, as PropertyUnitByFragment does for units.
 */
class ResidentByFragment(val enumType: String = "OTHER") : BaseDialogFragment() {

    /**
     * onDismissFragment has an empty default, so callers need only implement onResidentSelect.
     */
    interface Listener {
        fun onResidentSelect(resident: UserContact)
        fun onDismissFragment() {}
    }

    private var fragmentResidentListBinding: FragmentResidentListBinding? = null
    private var listener: Listener? = null
    private val residentList = ArrayList<UserContact>()
    /**
     * The same list object backs the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val searchResidentResult = ArrayList<UserContact>()
    private var residentAdapter: PackageResidentOrUnitAdapter? = null
    var selectedResident: UserContact? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentResidentListBinding = FragmentResidentListBinding.inflate(inflater, container, false)
        return fragmentResidentListBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (enumType == "RESIDENT_PACKAGE_SEARCH") {
            fragmentResidentListBinding?.clTopLayout?.setPadding(0, 0, 0, 0)
            fragmentResidentListBinding?.tvTitle?.text = context?.resources?.getString(R.string.common_refine_result)
            fragmentResidentListBinding?.ivClose?.visible()
        }
        // The unit list passed in is empty, so the adapter's rows come only from
        // searchResidentResult.
        residentAdapter = context?.let { PackageResidentOrUnitAdapter(it, searchResidentResult, ArrayList(), enumType) }
        fragmentResidentListBinding?.rvRecipient?.adapter = residentAdapter
        fragmentResidentListBinding?.rvRecipient?.layoutManager =
            WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // getOrNull ignores a position with no resident, but the dialog is dismissed on every tap
        // either way.
        RvItemClickSupport.addTo(fragmentResidentListBinding?.rvRecipient).setOnItemClickListener { _, position, _ ->
            searchResidentResult.getOrNull(position)?.let { resident ->
                selectedResident = resident
                listener?.onResidentSelect(resident)
            }
            dismiss()
        }
        // This runs before the text watcher is added, so the first filtering uses whatever text
        // the box already holds.
        loadResidents()
        fragmentResidentListBinding?.editResidentSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each edit filters the whole resident list again, so clearing the box through
                // ivClear brings every resident back.
                search(s.toString())
            }
        })
        fragmentResidentListBinding?.ivClear?.setOnClickListener {
            fragmentResidentListBinding?.editResidentSearch?.setText("")
        }
        fragmentResidentListBinding?.ivClose?.setOnClickListener { dismiss() }
    }

    /** The stored residents; while none are stored, they are fetched from the server first. */
    private fun loadResidents() {
        residentList.clear()
        // copyFromRealm makes unmanaged copies, so the list can be read apart from the Realm
        // instance.
        dbHelper.getAllResidents()?.let { results -> mRealm.copyFromRealm(results)?.let { residentList.addAll(it) } }
        search(fragmentResidentListBinding?.editResidentSearch?.text?.toString() ?: "")
        // The loading check prevents a second fetch while one is already running. The callback
        // reloads only while the view still exists and the fetch returned residents, so an empty
        // answer does not start the loop again.
        if (residentList.isEmpty() && !dataManager.isResidentUsersLoading()) {
            App.baseServerDataHelper.getAllResidentsContacts(listener = { result -> if (view != null && !result.isNullOrEmpty()) loadResidents() })
        }
    }

    /** Case-insensitive match on the resident's name or unit number. */
    @SuppressLint("NotifyDataSetChanged")
    fun search(query: String) {
        val locale = LocaleHelper.getLocale()
        // The query and both fields are lowercased with the same locale, so "b2" matches a unit
        // "B2". A resident without a unit can match only by name.
        val text = query.lowercase(locale)
        searchResidentResult.clear()
        residentList.filterTo(searchResidentResult) {
            it.userDisplayName.lowercase(locale).contains(text) ||
                it.unit?.unitNumber?.lowercase(locale)?.contains(text) == true
        }
        residentAdapter?.notifyDataSetChanged()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This runs for every dismissal, including the one after a selection, before the base
        // class handles it.
        listener?.onDismissFragment()
        super.onDismiss(dialog)
    }
}
