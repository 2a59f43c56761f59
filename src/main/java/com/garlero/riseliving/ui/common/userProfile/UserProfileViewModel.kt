/*
 * Backs the user profile screen with one LiveData per action: QR code, package PIN reset, logout,
 * account deletion, opening another screen, a snackbar text and the screenshot state. Server
 * actions publish Loading and then the Result from extractValue, with the call itself run on the
 * IO dispatcher. The open-screen and snackbar values are one-shot: each is set and then cleared to
 * null right away, so observers have to ignore null.
 */
package com.garlero.riseliving.ui.common.userProfile

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.BuildConfig
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ScreenshotState
import com.garlero.riseliving.models.common.UserMessageResponse
import com.garlero.riseliving.models.resident.user.AccountDeleteRequest
import com.garlero.riseliving.models.resident.user.PackagePinCodeResponse
import com.garlero.riseliving.models.resident.user.QrCodeResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.login.repository.extractValue
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * The profile screen: the user's QR code and package PIN, the options list (orders, payment
 * methods, settings, about, support, sign out) and deleting the account.
 */
@HiltViewModel
class UserProfileViewModel @Inject constructor(
    private val context: Application,
    private val serverAPI: ServerAPI,
    private val dataManager: DataManager
) : ViewModel() {

    private val mutableQrCodeEvent = MutableLiveData<Result<QrCodeResponse>>()
    val qrCodeEvent: LiveData<Result<QrCodeResponse>> get() = mutableQrCodeEvent

    private val mutableLogOutEvent = MutableLiveData<Result<UserMessageResponse>>()
    val logOutEvent: LiveData<Result<UserMessageResponse>> get() = mutableLogOutEvent

    private val mutableGeneratePinCodeEvent = MutableLiveData<Result<PackagePinCodeResponse>>()
    val generatePinCodeEvent: LiveData<Result<PackagePinCodeResponse>> get() = mutableGeneratePinCodeEvent

    /** The title of an option that opens another screen (orders, payment methods). */
    private val mutableOpenActivityEvent = MutableLiveData<String?>()
    val openActivityEvent: LiveData<String?> get() = mutableOpenActivityEvent

    private val mutableSnackBarEvent = MutableLiveData<String?>()
    val snackBarEvent: LiveData<String?> get() = mutableSnackBarEvent

    private val mutableScreenshotEvent = MutableLiveData(ScreenshotState.Idle)
    val screenshotEvent: LiveData<ScreenshotState> get() = mutableScreenshotEvent

    private val mutableUserAccountDeleteEvent = MutableLiveData<Result<UserMessageResponse>>()
    val userAccountDeleteEvent: LiveData<Result<UserMessageResponse>> get() = mutableUserAccountDeleteEvent

    fun getQrCode() {
        // Without a user id nothing is published, so the screen gets neither Loading nor a Result.
        val userId = dataManager.userId ?: return
        viewModelScope.launch {
            mutableQrCodeEvent.value = Result.Loading
            mutableQrCodeEvent.value = withContext(Dispatchers.IO) { serverAPI.getUserQrCode(userId).extractValue() }
        }
    }

    fun resetPinCode() {
        // Like getQrCode, this returns silently when there is no user id. GeneratePinCodeObserver
        // consumes the result.
        val userId = dataManager.userId ?: return
        viewModelScope.launch {
            mutableGeneratePinCodeEvent.value = Result.Loading
            mutableGeneratePinCodeEvent.value = withContext(Dispatchers.IO) { serverAPI.resetPackagePinCode(userId).extractValue() }
        }
    }

    /**
     * No user id is needed: the server call takes no arguments. The adapter calls this only after
     * the sign-out dialog is confirmed.
     */
    fun logout() {
        viewModelScope.launch {
            mutableLogOutEvent.value = Result.Loading
            mutableLogOutEvent.value = withContext(Dispatchers.IO) { serverAPI.logoutUser().extractValue() }
        }
    }

    /**
     * Unlike the other calls, the user id comes from the caller rather than from dataManager.
     */
    fun deleteUserAccount(userId: String, request: AccountDeleteRequest) {
        viewModelScope.launch {
            mutableUserAccountDeleteEvent.value = Result.Loading
            mutableUserAccountDeleteEvent.value = withContext(Dispatchers.IO) { serverAPI.deleteUserAccount(userId, request).extractValue() }
        }
    }

    fun openActivity(title: String) {
        // Active observers receive the title synchronously before it is cleared. An observer that
        // attaches later receives only null, so the screen does not open twice.
        mutableOpenActivityEvent.value = title
        mutableOpenActivityEvent.value = null
    }

    fun showAboutTheApp() {
        // The text is the version string resource filled with BuildConfig.VERSION_NAME, and it is
        // cleared right after for the same one-shot reason.
        mutableSnackBarEvent.value = context.getString(R.string.user_profile_app_version, BuildConfig.VERSION_NAME)
        mutableSnackBarEvent.value = null
    }

    /** Lets the next screen be captured (the profile itself blocks screenshots). */
    fun enableScreenshot() {
        // The state starts as Idle and is set to Enabled here.
        mutableScreenshotEvent.value = ScreenshotState.Enabled
    }
}
