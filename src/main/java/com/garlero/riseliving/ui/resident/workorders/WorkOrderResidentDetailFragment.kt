/*
 * Shows a resident the details of one work order, found by its service id, and lets them attach
 * files, rate the order, approve or decline an estimate, approve or decline the order itself and
 * open its comments. onViewCreated sets up the adapters, click listeners and LiveData observers,
 * then calls getWorkOrderDetails. A successful detail result goes to setDetailsData, which fills
 * the data-bound layout and the amount, id, attachment, photo and estimate sections, then
 * publishes the item to the activity-scoped SharedWorkOrderViewModel. documentsList,
 * estimateDocumentsList and imageList belong to this fragment and are handed to their adapters, so
 * each change to them is followed by a notify call. New attachments appear in the list before
 * upload, and a failed upload removes the last document row.
 */
package com.garlero.riseliving.ui.resident.workorders

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogDeclineWoBinding
import com.garlero.riseliving.databinding.FragmentResidentWorkorderDetailBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.workorders.ApprovalActionRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateRequest
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.setImageDrawable
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.common.welcome.TargetClickListener
import com.garlero.riseliving.ui.common.workOrderDetails.estimation.EstimateAttachmentAdapter
import com.garlero.riseliving.ui.common.workOrderDetails.viewModel.WorkOrderDetailViewModel
import com.garlero.riseliving.ui.common.events.detail.view.adapter.AttachmentAdapter
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.staff.visitorsManualEnrty.PhotoListAdapter
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.realm.RealmList
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * Members such as dbHelper, dataManager, compressedImages, documentList and commentSharedViewModel
 * are used here but not declared in this class; the base class drives the comment and
 * document-picking flows that call back into sendWorkOrderImage and sendWorkOrderDocument.
 */
class WorkOrderResidentDetailFragment : BaseFragmentWithComment(true) {

    /**
     * Assigned in onCreateView; any access before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentResidentWorkorderDetailBinding
    /**
     * Scoped to this fragment, so pending detail, rating and attachment events are dropped when
     * the fragment is destroyed.
     */
    val workOrderDetailViewModel by viewModels<WorkOrderDetailViewModel>()
    /**
     * Read once in onViewCreated and then used to gate comments and the amount-due row, while
     * setDetailsData reads other flags from dbHelper on each load.
     */
    private var validateSettingPropertyData: PropertyData? = null
    /**
     * Activity-scoped, so the list screen and other work order screens see the item this fragment
     * publishes at the end of setDetailsData.
     */
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()
    /**
     * Set by setDetailsData and also by the mutableWorkOrderItem observer, which receives the same
     * item that setDetailsData posts.
     */
    private var workOrderItemData: WorkOrderItemData? = null
    /**
     * Backs attachmentAdapter by reference; each entry's pdfTitle is numbered from 1 in list
     * order.
     */
    val documentsList = ArrayList<Document>()
    /**
     * Holds estimate images, converted into Document objects, followed by estimate documents, all
     * in one list for estimateAttachmentAdapter.
     */
    val estimateDocumentsList = ArrayList<Document>()

    var adapterPhoto: PhotoListAdapter? = null
    /**
     * Keeps the creation notice to at most once per fragment instance, even when details reload
     * after a "workOrderUpdated" result.
     */
    private var isWOCreationMsgShown = false
    /**
     * Comes from the "service_id" argument and stays empty when it is missing; it is sent with
     * every fetch, estimate approval and attachment upload.
     */
    var serviceId: String = ""
    var attachmentAdapter: AttachmentAdapter? = null
    private var estimateAttachmentAdapter: EstimateAttachmentAdapter? = null
    /**
     * Created on the first successful load that has an item id; later reloads reuse it.
     */
    private var workOrderDetailCommentsFragment: CommentsFragment? = null

    /**
     * Backs adapterPhoto; an entry has either a local filePath (just picked, not yet on the
     * server) or a remote url.
     */
    val imageList = ArrayList<Image>()

