/*
 * Live checking and saving use the same rules. validatePassword publishes one Boolean per rule to
 * its own LiveData, so the screen can mark each rule as met. It also rechecks the confirmation
 * once one has been typed. savePassword checks the request again before any network call and posts
 * the first failing rule's text to snackBarEvent. A request that passes is sent on the IO
 * dispatcher: Loading is published first, then the server's Result. Strings are resolved through
 * the Application context.
 */
package com.garlero.riseliving.ui.common.changePassword

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.UserMessageResponse
import com.garlero.riseliving.models.staff.ChangePasswordRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.login.repository.extractValue
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * Checks a new password against the policy as it is typed (at least 12 characters, and at least
 * three of: an upper-case letter, a lower-case letter, a digit, a special character) and saves it.
 */
@HiltViewModel
class ChangePasswordViewModel @Inject constructor(
    private val context: Application,
    private val serverAPI: ServerAPI
) : ViewModel() {

    /**
     * Each rule is a private mutable LiveData exposed read-only. Values are set with .value, so
     * these methods must run on the main thread.
     */
    private val mutableTwelveCharactersEvent = MutableLiveData<Boolean>()
    val twelveCharactersEvent: LiveData<Boolean> get() = mutableTwelveCharactersEvent
    private val mutableSpecialCharEvent = MutableLiveData<Boolean>()
    val specialCharEvent: LiveData<Boolean> get() = mutableSpecialCharEvent
    private val mutableNumericEvent = MutableLiveData<Boolean>()
    val numericEvent: LiveData<Boolean> get() = mutableNumericEvent
    private val mutableUpperCaseEvent = MutableLiveData<Boolean>()
    val upperCaseEvent: LiveData<Boolean> get() = mutableUpperCaseEvent
    private val mutableLowerCaseEvent = MutableLiveData<Boolean>()
    val lowerCaseEvent: LiveData<Boolean> get() = mutableLowerCaseEvent
    private val mutableAtLeastThreeMatchEvent = MutableLiveData<Boolean>()
    val atLeastThreeMatchEvent: LiveData<Boolean> get() = mutableAtLeastThreeMatchEvent

    /** True while the confirmation differs from the new password. */
    private val mutableConfirmPasswordEvent = MutableLiveData<Boolean>()
    val confirmPasswordEvent: LiveData<Boolean> get() = mutableConfirmPasswordEvent

    private val mutableSavePasswordEvent = MutableLiveData<Result<UserMessageResponse>>()
    val savePasswordEvent: LiveData<Result<UserMessageResponse>> get() = mutableSavePasswordEvent

    private val mutableSnackBarEvent = MutableLiveData<String>()
    val snackBarEvent: LiveData<String> get() = mutableSnackBarEvent

    fun validatePassword(password: String, confirmPassword: String) {
        mutableTwelveCharactersEvent.value = password.length >= 12
        mutableUpperCaseEvent.value = password.any { it.isUpperCase() }
        mutableLowerCaseEvent.value = password.any { it.isLowerCase() }
        mutableNumericEvent.value = password.any { it.isDigit() }
        // A special character is neither a letter, a digit nor whitespace. In "pass word!" the "!"
        // counts and the space does not.
        mutableSpecialCharEvent.value = password.any { !it.isLetterOrDigit() && !it.isWhitespace() }
        // This rule is separate from length. "abcdefghijk1" is 12 characters long but has only
        // lower-case letters and a digit, which is 2 categories, so it gives false.
        mutableAtLeastThreeMatchEvent.value = matchedCategories(password) >= 3
        // The confirmation is checked only once it has text, so typing the first field alone shows
        // no mismatch.
        if (confirmPassword.isNotEmpty()) validateConfirmPassword(password, confirmPassword)
    }

    fun validateConfirmPassword(password: String, confirmPassword: String) {
        // An empty confirmation is never flagged here. savePassword still rejects it, because a
        // password that passes the length rule differs from "".
        mutableConfirmPasswordEvent.value = confirmPassword.isNotEmpty() && password != confirmPassword
    }

    fun savePassword(request: ChangePasswordRequest) {
        // A null password counts as empty, so it fails the length rule.
        val password = request.password.orEmpty()
        // Only the first failing rule's message is shown. A missing current password, required
        // only when changePassword is true, comes before a weak password, and a weak password
        // comes before a mismatch.
        val message = when {
            request.changePassword && request.currentPassword.isNullOrEmpty() -> R.string.common_field_validator
            password.length < 12 || matchedCategories(password) < 3 -> R.string.password_policy_not_met
            // password is never null here, so a null confirmation always counts as a mismatch.
            password != request.confirmPassword -> R.string.signup_password_mismatch
            else -> null
        }
        if (message != null) {
            mutableSnackBarEvent.value = context.getString(message)
            return
        }
        // Loading is set before the IO call, and the final Result is assigned back on
        // viewModelScope's dispatcher once withContext returns. The call is cancelled with the
        // ViewModel.
        viewModelScope.launch {
            mutableSavePasswordEvent.value = Result.Loading
            mutableSavePasswordEvent.value = withContext(Dispatchers.IO) { serverAPI.changePassword(request).extractValue() }
        }
    }

    /**
     * Counts how many of the four categories appear at least once, giving 0 to 4. It uses the same
     * tests as validatePassword's separate flags.
     */
    private fun matchedCategories(password: String) = listOf(
        password.any { it.isUpperCase() },
        password.any { it.isLowerCase() },
        password.any { it.isDigit() },
        password.any { !it.isLetterOrDigit() && !it.isWhitespace() }
    ).count { it }
}
