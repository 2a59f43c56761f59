/*
 * Runs the last step of booking a vendor service. It loads the service, either from a JSON extra
 * or from the local database, and loads the reservation from the database. For hourly and daily
 * prices it works out a local total. It shows the saved cards and bank accounts, asks the server
 * for the fee breakdown of the chosen payment type, and then submits the payment. Each onResume
 * calls onContentLoadStart, which rebuilds both lists and applies the default selection. Switching
 * payment type fetches fees again, and that response sets paymentAmount, which makePayment sends.
 * The pay button works only while the terms box is checked and a row is selected.
 * BookingPaymentCallback shows the payment outcome.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import dagger.hilt.android.AndroidEntryPoint
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityVendorServicesForBookingDetailsStep3Binding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.SavedCard
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.toCard
import com.garlero.riseliving.models.common.user.BankAccount
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.concierge.CalculateCostWithAmountFeesData
import com.garlero.riseliving.models.resident.concierge.CalculateCostWithAmountFeesRequest
import com.garlero.riseliving.models.resident.concierge.MakeServiceReservationsBookingPaymentRequest
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.models.resident.payments.GetPublicKeyResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.common.scrollview.ScrollUtils
import com.garlero.riseliving.ui.resident.rent.autoPayment.BankAccountsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.autoPayment.CartsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts
import com.garlero.riseliving.ui.resident.rent.cards.Card
import com.garlero.riseliving.ui.resident.rent.cards.addCard.AddCardActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.ui.resident.rent.viewModel.StripeViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.views.ExpandCollapseTextView
import com.garlero.riseliving.visible
import io.realm.RealmList
import retrofit2.Call
import timber.log.Timber
import java.util.TimeZone

@AndroidEntryPoint(BaseActivityToolbarWithBackground::class)
class VendorServiceBookingDetailsStep3 : Hilt_VendorServiceBookingDetailsStep3() {
    lateinit var binding: ActivityVendorServicesForBookingDetailsStep3Binding
    var vendorService: VendorService? = null
    private var vendorServiceReservation: VendorServiceReservation? = null
    private var adapterCards: CartsAutoPaymentsAdapter? = null
    /**
     * Holds only cards whose isDeleted is exactly false. Its isSelected flags are what makePayment
     * reads to choose the card id.
     */
    private val cartList = ArrayList<Card>()
    private var adapterAccounts: BankAccountsAutoPaymentsAdapter? = null
    /**
     * Holds only accounts that are not deleted and not approval-pending. As with cartList, the
     * isSelected flags choose the bank id that gets sent.
     */
    private val bankAccountList = ArrayList<BankAccounts>()
    private var calculateCostWithAmountFeesData: CalculateCostWithAmountFeesData? = null
    /**
     * Set only in the hourly and daily branches of onCreate. It stays 0.0 for flat fees or when a
     * price field is null. The amount actually sent is paymentAmount.
     */
    var totalCost = 0.0
    /**
     * Filled from the server's amountWithProcessingFees. It stays 0.0 until a fee calculation
     * succeeds, and makePayment sends whatever value it holds at that moment.
     */
    private var paymentAmount = 0.0
    private var accountsData: BankAccountList.Data? = null
    /**
     * One of the two gates of the pay button, alongside the terms checkbox; only
     * paymentCardAccountSelected changes it.
     */
    private var isAccountSelected = false
    /**
     * Either "credit_debit_card" or "bank_account". It goes into both the fee request and the
     * payment request, and it picks which terms text is shown.
     */
    private var paymentType = "credit_debit_card"
    /**
     * Keeps the analytics screen view to one send per activity instance, even though onResume runs
     * many times.
     */
    private var isScreenNameSet = false
    private val bankAccountViewModel by viewModels<BankAccountViewModel>()
    private val stripeViewModel by viewModels<StripeViewModel>()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVendorServicesForBookingDetailsStep3Binding.inflate(layoutInflater)
        setContentView(binding.root)

        // If neither source yields a service, vendorService stays null and every later use reads
        // it null-safely.
        vendorService = if (intent.hasExtra("VENDOR_SERVICE")) {
            Gson().fromJson(intent.getStringExtra("VENDOR_SERVICE"), VendorService::class.java)
        } else {
            dbHelper.getObjectById(intent.getStringExtra("service_id"), VendorService()) as? VendorService
        }
        // This reservation's id goes into both the fee request and the payment request.
        vendorServiceReservation = dbHelper.getObjectById(intent.getStringExtra("vendor_service_reservation_id"), VendorServiceReservation()) as? VendorServiceReservation

        // Runs after loading because initUi reads vendorService for the title and images.
        initUi()

        when (vendorService?.priceType) {
            "PRICE_PER_HOUR" -> {
                val timeFrom = vendorServiceReservation?.timeFrom
                val timeTo = vendorServiceReservation?.timeTo
                if (timeFrom != null && timeTo != null) {
                    val dateFrom = DateUtils.getDateByFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", timeFrom)
                    val dateTo = DateUtils.getDateByFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", timeTo)
                    // Divides milliseconds by 60,000, so the value is in minutes. For example,
                    // 10:00 to 11:30 is 5,400,000 ms, which gives 90. The !! operators throw if
                    // either timestamp fails to parse.
                    val totalHours = TimeUtil.getDifferenceMsBetweenToDate(dateTo!!, dateFrom!!) / (60 * 1000)
                    val costPerHour = vendorService?.costPerHour?.toDouble()
                    val additionalFlatPrice = vendorService?.additionalFlatPrice?.toDouble()
                    if (costPerHour != null && additionalFlatPrice != null) {
                        // Dividing by 60.0 gives fractional hours. With 90 minutes, costPerHour 20
                        // and a flat price of 5, the total is 90/60.0*20+5 = 35.0. If either price
                        // is null, totalCost is left unchanged.
                        totalCost = totalHours / 60.0 * costPerHour + additionalFlatPrice
                    }
                }
                displaySlotTime()
            }
            "PRICE_PER_DAY" -> {
                // Unlike the hourly branch, this one has no null check on the reservation times,
                // so a missing or unparsable time makes the !! on the next line throw.
                val dateFrom = DateUtils.getDateByFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", vendorServiceReservation?.timeFrom)
                val dateTo = DateUtils.getDateByFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", vendorServiceReservation?.timeTo)
                // 86,400,000 ms is one day. For example, Mar 1 00:00 to Mar 4 00:00 gives 3 days,
                // and with costPerDay 30 plus a flat price of 10 the total is 100.
                val countBookedDays = TimeUtil.getDifferenceMsBetweenToDate(dateTo!!, dateFrom!!) / 86400000
                Timber.d("countBookedDays $countBookedDays")
                val costPerDay = vendorService?.costPerDay?.toDouble()
                val additionalFlatPrice = vendorService?.additionalFlatPrice?.toDouble()
                if (costPerDay != null && additionalFlatPrice != null) {
                    totalCost = costPerDay * countBookedDays.toFloat() + additionalFlatPrice
                }

                Timber.d("vendorService?.costPerDay ${vendorService?.costPerDay}")
                Timber.d("vendorService?.isFixedSalesTax ${vendorService?.isFixedSalesTax}")
                Timber.d("totalCost $totalCost")
                val timeFrom = vendorServiceReservation?.timeFrom
                val timeTo = vendorServiceReservation?.timeTo
                if (timeFrom != null && timeTo != null) {
                    // Daily bookings show only the date range, without clock times.
                    binding.tvInfo.text = getBookingTime("EEE, MMMM d", timeFrom) + " -> " + getBookingTime("EEE, MMMM d", timeTo)
                }
            }
            "FLAT_FEE" -> {
                // Flat-fee bookings show the slot but leave totalCost at 0.0.
                displaySlotTime()
            }
        }

        val typeface = ViewUtil.getFontTypeFace(applicationContext, "roboto_medium.ttf")
        binding.tvAmount.typeface = typeface
        binding.tvAlert.typeface = typeface
        // The click only takes effect when enableMakePaymentButton has enabled the button.
        binding.btnPayNow.setOnClickListener { makePayment() }

        // The result panel stays hidden until BookingPaymentCallback fills it and shows it.
        gone(binding.alertLayout)

        // Once a public key response arrives with non-null data, this observer opens
        // AddCardActivity. Failures only show a snackbar.
        val stripePublicKeyLiveData = stripeViewModel.stripePublicKeyLiveData
        stripePublicKeyLiveData.observe(this) { response: Result<GetPublicKeyResponse> ->
            when (response) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    hideProgress()
                    if (response.data.data != null) {
                        Intent(this, AddCardActivity::class.java).apply {
                            startActivity(this)
                        }
                    }
                }
                is Result.Failure -> {
                    hideProgress()
                    displayErrorSnackBar(response.exception.message)
                }
            }
        }
    }

    /**
     * Parses an ISO UTC timestamp and re-renders it in the given format in the service's own time
     * zone, so times match the vendor's location rather than the device's.
     */
    private fun getBookingTime(format: String, date: String): String {
        val currentTimeZone = TimeZone.getTimeZone("UTC")
        val workTimeZone = vendorService?.timezone?.name?.let { TimeZone.getTimeZone(it) }
        return TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", format, date, currentTimeZone, workTimeZone)
    }

    /**
     * Builds text of the form "start -> end" with the day on a second line. The end day is
     * appended only when the slot crosses midnight in the service zone. For example, 22:00–02:00
     * produces "… -> …\nFri, March 1 - Sat, March 2".
     */
    private fun displaySlotTime() {
        val timeFrom = vendorServiceReservation?.timeFrom
        val timeTo = vendorServiceReservation?.timeTo
        if (timeFrom != null && timeTo != null) {
            val startTime = getBookingTime(TimeUtil.getTimePostfix(applicationContext), timeFrom)
            val endTime = getBookingTime(TimeUtil.getTimePostfix(applicationContext), timeTo)
            val startDate = getBookingTime("EEE, MMMM d", timeFrom)
            // Comparing the yyyy-MM-dd strings in the service zone decides whether the two ends
            // fall on different local days.
            val endDate = if (getBookingTime("yyyy-MM-dd", timeFrom) != getBookingTime("yyyy-MM-dd", timeTo)) {
                " - ${ getBookingTime("EEE, MMMM d", timeTo) }"
            } else {
                ""
            }
            val infoText = "$startTime -> $endTime\n$startDate$endDate"
            binding.tvInfo.text = infoText
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initUi() {
        setToolbar(binding.toolbar)
        binding.tvServiceTitle.text = vendorService?.name
        binding.toolbar.title = vendorService?.name
        title = vendorService?.name
        // An alpha of 0 starts the toolbar fully transparent over the image pager.
        binding.toolbar.setBackgroundColor(
                ScrollUtils.getColorWithAlpha(0f, ContextCompat.getColor(this, R.color.toolbar_collapsed_color)))

        // Copies each media path into an Image for the pager. A media entry with a null path still
        // adds an Image, with its url left at the default.
        val imageList = RealmList<Image>()
        vendorService?.media?.forEach {
            val image = Image().apply { it.media?.path?.let { path -> url = path } }
            imageList.add(image)
        }
        // The static service image is a placeholder, shown only when there is no media.
        if (imageList.isEmpty()) {
            visible(binding.ivService)
        } else {
            gone(binding.ivService)
        }
        ViewUtil.showImagesInViewPager(
            binding.vpImages,
            binding.indicator,
            imageList,
            applicationContext,
            supportFragmentManager
        )
        // Switching to cards clears the selection gate, so Pay stays disabled until a row is
        // tapped again. It also refreshes the empty-state text and the terms, and requests fees
        // for the new type.
        binding.btnPayCarts.setOnClickListener {
            paymentType = "credit_debit_card"
            visible(binding.rvCards)
            gone(binding.rvBankAccounts)
            paymentCardAccountSelected(false)
            checkCardsListToEmpty()
            setPaymentTermsAndConditions()
            calculateCostWithAmountFees()
        }
        binding.btnPayBankAccount.setOnClickListener {
            paymentType = "bank_account"
            visible(binding.rvBankAccounts)
            gone(binding.rvCards)
            paymentCardAccountSelected(false)
            checkAccountsListToEmpty()
            setPaymentTermsAndConditions()
            calculateCostWithAmountFees()
        }
        // The launcher's callback is empty. The card list refreshes instead through onResume
        // calling onContentLoadStart when this activity returns to the foreground.
        binding.clAddPayment.setOnClickListener {
            resultLauncher.launch(Intent(this, AddCardActivity::class.java))
        }

        // Starts with nothing selected, so the pay button begins disabled.
        paymentCardAccountSelected(false)
        initTermsConditionsInfo(binding.tvTermsConditions)

        // The listener is attached before the stored acceptance is applied, so restoring the
        // checkbox also re-evaluates the button.
        binding.cbTermsConditions.setOnCheckedChangeListener { _, _ -> enableMakePaymentButton() }

        // A null stored value counts as not accepted.
        binding.cbTermsConditions.isChecked = App.dataManager.isPaymentTermsAndConditionsAccepted() ?: false
    }

    /**
     * On success it rebuilds both lists, applies the default selection and updates the terms text
     * for the current payment type. A failure leaves the previous lists in place.
     */
    override fun onContentLoadStart() {
        super.onContentLoadStart()
        bankAccountViewModel.getBankAccountListResult(1).observe(this) { response ->
            when (response) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    hideProgress()
                    accountsData = response.data.data
                    // The rebuilt lists start with no row selected.
                    paymentCardAccountSelected(false)
                    accountsData?.savedCards?.let { initCards(it) }
                    accountsData?.bankAccounts?.let { initBankAccounts(it) }
                    // Must run after both lists are built, because it marks rows inside cartList
                    // and bankAccountList.
                    initDefault(accountsData?.bankAccounts, accountsData?.savedCards)
                    setPaymentTermsAndConditions()
                }
                is Result.Failure -> {
                    hideProgress()
                    displayErrorSnackBar(response.exception.message)
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initCards(list: RealmList<SavedCard>) {
        // Clearing first keeps repeated loads from duplicating rows. A card whose isDeleted is
        // null is skipped as well.
        cartList.clear()
        list.forEach { card ->
            if (card.isDeleted == false) {
                cartList.add(card.toCard())
            }
        }
        adapterCards = CartsAutoPaymentsAdapter(cartList, this)
        val layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Tapping keeps exactly one card flagged: every flag is cleared, then the tapped row is
        // set.
        RvItemClickSupport.addTo(binding.rvCards).setOnItemClickListener { _, position, _ ->
            cartList.forEach { it.isSelected = false }
            cartList[position].isSelected = true
            adapterCards?.notifyDataSetChanged()
            paymentCardAccountSelected(true)
            // The fee is asked again, so Pay never sends a stale amount.
            calculateCostWithAmountFees()
        }
        binding.rvCards.adapter = adapterCards
        binding.rvCards.layoutManager = layoutManager
        binding.rvCards.isNestedScrollingEnabled = false
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initBankAccounts(list: RealmList<BankAccount>) {
        bankAccountList.clear()
        list.forEach { account ->
            if (account.status != "approval-pending" && account.isDeleted == false) {
                // Starts every field as an empty string, so any field missing from the response
                // stays "".
                val bankAccount = BankAccounts("", "", "", "", "", "", "")
                account.bankName?.let { bankAccount.bankName = it }
                account.currency?.let { bankAccount.currency = it }
                account.routingNumber?.let { bankAccount.routingNumber = it }
                // The account's last four digits are stored in accountNumber.
                account.accountLastFourNumber?.let { bankAccount.accountNumber = it }
                account.status?.let { bankAccount.status = it }
                account.id?.let { bankAccount.id = it }
                account.stripeBankId?.let { bankAccount.stripeBankId = it }
                bankAccountList.add(bankAccount)
            }
        }
        adapterAccounts = BankAccountsAutoPaymentsAdapter(bankAccountList, this)
        val layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        RvItemClickSupport.addTo(binding.rvBankAccounts).setOnItemClickListener { _, position, _ ->
            bankAccountList.forEach { it.isSelected = false }
            bankAccountList[position].isSelected = true
            adapterAccounts?.notifyDataSetChanged()
            paymentCardAccountSelected(true)
            calculateCostWithAmountFees()
        }
        binding.rvBankAccounts.adapter = adapterAccounts
        binding.rvBankAccounts.layoutManager = layoutManager
        binding.rvBankAccounts.isNestedScrollingEnabled = false
    }

    // Preselects the default saved card, then the default verified Stripe bank account
    @SuppressLint("NotifyDataSetChanged")
    private fun initDefault(bankAccounts: RealmList<BankAccount>?, cards: RealmList<SavedCard>?) {
        // The card is matched by its Stripe id or, failing that, its Adyen id against Card.cardId.
        // callOnClick runs the card button handler first, which resets selection and starts a fee
        // request.
        cards?.find { it.isDefaultSource == true && it.isDeleted == false }?.let { card ->
            (card.stripeCardId ?: card.adyenCardId)?.let { cardId ->
                binding.btnPayCarts.callOnClick()
                // Must come after callOnClick, because that handler calls
                // paymentCardAccountSelected(false).
                cartList.find { it.cardId == cardId }?.isSelected = true
                paymentCardAccountSelected(true)
                adapterCards?.notifyDataSetChanged()
                paymentType = "credit_debit_card"
            }
        }
        // If both a default card and a default bank account exist, this branch runs second. Bank
        // account then ends up as the active type, and a second fee request is sent.
        bankAccounts?.find {
            it.isDefaultSource == true && it.status == "verified" && it.isDeleted == false && it.gatewayName == "stripe"
        }?.stripeBankId?.let { bankId ->
            binding.btnPayBankAccount.callOnClick()
            bankAccountList.find { it.stripeBankId == bankId }?.isSelected = true
            paymentCardAccountSelected(true)
            adapterAccounts?.notifyDataSetChanged()
            paymentType = "bank_account"
        }
    }

    /**
     * The response goes to BookingPaymentCallback, which hides the progress indicator and swaps
     * the panels.
     */
    private fun makePayment() {
        val request = MakeServiceReservationsBookingPaymentRequest()
        request.reservationId = vendorServiceReservation?.id
        request.paymentType = paymentType
        // Both lookups run regardless of paymentType, so either id may be null.
        request.selectedCardId = cartList.find { it.isSelected }?.id
        request.selectedBankId = bankAccountList.find { it.isSelected }?.id
        request.amountWithProcessingFees = paymentAmount
        request.propertyId = dataManager.propertyId
        request.usersId = dataManager.userId
        request.unitsId = dataManager.unitsId
        showProgress()
        ApiHelper.enqueueWithRetry(
            App.serverResidentAPI.makeServiceReservationsBookingPayment(vendorService?.conciergeVendorId, request),
            BookingPaymentCallback(this)
        )
    }

    // Requests the amount breakdown with processing fees for the selected payment type
    fun calculateCostWithAmountFees() {
        showProgress()
        val request = CalculateCostWithAmountFeesRequest().apply {
            reservationId = vendorServiceReservation?.id
            this.paymentType = this@VendorServiceBookingDetailsStep3.paymentType
        }
        val requestedType = paymentType
        showProgress()
        // The cost block stays hidden until a response fills it. On failure it stays hidden and
        // the pay button is disabled until a row is selected again.
        gone(binding.clCostsInfo)
        ApiHelper.enqueueWithRetry(
            App.serverResidentAPI.calculateCostWithAmountFees(vendorService?.conciergeVendorId, request),
            object : OnCallbackListener<CalculateCostWithAmountFeesData?> {
                override fun onFailure(
                    call: Call<CalculateCostWithAmountFeesData?>?,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    hideProgress()
                    if (requestedType == paymentType) {
                        paymentCardAccountSelected(false)
                        displayErrorFromErrorModel(errorModel)
                    }
                }
                override fun onResponse(response: CalculateCostWithAmountFeesData?) {
                    // A response for a payment type that is no longer active is ignored.
                    if (requestedType != paymentType) {
                        hideProgress()
                        return
                    }
                    visible(binding.clCostsInfo)
                    calculateCostWithAmountFeesData = response
                    calculateCostWithAmountFeesData?.amountWithoutFees?.let {
                        // Every amount in this response is rounded to two decimals with MathUtil
                        // and prefixed with "$".
                        val amountWithoutFees = "$" + MathUtil.roundAndShowDouble(it.toDouble(), 2)
                        binding.tvPriceWithoutFees.text = amountWithoutFees
                    }
                    calculateCostWithAmountFeesData?.processingFees?.let {
                        // The fee row is hidden when the processing fee is zero.
                        setVisible(binding.clFeeBlock, it.toDouble() != 0.0)
                        val fees = "$" + MathUtil.roundAndShowDouble(it.toDouble(), 2)
                        binding.tvFees.text = fees
                    }
                    calculateCostWithAmountFeesData?.amountWithProcessingFees?.let {
                        // This becomes the amount makePayment sends. If the field is absent, the
                        // previous value is kept.
                        paymentAmount = it.toDouble()
                        val amount = "$" + MathUtil.roundAndShowDouble(paymentAmount, 2)
                        binding.tvAmount.text = amount
                    }
                    hideProgress()
                }
            })
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. Its result callback does nothing.
     */
    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * Records whether a row is selected and then re-checks the pay button.
     */
    fun paymentCardAccountSelected(select: Boolean) {
        isAccountSelected = select
        enableMakePaymentButton()
    }

    private fun enableMakePaymentButton() {
        // Both conditions must hold. Otherwise the button is disabled and dimmed to half opacity.
        if (binding.cbTermsConditions.isChecked && isAccountSelected) {
            binding.btnPayNow.isEnabled = true
            binding.btnPayNow.alpha = 1f
        } else {
            binding.btnPayNow.isEnabled = false
            binding.btnPayNow.alpha = 0.5f
        }
    }

    fun setPaymentTermsAndConditions() {
        // Any type other than bank_account uses the card terms. Both are null until the accounts
        // response has arrived.
        val termsConditions = if (paymentType == "bank_account") {
            accountsData?.achTermsAndConditions
        } else {
            accountsData?.cardTermsAndConditions
        }
        binding.tvTermsConditions.displayExpandableText(termsConditions)
    }

    private fun checkCardsListToEmpty() {
        if (cartList.isEmpty()) {
            binding.tvInfoAboutCardsAccounts.text = resources.getString(R.string.payments_no_saved_card)
            visible(binding.tvInfoAboutCardsAccounts)
        } else {
            gone(binding.tvInfoAboutCardsAccounts)
        }
    }

    private fun checkAccountsListToEmpty() {
        if (bankAccountList.isEmpty()) {
            // An empty bank account list reuses the same no-saved-card text as cards.
            binding.tvInfoAboutCardsAccounts.text = resources.getString(R.string.payments_no_saved_card)
            visible(binding.tvInfoAboutCardsAccounts)
        } else {
            gone(binding.tvInfoAboutCardsAccounts)
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen view is sent only once the service name is known, and never again after that.
        if (!isScreenNameSet) {
            vendorService?.name?.let {
                sendFirebaseAnalyticsScreenView(
                    getTruncatedAnalyticsName(
                        it,
                        analyticsNames.conciergeServicePrefix,
                        analyticsNames.residentVendorServiceBookStep3
                    )
                )
                isScreenNameSet = true
            }
        }
        // Updates the empty-state text from the lists already held, before the reload below
        // replaces them.
        when (paymentType) {
            "credit_debit_card" -> checkCardsListToEmpty()
            "bank_account" -> checkAccountsListToEmpty()
        }
        // Reloads on every resume, so cards or accounts added in another screen appear on return.
        onContentLoadStart()
    }
}
