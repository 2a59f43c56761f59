/*
 * Sends a settings change to the server for the signed-in user and reports the outcome through
 * updateSettingsEvent. A screen calls uploadSettingsToServer with the request, then observes
 * Loading followed by the final Result. On success, the user returned by the server is written to
 * preferences and the database before the final Result is published.
 */
package com.garlero.riseliving.ui.common.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.login.repository.extractValue
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/** Saves the settings switches (chat, visitor calls, kiosk) to the user. */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val serverAPI: ServerAPI,
    private val dataManager: DataManager,
    private val dbHelper: DBHelper
) : ViewModel() {

    private val mutableUpdateSettingsEvent = MutableLiveData<Result<UpdateUserProfileResponse>>()
    val updateSettingsEvent: LiveData<Result<UpdateUserProfileResponse>> get() = mutableUpdateSettingsEvent

    fun uploadSettingsToServer(request: UpdateUserProfileRequest) {
        // Without a stored user id the method returns at once, so no event of any kind reaches the
        // observer.
        val userId = dataManager.userId ?: return
        viewModelScope.launch {
            mutableUpdateSettingsEvent.value = Result.Loading
            // Only the network call runs on the IO dispatcher. The LiveData writes before and
            // after it stay on the main thread, which allows setting value directly.
            val result = withContext(Dispatchers.IO) { serverAPI.updateUserProfile(userId, request).extractValue() }
            if (result is Result.Success) {
                // A success whose body carries no user stores nothing but is still reported as a
                // success.
                result.data.data?.let { user ->
                    BaseServerDataHelper.saveUserToPreferences(user, dataManager)
                    dbHelper.saveObjectToDBAsync(user)
                }
            }
            // This is set after the user is saved, so observers that react to it already read the
            // new values from preferences.
            mutableUpdateSettingsEvent.value = result
        }
    }
}
