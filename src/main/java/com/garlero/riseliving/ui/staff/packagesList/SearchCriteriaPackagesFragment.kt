/*
 * Builds the staff package filter screen on top of the shared search-criteria fragment: a
 * date-range calendar, a pickup-location chip list and a carrier chip list. Pickup locations
 * appear only when the property's receive setting is on. They arrive both from an async Realm
 * query, delivered to onDBDataLoaded, and from a view-model LiveData, and each source rebuilds the
 * same locationList through showPackageLocations. Chip taps and the clear methods write into
 * inherited filter fields and refresh adapters whose lists are changed in place. initRangeCalendar
 * must run before the date text is tapped, since that tap uses the lateinit controller.
 */
package com.garlero.riseliving.ui.staff.packagesList

import com.garlero.riseliving.ui.common.packageDetail.PackageDetailItemClickListener
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.network.constants.Constants
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.backgroundColor
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateAdapter
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateItem
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageLocationViewModel
import com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers.CalendarMultiDayController
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.flexbox.FlexboxLayoutManager
import io.realm.RealmObject
import io.realm.RealmResults
import java.util.ArrayList

@SuppressLint("ValidFragment")
class SearchCriteriaPackagesFragment : SearchCriteriaFragment(), OnDBDataLoadedListener {

    /**
     * Created only when the receive setting is on, so it can stay null; every use goes through a
     * safe call.
     */
    private var locationAdapter: FilterDateAdapter? = null
    var carrierAdapter: FilterDateAdapter? = null
    /**
     * Delay in milliseconds before initCheckboxes clears the location and carrier selections.
     */
    private val delayDuration = 500L
    private val packageLocationViewModel by activityViewModels<PackageLocationViewModel>()
    /**
     * Backing list handed to locationAdapter. It is cleared and refilled in place, never replaced,
     * so notifyDataSetChanged shows its current contents.
     */
    private val locationList = ArrayList<FilterDateItem>()
    /**
     * Rebuilt from Constants.AVAILABLE_CARRIERS each time initDefaultPackageUI runs. It is the
     * list carrierAdapter draws.
     */
    val carrierList = ArrayList<FilterDateItem>()

    /** The carrier picked in the list (its display name), as PackageDetailItemClickListener sets it. */
    @JvmName("updateCarrier")
    fun setCarrier(name: String) {
        // The JvmName annotation keeps this call as setCarrier for Kotlin callers while Java sees
        // it as updateCarrier.
        carrier = name
    }

    /**
     * Assigned only inside initRangeCalendar, and only when the package calendar view exists;
     * reading it earlier throws.
     */
    lateinit var calendarMultiDayController: CalendarMultiDayController
    /**
     * Copies the LiveData list into an ArrayList because showPackageLocations takes that type.
     */
    private val packageLocationObserver = Observer<List<PackageRoom>> { packageLocations ->
        showPackageLocations(ArrayList(packageLocations))
    }

    override fun initRangeCalendar(v: View) {
        super.initRangeCalendar(v)

        // If the binding or the calendar view is null, no controller is created.
        fragmentSearchCriteriaBinding?.layoutPackageSearch?.mcvPackageDateCalendar?.let {
            calendarMultiDayController = CalendarMultiDayController(
                it,
                v.context,
                null,
                object : CalendarMultiDayController.Listener {
                    @SuppressLint("SetTextI18n")
                    override fun onDateSelected() {
                        // Widens the picked range to whole days in the property time zone: the
                        // start of dateFrom's day through the end of dateTo's day.
                        startDate = TimeUtilsPropertyTimeZone.getStartTimeOfDate(
                            calendarMultiDayController.dateFrom, dataManager.propertyTimezone
                        )
                        endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(
                            calendarMultiDayController.dateTo, dataManager.propertyTimezone
                        )

                        // Shows the range as two converted dates joined by " - ", then switches
                        // the label from the placeholder grey to the secondary text color.
                        val selectedDates =
                            getConvertedDateWithTimeZone(startDate) + " - " + getConvertedDateWithTimeZone(endDate)
                        fragmentSearchCriteriaBinding?.layoutPackageSearch?.tvSelectedDate?.text =
                            selectedDates
                        fragmentSearchCriteriaBinding?.layoutPackageSearch?.tvSelectedDate?.let { tvSelectedDate ->
                            changeTextColor(tvSelectedDate, R.color.textColorSecondary)
                        }
                    }

                    override fun onInvalidDateSelected() {}
                },
                false
            )

            calendarMultiDayController.initCalendar(
                v.context,
                "PACKAGE"
            )
            // To assign decorator
            calendarMultiDayController.setDatesDecorator()
        }
    }

