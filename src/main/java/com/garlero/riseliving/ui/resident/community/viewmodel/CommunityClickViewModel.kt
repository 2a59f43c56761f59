package com.garlero.riseliving.ui.resident.community.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Activity-scoped clicks and queries for the community screen: the add and filter buttons, the
 * search text and the tab jumps reach the page on screen through these; the screen posts here
 * whether its add button shows. resetPreviousInstances gives a newly made screen fresh LiveData.
 */
class CommunityClickViewModel : ViewModel() {

    var mutableIsAddCommunityVisible = MutableLiveData<Boolean>()
        private set
    var mutableAddNewsFeedClick = MutableLiveData<Boolean>()
        private set
    var mutableFilterNewsFeedClick = MutableLiveData<Boolean>()
        private set
    var mutableSearchQuery = MutableLiveData<String>()
        private set
    var mutableSelectEventTab = MutableLiveData<Boolean>()
        private set
    var mutableSelectNewsFeedTab = MutableLiveData<Boolean>()
        private set

    fun resetPreviousInstances() {
        mutableIsAddCommunityVisible = MutableLiveData()
        mutableAddNewsFeedClick = MutableLiveData()
        mutableFilterNewsFeedClick = MutableLiveData()
        mutableSearchQuery = MutableLiveData()
        mutableSelectEventTab = MutableLiveData()
        mutableSelectNewsFeedTab = MutableLiveData()
    }
}