    companion object {
        // The arguments are read for "service_id" and "is_add_new_item".
        fun newInstance(args: Bundle): WorkOrderResidentDetailFragment {
            val fragment = WorkOrderResidentDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is not attached to the parent because the fragment manager adds the returned
        // root itself.
        binding = FragmentResidentWorkorderDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from a picker or dialog logs the screen view again.
        sendFirebaseAnalyticsScreenView(analyticsNames.residentWorkOrderDetailsScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A snapshot taken once; later changes to property settings are not seen until the view is
        // created again.
        validateSettingPropertyData = workOrderDetailViewModel.getValidateSettingPropertyData()
        // The content stays hidden until setDetailsData receives a non-null item.
        binding.clContainer.gone()
        // The localized id word is uppercased and followed by " #"; setDetailsData replaces this
        // label for Yardi properties that hide the normal id.
        binding.tvWorkOrderIdLabel.text = "${context?.resources?.getString(R.string.common_id)?.uppercase()} #"
        binding.commentLayout.ivCamera.setImageDrawable(R.drawable.ic_attachment_icon)
        binding.commentLayout.clCommentBlock.gone()
        // The delete callback receives the row position and passes false, so the positive dialog
        // button removes the row from documentsList.
        attachmentAdapter = AttachmentAdapter(context, documentsList, true, true) {
            showAlertDialogDeleteAttachment(it, false)
        }
        binding.rvAttachment.layoutManager = WrapContentLinearLayoutManager(context)
        binding.rvAttachment.adapter = attachmentAdapter
        listOf(
            binding.ivClose, binding.tvUploadAttachment, binding.btnTenantApproveWorkOrder,
            binding.btnResidentApproverApproveWorkOrder, binding.btnTenantDeclineWorkOrder,
            binding.btnResidentApproverDeclineWorkOrder
        ).forEach { it.setOnClickListener(TargetClickListener(this, 8)) }

        context?.let {
            // The horizontal photo strip passes the tapped position to showImage, which indexes
            // imageList directly.
            adapterPhoto = PhotoListAdapter(imageList = imageList, context = it, isResident = true, gettingImageType = "WORK_ORDER")
            val layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
            adapterPhoto?.setListener(object : PhotoListAdapter.PhotoListListener {
                override fun onImageClick(position: Int) = showImage(position)
                override fun onBtnDelete(position: Int) = showAlertDialogDeleteAttachment(position, true)
            })
            binding.rvPhoto.layoutManager = layoutManager
            binding.rvPhoto.adapter = adapterPhoto
        }

        // Shows a zero count until commentSharedViewModel reports the real count.
        setCommentCount(0)
        binding.commentLayout.clCommentBlock.setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.dimen_15dp), 0)
        estimateAttachmentAdapter = EstimateAttachmentAdapter(context, estimateDocumentsList, true, clickListener = WorkOrderResidentDetailFragmentEstimateListener(this))

        binding.rvEstimateAttachment.layoutManager = WrapContentLinearLayoutManager(context)
        binding.rvEstimateAttachment.adapter = estimateAttachmentAdapter

        // Every click bound through the layout is ignored while isTouchDisable reports true,
        // before the view id is checked.
        binding.setClickListener(View.OnClickListener {
            if (isTouchDisable(true)) {
                return@OnClickListener
            }

            when (it.id) {
                R.id.layoutBackButton -> {
                    activity?.onBackPressed()
                }
                R.id.tvNewComment -> {
                    TargetClickListener(this, 8).onClick(it)
                }
                R.id.tvNewCommentWithoutComment -> {
                    scrollToCommentBlock()
                }
                R.id.send -> {
                    sendComment()
                }
                R.id.camera -> openDocumentLibrary(false, BaseUtil.screenName.WORK_ORDER, "")
                R.id.tvActivity -> {
                    // The second check comes after the outer one already passed; openComments runs
                    // only when comments are enabled, and otherwise the comment views are hidden.
                    if (isTouchDisable(true)) {
                        return@OnClickListener
                    }
                    if (isWorkOrderCommentsVisible()) {
                        openComments()
                    }
                }
            }
        })

        // approveEstimate sends accepted = 1 for approve and 2 for decline, the same values
        // setDetailsData maps to approved and rejected.
        binding.btnApproveWorkOrderEstimate.setOnClickListener {
            if (!isTouchDisable(true)) {
                approveEstimate(true)
            }
        }

        binding.btnDeclineWorkOrderEstimate.setOnClickListener {
            if (!isTouchDisable(true)) {
                approveEstimate(false)
            }
        }

        // serviceId must be read before the getWorkOrderDetails call at the end of this method,
        // which sends it.
        arguments?.getString("service_id")?.let {
            serviceId = it
        }
        arguments?.getString("property_id")

        // Any update event shows its message and leaves the screen.
        workOrderDetailViewModel.workOrderDetailsUpdatedEvent.observe(viewLifecycleOwner) {
            toast(it)
            activity?.onBackPressed()
        }

        // The order matters: setDetailsData stores workOrderItemData before
        // initWorkOrderCommentFragment reads its id, and showAlertForNewIntent reads its
        // approvalStatus. A null payload inside Success changes nothing.
        workOrderDetailViewModel.workOrderDetailsEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    binding.loader.gone()
                    if (it.data != null) {
                        setDetailsData(it.data)
                        showAlertForNewIntent()
                        initWorkOrderCommentFragment(workOrderItemData?.id)
                    }
                }