    override fun initCheckboxes() {
        // Package mode has no select-all row, so its separator is hidden.
        fragmentSearchCriteriaBinding?.ivCheckAllSeparator?.gone()
        // After 500 ms on the main thread, both location and carrier selections are cleared, so a
        // chip picked within that time is also unselected.
        Handler(Looper.getMainLooper()).postDelayed({
            resetCheckBoxList()
        }, delayDuration)
    }

    @SuppressLint("SetTextI18n")
    override fun initDefaultPackageUI(view: View) {
        // Hides the generic search layout and shows the package layout instead; the calendar
        // starts hidden until the date label is tapped.
        fragmentSearchCriteriaBinding?.rlSearchParent?.gone()
        fragmentSearchCriteriaBinding?.viewBottom?.gone()
        fragmentSearchCriteriaBinding?.clPackageSearch?.visible()
        fragmentSearchCriteriaBinding?.layoutPackageSearch?.mcvPackageDateCalendar?.gone()

        fragmentSearchCriteriaBinding?.layoutPackageSearch?.mcvPackageDateCalendar?.let {
            it.setTitleFormatter(
                MonthArrayTitleFormatter(
                    resources.getTextArray(R.array.custom_months)
                )
            )
        }

        fragmentSearchCriteriaBinding?.layoutPackageSearch?.mcvPackageDateCalendar?.let {
            it.setWeekDayFormatter(
                ArrayWeekDayFormatter(
                    resources.getTextArray(R.array.custom_weekdays)
                )
            )
        }

        // Puts the 30dp top margin on whichever section comes first: pickup location when the
        // receive setting is on, otherwise carrier.
        if (dataManager.isRiseRecivePropertySetting == true) {
            fragmentSearchCriteriaBinding?.layoutPackageSearch?.clPickupLocation?.let {
                it.setMargins(
                    0,
                    view.context.resources.getDimensionPixelSize(R.dimen.dimen_30dp),
                    0,
                    0
                )
            }
        } else {
            fragmentSearchCriteriaBinding?.layoutPackageSearch?.clCarrier?.let {
                it.setMargins(
                    0,
                    view.context.resources.getDimensionPixelSize(R.dimen.dimen_30dp),
                    0,
                    0
                )
            }
        }

        fragmentSearchCriteriaBinding?.clCTAButton?.backgroundColor(R.color.themeBackgroundColor)
        fragmentSearchCriteriaBinding?.btnReset?.setBackgroundResource(R.drawable.background_blue_stroke)

        if (App.dataManager?.isRiseRecivePropertySetting == true) {
            val propertyId = App.dataManager?.propertyId
            locationAdapter =
                FilterDateAdapter(locationList, view.context, "PACKAGE_LOCATION")
            val layoutManager1 = FlexboxLayoutManager(view.context)
            fragmentSearchCriteriaBinding?.layoutPackageSearch?.rvPickupLocation?.adapter =
                locationAdapter
            fragmentSearchCriteriaBinding?.layoutPackageSearch?.rvPickupLocation?.layoutManager =
                layoutManager1
            RvItemClickSupport.addTo(fragmentSearchCriteriaBinding?.layoutPackageSearch?.rvPickupLocation)
                .setOnItemClickListener { _, position, _ ->
                    locationList.forEach {
                        it.selected = false
                    }
                    // The bounds check guards the index, since the click position can fall outside
                    // the list.
                    if (position >= 0 && position < locationList.size) {
                        locationList[position].selected = true
                        packageLocationId = locationList[position].id
                        tempPackageLocationId = packageLocationId
                        locationAdapter?.notifyDataSetChanged()
                    }
                }
            // Async Realm query for PackageRoom objects, with this fragment as the listener; the
            // results come back through onDBDataLoaded.
            dbHelper.getObjectListByClassAndFieldsAsync(
                "",
                0,
                "",
                "",
                PackageRoom(),
                this
            )

            // Without a property id, only the Realm query fills the list. With one, the LiveData
            // also feeds it, tied to this fragment's lifecycle, and the later delivery overwrites
            // the earlier one.
            if (propertyId != null) {
                val liveData = packageLocationViewModel.getPackageLocations(propertyId)
                liveData?.observe(this, packageLocationObserver)
            }
        } else {
            fragmentSearchCriteriaBinding?.layoutPackageSearch?.clPickupLocation?.gone()
        }

        carrierList.clear()
        // Colors come from CARRIER_COLOR at the same index, so it needs at least as many entries
        // as AVAILABLE_CARRIERS. An item starts selected when its name equals the current carrier,
        // ignoring case.
        Constants.AVAILABLE_CARRIERS.forEachIndexed { index, carrierName ->
            carrierList.add(
                FilterDateItem(
                    carrierName,
                    "",
                    carrier.equals(carrierName, ignoreCase = true),
                    "DEFAULT",
                    Constants.CARRIER_COLOR[index]
                )
            )
        }
        carrierAdapter = FilterDateAdapter(carrierList, view.context, "PACKAGE_CARRIER")
        val layoutManager2 = FlexboxLayoutManager(view.context)
        fragmentSearchCriteriaBinding?.layoutPackageSearch?.rvCarrier?.adapter = carrierAdapter
        fragmentSearchCriteriaBinding?.layoutPackageSearch?.rvCarrier?.layoutManager = layoutManager2
        RvItemClickSupport.addTo(fragmentSearchCriteriaBinding?.layoutPackageSearch?.rvCarrier)
            .setOnItemClickListener(PackageDetailItemClickListener(this, 1))

        // Show the already selected start and end dates
        if (startDate.isNotEmpty()) {
            fragmentSearchCriteriaBinding?.tvStartDate?.text = getConvertedDateWithTimeZone(startDate)
        }
        if (endDate.isNotEmpty()) {
            fragmentSearchCriteriaBinding?.tvEndDate?.text = getConvertedDateWithTimeZone(endDate)
        }

        // Both dates set gives the formatted range in the secondary color; otherwise the label
        // keeps its text in the placeholder grey.
        fragmentSearchCriteriaBinding?.layoutPackageSearch?.tvSelectedDate?.let { tvSelectedDate ->
            if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
                tvSelectedDate.text =
                    getConvertedDateWithTimeZone(startDate) + " - " + getConvertedDateWithTimeZone(endDate)
                changeTextColor(
                    tvSelectedDate,
                    R.color.textColorSecondary
                )
            } else {
                changeTextColor(tvSelectedDate, R.color.cement_gray)
            }
        }
        fragmentSearchCriteriaBinding?.layoutPackageSearch?.ivClose?.setOnClickListener {
            // Skips the back press when the fragment is no longer attached, because
            // requireActivity would throw.
            if (activity != null) {
                requireActivity().onBackPressed()
            }
        }

