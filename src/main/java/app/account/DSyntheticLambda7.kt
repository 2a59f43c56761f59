/*
 * Runs one of two captured jobs chosen by classId. Tag 0 finishes a device favorites update the
 * same way the scene path does, saving a successful response with a non-null body and posting true
 * or false. Any other tag delivers a message event to the handler's event-source listener, routes
 * exceptions to handleUnexpectedError and closes the message afterwards.
 */
package app.account

import androidx.lifecycle.MutableLiveData
import com.sollarix.core.service.response.AssortmentResponse
import com.launchdarkly.eventsource.AsyncEventHandler
import com.launchdarkly.eventsource.MessageEvent
import retrofit2.Response
import timber.log.Timber

class DSyntheticLambda7(private val arg0 : Any?, private val arg1 : Any?, private val classId : Int, private val arg2 : Any?) : Runnable {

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
                Timber.e("Error submitting updated device assortments")
            }
            liveData.postValue(value)
            return
        }
        val streamName = arg1 as String?
        val message = arg2 as MessageEvent?
        val handler = arg0 as AsyncEventHandler
        try {
            handler.eventSourceHandler.onMessage(streamName, message)
        } catch (e: Exception) {
            handler.handleUnexpectedError(e)
        } finally {
            // The finally block closes the message whether delivery succeeds or throws.
            message!!.close()
        }
    }
}
