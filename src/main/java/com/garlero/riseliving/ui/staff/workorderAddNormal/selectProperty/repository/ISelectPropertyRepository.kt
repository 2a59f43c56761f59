package com.garlero.riseliving.ui.staff.workorderAddNormal.selectProperty.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.user.AssociatedProperty

/** The properties the signed-in staff user is associated with, read from the local database. */
interface ISelectPropertyRepository {
    fun getPropertyList(): Result<ArrayList<AssociatedProperty>>
}
