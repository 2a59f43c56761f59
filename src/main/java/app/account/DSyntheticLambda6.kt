/*
 * Runs one of two captured jobs chosen by classId. Tag 0 finishes a scene favorites update: a
 * successful response with a body is saved through the repository and true is posted, while
 * anything else logs and posts false. Any other tag passes a string and a ConfigContainer to a
 * stored BiConsumer.
 */
package app.account

import androidx.lifecycle.MutableLiveData
import com.google.android.gms.common.util.BiConsumer
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler
import com.sollarix.core.service.response.AssortmentResponse
import retrofit2.Response
import timber.log.Timber

class DSyntheticLambda6(private val arg0 : Any?, private val arg1 : Any?, private val classId : Int, private val arg2 : Any?) : Runnable {
    override fun run() {
        if (classId == 0) {
            val liveData = arg1 as MutableLiveData<Any?>
            val repository = arg2 as FavoriteRepository
            val response = arg0 as Response<List<AssortmentResponse>>
            val body = response.body()
            val value : Boolean
            if (response.isSuccessful && body != null) {
                repository.saveAssortments(response.body()!!)
                value = true
            } else {
                value = false
                Timber.e("Error submitting updated scene assortments")
            }
            // postValue lets this run off the main thread, as it does when queued on the
            // background executor.
            liveData.postValue(value)
            return
        }
        val charset = ConfigGetParameterHandler.FRC_BYTE_ARRAY_ENCODING
        (arg0 as BiConsumer<String?, ConfigContainer?>).accept(arg1 as String?, arg2 as ConfigContainer?)
    }
}
