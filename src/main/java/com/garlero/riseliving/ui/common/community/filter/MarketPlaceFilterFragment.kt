package com.garlero.riseliving.ui.common.community.filter

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.ui.common.community.filter.viewmodel.MarketPlaceFilterViewModel

/**
 * The marketplace filter: the news feed's filter screen over the options of
 * MarketPlaceFilterViewModel (one sort order at a time, my listings, categories).
 */
class MarketPlaceFilterFragment : NewsFeedFilterFragment() {

    private val marketPlaceFilterViewModel: MarketPlaceFilterViewModel by activityViewModels()

    override val filterOptions get() = marketPlaceFilterViewModel.filterOptions

    override fun applyFilters() = marketPlaceFilterViewModel.applyFilters()

    companion object {
        fun newInstance(bundle: Bundle) = MarketPlaceFilterFragment().apply { arguments = bundle }
    }
}
