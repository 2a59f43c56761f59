package com.garlero.riseliving.ui.common.shared

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Shared by the profile and settings screens of one activity: the language picked in the
 * language list, and a fresh home check whose saved user data tells the screens to show it.
 */
@HiltViewModel
class SharedViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataManager: DataManager
) : ViewModel() {

    private val mutableHomeCheckEvent = MutableLiveData<Boolean>()

    /**
     * True each time the home check has stored new user data.
     */
    val homeCheckEvent: LiveData<Boolean>
        get() = mutableHomeCheckEvent

    private var selectedLocale: LanguageMaster? = null

    val userSelectedLocale: LanguageMaster?
        get() = selectedLocale

    fun setUserSelectedLocale(languageMaster: LanguageMaster?) {
        selectedLocale = languageMaster
    }

    /**
     * Fetches the user's and property's data again and stores it.
     */
    fun homeCheckApi() {
        BaseServerDataHelper.getHomeCheckAndSave(
            context,
            showProgress = false,
            dbListener = object : OnDBDataLoadedListener {
                override fun onUserDBDataSaved(response: HomeCheckResponse) {
                    mutableHomeCheckEvent.postValue(true)
                }
            },
            dataManager = dataManager
        )
    }
}
