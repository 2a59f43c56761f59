package com.garlero.riseliving.ui.staff.valetList

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.searchFilter.CheckBoxItem
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment

/**
 * The valet list's search criteria: the common dialog with one status to pick. The list reads the
 * options by position: picked up, awaiting pick-up, cancelled.
 */
class SearchCriteriaStaffValetFragment : SearchCriteriaFragment() {

    override fun initCheckboxes() {
        if (checkBoxList.isEmpty()) {
            checkBoxList.add(CheckBoxItem(getString(R.string.common_picked), "2"))
            checkBoxList.add(CheckBoxItem(getString(R.string.valet_status_awaiting_pickup), "1"))
            checkBoxList.add(CheckBoxItem(getString(R.string.valet_request_canceled), "-1"))
        }
        super.initCheckboxes()
    }
}
