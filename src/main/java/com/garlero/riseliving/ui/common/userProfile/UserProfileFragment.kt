/*
 * Shows the signed-in user's profile card, package pin code and a QR code that the card can expand
 * to full size. It also shows an options list leading to orders, payment methods, settings and
 * sign-out. The fragment reads stored user data from dataManager and dbHelper, and asks
 * UserProfileViewModel for the QR code, pin resets and logout. onViewCreated observes that view
 * model's LiveData events and updates the views from them. Decrypted QR and pin values are cached
 * in companion fields shared by every instance and are used before falling back to TokenHelper
 * decryption. Screen capture is blocked from onCreate until onDestroy or a screenshot-enable
 * event.
 */
package com.garlero.riseliving.ui.common.userProfile

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentUserProfileBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ScreenshotState
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.splitPincode
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.editProfile.EditProfileFragment
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.list.OrderHistoryListActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.PaymentViewModel
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * One click listener serves all of its views; onClick dispatches on the clicked view's id.
 */
class UserProfileFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set in onCreateView; every other method reads it, so none of them may run before inflation.
     */
    lateinit var binding: FragmentUserProfileBinding
    /**
     * Copied from dataManager in initUI and passed to logoutFromAuth0, together with auth0ClientId
     * and auth0Domain, once logout succeeds.
     */
    private var isLoggedInViaAuth0 = false
    /**
     * Built in initUI; stays null when there is no context, and every use goes through a safe
     * call.
     */
    private var logoutProgressDialog: AlertDialog? = null
    /**
     * Background of the profile block, switched between the expanded and collapsed colors and
     * strokes in onClick.
     */
    private var profileBlockGradientDrawable: GradientDrawable? = null
    /**
     * Set on the first expand and never reset here; while true, onStop and the back button request
     * a fresh QR code.
     */
    private var shouldGenerateQRCode = false
    /**
     * True for user-started pin resets and false for the automatic reset in initUI.
     */
    var isShowResetPinCodeMsg = true
    /**
     * Snapshots of the root and profile-block layouts, taken on each expand just before the new
     * constraints apply; collapse reapplies them.
     */
    private val constraintSetCardViewCollapsed = ConstraintSet()
    private val constraintSetCollapsed = ConstraintSet()
    /**
     * Lazy, so the height is read once at first access (the first expand) and reused after that.
     * The first expand must therefore come after layout, which is why the showQRCode path waits
     * for doOnPreDraw.
     */
    private val cardViewHeight by lazy { binding.clCollapseProfilePicture.height }

    companion object {
        /**
         * Decrypted pin code cached across instances; setPinCode decrypts only while this is null.
         */
        var packagePinCode: String? = null
        /**
         * Latest QR text, trimmed. It is set from the QR response or decrypted offline in
         * getQRCode, and it survives this fragment.
         */
        var qrCode: String? = null

        /**
         * The "showQRCode" boolean in args makes onViewCreated open the card expanded.
         */
        fun newInstance(args: Bundle): UserProfileFragment {
            val fragment = UserProfileFragment()
            fragment.arguments = args
            return fragment
        }

        fun updatePackagePinCode(packagePinCode: String?) {
            this.packagePinCode = packagePinCode
        }

        fun updateQRCode(qrCode: String?) {
            this.qrCode = qrCode
        }
    }

    private val viewModel: UserProfileViewModel by viewModels()
    private val paymentViewModel: PaymentViewModel by viewModels()
    /**
     * Activity-scoped, so its homeCheckEvent and getQrCode are shared with the host activity.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels()
    /**
     * Filled from dataManager in initUI.
     */
    private var auth0ClientId: String = ""
    private var auth0Domain: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result of this check arrives through homeCheckEvent, observed in onViewCreated.
        sharedViewModel.homeCheckApi()
        // FLAG_SECURE applies to the whole activity window, not only this fragment, until it is
        // cleared.
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentUserProfileBinding.inflate(inflater, container, false)
        // Runs right after inflation, before any observer is registered, so it can start the QR
        // request early.
        setViewsVisibility()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()
        context?.let {
            // The row order comes from this list. The same localized titles are compared again in
            // the openActivityEvent observer.
            val optionList = arrayListOf(
                it.resources.getString(R.string.user_my_orders),
                it.resources.getString(R.string.common_manage_payment_methods),
                it.resources.getString(R.string.common_settings),
                it.resources.getString(R.string.common_about_the_app),
                it.resources.getString(R.string.common_support),
                it.resources.getString(R.string.common_signout)
            )
            binding.rvUserProfileOptions.adapter =
                UserProfileRVAdapter(it, dbHelper, optionList, dataManager, viewModel)
        }
        // These views route to onClick; ivQRCode and ivProfilePicture get their listeners later in
        // initUI.
        binding.tvGeneratePinCode.setOnClickListener(this)
        binding.ivBack.setOnClickListener(this)
        binding.tvEditProfile.setOnClickListener(this)
        binding.ivExpandProfile.setOnClickListener(this)
        binding.ivCollapseProfile.setOnClickListener(this)
        binding.tvResetPinCode.setOnClickListener(this)
        binding.ivRetry.setOnClickListener(this)
        // Opened for a package's QR code, the card starts expanded on the code.
        if (arguments?.getBoolean("showQRCode") == true) binding.clCollapseProfilePicture.doOnPreDraw { onClick(binding.ivExpandProfile) }

        // When the event is true, both steps run again, re-reading dataManager, redoing pin state
        // and rebuilding the logout dialog.
        sharedViewModel.homeCheckEvent.observe(viewLifecycleOwner) { isRefreshTokenExpired ->
            if (isRefreshTokenExpired) {
                setViewsVisibility()
                initUI()
            }
        }
        viewModel.qrCodeEvent.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    binding.progressBarExpandedQR.gone()
                    binding.ivRetry.gone()
                    // Null text does nothing. Empty text skips caching but still redraws from the
                    // previously cached qrCode.
                    result.data.qrCodeData?.qrCodeText?.let {
                        if (it.isNotEmpty()) {
                            qrCode = it.trim()
                            // Stores an encrypted copy that getQRCode decrypts when offline.
                            TokenHelper.encryptQRCodeData(qrCode, dataManager)
                        }
                        generateQrCode(qrCode)
                    }
                }

                is Result.Failure -> {
                    binding.progressBarExpandedQR.gone()
                    // The retry icon reruns getQRCode.
                    binding.ivRetry.visible()
                    Toast.makeText(
                        context,
                        result.exception.message ?: context?.resources?.getString(R.string.common_something_went_wrong),
                        Toast.LENGTH_SHORT,
                    ).show()
                }

                Result.Loading -> {
                    binding.progressBarExpandedQR.visible()
                }
            }
        }
        viewModel.logOutEvent.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    logoutProgressDialog?.dismiss()
                    // Uses the Auth0 values captured at the last initUI.
                    logoutFromAuth0(isLoggedInViaAuth0, auth0ClientId, auth0Domain)
                }

                is Result.Failure -> {
                    logoutProgressDialog?.dismiss()
                    showDialogAlert(result.exception.message ?: context?.resources?.getString(R.string.common_something_went_wrong), "")
                }

                Result.Loading -> {
                    logoutProgressDialog?.show()
                }
            }
        }
        // Pin-code results go to GeneratePinCodeObserver, which is given this fragment.
        viewModel.generatePinCodeEvent.observe(viewLifecycleOwner, GeneratePinCodeObserver(this))
        viewModel.openActivityEvent.observe(viewLifecycleOwner) { activityTitle ->
            if (!activityTitle.isNullOrEmpty()) {
                context?.let {
                    // Titles are compared as localized strings, so the match follows the current
                    // locale.
                    if (activityTitle == it.resources.getString(R.string.user_my_orders)) {
                        startActivity(Intent(it, OrderHistoryListActivity::class.java))
                    } else if (activityTitle == it.resources.getString(R.string.common_manage_payment_methods)) {
                        Utils.startPaymentActivity(it, dataManager, dbHelper, paymentViewModel)
                    }
                }
            }
        }
        viewModel.snackBarEvent.observe(viewLifecycleOwner) { message ->
            if (!message.isNullOrEmpty()) {
                showDialogAlert(message, "")
            }
        }
        viewModel.screenshotEvent.observe(viewLifecycleOwner) { state ->
            when (state) {
                // Disabled and Idle leave the window flag as it is.
                ScreenshotState.Disabled -> {}
                ScreenshotState.Enabled -> {
                    // Only this branch clears the flag; within this fragment only onCreate sets
                    // it.
                    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }

                ScreenshotState.Idle -> {}
            }
        }
        // Both payment observers receive this fragment.
        paymentViewModel.biltPaymentInfoLiveData.observe(viewLifecycleOwner, BiltPaymentInfoObserver(this))
        paymentViewModel.paymentusPaymentInfoLiveData.observe(viewLifecycleOwner, PaymentusPaymentInfoObserver(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag on the activity window, so screens shown after this fragment can be
        // captured.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onResume() {
        super.onResume()
        // Picks the analytics screen name by user role.
        if (dataManager.isResident)
            sendFirebaseAnalyticsScreenView(analyticsNames.residentMyProfile)
        else
            sendFirebaseAnalyticsScreenView(analyticsNames.staffMyProfile)
    }

    override fun onStop() {
        super.onStop()
        // `== true` treats a null isActive as inactive; isAdded avoids requesting after the
        // fragment is detached.
        if (dataManager.isActive == true && shouldGenerateQRCode && isAdded) {
            viewModel.getQrCode()
        }
    }

    override fun onClick(view: View?) {
        val viewId = view?.id
        when (viewId) {
            binding.ivBack.id, binding.tvEditProfile.id -> {
                if (viewId == binding.tvEditProfile.id) {
                    // Requests screenshots enabled before opening EditProfileFragment; the
                    // screenshotEvent observer clears FLAG_SECURE when Enabled arrives.
                    viewModel.enableScreenshot()
                    val bundle = Bundle()
                    bundle.putString("toolbarType", "toolbarWithBackIcon")
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putBoolean("isVisibleBottomTabs", false)
                    // Pushes the edit screen onto the back stack of the active menu.
                    HandleBackStack.addFragmentAndBackStack(
                        HandleBackStack.activeMenu,
                        EditProfileFragment.newInstance(bundle)
                    )
                } else {
                    if (shouldGenerateQRCode) {
                        // Goes through the activity-scoped view model, so the request is not tied
                        // to this fragment, which is about to go away.
                        sharedViewModel.getQrCode()
                    }
                    activity?.onBackPressed()
                }
            }

            binding.ivExpandProfile.id -> {
                shouldGenerateQRCode = true
                val layoutParams = binding.ivUserProfileBackgroundImage.layoutParams
                // Fixes the background image to the card's first-read height (for example 600 px)
                // before the constraints below change.
                layoutParams.height = cardViewHeight
                binding.ivUserProfileBackgroundImage.layoutParams = layoutParams

                context?.let {
                    profileBlockGradientDrawable?.setColor(ContextCompat.getColor(it, R.color.white))
                    profileBlockGradientDrawable?.setStroke(
                        it.resources.getDimensionPixelSize(R.dimen.dimen_1dp),
                        ContextCompat.getColor(it, R.color.bgSmoothBlue)
                    )
                    binding.tvResidentName.setTextColor(ContextCompat.getColor(it, R.color.black))
                    binding.tvTenant.setTextColor(ContextCompat.getColor(it, R.color.textColorGrey))
                }

                // Starts from the current layout of the profile block.
                val constraintSet = ConstraintSet()
                constraintSet.clone(binding.clCollapseProfilePicture)
                constraintSet.clear(binding.ivUserProfileBackgroundImage.id, BOTTOM)

                // Cloned before applyTo below, so the snapshot holds the collapsed layout. Cloning
                // after applyTo would make collapse restore the expanded one.
                constraintSetCollapsed.clone(binding.clCollapseProfilePicture)
                // Centers the name between both sides. setMargin values are pixels, and width 0 is
                // MATCH_CONSTRAINT, so the text spans between the 20 px margins.
                constraintSet.connect(
                    binding.tvResidentName.id, LEFT, binding.clCollapseProfilePicture.id, LEFT
                )
                constraintSet.connect(
                    binding.tvResidentName.id, RIGHT, binding.clCollapseProfilePicture.id, RIGHT
                )
                constraintSet.setMargin(binding.tvResidentName.id, START, 20)
                constraintSet.setMargin(binding.tvResidentName.id, LEFT, 20)
                constraintSet.setMargin(binding.tvResidentName.id, END, 20)
                constraintSet.setMargin(binding.tvResidentName.id, RIGHT, 20)
                constraintSet.setHorizontalBias(binding.tvResidentName.id, 0.5F)
                constraintSet.constrainWidth(binding.tvResidentName.id, 0)

                constraintSet.setMargin(binding.tvTenant.id, START, 10)
                constraintSet.setMargin(binding.tvTenant.id, LEFT, 10)
                constraintSet.setMargin(binding.tvTenant.id, END, 10)
                constraintSet.setMargin(binding.tvTenant.id, RIGHT, 10)

                // Centers the tenant label across the parent with 10 px margins.
                constraintSet.connect(binding.tvTenant.id, START, PARENT_ID, START)
                constraintSet.connect(binding.tvTenant.id, END, PARENT_ID, END)
                constraintSet.setHorizontalBias(binding.tvTenant.id, 0.5F)
                constraintSet.clear(binding.ivUserProfileBackgroundImage.id, BOTTOM)

                // A percent width of 0 shrinks the holder to nothing, while the background takes
                // the full width.
                constraintSet.constrainPercentWidth(binding.llHolderRectangle.id, 0.0f)
                constraintSet.constrainPercentWidth(binding.ivUserProfileBackgroundImage.id, 1.0f)

                // Centers the profile picture by anchoring it to both parent sides with no left
                // margin.
                constraintSet.connect(binding.cardProfilePicture.id, LEFT, PARENT_ID, LEFT)
                constraintSet.connect(binding.cardProfilePicture.id, RIGHT, PARENT_ID, RIGHT)
                constraintSet.setMargin(binding.cardProfilePicture.id, LEFT, 0)
                constraintSet.setMargin(binding.cardProfilePicture.id, START, 0)

                // Hides the small QR and expand icons, shows the collapse icon and reveals the
                // expanded QR container.
                constraintSet.setAlpha(binding.ivQRCode.id, 0f)
                constraintSet.setAlpha(binding.ivExpandProfile.id, 0f)
                constraintSet.setAlpha(binding.ivCollapseProfile.id, 1f)
                constraintSet.setVisibility(binding.ivExpandProfile.id, View.GONE)
                constraintSet.setVisibility(binding.ivCollapseProfile.id, View.VISIBLE)
                constraintSet.setVisibility(binding.clExpandProfilePicture.id, View.VISIBLE)

                constraintSet.applyTo(binding.clCollapseProfilePicture)

                // A second set, on the root, stretches the card down to the top of
                // guidelineExpandedCardView and hides the options list.
                val constraintSetCardView = ConstraintSet()
                constraintSetCardView.clone(binding.clUserProfileRoot)
                // Same snapshot order as above: taken before this set is applied.
                constraintSetCardViewCollapsed.clone(binding.clUserProfileRoot)
                constraintSetCardView.constrainHeight(binding.cardCollapseProfilePicture.id, MATCH_CONSTRAINT)
                constraintSetCardView.connect(binding.cardCollapseProfilePicture.id, BOTTOM, binding.guidelineExpandedCardView.id, TOP)
                constraintSetCardView.setVisibility(binding.rvUserProfileOptions.id, View.GONE)
                constraintSetCardView.applyTo(binding.clUserProfileRoot)
            }

            binding.tvGeneratePinCode.id -> {
                // Needs a connection; the flag marks the reset as user-started. Reset does the
                // same.
                if (checkConnection(context)) {
                    isShowResetPinCodeMsg = true
                    viewModel.resetPinCode()
                }
            }

            binding.ivCollapseProfile.id -> {
                // view cannot be null here, since its id matched; the non-null assertion also
                // smart-casts it for the lines below.
                binding.tvResidentName.setTextColor(
                    ContextCompat.getColor(
                        view!!.context, R.color.textColorPrimary
                    )
                )
                binding.tvTenant.setTextColor(
                    ContextCompat.getColor(
                        view.context, R.color.textColorDarkGrey
                    )
                )
                profileBlockGradientDrawable?.setColor(
                    ContextCompat.getColor(
                        view.context, R.color.lightBackground
                    )
                )
                profileBlockGradientDrawable?.setStroke(
                    view.context.resources.getDimensionPixelSize(
                        R.dimen.dimen_1dp
                    ), ContextCompat.getColor(view.context, R.color.smoothBlueBackground)
                )

                // Restores the snapshots saved by the last expand.
                constraintSetCollapsed.applyTo(binding.clCollapseProfilePicture)
                constraintSetCardViewCollapsed.applyTo(binding.clUserProfileRoot)
            }

            binding.tvResetPinCode.id -> {
                if (checkConnection(context)) {
                    isShowResetPinCodeMsg = true
                    viewModel.resetPinCode()
                }
            }

            binding.ivRetry.id -> {
                getQRCode()
            }
        }
    }

    private fun setViewsVisibility() {
        // The QR feature is on only when this slug exists in the local DB; otherwise no QR is
        // fetched or shown.
        if (dbHelper.getFeatureBySlugFromDB("qrrsvt") != null) {
            getQRCode()
            // Shows the small QR and expand icons only while the card is not expanded.
            if (binding.ivCollapseProfile.visibility != View.VISIBLE) {
                binding.ivQRCode.visible()
                binding.ivExpandProfile.visible()
            }
        }

        // The name's drawable stays only when both vaccination flags are true; null or false
        // clears it along with its padding.
        if (dbHelper.userData?.vaccinationStatus != true || dbHelper.validateSettingPropertyData?.vaccinationStatus != true) {
            binding.tvResidentName.setCompoundDrawables(null, null, null, null)
            binding.tvResidentName.compoundDrawablePadding = 0
        }
    }

    private fun getQRCode() {
        // Online, asks the view model; offline, falls back to the stored encrypted value.
        if (checkInternetConnection()) {
            viewModel.getQrCode()
        } else {
            val qrCodeValue = dataManager.qrCodeValue
            if (qrCodeValue != null && qrCodeValue.isNotEmpty()) {
                // The cached value wins; decryption runs only when it is null.
                qrCode = qrCode ?: TokenHelper.decryptQRCodeData(dataManager)
                generateQrCode(qrCode)
            } else {
                // With no stored value, only the retry icon is left.
                binding.ivRetry.visible()
            }
        }
    }

    // Renders the QR code text as a square bitmap
    private fun processImageAsFlowable(qrCode: String): Flowable<Bitmap> = Flowable.defer<Bitmap> {
        // Square of the screen width; for example, a 1080 px wide screen gives a 1080×1080 bitmap.
        val size = resources.displayMetrics.widthPixels
        // Inside defer, the encoding runs at subscription time, on the io thread, rather than when
        // the Flowable is built.
        Flowable.just(BarcodeEncoder().encodeBitmap(qrCode, BarcodeFormat.QR_CODE, size, size))
    }

    private fun generateQrCode(qrCode: String?) {
        val imageView = binding.ivExpandedQRCode
        if (qrCode != null) {
            // Encodes on io and touches views on the main thread. A null qrCode draws nothing and
            // leaves the progress bar as it is.
            processImageAsFlowable(qrCode).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                Consumer<Bitmap> { bitmap ->
                    binding.progressBarExpandedQR.gone()
                    imageView.setImageBitmap(bitmap)
                },
                Consumer<Throwable> {
                    it.printStackTrace()
                    binding.progressBarExpandedQR.gone()
                },
            )
        }
    }

    private fun initUI() {
        binding.manager = dataManager
        // `as?` leaves this null when the background is not a GradientDrawable, and the color
        // changes are then skipped.
        profileBlockGradientDrawable = binding.clCollapseProfilePicture.background as? GradientDrawable
        // mutate gives this drawable its own state, so recoloring does not reach other views
        // sharing the same resource.
        profileBlockGradientDrawable?.mutate()

        isLoggedInViaAuth0 = dataManager.isLoggedInViaAuth0
        auth0ClientId = dataManager.auth0ClientId
        auth0Domain = dataManager.auth0Domain

        context?.let {
            ImageLoader.loadAvatarImage(
                dataManager.avatar,
                dataManager.symbolName,
                binding.ivProfilePicture,
                it,
                binding.progressBarProfilePicture,
                false
            )
        }
        // `== true` makes a null setting show the generate button path.
        if (dataManager.isRiseRecivePropertySetting == true) {
            setPinCode(showGeneratePinCode = false)
        } else {
            setPinCode(showGeneratePinCode = true)
        }
        // With no stored pin, a reset starts automatically, flagged as not user-started.
        if (dataManager.packagePinCodeValue == null) {
            isShowResetPinCodeMsg = false
            viewModel.resetPinCode()
        }

        // Builds the sign-out progress dialog from custom_progress_dialog; everything stays null
        // without a context.
        val alertDialogBuilder = context?.let { AlertDialog.Builder(it) }
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        val view: View? = inflater?.inflate(R.layout.custom_progress_dialog, null)
        val tvMessage = view?.findViewById<TextView>(R.id.tvMessage)

        tvMessage?.text = resources.getString(R.string.common_signing_out)
        alertDialogBuilder?.setView(view)
        logoutProgressDialog = alertDialogBuilder?.create()
        logoutProgressDialog?.apply {
            // requestWindowFeature must come before the dialog is shown.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        // Attaches these two listeners only after 100 ms and the next pre-draw of the profile
        // block.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.clCollapseProfilePicture.doOnPreDraw {
                binding.ivQRCode.setOnClickListener(this)
                binding.ivProfilePicture.setOnClickListener(this)
            }
        }, 100)
    }

    private fun setPinCode(showGeneratePinCode: Boolean) {
        val packagePinCodeValue = dataManager.packagePinCodeValue
        // Null or empty hides the pin views; otherwise the cached or decrypted pin is shown.
        if (packagePinCodeValue == null || packagePinCodeValue.isEmpty()) {
            binding.tvUniquePinCodeLabel.gone()
            binding.tvUniquePinCode.gone()
            binding.tvResetPinCode.gone()

            // The generate button shows only when the caller allows it and the setting is not
            // true.
            if (showGeneratePinCode && dataManager.isRiseRecivePropertySetting != true) {
                binding.tvGeneratePinCode.visible()
            }
        } else {
            packagePinCode = packagePinCode ?: TokenHelper.decryptPackagePinCodeData(dataManager)
            // Joins the first three pieces with spaces. Null or empty pieces leave the views as
            // they were.
            val split = packagePinCode?.splitPincode(2)
            if (!split.isNullOrEmpty()) {
                binding.tvGeneratePinCode.gone()

                binding.tvUniquePinCodeLabel.visible()
                binding.tvUniquePinCode.visible()
                binding.tvResetPinCode.visible()

                val uniquePin = split[0] + " " + split[1] + " " + split[2]
                binding.tvUniquePinCode.text = uniquePin
            }
        }
    }
}
