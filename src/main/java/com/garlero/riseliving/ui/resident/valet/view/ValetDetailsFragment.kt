/*
 * Shows one valet request, looked up by the "service_id" argument, and lets the resident cancel it
 * while it is still open. It also hosts a comments child fragment for the request. onViewCreated
 * sets up the view models and dialogs, then calls getValetDetails. That call's observer stores
 * serviceData, sets the cancel button through setValetDetail and attaches the comments once.
 * Cancelling runs from the confirmation dialog to sendValetCancelRequest, then the progress
 * dialog, then back navigation. Push updates for the same service id refresh the shared view model
 * and reload this screen.
 */
package com.garlero.riseliving.ui.resident.valet.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentValetDetailsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog
import com.garlero.riseliving.ui.common.dialogs.ProgressAlertDialog
import com.garlero.riseliving.ui.common.dialogs.RetryAlertDialog
import com.garlero.riseliving.ui.common.scrollview.ObservableScrollViewCallbacks
import com.garlero.riseliving.ui.resident.valet.viewmodel.ValetSharedViewModel
import com.garlero.riseliving.ui.resident.valet.viewmodel.ValetViewModel
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

/**
 * The scroll and comment callbacks below are called from the comment-handling base class and the
 * observable scroll view.
 */
class ValetDetailsFragment : BaseFragmentWithComment(), ObservableScrollViewCallbacks {

    private var valetViewModel: ValetViewModel? = null
    private var valetCommentsFragment: CommentsFragment? = null
    /**
     * Taken from the activity's ViewModelProvider, so it is shared with other fragments of the
     * same activity; it stays null if no activity is attached.
     */
    private var valetSharedViewModel: ValetSharedViewModel? = null
    private var cancelRequestAlertDialog: ActionAlertDialog? = null
    private var cancelRequestMessageDialog: RetryAlertDialog? = null
    private var progressAlertDialog: ProgressAlertDialog? = null

    private var binding: FragmentValetDetailsBinding? = null

    /**
     * Holds the last successfully loaded record and is replaced on every load without an error.
     */
    var serviceData: ResidentValetDetailsResponse.ServiceData? = null
    /**
     * Becomes true on the first load without an error; until then hideCommentView leaves the
     * cancel button as it is.
     */
    private var isServerDataLoaded: Boolean = false

    companion object {
        /**
         * The bundle should carry "service_id"; both requests and the comments fragment read it
         * from the arguments.
         */
        fun newInstance(bundle: Bundle?): ValetDetailsFragment {
            val fragment = ValetDetailsFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentValetDetailsBinding.inflate(inflater, container, false)
        if (context == null)
            return binding?.root

        return binding?.root
    }

    override fun onResume() {
        super.onResume()

        sendFirebaseAnalyticsScreenView(getAnalyticsNames().residentValetDetails)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            valetSharedViewModel = ViewModelProvider(it)[ValetSharedViewModel::class.java]
        }
        // Scoped to this fragment, so its requests belong to this details screen only.
        valetViewModel = ViewModelProvider(this)[ValetViewModel::class.java]

        binding?.commentLayout?.clCommentBlock?.gone()
        // Only btnCancel is handled; the listener is set again on each click before the dialog is
        // shown.
        binding?.clickListener = View.OnClickListener { clickedView ->
            if (clickedView.id == R.id.btnCancel) {
                fragmentManager?.let {
                    cancelRequestAlertDialog?.setListener(object : ActionAlertDialog.Listener {
                        override fun onCancel() {
                            cancelRequestAlertDialog?.dismiss()
                        }

                        override fun onActionBtnClicked() {
                            sendValetCancelRequest()
                        }
                    })
                    cancelRequestAlertDialog?.show(it, "")
                }
            }
        }
        binding?.commentLayout?.clCommentBlock?.setPadding(
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.dimen_15dp),
            0
        )

        // Built after the click listener is set, but before any click can reach it; when there is
        // no context it stays null and the cancel button does nothing.
        cancelRequestAlertDialog = context?.let {
            ActionAlertDialog.Builder(it)
                .setTitle(R.string.valet_cancel_request)
                .setMessage(R.string.valet_cancel_request_confirmation_message)
                .setCancelBtnLabel(R.string.common_back)
                .setActionBtnLabel(R.string.common_confirm)
                .setActionBtnColor(R.color.dark_sky_blue)
                .setButtonTextStyle(R.style.alertDialogButtonTextStyle).build()
        }

