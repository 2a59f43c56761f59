/*
 * Runs on the disk executor: saves the processed success response, then posts PostedTask id 0 to
 * the main thread so the result reloads from the database.
 */
package app.callbacks

import api.ApiResponse
import api.ApiSuccess

class ApiSuccessTask(val resource: NetworkBoundResource<Any?, Any?>, val response: ApiResponse<*>): Runnable {
    override fun run() {
        resource.saveCallResult(resource.processResponse((response as ApiSuccess<Any?>)));
        resource.executors.mainThread().execute(PostedTask(resource, 0));
    }
}
