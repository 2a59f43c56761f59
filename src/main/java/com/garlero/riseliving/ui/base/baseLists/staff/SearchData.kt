package com.garlero.riseliving.ui.base.baseLists.staff

import com.garlero.riseliving.models.common.CreatedBy

/**
 * The search criteria of a staff list; empty values are not sent as filters.
 */
class SearchData {
    var startDate: String? = null
    var endDate: String? = null
    var unitId: String? = null
    var serviceId: String? = null
    var title: String? = null
    var activityType: Int = 0
    var createdBy: MutableList<CreatedBy> = arrayListOf()

    /**
     * -1 means any status.
     */
    var packageStatus: Int = -1

    /**
     * True lists only cancelled requests; null does not filter on cancellation.
     */
    var isCancelValet: Boolean? = null
        private set

    fun setGetCancelValet(getCancelValet: Boolean?) {
        isCancelValet = getCancelValet
    }
}
