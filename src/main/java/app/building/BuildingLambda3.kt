/*
 * Works as a LiveData mapping function, chosen by kind, and a time picker listener. Kind 0 of
 * apply maps a unit resource to the building's time-zone stream through a building loader and
 * BuildingLambda8, writing errors into the captured MutableLiveData. Any other kind handles the
 * MQTT certificate response: on ApiSuccess it stores the certificate, connects the client and
 * returns the client's features LiveData; otherwise it writes an error into the captured LiveData
 * and returns that. The secondary constructor fixes kind 2 and puts the LiveData first, matching
 * how that branch reads its fields.
 */
@file:Suppress("UNCHECKED_CAST")

package app.building

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.amenity.MqttFeatureClient
import app.api.ApiError
import app.api.ApiResponse
import app.api.ApiSuccess
import app.mqtt.MqttCertificateStore
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.unit.UnitWithHubs
import com.sollarix.core.service.response.MobileCertificateResponse
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BuildingLambda3(val first: Any?, val second: Any?, val kind: Int) :
    TimePickerDialog.OnTimeSetListener, Function<Any?, Any?> {

    constructor(client: MqttFeatureClient, dummyFeaturesLiveData: MutableLiveData<*>) :
        this(dummyFeaturesLiveData, client, 2)

    // kind selects which captured body apply() runs
    override fun apply(input: Any?): Any? {
        when (kind) {
            0 -> {
                val unitResource = input as Resource<*>
                val _active = first as MutableLiveData<Any?>
                var result: LiveData<*> = _active
                val repository = second as BuildingRepositoryImpl
                val unitWithHubs = unitResource.data as UnitWithHubs?
                if (unitResource.status == Status.SUCCESS && unitWithHubs != null) {
                    val building = unitWithHubs.unit.building
                    // BuildingLambda8 writes each loaded building's timezoneName, or its error,
                    // into _active and returns it as the switched source.
                    result = Transformations.switchMap(
                        BuildingLiveDataLoader(repository, building, repository.executorProvider).asLiveData() as LiveData<Any?>,
                        BuildingLambda8(_active)
                    )
                } else if (unitResource.status == Status.ERROR) {
                    _active.value = Resource.error(
                        unitResource.message, null, unitResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                }
                return result
            }
            else -> {
                val result = input as ApiResponse<*>
                val client = second as MqttFeatureClient
                var _connectionStatus = first as MutableLiveData<Any?>
                Timber.d("In the response")
                if (result is ApiSuccess<*>) {
                    Timber.d("Success, saving and returning features live data")
                    // The certificate is saved before connect() is called, and the returned
                    // LiveData is the client's features stream instead of the captured one.
                    MqttCertificateStore.save(client.context, result.body as MobileCertificateResponse)
                    client.connect()
                    _connectionStatus = client.featuresLiveData() as MutableLiveData<Any?>
                } else {
                    Timber.d("Error, returning dummy live data")
                    // A failed response that is not an ApiError leaves message and code null,
                    // which yields a null message and UNKNOWN_ERROR_CODE.
                    val error = result as? ApiError<*>
                    val message = error?.errorMessage
                    val errorCode = error?.errorCode
                    _connectionStatus.value = Resource.error(
                        message, null, errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                }
                return _connectionStatus
            }
        }
    }

    /**
     * Hour and minute are parsed with a fixed US-locale HH:mm pattern into a Date carrying only
     * that time of day; secondOfMinute is not used. The listener gets the caller's own format
     * along with it.
     */
    override fun onTimeSet(view: TimePickerDialog?, hourOfDay: Int, minute: Int, secondOfMinute: Int) {
        val listener = first as (SimpleDateFormat, Date) -> Any?
        val timeFormat = second as SimpleDateFormat
        val time = SimpleDateFormat("HH:mm", Locale.US).parse("$hourOfDay:$minute")
        if (time != null) {
            listener.invoke(timeFormat, time)
        }
    }
}
