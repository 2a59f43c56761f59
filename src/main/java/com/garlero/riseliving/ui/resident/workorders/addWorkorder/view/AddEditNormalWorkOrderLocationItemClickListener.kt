/*
 * Handles a pick in the location dropdown: the clicked position indexes two parallel view-model
 * lists, giving the selected location name and the request's locationId.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.view.View
import android.widget.AdapterView

import com.garlero.riseliving.ui.resident.workorders.addWorkorder.viewModel.AddEditNormalWorkOrderViewModel

class AddEditNormalWorkOrderLocationItemClickListener(private val model: AddEditNormalWorkOrderViewModel) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Each list is bounds-checked on its own, so if their lengths differ, a position only the
        // longer list holds updates just that one value.
        if (position in 0..model.locationNameList.lastIndex) {
            model.selectedLocationName = model.locationNameList[position]
        }

        if (position in 0..model.locationIdList.lastIndex) {
            model.addEditNormalWorkOrderRequest.locationId = model.locationIdList[position]
        }
    }
}
