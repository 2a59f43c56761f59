package com.garlero.riseliving.ui.common.change_language

import com.garlero.riseliving.models.common.ChangeLanguageResponse
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.models.common.Result

/** Stores the language the user picked on the server. */
interface IChangeLanguageRepository {
    suspend fun updateLanguage(languageMaster: LanguageMaster): Result<ChangeLanguageResponse>
}
