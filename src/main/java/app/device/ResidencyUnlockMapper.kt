/*
 * A switchMap function that, once the residency resource loads, sends one GPS-based unlock request
 * for that residency using lastLocation and routes the result into liveData through
 * UnlockLiveDataSwitch. isRequested is shared across emissions, so later residency updates do not
 * send the request again. An error resource is written to liveData directly.
 */
package app.device

import android.location.Location
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.headers.UnlockLiveDataSwitch
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.residency.Residency
import com.sollarix.core.service.request.AmadeoDoorUnlockForGpsBody
import kotlin.jvm.internal.Ref

class ResidencyUnlockMapper(
        private val liveData: MutableLiveData<Any?>,
        private val isRequested: Ref.BooleanRef,
        private val repository: DeviceRepositoryImpl,
        private val lastLocation: Location
    ) :
        Function<Any?, LiveData<Any?>> {

        override fun apply(residencyResource: Any?): LiveData<Any?> {
            var amadeoUnlockLiveData: LiveData<Any?> = liveData
            residencyResource as Resource<Any?>
            val residency = residencyResource.data as Residency?

            if (residencyResource.status == Status.SUCCESS && residency != null) {
                // The flag is checked and set before the request is made, so a repeated SUCCESS
                // emission returns liveData itself instead of a second unlock chain.
                if (!isRequested.element) {
                    isRequested.element = true

                    amadeoUnlockLiveData = Transformations.switchMap(
                        repository.amadeoService.unlockForGps(
                            residency.id,
                            AmadeoDoorUnlockForGpsBody(
                                lastLocation.altitude,
                                lastLocation.latitude,
                                lastLocation.longitude,
                                lastLocation.accuracy.toInt()
                            )
                        ), UnlockLiveDataSwitch(liveData)
                    )
                }
            } else if (residencyResource.status == Status.ERROR) {
                // setValue requires the main thread. Loading states and a success with null data
                // return liveData unchanged.
                liveData.value = Resource.error(
                    residencyResource.message,
                    false, residencyResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }

            return amadeoUnlockLiveData
        }

    }
