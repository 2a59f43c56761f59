/*
 * Serves three callbacks over one target. apply maps an API response to a Resource on a LiveData.
 * then schedules a topic subscription and starts topic syncing. onItemClicked handles a row tap in
 * a bank-account picker for kind 2, or in a visitor list for any other kind. The bank-account
 * branch keeps at most one account selected and recomputes the verification fee fields from the
 * chosen row. It then refreshes the adapters, the payment button and the processing fee, in that
 * order.
 */
package account

import android.content.Intent
import android.view.View
import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import api.ApiError
import api.ApiResponse
import api.ApiSuccess
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.TopicOperation
import com.google.firebase.messaging.TopicsSubscriber
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.garlero.riseliving.databinding.ActivityAutoPaymentBinding
import com.garlero.riseliving.ui.resident.rent.autoPayment.AutoPaymentActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts
import com.garlero.riseliving.ui.resident.visitors.visitorsDetails.VisitorsDetailsActivity
import com.garlero.riseliving.ui.staff.visitorsList.VisitorsListActivity
import com.garlero.riseliving.utils.RvItemClickSupport

class ExternalSyntheticLambda9(
    val target: Any,
    val kind: Int
) : SuccessContinuation<Any?, Void>,
    RvItemClickSupport.OnItemClickListener,
    Function<Any?, Any?> {
    override fun apply(input: Any?): Any? {
        val response = input as ApiResponse<*>?
        val resetWasSuccess = target as MutableLiveData<Resource<*>?>
        // An empty or null response counts as an error with the text Unknown error and
        // UNKNOWN_ERROR_CODE, so this LiveData is set on every call.
        val resource: Resource<*> = if (response is ApiSuccess) {
            Resource.success(true)
        } else if (response is ApiError) {
            Resource.error(response.message, false, response.errorCode)
        } else {
            Resource.error("Unknown error", false, SollarixErrorCode.UNKNOWN_ERROR_CODE)
        }
        resetWasSuccess.value = resource
        return resetWasSuccess
    }

    override fun then(obj: Any?): Task<Void> {
        val subscriber = obj as TopicsSubscriber
        // Target is used as the topic name. The scheduling task is returned, so callers chain on
        // that operation and not on the sync started next.
        val task: Task<Void> = subscriber.scheduleTopicOperation(TopicOperation("S", target as String))
        subscriber.startTopicsSyncIfNecessary()
        return task
    }

    override fun onItemClicked(
        recyclerView: RecyclerView?,
        position: Int,
        v: View?
    ) {
        when (kind) {
            2 -> {
                val activity = target as AutoPaymentActivity
                // The fee fields are reset on every tap, so only the fee check below can turn the
                // custom fee back on.
                activity.applyCustomPlaidBankVerificationFee = false
                activity.plaidBankVerificationFeeAmount = 0.0
                val binding: ActivityAutoPaymentBinding = activity.binding
                val checked = binding.switchEnable.isChecked
                val bankAccountList: ArrayList<BankAccounts> = activity.bankAccountList
                // With the switch off, a second tap on the selected account deselects it; with the
                // switch on, the tapped account is always selected.
                if (!checked) {
                    // indexOfFirst gives -1 when nothing is selected, which never equals a valid
                    // position, so that tap selects the row.
                    val selectedIndex = bankAccountList.indexOfFirst { it.isSelected }
                    // Tapping the already selected account deselects it
                    if (selectedIndex == position) {
                        bankAccountList[selectedIndex].isSelected = false
                    } else {
                        for (account in bankAccountList) {
                            account.isSelected = false
                        }
                        // Every account is cleared before the tapped one is set; e.g. tapping row
                        // 2 while row 0 is selected leaves only row 2 selected.
                        bankAccountList[position].isSelected = true
                    }
                } else {
                    for (account in bankAccountList) {
                        account.isSelected = false
                    }
                    bankAccountList[position].isSelected = true
                    val adapterCards: RecyclerView.Adapter<*>? = activity.adapterCards
                    // Only the switch-on branch refreshes the card adapter as well.
                    adapterCards?.notifyDataSetChanged()
                    val plaidBankVerificationFeeAmount = bankAccountList[position].plaidBankVerificationFeeAmount
                    val applyCustomPlaidBankVerificationFee = bankAccountList[position].applyCustomPlaidBankVerificationFee
                    val plaidBankVerificationFeePaid = bankAccountList[position].isPlaidBankVerificationFeePaid
                    val processingFeeBearerForPlaidVerification = bankAccountList[position].processingFeeBearerForPlaidVerification
                    // The custom fee applies only when the account's flag is set, the fee is
                    // unpaid, the resident bears it and the amount is above zero; e.g. an unpaid
                    // 1.5 borne by the resident sets the amount to 1.5.
                    if (applyCustomPlaidBankVerificationFee && !plaidBankVerificationFeePaid &&
                        processingFeeBearerForPlaidVerification == "resident" &&
                        plaidBankVerificationFeeAmount > 0.0
                    ) {
                        activity.plaidBankVerificationFeeAmount = plaidBankVerificationFeeAmount
                        activity.applyCustomPlaidBankVerificationFee = true
                    }
                }
                val adapterAccounts: RecyclerView.Adapter<*>? = activity.adapterAccounts
                adapterAccounts?.notifyDataSetChanged()
                activity.isAccountSelected = true
                activity.enableMakePaymentButton()
                // Called after the selection and the fee fields are final.
                activity.getProcessingFee()
            }
            else -> {
                val activity = target as VisitorsListActivity
                // position must be a valid index into list, and the id of that row goes to the
                // details screen as service_id.
                activity.selectedPos = position
                val intent = Intent(activity, VisitorsDetailsActivity::class.java)
                intent.putExtra("service_id", activity.list[position].id)
                activity.startActivity(intent)
            }
        }
    }
}
