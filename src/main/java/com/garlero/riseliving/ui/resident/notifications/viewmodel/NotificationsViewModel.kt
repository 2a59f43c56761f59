/*
 * Exposes notification lists to the UI by passing each request straight to the injected repository
 * and handing back the LiveData the repository returns.
 */
package com.garlero.riseliving.ui.resident.notifications.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.ui.resident.notifications.models.NotificationsRecentResponse
import com.garlero.riseliving.ui.resident.notifications.repository.NotificationsRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class NotificationsViewModel @Inject constructor(
    private val notificationsRepository: NotificationsRepository
) : ViewModel() {

    private val notificationsResponseListLiveData = MutableLiveData<NotificationsRecentResponse>()

    /**
     * This view model keeps no copy of the result, so observers watch the repository's LiveData
     * directly for the requested page, service and category flag.
     */
    fun getNotificationsList(page: Int, serviceId: String?, isWOCategoryRequired: Boolean = false): MutableLiveData<NotificationsRecentResponse> {
        return notificationsRepository.getNotificationsListAll(page, serviceId, isWOCategoryRequired)
    }


}
