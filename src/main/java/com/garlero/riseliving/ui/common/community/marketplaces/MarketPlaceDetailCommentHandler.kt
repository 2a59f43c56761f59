/*
 * Routes a LiveData value by classId. With 0, a comment payload makes a marketplace detail
 * fragment rebuild and update its seller chat list. With any other value, a result goes to an
 * estimate report fragment's response handler. It always returns Unit.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.marketplace.MarketPlaceCommentData
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation.EstimateReportDetailFragment

class MarketPlaceDetailCommentHandler(val owner: BaseFragment, val classId: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (classId) {
            0 -> {
                val data = value as MarketPlaceCommentData
                // Payloads with a null or empty id are ignored.
                if (!data.id.isNullOrEmpty()) {
                    val fragment = owner as MarketPlaceDetailFragment
                    fragment.updateSellerChatList(fragment.createChatSellerList(data))
                }
            }
            else -> {
                val result = value as Result<*>
                val fragment = owner as EstimateReportDetailFragment
                fragment.handleEstimateReportResponse(result)
            }
        }
        return Unit
    }
}
