/*
 * Loads a property's residents, optionally for one unit, from the user list endpoint. It builds
 * the query with RequestHelper and runs the call on the IO dispatcher. The outcome is returned as
 * a Result rather than thrown.
 */
package com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.repository

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.AllUserContactsResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.ui.util.processNetworkCall
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelectResidentRepositoryImpl @Inject constructor(
    val context: Context,
    val serverAPI: ServerAPI
) : ISelectResidentRepository {

    override suspend fun getResidentList(propertyId: String?, unitId: String?): Result<AllUserContactsResponse> {
        // The network call runs off the main thread, so callers can invoke this from the main
        // thread.
        return withContext(Dispatchers.IO) {
            try {
                // Active, not deleted residents (user type 4) of the property, and of the unit when one is given.
                val request = RequestHelper("api/users?")
                request.setParam("filters%5Bis_deleted%5D", false)
                request.setParam("filters%5Bstatus%5D", true)
                request.setParam("filters%5Buser_type_id%5D%5B%5D", 4)
                // A null id adds no property or unit filter at all.
                propertyId?.let { request.setParam("filters%5Bproperty_id%5D%5B%5D", it) }
                unitId?.let { request.setParam("filters%5Bunit%5D", it) }
                Result.Success(processNetworkCall(context, serverAPI.getAllUserContacts(request.url)))
            } catch (ex: Exception) {
                // Every exception becomes a Failure. Its message is kept, or replaced by the
                // generic error text when it has none.
                Result.Failure(Exception(ex.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }
}
