/*
 * Runs the Auth0 sign-in, the Auth0 profile check and the account creation for the second sign-up
 * step. Each operation publishes Loading and then one final Result on its own LiveData.
 * startAuth0SignUp stores the Auth0 name in auth0Name, and getAuth0Profile later returns that
 * stored name next to the checked email. Calling getAuth0Profile first leaves that name as null.
 */
package com.garlero.riseliving.ui.common.signupStepTwo.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.SignUpRequest
import com.garlero.riseliving.models.common.SignUpResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.login.repository.ILoginRepository
import com.garlero.riseliving.ui.common.login.repository.extractValue
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * Sign-up step two: the Auth0 identity of a property that signs up through Auth0, and the account
 * itself.
 */
@HiltViewModel
class SignUpStepTwoViewModel @Inject constructor(
    private val repo: ILoginRepository,
    private val serverAPI: ServerAPI
) : ViewModel() {

    /** The Auth0 sign-in: Success holds (email, name) of the user. */
    private val mutableAuth0LoginEvent = MutableLiveData<Result<Pair<String?, String?>>>()
    val auth0LoginEvent: LiveData<Result<Pair<String?, String?>>> get() = mutableAuth0LoginEvent

    /** The Auth0 check of the signed-in email: Success holds (name, email) to fill the form. */
    private val mutableGetProfileEvent = MutableLiveData<Result<Pair<String?, String?>>>()
    val getProfileEvent: LiveData<Result<Pair<String?, String?>>> get() = mutableGetProfileEvent

    private val mutableSignUpEvent = MutableLiveData<Result<SignUpResponse>>()
    val signUpEvent: LiveData<Result<SignUpResponse>> get() = mutableSignUpEvent

    /**
     * Written only by a successful startAuth0SignUp, even when the email turned out to be missing.
     */
    var auth0Name: String? = null
        private set

    /**
     * The activity is handed to the repository's Auth0 flow, which is why it is taken as an
     * argument rather than kept in the view model.
     */
    fun startAuth0SignUp(activity: Activity?, email: String) {
        viewModelScope.launch {
            mutableAuth0LoginEvent.value = Result.Loading
            when (val result = repo.startAuth0Integration(activity, email)) {
                is Result.Success -> {
                    // The repository's Success carries a nullable Pair: the second element is read
                    // as the email and the first as the name.
                    val signedInEmail = result.data?.second
                    auth0Name = result.data?.first
                    // A Success without an email is turned into a Failure, so observers never
                    // receive a success with a null email.
                    mutableAuth0LoginEvent.value = if (signedInEmail != null) {
                        Result.Success(Pair(signedInEmail, auth0Name))
                    } else {
                        Result.Failure(Exception("Auth0 sign-in failed"))
                    }
                }
                is Result.Failure -> mutableAuth0LoginEvent.value = result
                else -> {}
            }
        }
    }

    fun getAuth0Profile(email: String, action: String) {
        viewModelScope.launch {
            mutableGetProfileEvent.value = Result.Loading
            // Only success or failure of the check matters here. Its payload is ignored, and the
            // Pair is built from auth0Name and the email passed in.
            when (val result = repo.checkAuth0(email, "mobile", action)) {
                is Result.Success -> mutableGetProfileEvent.value = Result.Success(Pair(auth0Name, email))
                is Result.Failure -> mutableGetProfileEvent.value = result
                else -> {}
            }
        }
    }

    /**
     * The request is sent as given. All field checks happen in the fragment before this is called.
     */
    fun signUp(request: SignUpRequest) {
        viewModelScope.launch {
            mutableSignUpEvent.value = Result.Loading
            mutableSignUpEvent.value = withContext(Dispatchers.IO) { serverAPI.signUpUser(request).extractValue() }
        }
    }
}
