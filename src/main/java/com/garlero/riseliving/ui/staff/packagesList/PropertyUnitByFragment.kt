/*
 * Shows the property's units in a dialog so the user can pick one, with a search box that filters
 * by unit number. Units are requested from the local database through getAllUnits, and the results
 * come back in onDBDataLoaded. There they are copied into unitList (all units) and
 * searchUnitResult (the filtered subset the adapter shows). If nothing is stored yet, an event-bus
 * subscription repeats the request on each event. setListener should run before the dialog is
 * shown: it supplies the listener, analytics names and any preselected unit id, which
 * setSelectedUnit later marks once units exist.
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

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentResidentListBinding
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.staff.packagesList.adapter.PackageResidentOrUnitAdapter
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

import io.reactivex.disposables.Disposable
import io.realm.RealmObject
import io.realm.RealmResults

import timber.log.Timber

/**
 * enumType "UNIT_PACKAGE_SEARCH" changes the header in onViewCreated and turns on the filter
 * analytics event in onUnitSelected; any other value, including the default, skips both.
 */
class PropertyUnitByFragment(val enumType: String = "OTHER") :
    BaseDialogFragment(), OnDBDataLoadedListener {

    var fragmentResidentListBinding: FragmentResidentListBinding? = null

    var listener: Listener? = null
    var unitList: ArrayList<UnitModel> = arrayListOf()
    /**
     * Item click positions index into this list, not unitList, so it must match what the adapter
     * currently shows.
     */
    val searchUnitResult = ArrayList<UnitModel>()
    var unitAdapter: PackageResidentOrUnitAdapter? = null
    private var disposable: Disposable? = null
    private var analyticsNames: AnalyticsNames? = null
    val isUnitPackageEnableHashMap = HashMap<String, Boolean>()

    var isSetInUnitPackageLocation = false

    @SuppressLint("NotifyDataSetChanged")
    fun clearList() {
        // With unitList empty, the next getAllUnits queries the database again instead of only
        // reapplying the selection.
        unitList.clear()
        searchUnitResult.clear()
        lastSelectedUnitId = ""
        unitAdapter?.notifyDataSetChanged()
    }

    /**
     * While unitList is empty this queries the database, whose results arrive in onDBDataLoaded.
     * It also starts a server fetch, but only if the data manager reports the unit list as neither
     * loading nor loaded, so repeated calls don't start parallel fetches. Once units exist, it
     * only re-marks lastSelectedUnitId.
     */
    fun getAllUnits() {
        if (unitList.isEmpty()) {
            dbHelper.getAllUnit(UnitModel(), this)
            if (!dataManager.isUnitListLoading() && !dataManager.isUnitListLoaded()) {
                // Skipped when the fragment has no context.
                context?.applicationContext?.let {
                    BaseServerDataHelper(
                        it
                    ).getUnitList(it, dataManager, dbHelper)
                }
            }
        } else if (lastSelectedUnitId.isNotEmpty()) {
            setSelectedUnit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        val items = mutableListOf<UnitModel>()
        items.addAll(realmObject.filterIsInstance<UnitModel>())
        // The whole result is ignored if any element is not a UnitModel; for example, 5 results of
        // which 4 are units leave both lists unchanged.
        if (items.size != realmObject.size) return

        try {
            // copyFromRealm returns unmanaged objects, so isSelected can be changed later without
            // a Realm write transaction.
            val data = mRealm.copyFromRealm(items)
            data?.let {
                // Results are appended, not replacing the current contents; clearList empties the
                // lists first.
                unitList.addAll(it)
                searchUnitResult.addAll(it)
                if (lastSelectedUnitId.isNotEmpty()) {
                    setSelectedUnit()
                } else {
                    unitAdapter?.notifyDataSetChanged()
                }

                // An empty result means no units are stored yet, so the code waits for a bus event
                // to query again.
                if (unitList.isEmpty())
                    addObservableEventBus()

                // Records each unit's isUnitEnable flag by id; units with a null id or null flag
                // are left out of the map.
                for (staffGroupChatModel in unitList) {
                    staffGroupChatModel.id?.let { id ->
                        staffGroupChatModel.isUnitEnable?.let { isUnitEnable ->
                            isUnitPackageEnableHashMap[id] = isUnitEnable
                        }
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("PropertyUnitByFragment - onDBDataLoaded - errMessage: ${e.message}")
        }
    }

    // Waits for bus events while no units are stored yet and loads them again
    private fun addObservableEventBus() {
        // Disposing the previous subscription keeps only one live; the last one is disposed in
        // onDestroy.
        disposable?.dispose()
        disposable = EventBus.getEvents().subscribe {
            getAllUnits()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentResidentListBinding = FragmentResidentListBinding.inflate(inflater, container, false)
        return fragmentResidentListBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In search mode the header loses its padding, shows the refine-results title and offers a
        // close button.
        if (enumType == "UNIT_PACKAGE_SEARCH") {
            fragmentResidentListBinding?.clTopLayout?.setPadding(0, 0, 0, 0)
            fragmentResidentListBinding?.tvTitle?.text =
                context?.resources?.getString(R.string.common_refine_result)
            fragmentResidentListBinding?.ivClose?.visible()
        }
        fragmentResidentListBinding?.editResidentSearch?.hint =
            BaseUtil.getUnitString(context)
        // The adapter is created before loading, so data delivered by getAllUnits can refresh it.
        initUnitAdapter()
        getAllUnits()
        fragmentResidentListBinding?.editResidentSearch?.hint =
            BaseUtil.getUnitString(context)
        fragmentResidentListBinding?.editResidentSearch?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit re-filters the whole unitList against the full current text.
                search(s.toString())
            }
        })
        fragmentResidentListBinding?.ivClear?.setOnClickListener {
            // Clearing the text runs search("") first, which restores every unit with a unit
            // number, before the dialog closes.
            fragmentResidentListBinding?.editResidentSearch?.setText("")
            dismiss()
            context?.let { it1 -> BaseUtil.hideKeyboard(fragmentResidentListBinding?.editResidentSearch, it1) }
        }

        fragmentResidentListBinding?.ivClose?.setOnClickListener {
            dismiss()
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    private fun initUnitAdapter() {
        Timber.d("initUnitAdapter")
        // Without a context the adapter stays null, and later notify calls do nothing.
        unitAdapter = context?.let {
            PackageResidentOrUnitAdapter(
                it,
                ArrayList(),
                searchUnitResult,
                enumType
            )
        }
        val unit = WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        fragmentResidentListBinding?.rvRecipient?.adapter = unitAdapter
        fragmentResidentListBinding?.rvRecipient?.layoutManager = unit
        // The position is looked up in searchUnitResult because that is the list the RecyclerView
        // displays.
        RvItemClickSupport.addTo(fragmentResidentListBinding?.rvRecipient).setOnItemClickListener { _, position, _ ->
            onUnitSelected(
                position,
                searchUnitResult[position].id
            )
        }
    }

    var lastSelectedUnitId: String = ""
    private fun onUnitSelected(position: Int, unitId: String?) {
        // Only the tapped unit stays selected among all units, filtered or not, so the choice
        // stays after the filter changes.
        for (resident in unitList) {
            resident.isSelected = resident.id == unitId
        }
        unitAdapter?.notifyDataSetChanged()
        // A null unitId is stored as the text "null" here.
        lastSelectedUnitId = unitId.toString()
        unitList.find { it.id == lastSelectedUnitId }?.isSelected = true
        dismiss()

        //Analytics event mark unit filter
        if (enumType == "UNIT_PACKAGE_SEARCH")
            // The event value is the tapped unit's id, read from the filtered list at the clicked
            // position.
            setFirebaseAnalyticsForFilterEvents(
                eventFilterKey = analyticsNames?.markUnitFilterParameter() ?: "",
                eventFilterValue = searchUnitResult[position].id ?: "",
                eventEventKey = analyticsNames?.markFromScreenFilterPropertyEventParameter()
                    ?: "",
                eventEventValue = analyticsNames?.getStaffPackage() ?: "",
                enumType = analyticsNames?.getMarkUnitEvent() ?: "eventFilterApplied"
            )


        listener?.onUnitSelect()
    }

    /**
     * unitId preselects a unit when the units load; an empty string means no preselection.
     */
    fun setListener(analyticsNames: AnalyticsNames, listener: Listener, unitId: String) {
        this.listener = listener
        this.lastSelectedUnitId = unitId
        this.analyticsNames = analyticsNames
    }

    interface Listener {
        fun onUnitSelect()
        fun onDismissFragment()
    }

    companion object {
        const val TAG = "PROPERTY_UNIT_FRAGMENT"
    }

    @SuppressLint("NotifyDataSetChanged")
    fun search(query: String){
        searchUnitResult.clear()
        for (unit in unitList) {
            if (unit.unitNumber?.lowercase(LocaleHelper.getLocale())
                    ?.contains(query.lowercase(LocaleHelper.getLocale())) == true
            ) {
                searchUnitResult.add(unit)
            }
        }
        unitAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedUnit(){
        searchUnitResult.find { it.id == lastSelectedUnitId }?.isSelected = true
        unitList.find { it.id == lastSelectedUnitId }?.isSelected = true
        unitAdapter?.notifyDataSetChanged()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener hears about every dismissal, including those started by a selection or the
        // close buttons.
        listener?.onDismissFragment()
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        // A screen-view event is sent on each resume while attached, and only if setListener
        // supplied analytics names.
        if (activity != null) {
            analyticsNames?.getStaffPackageSelectUnit()?.let {
                sendFirebaseAnalyticsScreenNameView(it)
            }
        }
    }
}
