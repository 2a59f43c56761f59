package com.garlero.riseliving.ui.staff.visitorsList

import com.garlero.riseliving.models.common.CreatedBy
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment

/**
 * Keeps the visitor search's created-by filter in step with the created-by picker: selectedItem is
 * the picked staff member's id.
 */
class CreatedByListener(private val activity: VisitorsListActivity) : CreatedByFragment.CreatedByFragmentListener {

    override fun onSelect(isSelected: Boolean, selectedItem: String, tempId: Int?) {
        if (isSelected) {
            if (activity.searchFragment.createdByList.none { it.getId() == selectedItem }) {
                activity.searchFragment.createdByList.add(CreatedBy().apply { setId(selectedItem) })
            }
        } else {
            onRemove(selectedItem)
        }
    }

    override fun onRemove(selectedItem: String) {
        activity.searchFragment.createdByList.removeAll { it.getId() == selectedItem }
    }
}
