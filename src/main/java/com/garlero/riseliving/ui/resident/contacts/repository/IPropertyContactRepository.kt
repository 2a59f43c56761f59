package com.garlero.riseliving.ui.resident.contacts.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.contacts.model.PropertyContactResponse

interface IPropertyContactRepository {

    /**
     * The contacts of the user's property: Success with the list, or Failure with the server's
     * message.
     */
    suspend fun getPropertyContactList(): Result<PropertyContactResponse>
}
