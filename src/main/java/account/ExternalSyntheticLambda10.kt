/*
 * Adapts one stored target to four callback interfaces, and each method casts target to the type
 * it needs. apply maps an API response onto a LiveData of Resource. format looks up a label in a
 * list. invoke wraps a Double function, and onFragmentResult forwards to a two-argument function.
 * Only the method that matches what target really holds may be called; the others throw
 * ClassCastException.
 */
package account

import android.os.Bundle
import androidx.arch.core.util.Function
import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.MutableLiveData
import api.ApiEmpty
import api.ApiError
import api.ApiResponse
import api.ApiSuccess
import com.sollarix.core.livedata.api.Resource
import com.garlero.riseliving.utils.MaterialNumberPicker

class ExternalSyntheticLambda10(
    val target: Any
) : DoubleFunction,
    FragmentResultListener,
    MaterialNumberPicker.Formatter,
    Function<Any?, Any?> {
    /**
     * Success and empty responses both set success(true), and an ApiError sets its message and
     * errorCode with data false. Any other response, including null, leaves the LiveData
     * untouched. The same LiveData is returned in every case.
     */
    override fun apply(input: Any?): Any? {
        val response = input as ApiResponse<*>?
        val phoneNumberVerificationLiveData = target as MutableLiveData<Resource<*>?>
        val resource: Resource<*>
        if (response is ApiSuccess || response is ApiEmpty) {
            resource = Resource.success(true)
        } else {
            if (response !is ApiError) {
                return phoneNumberVerificationLiveData
            }
            resource = Resource.error(response.message, false, response.errorCode)
        }
        phoneNumberVerificationLiveData.value = resource
        return phoneNumberVerificationLiveData
    }

    override fun format(value: Int): String {
        val array = target as ArrayList<*>
        // value is used as a list index, so it must lie in 0 until size; e.g. value 2 on
        // ["a","b","c"] gives "c", while value 3 throws IndexOutOfBoundsException.
        return array[value] as String
    }

    override fun invoke(value: Double): Double {
        // The wrapped function may return any Number; e.g. an Int 1 comes back as 1.0.
        val eotf = target as (Double) -> Any?
        return (eotf(value) as Number).toDouble()
    }

    override fun onFragmentResult(
        requestKey: String,
        result: Bundle
    ) {
        val listener = target as (String, Bundle) -> Any?
        listener(requestKey, result)
    }
}
