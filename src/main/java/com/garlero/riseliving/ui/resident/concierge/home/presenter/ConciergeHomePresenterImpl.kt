/*
 * Requests one page of concierge home data for the property id held in App.dataManager and
 * forwards the outcome to the attached ConciergeHomeView. In both outcomes the view's load-more
 * loader is removed first, then onLoadError or onConciergeResponse is called. The response may be
 * null, so onConciergeResponse must accept null.
 */
package com.garlero.riseliving.ui.resident.concierge.home.presenter

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.concierge.home.model.ConciergeHomePageResponse
import com.garlero.riseliving.ui.resident.concierge.home.view.ConciergeHomeView
import retrofit2.Call
import timber.log.Timber

class ConciergeHomePresenterImpl(var conciergeHomeView: ConciergeHomeView) : ConciergeHomePresenter {

    override fun getConciergeHomePage(numberPage: Int) {
        // numberPage is passed through unchanged, together with two fixed arguments of 10.
        val call = App.serverResidentAPI.getConciergeHomeResponse(numberPage,
            10, 10, App.dataManager.propertyId
        )
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ConciergeHomePageResponse> {
            override fun onFailure(call: Call<ConciergeHomePageResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                conciergeHomeView.removeLoadMoreLoader()
                conciergeHomeView.onLoadError()
            }

            override fun onResponse(response: ConciergeHomePageResponse?) {
                Timber.d("getConciergeHomePage, categoryList: ${response?.conciergeHomeDataList?.size}")

                conciergeHomeView.removeLoadMoreLoader()
                conciergeHomeView.onConciergeResponse(response)
            }
        })
    }

}