                is Result.Failure -> {
                    binding.loader.gone()
                    displayError(it.exception.message)
                }

                else -> {
                    binding.loader.visible()
                }
            }
        }

        // sendWorkOrderDocument appends new rows at the end, so a failure drops the last document
        // entry, and a success shows the order as stored, its new attachments with their ids. An
        // exception with a null or empty message falls back to the generic error text.
        workOrderDetailViewModel.workOrderUpdateAttachmentEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    binding.loader.gone()
                    setDetailsData(it.data)
                }

                is Result.Failure -> {
                    binding.loader.gone()
                    documentsList.removeLastOrNull()
                    attachmentAdapter?.notifyDataSetChanged()
                    binding.rvAttachment.setVisible(documentsList.isNotEmpty())
                    val message = it.exception.message
                    if (!message.isNullOrEmpty()) {
                        displayError(message)
                    } else {
                        displayError(resources.getString(R.string.something_went_wrong))
                    }
                }

                else -> {
                    binding.loader.visible()
                }
            }
        }

        // Another screen that posts the "workOrderUpdated" result causes a full reload through the
        // same detail observer.
        setFragmentResultListener("workOrderUpdated") { _, _ ->
            getWorkOrderDetails()
        }

        lifecycleScope.launch {
            // LiveData.observe does not suspend, so the coroutine only registers the observer and
            // then completes.
            sharedWorkOrderViewModel.mutableWorkOrderItem.observe(viewLifecycleOwner) {
                workOrderItemData = it
            }
        }
        // setDetailsData calls this again on every load; the hasActiveObservers guard skips a new
        // observer once one is already active.
        observeAddRatingResponse()

        // The count arrives from the comment flow and updates the tvActivity text through the
        // plural resource.
        commentSharedViewModel?.observeOnCommentCount()?.observe(viewLifecycleOwner) {
            setCommentCount(it)
        }
        // The first fetch runs after all observers exist, so its result is not missed.
        getWorkOrderDetails()
    }

    /**
     * Returns true only when the property enables work order comments. Otherwise it also hides the
     * comments entry, container and input block, so every call when comments are off changes what
     * is visible.
     */
    private fun isWorkOrderCommentsVisible(): Boolean {
        if (validateSettingPropertyData?.enableWorkOrderComments == true) {
            return true
        }
        binding.tvActivity.gone()
        binding.fcViewComment.gone()
        binding.commentLayout.clCommentBlock.gone()
        return false
    }

    /**
     * 1 means approved and 2 means declined, matching the accepted values read back in
     * setDetailsData.
     */
    fun approveEstimate(isApproved: Boolean) {
        val approveEstimateRequest = ApproveEstimateRequest()
        approveEstimateRequest.accepted = if (isApproved) 1 else 2
        workOrderDetailViewModel.approveEstimate(serviceId, request = approveEstimateRequest)
    }

    override fun scrollToCommentBlock() {
        // Both runnables are posted in order after the pending layout pass: first scroll to the
        // bottom, then focus the input and ask for the keyboard.
        binding.nestedScroll.post { binding.nestedScroll.fullScroll(View.FOCUS_DOWN) }
        binding.nestedScroll.post {
            binding.commentLayout.etComment.requestFocus()
            BaseUtil.requestShowKeyboard(requireActivity(), binding.commentLayout.etComment.windowToken)
        }
    }

    /**
     * A null id does nothing. Only the first call with an id builds and attaches the
     * CommentsFragment; later calls only show tvActivity again.
     */
    private fun initWorkOrderCommentFragment(objectId: String?) {
        if (objectId != null) {
            if (workOrderDetailCommentsFragment == null) {
                // The second argument is a fixed id string passed through unchanged.
                workOrderDetailCommentsFragment = CommentsFragment.newInstance(
                    objectId,
                    "5629c4143949c780667d5c5b",
                    isProfileImageRequired = true,
                    isTimeRequired = false,
                    isDocumentRequired = true,
                )
                workOrderDetailCommentsFragment?.let {
                    childFragmentManager.beginTransaction()
                        .replace(R.id.fcViewComment, it)
                        .commit()
                }
            }
            binding.tvActivity.visible()
        } else {
            return
        }
    }

    /**
     * Hides the input block and gives the constraint layout a bottom padding equal to the 35dp
     * dimension in pixels.
     */
    override fun hideCommentView() {
        if (binding.commentLayout.clCommentBlock.isVisible()) {
            binding.commentLayout.clCommentBlock.gone()
        }
        context?.resources?.let {
            val diff = it.getDimension(R.dimen.dimen_35dp).toInt()
            binding.constraintLayout.setPadding(0, 0, 0, diff)
        }
    }

    /**
     * Returns before touching any view when data.data is null, so the container stays hidden and
     * the shared view model is not updated.
     */
    private fun setDetailsData(data: WorkOrderDetailsResponse) {
        data.data?.let {
            workOrderItemData = it
            // The resident is treated as an approver when the "woapprove" feature row exists in
            // the local database.
            binding.isWorkOrderApprover = dbHelper.getFeatureBySlugFromDB("woapprove") != null
            binding.isTechnicianNotesEnabled = dbHelper.isTechnicianNotesEnabled()
            binding.workOrderItem = workOrderItemData
            // Applies the bindings now, so the manual text and visibility changes below are not
            // overwritten by a later binding pass.
            binding.executePendingBindings()
        } ?: return


        binding.clContainer.visible()
        binding.tvStatus.text = getString(
            when (workOrderItemData?.workOrderStatus) {
                2 -> R.string.workorder_in_progress
                3 -> R.string.common_closed
                4 -> R.string.common_completed
                6 -> R.string.workorder_on_hold
                else -> R.string.common_open
            }
        )

        // With enhanced billing and an amount breakup, the breakup total is used, then amountDue,
        // then 0.0, each rounded to two decimals by MathUtil, and the label reads "total". Without
        // them, only amountDue is used and the label reads "amount due".
        var amountValue = 0.0

        if (dbHelper.getValidateSettingPropertyData()?.enhancedBillingEnabled == true && workOrderItemData?.amountBreakup != null) {
            amountValue =
                workOrderItemData?.amountBreakup?.total?.let {
                    MathUtil.roundAndShowDouble(it.toDouble(), 2).toDouble()
                } ?: workOrderItemData?.amountDue?.let { MathUtil.roundAndShowDouble(it.toDouble(), 2).toDouble() }
                    ?: 0.0
            binding.tvAmountDueLabel.text = context?.resources?.getString(R.string.common_total)
        } else {
            amountValue =
                workOrderItemData?.amountDue?.let { MathUtil.roundAndShowDouble(it.toDouble(), 2).toDouble() } ?: 0.0
            binding.tvAmountDueLabel.text = context?.resources?.getString(R.string.common_amount_due_small)
        }

        // The amount text is set only for a positive value; it is the currency string followed by
        // the amount in the grouping pattern with two decimals.
        if (amountValue > 0.0) {
            binding.tvAmountDue.text = context?.resources?.getString(R.string.common_currency_dollar) +
                MathUtil.roundToDigit(amountValue.toFloat(), "###,###,##0.00")
        }

        // The row shows only when the property allows amount details and the amount is nonzero.
        binding.clAmountDue.setVisible(validateSettingPropertyData?.showAmountDueAndPaidDetails == true && amountValue != 0.0)

        // For Yardi properties that hide the normal id, the Yardi id is shown, with " - " and the
        // status added when a status exists; id "123" with status "Open" reads "123 - Open". Yardi
        // properties always show the id label and value.
        if (dbHelper.isYardiProperty()) {
            if (dbHelper.getValidateSettingPropertyData()?.hideRiseWorkOrderIDForResident == true) {
                binding.tvWorkOrderIdLabel.text = context?.resources?.getString(R.string.workorder_yardi_id)
                binding.tvWorkOrderId.text = data.data?.yardi?.yardiWorkOrderId
                if (!data.data?.yardi?.status.isNullOrEmpty()) {
                    binding.tvWorkOrderId.text = "".plus(data.data?.yardi?.yardiWorkOrderId)
                        .plus(" - ").plus(data.data?.yardi?.status)
                }
            } else {
                binding.tvWorkOrderId.text = data.data?.workOrderId
            }
            binding.clYardiWorkOrderId.gone()
            binding.tvWorkOrderIdLabel.visible()
            binding.tvWorkOrderId.visible()
        } else {
            // For other properties the id label and value are hidden when the order has no id.
            if (!data.data?.workOrderId.isNullOrEmpty()) {
                binding.tvWorkOrderIdLabel.visible()
                binding.tvWorkOrderId.visible()
                binding.clYardiWorkOrderId.gone()
                binding.tvWorkOrderId.text = data.data?.workOrderId
            } else {
                binding.tvWorkOrderIdLabel.gone()
                binding.tvWorkOrderId.gone()
            }
        }

        try {
            // Each document is titled by its position, so the third entry becomes the attachment
            // string plus " 3". A null entry is skipped but still uses up its number. Any
            // exception is only printed, so the rest of the screen still fills in.
            if (data.data?.documents.isNullOrEmpty()) {
                binding.rvAttachment.gone()
            } else {
                binding.rvAttachment.visible()
                documentsList.clear()
                data.data?.documents?.withIndex()?.forEach {
                    it.value?.pdfTitle = "${context?.resources?.getString(R.string.common_attachment)} ${it.index + 1}"
                    it.value?.let { instance -> documentsList.add(instance) }
                }
                attachmentAdapter?.setWorkOrderStatus(data.data?.workOrderStatus)
                attachmentAdapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        binding.tvRating.text = "${context?.resources?.getString(R.string.workorder_rating_experience)}:"
        // Only a closed or completed order is rated.
        val isRatable = workOrderItemData?.workOrderStatus == 3 || workOrderItemData?.workOrderStatus == 4
        binding.tvRating.setVisible(isRatable)
        binding.rbWorkOrderRating.setVisible(isRatable)
        // The stored rating is cut to a whole number before display; 3.7 shows as 3 stars.
        workOrderItemData?.rating?.toInt()?.let { binding.rbWorkOrderRating.setRating(it.toFloat()) }
        observeAddRatingResponse()

        // Only changes made by the user are sent, and only when the order already has a rating
        // value. The bar value is truncated before sending, so 4.5 goes out as 4.0.
        binding.rbWorkOrderRating.setOnRatingBarChangeListener { _, _, fromUser ->
            if (fromUser) {
                workOrderItemData?.rating?.toInt()?.let {
                    if (!isTouchDisable(true)) {
                        workOrderDetailViewModel.addRating(binding.rbWorkOrderRating.rating.toInt().toDouble())
                    }
                }
            }
        }

        // image
        data.data?.images?.let { images ->
            imageList.clear()
            // Server images replace the whole strip, including any local images added before this
            // reload.
            imageList.addAll(images)
            adapterPhoto?.workOrderStatus = data.data?.workOrderStatus
            adapterPhoto?.notifyDataSetChanged()
            binding.rvPhoto.setVisible(images.isNotEmpty())
        }

        // estimation
        val estimation = data.data?.estimation
        // Only the first estimate is shown. Labor and material read "-" when their totals are
        // missing.
        if (!estimation.isNullOrEmpty()) {
            binding.tvLaborAmount.text = estimation[0]?.amountBreakup?.labor?.total?.let {
                context?.resources?.getString(R.string.common_currency_dollar) + MathUtil.roundAndShowDouble(
                    it.toDouble(),
                    2,
                    "###,###,##0.00",
                )
            } ?: "-"

            binding.tvMaterialAmount.text = estimation[0]?.amountBreakup?.material?.total?.let {
                context?.resources?.getString(R.string.common_currency_dollar) + MathUtil.roundAndShowDouble(
                    it.toDouble(),
                    2,
                    "###,###,##0.00",
                )
            } ?: "-"

            // Hours become whole minutes before formatting; 1.5 hours becomes 90 minutes.
            binding.tvEstimatedTime.text = estimation[0]?.hours?.let { TimeUtil.getHoursMinutesFromMinutes(context, (it.toFloat() * 60).roundToInt()) }
                ?: "-"

            // The total keeps its previous text when the estimate has no cost.
            estimation[0]?.cost?.let {
                binding.tvTotalAmount.text = context?.resources?.getString(R.string.common_currency_dollar) + MathUtil.roundAndShowDouble(
                    it.toDouble(),
                    2,
                    "###,###,##0.00",
                )
            }

            if (!estimation[0]?.notes.isNullOrEmpty()) {
                binding.tvEstimatedNotes.text = estimation[0]?.notes
            }

            val estimate = estimation.first()
            context?.let { safeContext ->
                when (estimate?.accepted) {
                    1 -> {
                        binding.tvEstimateReportStatus.setTextColor(ContextCompat.getColor(safeContext, R.color.green))
                        binding.tvEstimateReportStatus.text = safeContext.resources?.getString(R.string.common_approved)
                        binding.tvEstimateReportStatus.visible()
                        binding.btnDeclineWorkOrderEstimate.gone()
                        binding.btnApproveWorkOrderEstimate.gone()
                    }

                    2 -> {
                        binding.tvEstimateReportStatus.setTextColor(ContextCompat.getColor(safeContext, R.color.statusRejectRed))
                        binding.tvEstimateReportStatus.text = safeContext.resources?.getString(R.string.common_rejected)
                        binding.tvEstimateReportStatus.visible()
                        binding.btnDeclineWorkOrderEstimate.gone()
                        binding.btnApproveWorkOrderEstimate.gone()
                    }

                    else -> {
                        binding.tvEstimateReportStatus.gone()
                        binding.btnDeclineWorkOrderEstimate.setVisible(dbHelper.getValidateSettingPropertyData()?.isOccupantApprovalForWorkOrderEstimateDisabled == false)
                        binding.btnApproveWorkOrderEstimate.setVisible(dbHelper.getValidateSettingPropertyData()?.isOccupantApprovalForWorkOrderEstimateDisabled == false)
                    }
                }
            }
            binding.clWorkOrderEstimates.visible()

            // Images come first, then documents, and all are numbered 1..n in that order; two
            // images and one document give titles 1 and 2 for the images and 3 for the document.
            val estimationDocuments = estimation.first()
            try {
                estimateDocumentsList.clear()

                estimationDocuments?.images?.let {
                    for (image in it) {
                        val document = Document()
                        document.id = image.id
                        document.url = image.url
                        document.isDocument = false
                        estimateDocumentsList.add(document)
                    }
                }

                estimationDocuments?.documents?.let {
                    estimateDocumentsList.addAll(it)
                }

                if (!estimateDocumentsList.isNullOrEmpty()) {
                    binding.rvEstimateAttachment.visible()
                    for (index in 0 until estimateDocumentsList.size) {
                        val document = estimateDocumentsList[index]
                        document.pdfTitle = "${context?.resources?.getString(R.string.common_attachment)} ${index + 1}"
                    }
                    estimateAttachmentAdapter?.notifyDataSetChanged()
                } else {
                    binding.rvEstimateAttachment.gone()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        // For sub-unit orders, when the approver feature exists, the new-comment entry and input
        // show only when approvalStatus is 1; otherwise they always show while comments are
        // enabled.
        if (isWorkOrderCommentsVisible()) {
            if (dbHelper.getFeatureBySlugFromDB("woapprove") != null && data.data?.isSubUnitWO() == true) {
                binding.tvNewComment.setVisible(data.data?.approvalStatus == 1)
                binding.commentLayout.clCommentBlock.setVisible(data.data?.approvalStatus == 1)
            } else {
                binding.tvNewComment.visible()
                binding.commentLayout.clCommentBlock.visible()
            }
        }

        // postValue sends the item back through the mutableWorkOrderItem observer set up in
        // onViewCreated, which assigns workOrderItemData again.
        sharedWorkOrderViewModel.workOrderListUpdate.value = true
        sharedWorkOrderViewModel.workOrderItemData = data.data
        sharedWorkOrderViewModel.mutableWorkOrderItem.postValue(data.data)

        // Runs last, so it reads the rejection and Yardi block visibility after this method has
        // set it.
        binding.viewBottomDivider.setVisible(binding.clRejection.isVisible() || binding.clYardiWorkOrderId.isVisible())
        // The resident approval block shows only with the "woapprove" feature and workOrderStatus
        // 0.
        binding.clResidentApproval.setVisible(dbHelper.getFeatureBySlugFromDB("woapprove") != null && data.data?.workOrderStatus == 0)
    }

    /**
     * A local filePath is preferred; otherwise the url is resolved to a full address through
     * BaseUtil.getResourceUrl. The position must be within imageList.
     */
    private fun showImage(position: Int) {
        context?.let {
            if (!imageList[position].filePath.isNullOrEmpty()) {
                imageList[position].filePath?.let { imagePath ->
                    val imageUri = Uri.fromFile(File(imagePath))
                    ViewUtil.showBigPhotoFromUriFragment(imageUri, "", childFragmentManager)
                }
            } else {
                BaseUtil.getResourceUrl(it, imageList[position].url)?.let { fullUrl ->
                    ViewUtil.showBigPhotoFromUriFragment(null, fullUrl, childFragmentManager)
                }
            }
        }
    }

    /**
     * Only an OK button is shown, and nothing happens if the fragment has no context.
     */
    private fun showAlertDialog(message: String?, title: String?) {
        val safeContext = context ?: return
        Utils.showAlertDialog(safeContext, title, message, safeContext.resources.getString(R.string.common_ok), null, { })
    }

    /**
     * Does nothing when offline. The fetch needs access to either the "nwo" or "ewo" service
     * category; without both, the user sees a toast and the screen closes.
     */
    private fun getWorkOrderDetails() {
        if (checkConnection(context)) {
            if (isServiceCategoryAccess("nwo", false) || isServiceCategoryAccess("ewo", false)) {
                workOrderDetailViewModel.getWorkOrderDetails(serviceId)
            } else {
                context?.resources?.getString(R.string.common_no_service_access_permission)?.let { toast(it) }
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Each compressed path is added to imageList for display and to one upload batch, with a
     * notify for each inserted row. The shared buffer is cleared afterwards so the next pick
     * starts empty.
     */
    override fun sendWorkOrderImage() {
        if (!compressedImages.isNullOrEmpty()) {
            val images = RealmList<Image>()
            for (picture in compressedImages) {
                val image = Image()
                image.filePath = picture
                imageList.add(image)
                images.add(image)
                adapterPhoto?.notifyItemInserted(imageList.size - 1)
            }
            binding.rvPhoto.setVisible(!imageList.isNullOrEmpty())
            workOrderDetailViewModel.addWorkOrderAttachment(serviceId, images)
            compressedImages.clear()
        }
    }

    /**
     * New titles continue from the current list size and documentsList grows inside the loop, so
     * with two existing rows the new ones are titled 3, 4 and so on. Each file is uploaded as an
     * Image with isImage set to false.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun sendWorkOrderDocument() {
        if (!documentList.isNullOrEmpty()) {
            val documents = RealmList<Image>()
            for (index in documentList.indices) {
                val document = Document()
                document.pdfTitle = "${context?.resources?.getString(R.string.common_attachment)} ${(documentsList.size) + 1}"
                document.filePath = documentList[index]
                documentsList.add(document)
                val image = Image()
                image.isImage = false
                image.filePath = documentList[index]
                documents.add(image)
            }
            attachmentAdapter?.notifyDataSetChanged()
            binding.rvAttachment.setVisible(!documentsList.isNullOrEmpty())
            documentList.clear()
            workOrderDetailViewModel.addWorkOrderAttachment(serviceId, documents)
        }
    }

    /**
     * The plural form and the number both come from size.
     */
    fun setCommentCount(size: Int) {
        binding.tvActivity.text = context?.resources?.getQuantityString(R.plurals.common_comment_count, size, size)
    }

    /**
     * The Yes action checks the connection first. A sub-tenant approval goes by item id; otherwise
     * an ApprovalActionRequest with isApproved true is sent.
     */
    fun showDialogApproveWO(isSubTenant: Boolean) {
        val safeContext = context ?: return
        Utils.showAlertDialog(
            safeContext,
            null,
            safeContext.resources.getString(R.string.workorder_approve_confirmation),
            safeContext.resources.getString(R.string.common_yes),
            safeContext.resources.getString(R.string.common_no),
            {
                if (checkConnection(context)) {
                    if (isSubTenant) {
                        approveDeclineSubTenantWO("", true)
                    } else {
                        val approvalRequest = ApprovalActionRequest()
                        approvalRequest.isApproved = true
                        approveDeclineResidentApproverWO(approvalRequest)
                    }
                } else {
                    displayError(resources.getString(R.string.common_offline))
                }
            },
            { },
        )
    }

    /**
     * Save is handled by DeclineReasonClickListener: an empty reason shows an error and the dialog
     * stays open.
     */
    fun showDialogDeclineWO(isSubTenant: Boolean) {
        activity?.let { activity ->
            val builder = AlertDialog.Builder(activity)
            val inflater = LayoutInflater.from(activity)
            val dialogBinding = DialogDeclineWoBinding.inflate(inflater)
            builder.setView(dialogBinding.root)

            val dialog = builder.create()

            dialogBinding.btnCancel.setOnClickListener {
                dialog.dismiss()
            }
            dialogBinding.btnSave.setOnClickListener(DeclineReasonClickListener(dialogBinding, this, dialog, isSubTenant))
            dialog.show()
        }
    }

    /**
     * Runs after each successful load but shows a message only when "is_add_new_item" is true and
     * it has not been shown yet. Pending approval (approvalStatus 1) shows the pending text; any
     * other status shows the creation success text.
     */
    private fun showAlertForNewIntent() {
        arguments?.let { intent ->
            if (intent.getBoolean("is_add_new_item") == true) {
                if (!isWOCreationMsgShown) {
                    displayError(
                        if (workOrderItemData?.approvalStatus == 1) {
                            context?.resources?.getString(R.string.common_pending)
                        } else {
                            context?.resources?.getString(R.string.workorder_created_success_message)
                        },
                    )
                    isWOCreationMsgShown = true
                }
            }
        }
    }

    /**
     * Adds the current property, service and user ids to the request before sending it.
     */
    fun approveDeclineResidentApproverWO(approvalActionRequest: ApprovalActionRequest) {
        approvalActionRequest.propertyId = dataManager.propertyId
        approvalActionRequest.serviceId = serviceId
        approvalActionRequest.userId = dataManager.userId
        workOrderDetailViewModel.approveDelcineResidentApproverWorkOrder(approvalActionRequest)
    }

    /**
     * Uses the loaded item's id, not serviceId; before the first load that id is null.
     */
    fun approveDeclineSubTenantWO(reason: String?, isApproved: Boolean) {
        if (isApproved) {
            workOrderDetailViewModel.approveSubTenantWorkOrder(workOrderItemData?.id)
        } else {
            workOrderDetailViewModel.declineSubTenantWorkOrder(workOrderItemData?.id, reason)
        }
    }

    /**
     * The registered observer shows an error only for a failed rating; success and loading states
     * change nothing.
     */
    fun observeAddRatingResponse() {
        if (!workOrderDetailViewModel.addRatingEvent.hasActiveObservers()) {
            workOrderDetailViewModel.addRatingEvent.observe(viewLifecycleOwner) {
                when (it) {
                    is Result.Success -> {
                    }
                    is Result.Failure -> {
                        displayError(it.exception.message)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * The positive button is DeleteAttachmentClickListener: it removes the attachment from its
     * list and asks the server to delete it.
     */
    private fun showAlertDialogDeleteAttachment(position: Int, isImage: Boolean) {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.apply {
            setTitle(context?.resources?.getString(R.string.common_alert))
            setMessage(context?.resources?.getString(if (!isImage) R.string.event_delete_pdf else R.string.common_delete_image))
            setNegativeButton(resources.getString(R.string.common_cancel)) { _, _ -> }
            setPositiveButton(resources.getString(R.string.common_ok), DeleteAttachmentClickListener(this@WorkOrderResidentDetailFragment, position, isImage))
            create()
            show()
        }
    }

    /** Clicks are ignored while the loading dialog blocks the screen. */
    private fun isTouchDisable(isBlockedWhileLoading: Boolean): Boolean =
        isBlockedWhileLoading && loadingProgressDialog?.isShowing() == true

    /** Sends the typed comment the way the comment block's send button does. */
    private fun sendComment() {
        ivSend?.performClick()
    }

    /** Shows the comment list of this work order and scrolls down to it. */
    private fun openComments() {
        initWorkOrderCommentFragment(workOrderItemData?.id)
        binding.fcViewComment.visible()
        binding.nestedScroll.post { binding.nestedScroll.smoothScrollTo(0, binding.fcViewComment.top) }
    }

    /** Opens the picker for photos and documents; a work order's picks are uploaded as its attachments. */
    private fun openDocumentLibrary(isMultipleImagePicker: Boolean, screenName: String, title: String) {
        showOptionBottomSheet(true, isMultipleImagePicker, isWorkOrderAttachment = screenName == BaseUtil.screenName.WORK_ORDER)
    }
}
