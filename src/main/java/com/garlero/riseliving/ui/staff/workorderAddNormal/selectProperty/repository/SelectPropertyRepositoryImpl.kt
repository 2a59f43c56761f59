/*
 * Loads the associated properties from the user record that DBHelper returns, detaches them from
 * Realm, and wraps them in a Result. A missing user, missing list, failed cast or thrown exception
 * all end as Failure with a readable message.
 */
package com.garlero.riseliving.ui.staff.workorderAddNormal.selectProperty.repository

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.ui.util.data.DBHelper
import javax.inject.Inject

class SelectPropertyRepositoryImpl @Inject constructor(
    private val context: Context,
    private val dbHelper: DBHelper
): ISelectPropertyRepository {

    override fun getPropertyList(): Result<ArrayList<AssociatedProperty>> {
        return try {
            val response = dbHelper.getUserData()?.associatedProperties?.let {
                // copyFromRealm returns an unmanaged copy that stays usable after the Realm
                // closes; the safe cast turns a non-ArrayList result into null.
                dbHelper.mRealm.copyFromRealm(it) as? ArrayList<AssociatedProperty>
            }

            // Null here covers no user, no associated properties, or a failed cast, and all of
            // them share the generic message.
            if (response == null) {
                Result.Failure(
                    Exception(
                    context.resources.getString(R.string.common_something_went_wrong)
                )
                )
            } else {
                Result.Success(response)
            }
        } catch (e: Exception) {
            // The exception's own message is kept; the generic string is used only when that
            // message is null.
            Result.Failure(
                Exception(
                    e.message ?: context.getString(R.string.common_something_went_wrong)
                )
            )
        }
    }
}
