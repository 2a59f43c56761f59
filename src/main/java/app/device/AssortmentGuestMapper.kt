/*
 * Serves two LiveData switchMap steps selected by classId, with first and second cast differently
 * in each branch. With classId 0 it reacts to an assortment Resource: an error is written to the
 * repository's favorite-devices LiveData, a success hands sorting to SortedDevicesRunnable on the
 * IO executor, and other statuses change nothing. With any other classId it handles a
 * guest-creation API response: it queues GuestCreationRunnable with the returned data and
 * publishes the new guest's id to the LiveData held in second.
 */
package app.device

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api.ApiError
import app.api.ApiResponse
import app.api.ApiSuccess
import app.unit.GuestCreationRunnable
import app.unit.GuestRepository
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.assortment.Assortment
import com.sollarix.core.model.room.RoomWithDevices
import com.sollarix.core.service.response.GuestResponse

/**
 * Sorts the favorite devices by the loaded assortment, or stores a created guest and returns its id.
 */
class AssortmentGuestMapper(
    private val first: Any,
    private val second: Any,
    private val classId: Int
) : Function<Any?, LiveData<out Any?>> {
    /**
     * Both branches always return the same LiveData instance for a given mapper, the favorites
     * LiveData or second, so a surrounding switchMap keeps observing one source across emissions.
     */
    override fun apply(input: Any?): LiveData<out Any?> {
        return when (classId) {
            0 -> {
                /**
                 * Get assortment
                 */
                input as Resource<Assortment?>
                first as DeviceRepositoryImpl

                // Only ERROR and SUCCESS act; any other status, such as loading, leaves the
                // current favorites untouched.
                when (input.status) {
                    //Display error
                    Status.ERROR -> first.favoriteDevicesLiveData.apply {
                        // A missing error code falls back to UNKNOWN_ERROR_CODE, so observers
                        // always receive a code.
                        value = Resource.error(
                            input.message,
                            null,
                            input.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                    }

                    // Sorting runs off the main thread, and SortedDevicesRunnable posts its result
                    // into favoriteDevicesLiveData, which this branch returns. In this mode second
                    // must be the list of rooms.
                    Status.SUCCESS ->
                        first.executorProvider.ioExecutor.execute(
                            SortedDevicesRunnable(
                                input.data,
                                second as List<RoomWithDevices>,
                                first
                            )
                        )

                    else -> {}
                }
                first.favoriteDevicesLiveData
            }
            else -> {
                input as ApiResponse<GuestResponse>
                first as GuestRepository
                second as MutableLiveData<Resource<Long?>>

                // The id is set right away without waiting for the queued GuestCreationRunnable to
                // run. Any response that is neither success nor error becomes an error with no
                // message and UNKNOWN_ERROR_CODE. The value is set directly, so this must run on
                // the main thread.
                second.value = when (input) {
                    is ApiSuccess -> {

                        val data = input.data
                        first.executorProvider.ioExecutor.execute(
                            GuestCreationRunnable(first, data, 0)
                        )

                        Resource.success(data.id)
                    }

                    is ApiError -> Resource.error(
                        input.message,
                        null,
                        input.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )

                    else -> Resource.error(null, null, SollarixErrorCode.UNKNOWN_ERROR_CODE)
                }
                second
            }
        }
    }
}
