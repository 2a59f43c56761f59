/*
 * Runs the login flow inside viewModelScope. login builds a LoginRequest from the email, the
 * password and the device data, then asks the repository whether this email signs in through
 * Auth0. If it does, the email returned by the Auth0 sign-in replaces the typed one and no
 * password is sent. It then waits at most five seconds for a push token, sends the login, and on
 * success stores the session, the user, the app-update status and the token before it emits
 * loginEvent. userDataSavedEvent comes later, once the repository's database save calls back.
 */
package com.garlero.riseliving.ui.common.login.viewModel

import android.app.Activity
import android.app.Application
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.LoginResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.ui.common.login.repository.ILoginRepository
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.featureFlags.FeatureFlagHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import javax.inject.Inject

/**
 * Logs a user in: asks the server whether the email signs in through Auth0, then logs in with the
 * password (or the Auth0 identity), keeps the session and the user, and reports once the user's
 * data is stored.
 */
@HiltViewModel
class LoginUserViewModel @Inject constructor(
    private val context: Application,
    private val repo: ILoginRepository,
    private val featureFlagHelper: FeatureFlagHelper
) : ViewModel() {

    /** Loading while the login runs, Failure with the server's message when it is refused. */
    private val mutableLoginEvent = MutableLiveData<Result<LoginResponse>>()
    val loginEvent: LiveData<Result<LoginResponse>> get() = mutableLoginEvent

    /** Success once the logged-in user is stored and the base data load has started. */
    private val mutableUserDataSavedEvent = MutableLiveData<Result<UsersData>>()
    val userDataSavedEvent: LiveData<Result<UsersData>> get() = mutableUserDataSavedEvent

    /** True when the last login went through Auth0. */
    var loggedInViaAuth0 = false
        /**
         * Only login changes this. It is reset to false at the start of every call and set true
         * only after the Auth0 sign-in has returned an email.
         */
        private set

    fun login(activity: Activity?, email: String, password: String) {
        viewModelScope.launch {
            // This is set with value, not postValue, inside the main-thread scope, so the progress
            // dialog shows before any network call starts.
            mutableLoginEvent.value = Result.Loading
            val request = LoginRequest()
            request.email = email
            request.password = password
            request.deviceInfo.model = Build.MODEL
            // A null device UUID leaves the request's default uuid as it is.
            repo.dataManager.deviceUUID?.let { request.deviceInfo.uuid = it }
            loggedInViaAuth0 = false

            // The Auth0 path is taken only when the check succeeds and enabled is exactly true. A
            // failed check or a null flag falls through to a plain password login.
            val check = repo.checkAuth0(email, "mobile", "login")
            if (check is Result.Success && check.data.data?.enabled == true) {
                check.data.data?.let { auth0 ->
                    repo.dataManager.auth0ClientId = auth0.clientId ?: ""
                    repo.dataManager.auth0Domain = auth0.domain ?: ""
                    repo.dataManager.auth0Audience = auth0.audience ?: ""
                }
                val auth0Login = repo.startAuth0Integration(activity, email)
                // The second element of the Success pair is the email to log in with. A Failure,
                // or a Success with a null email, ends the attempt here.
                val auth0Email = (auth0Login as? Result.Success)?.data?.second
                if (auth0Email == null) {
                    // This uses the Failure's own message when it has one, and otherwise a fixed
                    // text.
                    mutableLoginEvent.value = Result.Failure(Exception((auth0Login as? Result.Failure)?.exception?.message ?: "Auth0 sign-in failed"))
                    return@launch
                }
                loggedInViaAuth0 = true
                request.email = auth0Email
                // An Auth0 user is logged in by the returned email with a null password.
                request.password = null
            }

            // A missing or slow push token does not hold the login back.
            val token = withTimeoutOrNull(5000) {
                // Exceptions from the token fetch are swallowed. A timeout, an exception and a
                // non-Success result all give a null token, and the login still goes ahead.
                try {
                    (repo.getTokenFromFirebase() as? Result.Success)?.data
                } catch (e: Exception) {
                    null
                }
            }
            // An empty token is sent as null.
            request.deviceInfo.deviceToken = token?.takeIf { it.isNotEmpty() }

            when (val result = repo.loginUser(request)) {
                is Result.Success -> {
                    val user = result.data.data
                    if (user == null) {
                        // A Success whose body has no user data is treated as a refusal and
                        // carries the server's msg.
                        mutableLoginEvent.value = Result.Failure(Exception(result.data.msg))
                        return@launch
                    }
                    // Session and user are written before loginEvent fires, so observers that
                    // react to Success can already read them.
                    BaseServerDataHelper.saveSession(user, repo.dataManager)
                    BaseServerDataHelper.saveUserToPreferences(user, repo.dataManager)
                    BaseServerDataHelper.saveAppUpdateStatus(result.data.appUpdate, repo.dataManager)
                    // The push token is stored only after the login has succeeded.
                    token?.let { repo.dataManager.updateFcmToken(it) }
                    featureFlagHelper.updateLDMultiContext()
                    mutableLoginEvent.value = result
                    // The database save reports back through this listener. postValue lets that
                    // callback arrive on any thread.
                    repo.saveUserDataToDB(user, object : OnDBDataLoadedListener {
                        override fun onDBDataSaved() {
                            // isActive becomes true only after the user's data is stored.
                            repo.dataManager.isActive = true
                            mutableUserDataSavedEvent.postValue(Result.Success(user))
                        }
                    })
                }
                is Result.Failure -> mutableLoginEvent.value = result
                else -> {}
            }
        }
    }
}
