/*
 * Loads the cart as the first order returned by CartManager's products call, lists its lines in
 * ProductAdapter and keeps a running total. Payment goes through PaymentController, which holds
 * the card and bank-account lists and the payment type; the saved cards and accounts arrive from
 * BankAccountViewModel. Whenever the cart loads or a quantity changes, calculateCostWithAmountFees
 * asks the server for the total with fees and enables the pay button on success. makePayment then
 * sends the cart id, the chosen card or account and that amount.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityShoppingBasketBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.CalculateCostWithAmountFeesData
import com.garlero.riseliving.models.resident.concierge.CalculateCostWithAmountFeesRequest
import com.garlero.riseliving.models.resident.concierge.MakeServiceReservationsBookingPaymentRequest
import com.garlero.riseliving.models.resident.concierge.OrderHistoryResponse
import com.garlero.riseliving.models.resident.concierge.ProductInCart
import com.garlero.riseliving.models.resident.concierge.ReservationServicePaymentResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.visitor.adaptor.CartClickListener
import com.garlero.riseliving.ui.resident.concierge.cartManagement.CartManager
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.productsList.ProductAdapter
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.ui.resident.rent.viewModel.StripeViewModel
import com.garlero.riseliving.ui.util.MathUtil
import dagger.hilt.android.AndroidEntryPoint
import retrofit2.Call

/**
 * The resident's open cart: the product lines of the first order, whose quantities change here,
 * with their total; choosing a card or bank account shows the cost with its fees, and the pay
 * button pays it.
 */
@AndroidEntryPoint(BaseActivity::class)
class CartActivity : Hilt_CartActivity(), CartContract.IView {

