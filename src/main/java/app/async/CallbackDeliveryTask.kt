/*
 * Delivers a Retrofit response to its callback, or a Canceled failure if the wrapped call was
 * canceled.
 */
package app.async

import java.io.IOException
import retrofit2.Callback
import retrofit2.DefaultCallAdapterFactory
import retrofit2.Response

/**
 * Runnable implementation for delivering a Retrofit response to its callback.
 */
class CallbackDeliveryTask constructor(private  val call: DefaultCallAdapterFactory.ExecutorCallbackCall<Any?>, private val callback: Callback<Any?>, private val response: Response<Any?>) : Runnable {
    override fun run() {
        // Cancellation is checked when the task runs, not when the response arrived.
        if (call.delegate.isCanceled()) callback.onFailure(call, IOException("Canceled")) else callback.onResponse(call, response)
    }
}
