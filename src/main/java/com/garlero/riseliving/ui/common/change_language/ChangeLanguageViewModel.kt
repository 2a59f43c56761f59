/*
 * Sends a language change to the repository and reports it through one LiveData: Loading first,
 * then the repository's result, or Error if the call throws.
 */
package com.garlero.riseliving.ui.common.change_language

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.ChangeLanguageResponse
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.models.common.Result
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class ChangeLanguageViewModel @Inject constructor(
    val repo: IChangeLanguageRepository
) : ViewModel() {
    private val mutableChangeLanguageEvent = MutableLiveData<Result<ChangeLanguageResponse>>()
    val changeLanguageEvent: LiveData<Result<ChangeLanguageResponse>>
        get() = mutableChangeLanguageEvent

    fun updateLanguage(languageMaster: LanguageMaster) {
        // viewModelScope runs on the main thread, so setting value directly is allowed, and it
        // cancels the work when the view model is cleared.
        viewModelScope.launch {
            try {
                // LiveData keeps only the latest value, so an observer that subscribes late sees
                // the final result, not Loading.
                mutableChangeLanguageEvent.value = Result.Loading
                mutableChangeLanguageEvent.value = repo.updateLanguage(languageMaster)
            } catch (e: Exception) {
                mutableChangeLanguageEvent.value = Result.Error(e)
            }
        }
    }
}
