/*
 * Runs one of two jobs chosen by classId, with first, second and third cast per branch. With
 * classId 0 it takes a completed feature-update HTTP response, saves a new Feature through the
 * repository's DAO and posts true, or posts false when the call failed or had no body. With any
 * other classId it passes a received BLE packet, together with the callback's count, to the
 * callback's progress listener when one is set.
 */
package app.device

import android.bluetooth.BluetoothDevice
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.model.feature.Feature
import com.sollarix.core.service.response.FeatureResponse
import no.nordicsemi.android.ble.ValueChangedCallback
import no.nordicsemi.android.ble.callback.ReadProgressCallback
import retrofit2.Response

/**
 * Stores an updated feature and reports the result, or forwards a received packet to the progress callback.
 */
class FeatureLightResultRunnable(
    private val first: Any,
    private val second: Any,
    private val classId: Int,
    private val third: Any
) : Runnable {


    override fun run() {

        when (classId) {
            0 -> {
                val liveData = second as MutableLiveData<Boolean>
                val repository = third as DeviceRepositoryImpl
                val response = first as Response<FeatureResponse>
                // Deserialize response body as [FeatureResponse]
                val body = response.body()

                //Update new values to database
                if (response.isSuccessful && body != null) {
                    val featureDao = repository.featureDao
                    // The saved Feature is built from the response body and the stored feature
                    // read for body.id just before, so that read comes before the write.
                    featureDao.saveFeature(
                        Feature(body, featureDao.getFeature(body.id))
                    )
                    liveData.postValue(true)

                } else {
                    // A non-2xx status or a null body both report false, and the database is left
                    // untouched.
                    liveData.postValue(false)
                }
            }
            else -> {
                val device = second as BluetoothDevice
                val bytes = third as ByteArray
                val callback = first as ValueChangedCallback
                val progressCallback: ReadProgressCallback? = callback.progressCallback
                // Without a progress listener the packet is dropped.
                if (progressCallback != null) {
                    try {
                        progressCallback.onPacketReceived(device, bytes, callback.count)
                    } catch (e: Throwable) {
                        // Anything thrown by the listener is logged and does not escape run().
                        Log.e("ValueChangedCallback", "Exception in Progress callback", e)
                    }
                }
            }
        }

    }
}
