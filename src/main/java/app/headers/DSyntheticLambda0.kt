/*
 * One captured argument serves three interfaces, each casting it to what it needs: a
 * PaymentController for list clicks, a delegate Converter for response bodies, or a
 * MutableLiveData that maps API results to a Boolean Resource. The click handler moves the
 * selection to the tapped bank account, refreshes the adapter and asks the payment view to
 * recompute costs.
 */
package app.headers

import android.view.View
import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiError
import app.api.ApiResponse
import app.api.ApiSuccess
import com.sollarix.core.livedata.api.Resource
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails.PaymentController
import com.garlero.riseliving.utils.RvItemClickSupport
import okhttp3.ResponseBody
import retrofit2.Converter

class DSyntheticLambda0(private val arg0 : Any?) :
    RvItemClickSupport.OnItemClickListener,
    Converter<ResponseBody?, Any?>,
    `Function`<Any?, Any?> {
    override fun onItemClicked(recyclerView : RecyclerView, position : Int, view : View) {
        val controller = arg0 as PaymentController
        val accounts = controller.bankAccountList
        // Only the clicked account stays selected
        accounts.forEach { item -> item.setSelected(false) }
        controller.bankAccountList[position].setSelected(true)
        val adapter = controller.adapterAccounts
        adapter?.notifyDataSetChanged()
        val paymentFragment = controller.view
        // The view is nullable, so when no view is attached the cost recalculation and the
        // selection callback are skipped.
        paymentFragment?.calculateCostWithAmountFees(false, 0.0)
        paymentFragment?.paymentCardAccountSelected(true)
    }

    override fun convert(value : ResponseBody?) : Any? {
        // An empty body converts to null instead of going to the delegate
        if (value!!.contentLength() == 0L) return null
        val r = arg0 as Converter<ResponseBody?, Any?>
        return r.convert(value)
    }

    override fun apply(input : Any?) : Any? {
        val task = input as ApiResponse<*>?
        val liveData = arg0 as MutableLiveData<Resource<Boolean?>>
        // Success sets Resource.success(true); an error carries its message and code with false
        // data; any other response leaves the value unchanged.
        return if (task is ApiSuccess<*>) {
            liveData.value = Resource.success(true)
            liveData
        } else if (task is ApiError<*>) {
            liveData.value = Resource.error(task.message(), false, task.code())
            liveData
        } else {
            liveData
        }
    }
}
