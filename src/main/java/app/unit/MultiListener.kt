/*
 * Routes several callback interfaces to one object held as target, and each callback casts target
 * to the type it needs. Text changes expect a card view, list clicks a payment controller, date
 * picks a search-criteria fragment, and resource mapping a MutableLiveData. Only the callback that
 * matches target's real type can run, and any other throws ClassCastException at its cast, so each
 * instance serves a single role.
 */
package app.unit

import android.text.Editable
import android.view.View
import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.adyen.checkout.card.CardView
import com.adyen.checkout.components.ui.view.AdyenTextInputEditText
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.garlero.riseliving.databinding.FragmentSearchCriteriaBinding
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails.CartContract
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails.PaymentController
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class MultiListener(
    private val target: Any
) : AdyenTextInputEditText.Listener,
    RvItemClickSupport.OnItemClickListener,
    DatePickerDialog.OnDateSetListener,
    Function<Any?, Any?> {

    override fun onTextChanged(editable: Editable) {
        // Passes the target view and the edited text to CardView's static helper.
        CardView.`$r8$lambda$zaE_QXpM0m6DwoAWGb2D5nGAHGw`(target as CardView, editable)
    }

    override fun onItemClicked(adapterView: RecyclerView?, position: Int, view: View?) {
        val controller = target as PaymentController
        // Clears every selection first so that exactly one cart entry ends up selected; map is
        // used only for its side effect and the list it returns is discarded.
        controller.cartList.map { it.isSelected = false }
        // position comes from the RecyclerView click and must be a valid index into cartList,
        // otherwise an IndexOutOfBoundsException is thrown.
        controller.cartList[position].isSelected = true
        // A full refresh is needed because both the previously selected row and the new one
        // change.
        controller.adapterCards?.notifyDataSetChanged()
        val contractView: CartContract.IView? = controller.view
        // These calls run only while the controller's view is non-null, and the cost is
        // recalculated before the view is told a card was selected.
        contractView?.calculateCostWithAmountFees()
        contractView?.paymentCardAccountSelected(true)
    }

    override fun onDateSet(datePickerDialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val fragment = target as SearchCriteriaFragment
        // Output pattern for startDate. The T and Z are literal characters, so no time zone
        // conversion happens, and the time is always midnight because only a date is parsed. For
        // example, dayOfMonth 5 with monthOfYear 2 builds "5/3/<year>", which becomes
        // <year>-03-05T00:00:00.000Z.
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
        // The picker's month is zero-based
        val date: Date? = SimpleDateFormat("dd/MM/yyyy", LocaleHelper.getAppLocale())
            .parse("$dayOfMonth/${monthOfYear + 1}/$year")
        // If parsing yields no date, both the stored start date and the label stay unchanged.
        if (date != null) {
            val startDate = format.format(date)
            fragment.startDate = startDate
            val binding: FragmentSearchCriteriaBinding? = fragment.fragmentSearchCriteriaBinding
            // The label shows the fragment's converted form of the stored string, and this step is
            // skipped when the binding is gone.
            binding?.tvStartDate?.text = fragment.getConvertedDate(startDate)
        }
    }

    /**
     * Writes a result for the incoming Resource into the target LiveData. A success that carries
     * data posts Resource.b(true). An error sets Resource.a with the message, false, and the error
     * code, which falls back to UNKNOWN_ERROR_CODE. Any other status leaves the LiveData
     * untouched. The same LiveData is returned in every case.
     */
    override fun apply(input: Any?): Any? {
        (input as Resource<*>).let {res ->
            val output: MutableLiveData<Any> = target as MutableLiveData<Any>
            when {
                // postValue delivers asynchronously, while the error branch sets value directly,
                // which must happen on the main thread.
                res.status == Status.SUCCESS && res.data != null -> output.postValue(Resource.b(true))
                res.status == Status.ERROR -> output.value = Resource.a(res.message, false, res.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
            }
            return output
        }
    }
}
