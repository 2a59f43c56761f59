package com.garlero.riseliving.ui.common.community.newsfeed.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

/**
 * Activity-scoped hand-over between the feed list and the screens it opens (detail, poll, add and
 * edit). The reset functions swap in a fresh LiveData so a newly opened screen never receives the
 * post of the screen opened before it.
 */
class NewsFeedSharedViewModel : ViewModel() {

    var mutableSetNewsFeedDetail = MutableLiveData<NewsFeedItem>()
        private set
    var mutableSetPollDetail = MutableLiveData<Any>()
        private set
    var mutableNewsFeedItemForEdit = MutableLiveData<NewsFeedItem>()
        private set
    var mutableNewsFeedEditedListItem = MutableLiveData<NewsFeedItem>()
        private set

    val mutableNewsFeedItem = MutableLiveData<NewsFeedItem>()
    val mutableNewsFeedDeleteId = MutableLiveData<String>()
    val mutableCommentedNewsFeedItem = MutableLiveData<NewsFeedItem>()
    val mutableLikedNewsFeedItem = MutableLiveData<NewsFeedItem>()
    val mutableVotedPollItemId = MutableLiveData<String>()
    val mutableUpdatePollList = MutableLiveData<Boolean>()

    val newsFeedItem: LiveData<NewsFeedItem> get() = mutableNewsFeedItem
    val deletedNewsFeed: LiveData<String> get() = mutableNewsFeedDeleteId
    val newsFeedEditedListItem: LiveData<NewsFeedItem> get() = mutableNewsFeedEditedListItem
    val commentedNewsFeedItem: LiveData<NewsFeedItem> get() = mutableCommentedNewsFeedItem
    val likedNewsFeedItem: LiveData<NewsFeedItem> get() = mutableLikedNewsFeedItem
    val votedPollItemId: LiveData<String> get() = mutableVotedPollItemId

    fun resetNewFeedDetailPreviousInstance() {
        mutableSetNewsFeedDetail = MutableLiveData()
    }

    fun resetPollDetailPreviousInstance() {
        mutableSetPollDetail = MutableLiveData()
    }

    fun resetEditNewFeedDetailPreviousInstance() {
        mutableNewsFeedItemForEdit = MutableLiveData()
    }

    fun resetEditedNewsFeedItemPreviousInstance() {
        mutableNewsFeedEditedListItem = MutableLiveData()
    }

    fun setNewsFeedEditedListItem(item: NewsFeedItem) {
        mutableNewsFeedEditedListItem.postValue(item)
    }

    fun setCommentedNewsFeedItem(item: NewsFeedItem) {
        mutableCommentedNewsFeedItem.postValue(item)
    }

    fun setLikedNewsFeedItem(item: NewsFeedItem) {
        mutableLikedNewsFeedItem.postValue(item)
    }

    fun addNewsFeedItem(item: NewsFeedItem) {
        mutableNewsFeedItem.postValue(item)
    }

    fun deleteNewsFeed(id: String) {
        mutableNewsFeedDeleteId.postValue(id)
    }

    /** Tells the feed lists that a poll was answered, so they reload their polls. */
    fun updatePollList() {
        mutableUpdatePollList.postValue(true)
    }
}
