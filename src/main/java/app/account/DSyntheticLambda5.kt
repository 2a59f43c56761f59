/*
 * Follows the same flow as the device variant but for scene favorites: it builds one assortment
 * body, sends it synchronously and passes the response to DSyntheticLambda6 on the background
 * executor, while any exception posts false and returns.
 */
package app.account

import androidx.lifecycle.MutableLiveData
import com.sollarix.core.service.request.AssortmentBody
import com.sollarix.core.service.response.AssortmentResponse
import retrofit2.Response
import timber.log.Timber

class DSyntheticLambda5(private val arg0 : FavoriteRepository, private val arg1 : Long?, private val arg2 : List<String?>?, private val arg3 : MutableLiveData<Any?>) : Runnable {

    override fun run() {
        val response: Response<List<AssortmentResponse>>
        try {
            val body = listOf(
                AssortmentBody(
                    arg1!!.toString(),
                    "unit",
                    "favorite_scene",
                    arg2!!,
                ),
            )
            val call = arg0.assortmentService.updateAssortments(body)
            response = call.execute()
        } catch (e : Exception) {
            Timber.e(t = e, message = "Error updating scene favorites: ")
            arg3.postValue(false)
            return
        }
        arg0.executors.backgroundExecutor().execute(DSyntheticLambda6(response, arg3, 0, arg0))
    }
}
