package com.garlero.riseliving.ui.common.community.marketplaces.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

/**
 * Activity-scoped hand-over between the marketplace list and the detail and add/edit screens.
 * Added, edited and deleted listings reach the list as one-time events; the reset functions give
 * a newly opened screen a fresh LiveData without the previous screen's listing.
 */
class MarketPlaceSharedViewModel : ViewModel() {

    var mutableSetMarketPlaceDetail = MutableLiveData<NewsFeedItem>()
        private set
    var mutableMarketPlaceItemForEdit = MutableLiveData<NewsFeedItem>()
        private set
    var mutableMarketPlaceEditedListItem = MutableLiveData<NewsFeedItem>()
        private set

    val mutableMarketPlaceItem = MutableLiveData<NewsFeedItem>()
    val mutableMarketPlaceDeleteId = MutableLiveData<String>()

    val marketPlaceItem: LiveData<ContentEvent<NewsFeedItem>> = mutableMarketPlaceItem.map { ContentEvent(it) }
    val deletedMarketPlace: LiveData<ContentEvent<String>> = mutableMarketPlaceDeleteId.map { ContentEvent(it) }
    val marketPlaceEditedListItem: LiveData<ContentEvent<NewsFeedItem>>
        get() = mutableMarketPlaceEditedListItem.map { ContentEvent(it) }

    fun resetMarketPlaceDetailPreviousInstance() {
        mutableSetMarketPlaceDetail = MutableLiveData()
    }

    fun resetEditMarketPlaceDetailPreviousInstance() {
        mutableMarketPlaceItemForEdit = MutableLiveData()
    }

    fun resetEditedMarketPlaceItemPreviousInstance() {
        mutableMarketPlaceEditedListItem = MutableLiveData()
    }
}
