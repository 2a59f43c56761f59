/*
 * Queues a residency-add task for each API response on the repository's executor and returns the
 * shared LiveData that the task is given to fill.
 */
package app.rooms

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.alexa.ResidencyAddTask
import app.alexa.ResidencyRepository
import app.api.ApiResponse
import com.sollarix.core.livedata.api.Resource

class ResidencyAddFunction constructor(
    private val residencyAddSuccess: MutableLiveData<Resource<Boolean>>,
    private val residencyRepository: ResidencyRepository
    ) : Function<ApiResponse<*>?, LiveData<Resource<Boolean>>> {

    override fun apply(response: ApiResponse<*>?): LiveData<Resource<Boolean>> {
        // The task runs asynchronously, so the returned LiveData may not hold a value yet when
        // apply returns.
        residencyRepository.executorProvider.executor.execute(ResidencyAddTask(response,residencyRepository,residencyAddSuccess))
        return residencyAddSuccess
    }

}
