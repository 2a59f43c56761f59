package com.garlero.riseliving.ui.staff.visitorsList

import android.os.Bundle
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.CreatedBy
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment

/**
 * The visitor list's search criteria: service id, unit, a date range and the staff who created the
 * entries, on top of the common search-criteria dialog.
 */
class SearchCriteriaVisitorsFragment : SearchCriteriaFragment() {

    /** The staff picked in the created-by picker (CreatedByListener), kept between openings. */
    var createdByList: MutableList<CreatedBy> = arrayListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentSearchCriteriaBinding?.tvTitle?.text = getString(R.string.visitor_filter_title)
    }
}
