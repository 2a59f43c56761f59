/*
 * Rent payment screen: it shows the resident's due balance and opens the one-time payment, auto
 * payment, card and bank account screens. setView wires the buttons, the swipe refresh and the
 * due-amount observer, then asks PaymentViewModel for the balance. onContentLoadStart runs on
 * setup, on swipe refresh and on the refresh row, and each time it re-attaches the payment-source
 * observer. That observer stores the payment source types in both fields and App.dataManager, and
 * hides the payment controls when both are zero. A one-time payment that returns RESULT_OK is
 * reported to the PaymentFragmentListener.
 */
package com.garlero.riseliving.ui.resident.rent.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPaymentBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.payments.GetPaymentSourcesResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.rent.autoPayment.AutoPaymentActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.ui.resident.rent.viewModel.PaymentViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.visible

class PaymentFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Last due amount from a successful response. It stays 0.0 until one arrives, and it is the
     * value handed to SpecifyAmountActivity.
     */
    private var totalAmount: Double = 0.0
    private var binding: FragmentPaymentBinding? = null
    /**
     * Both source types start at 0 and keep their last value when a response omits them. So if a
     * first response carries neither, the zero-source branch still hides the payment controls.
     */
    private var cardPaymentSourceType: Int = 0
    private var achPaymentSourceType: Int = 0

    private var bankAccountViewModel: BankAccountViewModel? = null
    private val paymentViewModel by viewModels<PaymentViewModel>()
    private var paymentFragmentListener: PaymentFragmentListener? = null

    /**
     * Registered as a property initializer so it exists before the fragment starts. Only RESULT_OK
     * notifies the listener, and every other result code is ignored.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when (it.resultCode) {
                Activity.RESULT_OK -> {
                    paymentFragmentListener?.onPaymentFinish()
                }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPaymentBinding.inflate(inflater, container, false)
        if (context == null) return binding?.root
        return binding?.root
    }

    /**
     * Swipe refresh repeats the setup load and refetches the balance. onContentLoadEnd later stops
     * the spinner.
     */
    override fun onRefresh() {
        onContentLoadStart()
        requestLatestDueBalance()
    }

    fun requestLatestDueBalance() {
        paymentViewModel.getPaymentDueAmount()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setView(view)
    }

    private fun setView(view: View){
        // Scoped to this fragment, so it is the same instance each time the view is recreated.
        bankAccountViewModel = ViewModelProvider(this)[BankAccountViewModel::class.java]

        binding?.btnMakePayment?.setOnClickListener {
            val intent = Intent(context, SpecifyAmountActivity::class.java)
            // TOTAL_AMOUNT carries the current totalAmount, which is 0.0 if no Success has been
            // received yet.
            intent.putExtra(TOTAL_AMOUNT, totalAmount)
            intent.putExtra("PAY_FROM", "rent")
            resultLauncher.launch(intent)
        }

        binding?.btnAutoPayment?.setOnClickListener {
            startActivity(Intent(context, AutoPaymentActivity::class.java))
        }

        binding?.llRefreshAmount?.setOnClickListener {
            onContentLoadStart()
            requestLatestDueBalance()
        }

        binding?.btnManageCards?.setOnClickListener {
            startActivity(Intent(context, CardsListActivity::class.java))
        }

        binding?.btnManageBankAccountsCards?.setOnClickListener {
            startActivity(Intent(context, BankAccountListActivity::class.java))
        }

        // The first call registers the payment-source observer and, when online, refreshes the
        // home data.
        onContentLoadStart()


        binding?.refreshLayout?.setColorSchemeColors(ContextCompat.getColor(view.context, R.color.colorAccent))
        binding?.refreshLayout?.setOnRefreshListener(this)

        paymentViewModel.paymentDueAmountLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Loading -> {
                    // During a swipe refresh the layout's own spinner is already showing, so the
                    // progress indicator is shown only otherwise.
                    if (binding?.refreshLayout?.isRefreshing == false) {
                        showProgress()
                    }
                }
                is Result.Success -> {
                    it.data.dueAmountData?.dueAmount?.let { amount ->
                        totalAmount = amount.toDouble()
                        // A negative balance gets the "-$" prefix and any other gets "$". Either
                        // prefix is followed by the value MathUtil.roundAndShowDouble gives at two
                        // decimal places.
                        binding?.tvPrice?.text = if (totalAmount < 0) "-\$${MathUtil.roundAndShowDouble(totalAmount, 2)}" else "\$${MathUtil.roundAndShowDouble(totalAmount, 2)}"
                    }

                    // The buttons are hidden when paymentAccepted is present and false, or when
                    // canMakePayment fails. A null paymentAccepted leaves them unchanged, and
                    // nothing here shows them again.
                    it.data.dueAmountData?.paymentAccepted?.let { paymentAccepted ->
                        if (!paymentAccepted || !canMakePayment())  {
                            binding?.btnMakePayment?.gone()
                            binding?.btnAutoPayment?.gone()
                        }
                    }

                    onContentLoadEnd()
                }
                is Result.Failure -> {
                    onContentLoadEnd()
                    displayError(it.exception.message)
                }
            }
        }

        paymentViewModel.getPaymentDueAmount()
    }

    // Yardi residents with an eviction status are not allowed to pay
    private fun canMakePayment(): Boolean {
        // The eviction check runs when isYardiUser is true or null, and also when userData itself
        // is null. Only an explicit false skips it.
        if (dbHelper.userData?.isYardiUser != false) {
            if (!dbHelper.userData?.yardiStatus.isNullOrEmpty() && dbHelper.userData?.yardiStatus == "Eviction") return false
        }
        return true
    }

    fun getHomeCheckAndSave() {
        context?.let {
            // None of the listener's callbacks are overridden, so the call only fetches and saves
            // the data.
            BaseServerDataHelper.getHomeCheckAndSave(it, listener = object : BaseServerDataHelper.HomeCheckListener {}, dataManager = dataManager)
        }
    }

    override fun onContentLoadStart() {
        // Offline, no observer is attached and only the loading state is cleared.
        if (checkConnection(context)) {
            snackbar?.dismiss()

            // This method runs on every refresh. Removing the old observer first keeps the
            // observers from stacking up and handling the same emission several times.
            bankAccountViewModel?.paymentSource?.removeObservers(viewLifecycleOwner)
            bankAccountViewModel?.paymentSource?.observe(viewLifecycleOwner){
                val paymentSourceResponse = it as GetPaymentSourcesResponse
                if (paymentSourceResponse.errorMessage.isNullOrEmpty()){
                    val paymentPaymentSource= paymentSourceResponse.data?.achPaymentSource
                    if (paymentPaymentSource!=null){
                        achPaymentSourceType = paymentPaymentSource.toInt()
                        App.dataManager.achPaymentSource=achPaymentSourceType
                    }
                    val paymentCardSource = paymentSourceResponse.data?.cardPaymentSource
                    if (paymentCardSource!=null){
                        cardPaymentSourceType = paymentCardSource.toInt()
                        App.dataManager.cardPaymentSource=cardPaymentSourceType
                    }
                    paymentSourceResponse.data?.adyenClientKey?.let { App.dataManager.adyenClientKey = it }
                    paymentSourceResponse.data?.adyenEnvironment?.let { App.dataManager.adyenEnvironment = it }

                    // Example: achPaymentSource 0 and cardPaymentSource 0 hide the refresh row,
                    // auto payment row and both payment buttons, and show the info text instead.
                    if (achPaymentSourceType==0 && cardPaymentSourceType==0){
                        binding?.llRefreshAmount?.gone()
                        binding?.llAutoPayment?.gone()
                        binding?.btnMakePayment?.gone()
                        binding?.btnAutoPayment?.gone()
                        binding?.paymentInfoText?.visible()
                    }
                }else{
                    // If an error message is present, no field or dataManager value is updated
                    // from this response.
                    showErrorSnackBarWithAction(paymentSourceResponse.errorMessage)
                }

                onContentLoadEnd()
            }

            // The home check runs only while the fragment still has a view.
            view?.let {
                getHomeCheckAndSave()
            }
        } else {
            onContentLoadEnd()
        }
    }

    override fun onContentLoadEnd() {
        hideProgress()
        // The spinner is reset only when it is running, so a plain load leaves the layout
        // untouched.
        if (binding?.refreshLayout?.isRefreshing == true) binding?.refreshLayout?.isRefreshing = false
    }

    /**
     * The registered listener receives onPaymentFinish after a one-time payment returns RESULT_OK.
     */
    fun setListener(listener: PaymentFragmentListener) {
        paymentFragmentListener = listener
    }

    interface PaymentFragmentListener {
        fun onPaymentFinish()
    }

    companion object {
        const val PAID_AMOUNT = "paid_amount"
        /**
         * Intent extra key under which the due amount is sent to SpecifyAmountActivity.
         */
        const val TOTAL_AMOUNT = "total_amount"
    }
}
