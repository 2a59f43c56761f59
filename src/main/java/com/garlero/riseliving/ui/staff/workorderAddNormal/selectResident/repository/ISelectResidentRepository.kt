package com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.AllUserContactsResponse

/** The residents of a property, narrowed to one unit when a unit id is given. */
interface ISelectResidentRepository {
    suspend fun getResidentList(propertyId: String?, unitId: String?): Result<AllUserContactsResponse>
}
