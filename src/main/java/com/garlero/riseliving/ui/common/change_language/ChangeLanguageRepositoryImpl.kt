/*
 * Builds a request holding only the chosen locale and sends it for the signed-in user. This runs
 * on the IO dispatcher, and the call's body is turned into a Result by extractValue.
 */
package com.garlero.riseliving.ui.common.change_language

import com.garlero.riseliving.models.common.ChangeLanguageRequest
import com.garlero.riseliving.models.common.ChangeLanguageResponse
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.login.repository.extractValue
import com.garlero.riseliving.ui.util.data.DataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChangeLanguageRepositoryImpl(
    private val serverAPI: ServerAPI,
    private val dataManager: DataManager
) : IChangeLanguageRepository {

    override suspend fun updateLanguage(languageMaster: LanguageMaster): Result<ChangeLanguageResponse> =
        withContext(Dispatchers.IO) {
            val request = ChangeLanguageRequest()
            request.locale = languageMaster.locale
            // A missing user id is sent as an empty string rather than failing here.
            serverAPI.updateUserLocale(dataManager.userId.orEmpty(), request).extractValue()
        }
}
