package com.garlero.riseliving.ui.staff.homeNavigation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.staff.notification.NotificationCountResponse

/**
 * Shared by the staff host and its tabs: the latest notification counts and whether the staff
 * member has active tasks.
 */
class NotificationCountViewModel : ViewModel() {
    val mutableTaskCountLiveData = MutableLiveData<NotificationCountResponse>()
    val mutableIsActiveTask = MutableLiveData<Boolean>()

    fun observeOnActiveTaskCount(): LiveData<Boolean> = mutableIsActiveTask
}
