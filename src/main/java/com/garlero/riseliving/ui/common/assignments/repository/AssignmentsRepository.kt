/*
 * Runs assignment calls on the IO dispatcher and returns each outcome as a Result, so callers can
 * suspend from the main thread without blocking it. Whatever extractValue makes of the call's
 * outcome is returned unchanged; nothing is cached here.
 */
package com.garlero.riseliving.ui.common.assignments.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.assignments.AddAssignmentResponse
import com.garlero.riseliving.models.common.assignments.AddAssignmentsRequest
import com.garlero.riseliving.models.common.assignments.CategoriesResponse
import com.garlero.riseliving.models.common.assignments.EditAssignmentsRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.login.repository.extractValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/** Assignment calls (api/assignments, api/assignment-categories), run off the main thread. */
class AssignmentsRepository @Inject constructor(private val serverAPI: ServerAPI) {

    suspend fun addAssignment(request: AddAssignmentsRequest): Result<AddAssignmentResponse> =
        withContext(Dispatchers.IO) { serverAPI.addAssignment(request).extractValue() }

    /**
     * The id is sent on its own, apart from the request body, taken from the same request object.
     */
    suspend fun editAssignment(request: EditAssignmentsRequest): Result<AddAssignmentResponse> =
        withContext(Dispatchers.IO) { serverAPI.editAssignment(request.id, request).extractValue() }

    /**
     * Used by AssignmentsViewModel only when the local store holds no categories yet.
     */
    suspend fun getCategories(): Result<CategoriesResponse> =
        withContext(Dispatchers.IO) { serverAPI.getAssignmentCategories().extractValue() }
}
