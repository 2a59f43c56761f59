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
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.ui.common.login.repository.extractValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shared by the profile and settings screens of one activity: the language picked in the
 * language list, and a fresh home check whose saved user data tells the screens to show it.
 */
@HiltViewModel
class SharedViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataManager: DataManager,
    private val serverAPI: ServerAPI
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

    /**
     * Fetches a new QR code for the user and stores it encrypted, so the screen shown next reads
     * the fresh code; empty text keeps the stored one.
     */
    fun getQrCode() {
        val userId = dataManager.userId ?: return
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { serverAPI.getUserQrCode(userId).extractValue() }
            if (result is Result.Success) {
                result.data.qrCodeData?.qrCodeText?.takeIf { it.isNotEmpty() }?.let {
                    TokenHelper.encryptQRCodeData(it.trim(), dataManager)
                }
            }
        }
    }
}
