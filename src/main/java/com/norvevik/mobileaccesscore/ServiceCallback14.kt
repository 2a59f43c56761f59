/*
 * Serves three unrelated callbacks from one object, and each method casts o to the type it needs,
 * so only the method matching o's runtime type can run without a ClassCastException. onComplete
 * reschedules a service's token reload. isValidSelection checks a candidate second against the
 * picker's range. onItemClicked makes one location the only selected one.
 */
package com.norvevik.mobileaccesscore

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateItem
import com.garlero.riseliving.ui.staff.packagesScan.CreateNewPackageActivity
import com.garlero.riseliving.utils.RvItemClickSupport
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout
import com.wdullaer.materialdatetimepicker.time.RadialTextsView
import com.wdullaer.materialdatetimepicker.time.Timepoint

internal class ServiceCallback14(private val o: Any) : TokenSync.Callback2, RvItemClickSupport.OnItemClickListener,
    RadialTextsView.SelectionValidator {
    override fun onComplete() {
        val service = o as OpenpathForegroundService
        if ("reloadTokensAndAcuConfigs" == "reloadTokensAndAcuConfigs") {
            val reloadTokensTask = service.reloadTokensTask
            // Removing any pending copy of the task before posting it again leaves at most one
            // reload queued, set for 500 ms after the latest completion.
            service.handler.removeCallbacks(reloadTokensTask)
            service.handler.postDelayed(reloadTokensTask, 500)
        }
    }

    override fun isValidSelection(i: Int): Boolean {
        val radialPickerLayout = o as RadialPickerLayout
        // The candidate i replaces only the seconds field, while the hour and minute come from the
        // time currently shown.
        val timepoint = Timepoint(
            radialPickerLayout.mCurrentTime.hour, radialPickerLayout.mCurrentTime.minute, i
        )
        return !radialPickerLayout.mController.isOutOfRange(timepoint, 2)
    }

    override fun onItemClicked(recyclerView: RecyclerView?, i: Int, view: View?) {
        val createNewPackageActivity = o as CreateNewPackageActivity
        val locationList = createNewPackageActivity.locationList
        val it: Iterator<FilterDateItem> = locationList.iterator()
        // All items are cleared before the bounds check, so an index outside the list leaves
        // nothing selected and skips both the adapter refresh and the button update.
        while (it.hasNext()) {
            it.next().isSelected = false
        }
        if (i < 0 || i >= locationList.size) {
            return
        }
        locationList[i].isSelected = true
        createNewPackageActivity.packageRoomId = locationList[i].id
        if (createNewPackageActivity.locationAdapter != null) {
            createNewPackageActivity.locationAdapter!!.notifyDataSetChanged()
        }
        createNewPackageActivity.changeSubmitButtonBG()
    }
}