    lateinit var binding: ActivityShoppingBasketBinding
    /**
     * These are the cart lines the adapter shows; they are summed for both the total and the badge
     * count.
     */
    val list = ArrayList<ProductInCart>()
    /**
     * Holds the first order's id, sent as reservationId in both the fee request and the payment
     * request. It is null until the cart loads.
     */
    private var cartId: String? = null
    /**
     * Holds the last amount with processing fees returned by the server. It stays 0.0 until a fee
     * answer carries one, and it is the amount makePayment sends.
     */
    private var paymentAmount = 0.0
    private lateinit var paymentController: PaymentController
    private val stripeViewModel by viewModels<StripeViewModel>()
    private val bankAccountViewModel by viewModels<BankAccountViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShoppingBasketBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = resources.getString(R.string.concierge_cart)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.rvProducts.layoutManager = LinearLayoutManager(this)
        val adapter = ProductAdapter(this, this, list, true)
        adapter.setChangeProductsListener(object : ProductAdapter.ChangeProductsListener {
            override fun onChangeData(productId: String, quantity: Int) {
                // The whole list goes to updateCart, not just the changed product and quantity.
                // Once the cart manager reports back, the total and the fees are recomputed.
                CartManager(this@CartActivity, dataManager).updateCart(list, object : CartManager.AddProductListener {
                    override fun productWasAdded(count: Int) {
                        showTotal()
                        calculateCostWithAmountFees()
                    }
                })
            }
        })
        binding.rvProducts.adapter = adapter
        // The controller must exist before loadCart runs, because the cart response and quantity
        // changes call calculateCostWithAmountFees, which reads it.
        paymentController = PaymentController(this, this, binding, stripeViewModel)
        paymentController.initPaymentModule()
        binding.btnMakePayment.setOnClickListener { makePayment() }
        loadCart()
        // Only a successful result feeds the controller, in this order: cards and accounts first,
        // then the default choice, then checkPaymentType.
        bankAccountViewModel.getBankAccountListResult(1).observe(this) { response ->
            if (response is Result.Success) {
                val accounts = response.data.data
                accounts?.savedCards?.let { paymentController.initCards(it) }
                accounts?.bankAccounts?.let { paymentController.initBankAccounts(it) }
                paymentController.initDefault(accounts?.bankAccounts, accounts?.savedCards)
                paymentController.checkPaymentType()
            }
        }
    }

    private fun loadCart() {
        showProgress()
        ApiHelper.enqueueWithRetry(CartManager(this, dataManager).getProductsApiCall(), object : OnCallbackListener<OrderHistoryResponse> {
            override fun onFailure(call: Call<OrderHistoryResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                handleError()
            }

            override fun onResponse(response: OrderHistoryResponse?) {
                hideProgress()
                list.clear()
                // The first order is the open cart.
                cartId = response?.result?.firstOrNull()?.id
                response?.result?.firstOrNull()?.products?.let { list.addAll(it) }
                // The badge count is the sum of the quantities: lines of 2, 3 and a null quantity
                // give 5.
                dataManager.setCartProductCount(list.sumOf { it.quantity ?: 0 })
                binding.rvProducts.adapter?.notifyDataSetChanged()
                showTotal()
                calculateCostWithAmountFees()
            }
        })
    }

    private fun showTotal() {
        // Each line adds its quantity times its price, parsed from text: the offer price, or the
        // original price when there is no offer. An unparseable price counts as 0. Two of "4.50"
        // and one of "3" give 12.00, formatted with the device's default locale.
        val total = list.sumOf { (it.quantity ?: 0) * (it.product?.let { p -> (p.offerPrice ?: p.originalPrice)?.toDoubleOrNull() } ?: 0.0) }
        binding.tvTotal.text = resources.getString(R.string.concierge_total, String.format("%.2f", total))
    }

    /**
     * Takes the vendor of the first line only; an empty cart gives null, which blocks the fee
     * request.
     */
    private fun vendorId(): String? = list.firstOrNull()?.product?.conciergeVendorId

    override fun calculateCostWithAmountFees() {
        // Asked again once the cart has loaded: the vendor comes from its products.
        if (paymentController.cartList.none { it.isSelected } && paymentController.bankAccountList.none { it.isSelected } || vendorId() == null) return
        val request = CalculateCostWithAmountFeesRequest().apply {
            reservationId = cartId
            paymentType = paymentController.paymentType
        }
        // An answer for a payment type that is no longer active is ignored.
        val requestedType = paymentController.paymentType
        ApiHelper.enqueueWithRetry(
            App.serverResidentAPI.calculateCostWithAmountFees(vendorId(), request),
            object : OnCallbackListener<CalculateCostWithAmountFeesData?> {
                override fun onFailure(call: Call<CalculateCostWithAmountFeesData?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    if (requestedType != paymentController.paymentType) return
                    // A failed fee request disables the pay button and shows the server's error
                    // description, or its message when there is no description.
                    paymentCardAccountSelected(false)
                    showDialogAlert(errorModel?.error?.description ?: errorModel?.msg, resources.getString(R.string.common_alert))
                }

                override fun onResponse(response: CalculateCostWithAmountFeesData?) {
                    if (requestedType != paymentController.paymentType) return
                    // When the answer carries no amount, the previous paymentAmount stays in
                    // place.
                    response?.amountWithProcessingFees?.let { paymentAmount = it }
                    paymentCardAccountSelected(true)
                    // Replaces the plain total from showTotal with the total including fees, plus
                    // a second line for the processing fee, which shows 0 when absent.
                    binding.tvTotal.text = resources.getString(R.string.concierge_total, "$" + MathUtil.roundAndShowDouble(paymentAmount, 2)) +
                        "\n" + resources.getString(R.string.reservation_processing_fee) + ": $" +
                        MathUtil.roundAndShowDouble(response?.processingFees ?: 0.0, 2)
                }
            })
    }

    override fun paymentCardAccountSelected(isSelected: Boolean) {
        binding.btnMakePayment.isEnabled = isSelected
        binding.btnMakePayment.alpha = if (isSelected) 1f else 0.5f
    }

    override fun openAddPaymentScreen(paymentType: String) {
        // "bank_account" opens the bank account list; any other type, "credit_debit_card"
        // included, opens the cards list.
        val screen = if (paymentType == "bank_account") BankAccountListActivity::class.java else CardsListActivity::class.java
        startActivity(Intent(this, screen))
    }

    private fun makePayment() {
        val request = MakeServiceReservationsBookingPaymentRequest()
        request.reservationId = cartId
        request.paymentType = paymentController.paymentType
        // Both selections are looked up, and whichever kind is not selected is sent as null.
        request.selectedCardId = paymentController.cartList.find { it.isSelected }?.id
        request.selectedBankId = paymentController.bankAccountList.find { it.isSelected }?.id
        // This is the amount from the last accepted fee answer, not the locally summed total.
        request.amountWithProcessingFees = paymentAmount
        request.propertyId = dataManager.propertyId
        request.usersId = dataManager.userId
        request.unitsId = dataManager.unitsId
        showProgress()
        ApiHelper.enqueueWithRetry(
            App.serverResidentAPI.makeServiceReservationsBookingPayment(vendorId(), request),
            object : OnCallbackListener<ReservationServicePaymentResponse?> {
                override fun onFailure(call: Call<ReservationServicePaymentResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    showDialogAlert(errorModel?.error?.description ?: errorModel?.msg, resources.getString(R.string.common_alert))
                }

                override fun onResponse(response: ReservationServicePaymentResponse?) {
                    hideProgress()
                    // Hands the payment response to CartClickListener, invoked directly with the
                    // pay button as its view.
                    CartClickListener(this@CartActivity, response).onClick(binding.btnMakePayment)
                }
            })
    }
}