        progressAlertDialog = context?.let {
            ProgressAlertDialog.Builder(it)
                .setMessage(Utils.getStringWithEllipsize(context, R.string.common_canceling_request))
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build()
        }

        getValetDetails()
    }

    /**
     * Pushes for other service ids are ignored; a matching id tells the shared model an item
     * changed and reloads the details.
     */
    fun checkPushNotificationUpdate(serviceId: String) {
        if (serviceId == arguments?.getString("service_id")) {
            valetSharedViewModel?.onItemUpdate()
            getValetDetails()
        }
    }

    fun getValetDetails() {
        // Without access to the "cl" category, the screen closes itself through a back press
        // instead of loading.
        if (isServiceCategoryAccess("cl")) {
            valetViewModel?.getValetDetail(arguments?.getString("service_id"))
                ?.observe(viewLifecycleOwner) {
                    binding?.pbLoader?.gone()
                    binding?.nestedScroll?.visible()
                    // Any non-empty errorMessage wins, so an error response leaves serviceData and
                    // the button unchanged.
                    if (it?.errorMessage.isNullOrEmpty().not())
                        displayError(it?.errorMessage)
                    else {
                        isServerDataLoaded = true
                        if (it != null) {
                            serviceData = it.serviceData
                            setValetDetail()

                            binding?.tvDescription?.text = serviceData?.message

                            initValetCommentFragment()
                        }
                    }
                }
        } else activity?.onBackPressed()
    }

    private fun sendValetCancelRequest() {
        progressAlertDialog?.show()
        // The emitted value is not inspected; any emission dismisses both dialogs and leaves the
        // screen.
        valetViewModel?.cancelValetRequest(arguments?.getString("service_id"))?.observe(
            viewLifecycleOwner
        ) {
            progressAlertDialog?.dismiss()
            cancelRequestAlertDialog?.dismiss()

            activity?.onBackPressed()
        }
    }

    private fun initValetCommentFragment() {
        // Reloads after push updates keep the existing child fragment instead of replacing it.
        if (valetCommentsFragment == null) {
            arguments?.getString("service_id")?.let {
                val valetCommentsFragment =
                    CommentsFragment.newInstance(
                        it,
                        "5629c4de3949c780667d5c5e",
                        true,
                        false
                    )
                this.valetCommentsFragment = valetCommentsFragment
                childFragmentManager.beginTransaction()
                    .replace(R.id.fcViewComment, valetCommentsFragment)
                    .commit()
            }
        }
        // The activity header is shown again on every successful load, even when the comments
        // already exist.
        binding?.tvActivity?.visible()
    }

    fun setValetDetail() {
        // A set cancelledBy always hides the button. Otherwise each of the four flags must be
        // exactly false, so a null flag also hides it; for example, isSigned = null means gone.
        if (serviceData?.cancelledBy != null) {
            binding?.btnCancel?.gone()
        } else
            if (serviceData?.isSigned == false
                && serviceData?.isClosed == false
                && serviceData?.isDeleted == false
                && serviceData?.isCompleted == false
            ) binding?.btnCancel?.visible()
            else binding?.btnCancel?.gone()
    }

    override fun scrollToCommentBlock() {
        // Posting waits for a layout pass so the child height is measured; scrolling to that
        // height brings the bottom into view.
        binding?.nestedScroll?.post {
            binding?.nestedScroll?.smoothScrollTo(
                0,
                binding?.nestedScroll?.getChildAt(0)?.height!!
            )
        }
    }

    override fun scrollToView() {
        // Scrolls back to the top after layout.
        binding?.nestedScroll?.post { binding?.nestedScroll?.smoothScrollTo(0, 0) }
    }

    override fun hideCommentView() {
        // Hides the comment input block, then rebuilds the cancel button state from the loaded
        // data.
        if (binding?.commentLayout?.clCommentBlock?.isVisible() == true)
            binding?.commentLayout?.clCommentBlock?.gone()
        if (isServerDataLoaded) setValetDetail()
        // Restores a 30dp bottom padding on the content, or 0 when no context is attached.
        binding?.clValetContent?.setPadding(0, 0, 0, context?.resources?.getDimensionPixelSize(R.dimen.dimen_30dp) ?: 0)
    }
}
