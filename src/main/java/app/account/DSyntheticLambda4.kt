/*
 * Sends a device favorites update as one assortment body on the calling thread, then hands the
 * response to DSyntheticLambda7 on the background executor, which stores it and posts the outcome.
 * Any failure while building or sending the request posts false to the LiveData and stops.
 */
package app.account

import androidx.lifecycle.MutableLiveData
import com.sollarix.core.service.request.AssortmentBody
import com.sollarix.core.service.response.AssortmentResponse
import retrofit2.Response
import timber.log.Timber

class DSyntheticLambda4(private val arg0 : FavoriteRepository,
                    private val arg1 : Long?,
                    private val arg2 :
                        List<String?>?,
                    private val arg3 : MutableLiveData<Any?>) : Runnable {

    override fun run() {
        val response: Response<List<AssortmentResponse>>
        try {
            // A null id or list throws here and lands in the catch, so it is reported as false.
            val body = listOf(
                AssortmentBody(
                    arg1!!.toString(),
                    "unit",
                    "favorite_device",
                    arg2!!),
            )
            response = arg0.assortmentService.updateAssortments(body).execute()
        } catch (e : Exception) {
            Timber.e(t = e, message = "Error updating device favorites: ")
            arg3.postValue(false)
            return
        }
        arg0.executors.backgroundExecutor().execute(DSyntheticLambda7(response, arg3, 0, arg0))
    }
}
