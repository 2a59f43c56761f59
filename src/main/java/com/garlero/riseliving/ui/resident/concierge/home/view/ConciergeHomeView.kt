package com.garlero.riseliving.ui.resident.concierge.home.view

import com.garlero.riseliving.ui.resident.concierge.home.model.ConciergeHomePageResponse

/** What the concierge home presenter tells its screen. */
interface ConciergeHomeView {
    fun removeLoadMoreLoader()
    fun onLoadError()
    fun onConciergeResponse(response: ConciergeHomePageResponse?)
}
