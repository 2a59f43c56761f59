/*
 * fetchUIData copies the stored user details from DataManager into the state flow that the form
 * collects. updateUserProfileInformation checks the required fields and fills the request. It
 * sends the request on the IO dispatcher and publishes the result through updateUserEvent. A
 * validation failure goes to snackBarEvent instead. A successful save stores the returned user,
 * clears the pending picture and refreshes the form state.
 */
package com.garlero.riseliving.ui.common.editProfile

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.login.repository.extractValue
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/** What the edit-profile form shows: the signed-in user's stored details. */
data class EditProfileUIState(
    val firstName: String = "",
    val lastName: String = "",
    val phone: String = "",
    val email: String = ""
)

/**
 * Edits the signed-in user's name, phone, email and avatar; a saved change is kept in DataManager
 * and the local database.
 */
@HiltViewModel
class EditProfileViewModel @Inject constructor(
    private val serverAPI: ServerAPI,
    private val dataManager: DataManager,
    private val dbHelper: DBHelper
) : ViewModel() {

    /**
     * A StateFlow drops values equal to the current one. Calling fetchUIData when nothing has
     * changed therefore emits nothing.
     */
    private val mutableEditProfileUIState = MutableStateFlow(EditProfileUIState())
    val editProfileUIState: StateFlow<EditProfileUIState> get() = mutableEditProfileUIState

    /** The picture chosen or taken for the avatar, until it is saved. */
    var uri: Uri? = null

    /** A message (string resource) to show. */
    private val mutableSnackBarEvent = MutableLiveData<Int?>()
    val snackBarEvent: LiveData<Int?> get() = mutableSnackBarEvent

    private val mutableUpdateUserEvent = MutableLiveData<Result<Any>>()
    val updateUserEvent: LiveData<Result<Any>> get() = mutableUpdateUserEvent

    fun fetchUIData() {
        // Null details become empty strings, so the form is never given a null.
        mutableEditProfileUIState.value = EditProfileUIState(
            firstName = dataManager.firstName ?: "",
            lastName = dataManager.lastName ?: "",
            phone = dataManager.phoneNo ?: "",
            email = dataManager.userEmail ?: ""
        )
    }

    fun updateUserProfileInformation(request: UpdateUserProfileRequest, encodedImage: String?) {
        // Only first name, last name and email are required. The phone may be empty. For example,
        // a firstname of "" shows common_field_validator and sends nothing.
        if (request.firstname.isNullOrEmpty() || request.lastname.isNullOrEmpty() || request.email.isNullOrEmpty()) {
            mutableSnackBarEvent.value = R.string.common_field_validator
            return
        }
        // An empty password is sent as null rather than as an empty string.
        if (request.password.isNullOrEmpty()) request.password = null
        // Overwrites any image already in the request, including with null when no picture was
        // chosen.
        request.profileImage = encodedImage
        // Without a user id this returns silently, with no Loading and no message.
        val userId = dataManager.userId ?: return
        viewModelScope.launch {
            // Observers see Loading first, then the result. Both are set on the main thread of
            // viewModelScope, as setting a LiveData value requires.
            mutableUpdateUserEvent.value = Result.Loading
            val result = withContext(Dispatchers.IO) { serverAPI.updateUserProfile(userId, request).extractValue() }
            if (result is Result.Success) {
                // A success without user data skips the saving, but still clears the picture and
                // refreshes the form.
                result.data.data?.let { user ->
                    BaseServerDataHelper.saveUserToPreferences(user, dataManager)
                    dbHelper.saveObjectToDBAsync(user)
                }
                // The picture counts as saved. fetchUIData then re-reads DataManager after the
                // user has been stored there.
                uri = null
                fetchUIData()
            }
            // Failures are also published here, not through snackBarEvent.
            mutableUpdateUserEvent.value = result
        }
    }
}