        fragmentSearchCriteriaBinding?.layoutPackageSearch?.tvSelectedDate?.setOnClickListener {
            calendarMultiDayController.switchCalendar()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearPackageLocation() {
        // Clears both the applied and the temporary location id, so no chip is re-selected when
        // the list is rebuilt.
        packageLocationId = ""
        tempPackageLocationId = ""

        // Mark all items as unselected
        locationList.forEach {
            it.selected = false
        }
        locationAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearSelectedCarrier() {
        // Clears the carrier string and every flag in place, so a later rebuild of carrierList in
        // initDefaultPackageUI also starts unselected.
        carrier = ""
        carrierList.forEach {
            it.selected = false
        }
        carrierAdapter?.notifyDataSetChanged()
    }

    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        // Only use the results when every loaded object is a PackageRoom
        val packageLocationRooms = ArrayList<PackageRoom>()
        for (item in realmObject) {
            if (item is PackageRoom) {
                packageLocationRooms.add(item)
            }
        }
        // A result with zero objects passes this check too, but showPackageLocations then ignores
        // it and the current list stays.
        if (packageLocationRooms.size == realmObject.size) {
            showPackageLocations(packageLocationRooms)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showPackageLocations(packageLocations: ArrayList<PackageRoom>) {
        // An empty input leaves the previous locations on screen rather than clearing them.
        if (packageLocations.isNotEmpty()) {
            locationList.clear()
            for (packageLocation in packageLocations) {
                val name = packageLocation.name
                val id = packageLocation.id
                // Locations missing a name or id are dropped. An item is selected only when
                // packageLocationId is non-empty and equals its id.
                if (name != null && id != null) {
                    if (packageLocationId.isNotEmpty()) {
                        if (packageLocation.id == packageLocationId) {
                            locationList.add(FilterDateItem(name, id, true))
                        } else {
                            locationList.add(FilterDateItem(name, id, false))
                        }
                    } else {
                        locationList.add(FilterDateItem(name, id, false))
                    }
                }
            }
            locationAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Clears only the location and carrier selections; dates, unit and resident are kept.
     */
    override fun resetCheckBoxList() {
        clearPackageLocation()
        clearSelectedCarrier()
    }

    /**
     * Same as resetCheckBoxList plus the inherited search text, which is cleared as well.
     */
    fun removeSearchOnTypeChange() {
        clearPackageLocation()
        clearSelectedCarrier()
        clearSearchValue()
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view under the staff package filter name each time the fragment resumes.
        sendFirebaseAnalyticsScreenView(analyticsNames.staffPackageFilter)
    }

    /**
     * Clears the unit id, number and temporary id, and also the selected resident.
     */
    fun clearSelectedUnit() {
        unitId = ""
        unitNumber = ""
        tempUnitId = ""
        clearSelectedResident()
    }

    private fun clearSelectedResident() {
        residentId = ""
        residentName = ""
    }
}
