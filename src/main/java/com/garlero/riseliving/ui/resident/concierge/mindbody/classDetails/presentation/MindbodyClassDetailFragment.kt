/*
 * Shows one Mindbody class and lets the resident register with Mindbody, book, pay for or cancel
 * enrollment in it. The class comes from the activity-scoped list view model, which the list
 * screen fills before opening this one. The fragment's own view model takes the class and sends
 * back actions; onAction turns them into view visibility, dialogs and the loading overlay. On back
 * navigation, changes return to the list by one of two routes: a full list refresh, or a fragment
 * result carrying the item's index and enrollment state.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.presentation

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentMindbodyClassDetailBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.presentation.MindbodyClassesListViewModel
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.ViewUtil
import kotlinx.coroutines.launch
import timber.log.Timber

class MindbodyClassDetailFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, so it is only usable from then until the view is destroyed.
     */
    lateinit var binding: FragmentMindbodyClassDetailBinding
    private val viewModel: MindbodyClassDetailViewModel by viewModels()
    private val sharedViewModel: MindbodyClassesListViewModel by activityViewModels()

    /**
     * Set just before the checkout activity starts, so the next onResume knows to reload the class
     * once.
     */
    var isPaymentWebViewOpened = false
    /**
     * The same field holds the register dialog and the cancel confirmation, so hideRegisterDialog
     * dismisses whichever one was created last.
     */
    var alertDialog: AlertDialog? = null

    companion object {
        fun newInstance(args: Bundle) : MindbodyClassDetailFragment {
            val fragment = MindbodyClassDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onBackPressedAction(fragment: Fragment, activeMenuId: Int): Boolean {

        // A full refresh takes priority over a single-item update, and at most one of the two
        // runs. For an update, the edited class is copied back to the shared model, and the list
        // gets its index plus an enrolled flag, which is false when the class is null. This runs
        // before super, so the result is posted before the screen closes.
        if (viewModel.initiateApiCall) {
            sharedViewModel.refreshMindbodyClassesList()
        }
        else if (viewModel.updateListItem) {
            sharedViewModel.mindbodyClasses = viewModel.mindBodyClasses

            val bundle = Bundle()
            bundle.putInt("index", sharedViewModel.index)
            bundle.putBoolean("enrolled", sharedViewModel.mindbodyClasses?.isEnrolled ?: false)
            setFragmentResult("ITEM_INDEX", bundle)
        }

        return super.onBackPressedAction(fragment, activeMenuId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentMindbodyClassDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared selection when this fragment is destroyed, so a later detail screen
        // cannot show a stale class.
        sharedViewModel.mindbodyClasses = null
    }

    override fun onResume() {
        super.onResume()
        Timber.d("MindbodyClassDetailFragment - onResume - isPaymentWebViewOpened: $isPaymentWebViewOpened")
        if (isPaymentWebViewOpened) {
            // Reloads the class after the checkout activity returns, and clears the flag so that
            // later resumes don't reload again.
            viewModel.getClassDetail()
            isPaymentWebViewOpened = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads the class the list screen stored in the shared model; if nothing was stored, null
        // is passed on.
        viewModel.displayMindbodyClassDetail(sharedViewModel.mindbodyClasses)

        binding.ivBack.setOnClickListener {
            onBackPressedAction(this)
        }

        binding.btnBookClass.setOnClickListener {
            // show bottom sheet and fetch staff list
            val mindbodyClass = viewModel.mindBodyClasses
            // Participation status is reset and the selected class is recorded before the staff
            // fetch starts. A class or location id that is null becomes the string "null" through
            // toString.
            viewModel.resetParticipationStatus()
            component?.inject(viewModel)
            viewModel.selectedClassId = mindbodyClass?.clazz?.id.toString()
            viewModel.selectedMindbodyClasses = mindbodyClass
            viewModel.fetchStaffListAndShowBottomSheet(mindbodyClass?.clazz?.location?.id.toString())
        }

        binding.btnCancelEnrollment.setOnClickListener {
            showAlert()
        }

        binding.btnRegisterToMindbody.setOnClickListener {
            registerToMindbody()
        }

        binding.btnPayForClass.setOnClickListener {
            val intent = Intent(requireContext(), CheckoutActivity::class.java)
            val bundle = bundleOf()
            bundle.putString("checkoutUrl", viewModel.checkoutUrl)
            intent.putExtras(bundle)
            // The flag is set before startActivity because onResume runs when the user comes back
            // from checkout.
            isPaymentWebViewOpened = true
            startActivity(intent)
        }

        observeLivedata()
    }

    private fun observeLivedata() {
        lifecycleScope.launch {
            observe(viewModel.action, ::onAction)
        }
    }

    private fun onAction(action: MindbodyClassDetailViewModel.Action) = when (action) {
        is MindbodyClassDetailViewModel.Action.UpdateMindbodyClassList -> {
            binding.apply {
                // Only an explicit isWebcast of false counts as in person, so a null clazz or null
                // flag is shown as online. For example, null gives a visible website link and the
                // location "Online".
                tvWebsiteLink.visibility = if (action.data.clazz?.isWebcast == false) View.GONE else View.VISIBLE
                tvLocationDescription.text = if (action.data.clazz?.isWebcast == false) action.data.clazz.location?.siteName else "Online"
                // Capacity is shown only for in-person classes whose maxCapacity is present.
                tvMaximumCapacity.visibility = if (action.data.clazz?.isWebcast == false && action.data.clazz.maxCapacity != null) View.VISIBLE else View.GONE
                tvClassName.text = action.data.clazz?.classDescription?.name
                // When the user is not enrolled, exactly one of register and book is shown,
                // depending on isMindbodyClient. Cancel is shown only when the user is enrolled.
                // The pay button depends only on whether a checkout URL exists.
                btnRegisterToMindbody.isVisible = !action.data.isEnrolled && !viewModel.isMindbodyClient
                btnBookClass.isVisible = !action.data.isEnrolled && viewModel.isMindbodyClient
                btnPayForClass.isVisible = viewModel.checkoutUrl != null
                btnCancelEnrollment.isVisible = action.data.isEnrolled
            }
            loadClassDetailImage(action.data.clazz?.classDescription?.imageURL)
        }

        is MindbodyClassDetailViewModel.Action.BookingResponse -> {

        }

        is MindbodyClassDetailViewModel.Action.NoConnectionError -> {
            binding.llProgressBar.visibility = View.GONE
            activity?.let { context(it, action.errorModel) }
        }
        is MindbodyClassDetailViewModel.Action.ShowLoading -> {
            binding.llProgressBar.visibility = View.VISIBLE
        }

        is MindbodyClassDetailViewModel.Action.Error -> {
            binding.llProgressBar.visibility = View.GONE
            activity?.let { error(it, action.errorModel) }
        }

        is MindbodyClassDetailViewModel.Action.HideLoading -> {
            binding.llProgressBar.visibility = View.GONE
        }

        is MindbodyClassDetailViewModel.Action.ShowRegisterDialog -> {
            showRegisterDialog()
        }

        is MindbodyClassDetailViewModel.Action.RegisterToMindbodyResponse -> {
            hideRegisterDialog()
        }

        is MindbodyClassDetailViewModel.Action.CancelEnrollmentResponse -> {

        }
    }

    private fun loadClassDetailImage(imageUrl: String?) {
        ImageLoader.loadImage(binding.ivClassDetailImage, imageUrl, binding.progressBarMindbodyClassDetailImage)
    }

    private fun showRegisterDialog() {
        val builder = context?.let { AlertDialog.Builder(it) }
        val view = layoutInflater.inflate(R.layout.dialog_mindbody_register_user, getNullParent())
        builder?.setView(view)
        alertDialog = builder?.create()
        // Starts from a blank LayoutParams and copies the window's current attributes into it, so
        // that only the width changes.
        val layoutParams = WindowManager.LayoutParams()
        alertDialog?.window?.setBackgroundDrawable(
            context?.applicationContext?.let { ColorDrawable(ContextCompat.getColor(it, R.color.transparent)) }
        )
        alertDialog?.show()
        // The width can only be applied after the dialog is shown
        layoutParams.copyFrom(alertDialog?.window?.attributes)
        // Converts the dp value from the integer resource to pixels for the current screen
        // density.
        layoutParams.width = ViewUtil.dpToPx(resources.getInteger(R.integer.dialog_width_300), context?.applicationContext)
        alertDialog?.window?.attributes = layoutParams
    }

    private fun hideRegisterDialog() {
        // Dismisses only a dialog that is currently showing, so a missing or already-closed dialog
        // is left alone.
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
    }

    private fun showAlert() {

        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Cancels using the class held in the shared list model, not the fragment's
                    // own copy.
                    viewModel.cancelMindbodyClassEnrollment(sharedViewModel.mindbodyClasses)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    alertDialog?.dismiss()
                    alertDialog = null
                }
            }
        }

        // The dialog can't be cancelled with back or an outside tap, so the user must choose Yes
        // or No.
        alertDialog = AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setMessage("Are you sure you want to cancel your enrollment?")
            .setPositiveButton("Yes", dialogClickListener)
            .setNegativeButton("No", dialogClickListener)
            .show()
    }

    /**
     * The register button ends here; when waitlisting is disabled, this path calls
     * viewModel.book().
     */
    private fun registerToMindbody() {
        Timber.d("registerToMindbody: mindBodyClasses: ${viewModel.mindBodyClasses}")
        checkIsWaitingList()
    }

    private fun checkIsWaitingList() {
        if (viewModel.isWaitlistEnabled()) {

        } else {
            viewModel.book()
        }
    }
}
