package com.garlero.riseliving.ui.resident.concierge.mindbody.host.domain.usecase

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.packages.PackageEnvelope
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.common.login.repository.extractValue
import com.garlero.riseliving.ui.resident.concierge.mindbody.host.domain.model.MindbodyUserData
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/** Registers the signed-in resident as a client of the property's Mindbody site. */
open class RegisterMindbodyUserUseCase @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI,
    private val dbHelper: DBHelper,
    private val dataManager: DataManager
) {

    /** The stored user keeps the new Mindbody client, so the resident counts as registered from then on. */
    suspend fun register(): Result<PackageEnvelope<MindbodyUserData>> {
        val result = withContext(Dispatchers.IO) { serverResidentAPI.registerMindbodyUser().extractValue() }
        if (result is Result.Success) {
            user()?.let { user ->
                dbHelper.mRealm.executeTransaction { user.setMindbodyUser(result.data.data ?: MindbodyUserData()) }
            }
        }
        return result
    }

    fun isRegistered() = user()?.getMindbodyUser() != null

    /** The signed-in user's stored record; a user signed in before on the device may be stored too. */
    private fun user() = dbHelper.mRealm.where(UsersData::class.java).equalTo("id", dataManager.userId).findFirst()
}
