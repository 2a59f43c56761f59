/*
 * Fetches the contacts of the property stored in DataManager. The blocking request runs on the IO
 * dispatcher, and extractValue turns the response into the Result that callers receive.
 */
package com.garlero.riseliving.ui.resident.contacts.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.common.login.repository.extractValue
import com.garlero.riseliving.ui.resident.contacts.model.PropertyContactResponse
import com.garlero.riseliving.ui.util.data.DataManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PropertyContactRepository @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI,
    private val dataManager: DataManager
) : IPropertyContactRepository {

    /**
     * Suspends the caller. The property id is read at call time, so a change of property shows on
     * the next call.
     */
    override suspend fun getPropertyContactList(): Result<PropertyContactResponse> {
        return withContext(Dispatchers.IO) {
            serverResidentAPI.getPropertyContacts(dataManager.propertyId).extractValue()
        }
    }
}
