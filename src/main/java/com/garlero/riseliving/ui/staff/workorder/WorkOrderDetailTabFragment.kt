/*
 * Shows the details of one work order on a screen fed by a view model shared across the activity.
 * onViewCreated sets the static labels and attaches adapters for attachments, photos and custom
 * questions; each adapter is handed one of the fragment's lists. Everything else is driven by the
 * mutableWorkOrderItem observer: each accepted emission sets the binding variables, then runs the
 * status, ID, attachment and question setters and refills the photos. Those steps clear and refill
 * their lists in place and notify the adapter. Tapping a photo opens it full size through
 * showImage.
 */
package com.garlero.riseliving.ui.staff.workorder

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentWorkorderDetailTabBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.events.detail.view.adapter.AttachmentAdapter
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.resident.workorders.workorderDetails.QuestionAnswerAdapter
import com.garlero.riseliving.ui.staff.visitorsManualEnrty.PhotoListAdapter
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import java.io.File

class WorkOrderDetailTabFragment : BaseFragment() {

    /**
     * Scoped to the activity, so every fragment there reads the same work order, and it outlives
     * this fragment's view.
     */
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()

    /**
     * These lists are passed to the adapters when they are built and are then only cleared and
     * refilled, never reassigned.
     */
    private val documentsList: ArrayList<Document> = arrayListOf()
    private val imageList: ArrayList<Image> = arrayListOf()
    private val customQuestionList: ArrayList<Questions> = arrayListOf()
    private var attachmentAdapter: AttachmentAdapter? = null
    private var adapterPhoto: PhotoListAdapter? = null
    private var customQuestionAnswerAdapter: QuestionAnswerAdapter? = null
    /**
     * Holds the last work order the observer accepted, the one whose id was non-empty.
     */
    private var workOrderItemData: WorkOrderItemData? = null

    /**
     * Nullable, so every view access below goes through a safe call and does nothing when the
     * binding is null.
     */
    private var binding: FragmentWorkorderDetailTabBinding? = null

    companion object {
        /**
         * Stores the given bundle as the fragment's arguments; no other state is set up here.
         */
        fun newInstance(args: Bundle): WorkOrderDetailTabFragment {
            return WorkOrderDetailTabFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentWorkorderDetailTabBinding.inflate(inflater, container, false)
        return binding?.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.tvResidentNameLabel?.text = BaseUtil.getResidentString(context)
        // The label is the upper-cased common_id string followed by " #"; for example "Id" becomes
        // "ID #".
        val idString = "${context?.resources?.getString(R.string.common_id)?.uppercase()} #"
        binding?.tvWorkOrderIdLabel?.text = idString

        attachmentAdapter = AttachmentAdapter(
            context = context,
            photoList = documentsList,
            isWorkOrdersDetail = true,
            listener = { },
        )
        binding?.rvAttachment?.layoutManager = WrapContentLinearLayoutManager(context)
        binding?.rvAttachment?.adapter = attachmentAdapter

        // The photo adapter and its horizontal list are only set up when a context exists;
        // otherwise adapterPhoto stays null and later notify calls on it do nothing.
        context?.let { context ->
            adapterPhoto = PhotoListAdapter(null,imageList, context, isResident = false, null, "WORK_ORDER")
            val layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapterPhoto?.setListener(object : PhotoListAdapter.PhotoListListener {

                override fun onImageClick(index: Int) {
                    showImage(index)
                }
                override fun onBtnDelete(index: Int) {

                }
            })
            binding?.rvPhoto?.layoutManager = layoutManager
            binding?.rvPhoto?.adapter = adapterPhoto

        }

        customQuestionAnswerAdapter = QuestionAnswerAdapter(customQuestionList)
        binding?.rvCustomQuestion?.layoutManager = WrapContentLinearLayoutManager(context)
        binding?.rvCustomQuestion?.adapter = customQuestionAnswerAdapter

        binding?.tvEditWorkOrder?.setOnClickListener {
        }

        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed. Null items and
        // items with an empty id are dropped by takeIf, so the screen keeps showing whatever it
        // showed before.
        sharedWorkOrderViewModel.mutableWorkOrderItem.observe(viewLifecycleOwner) {
            it.takeIf { workOrderData ->
                workOrderData?.id?.isNotEmpty() == true
            }?.let { data ->
                workOrderItemData = data
                // The due date is formatted with the pattern MM/dd/yyyy, so 5 March 2024 appears
                // as 03/05/2024.
                binding?.dueDate = data.getWorkOrderDateTime(data.dueDate, "MM/dd/yyyy")
                binding?.workOrderItem = data
                // Applies the new binding values right away instead of on the next frame, before
                // the setters below change the same screen.
                binding?.executePendingBindings()
                setWorkOrderStatusData(data)
                setWorkOrderIdAndYardiWorkOrderId(data)
                setWorkOrderAttachmentInformation(data)
                setCustomWorkOrderQuestion(data)
                // If images is null, the previous photos and their visibility stay as they were;
                // an empty list clears the photos and hides the row.
                workOrderItemData?.let { workOrderItemData ->
                    workOrderItemData.images?.let { photoList ->
                        imageList.clear()
                        imageList.addAll(photoList)
                        adapterPhoto?.notifyDataSetChanged()
                        binding?.rvPhoto?.setVisible(photoList.isNotEmpty())
                    }
                }
            }
        }
    }

    // Local images open from their file path, remote ones from the resource URL
    private fun showImage(index: Int) {
        // The index comes from the photo adapter's click and is read straight from imageList. A
        // non-empty filePath is opened as a file URI; otherwise the url is resolved with
        // getResourceUrl, and a null result opens nothing.
        context?.let { context ->
            if (imageList[index].filePath.isNullOrEmpty().not()) {
                imageList[index].filePath?.let { filePath ->
                    ViewUtil.showBigPhotoFromUriFragment(Uri.fromFile(File(filePath)), "", childFragmentManager)
                }
            } else {
                BaseUtil.getResourceUrl(context, imageList[index].url)?.let { resourceUrl ->
                    ViewUtil.showBigPhotoFromUriFragment(null, resourceUrl, childFragmentManager)
                }
            }
        }
    }

    /**
     * The Yardi-property check wins over everything else, so on such a property the ID label and
     * value are shown even when workOrderId is empty. Only when the property is not a Yardi
     * property and workOrderId is empty are both hidden.
     */
    private fun setWorkOrderIdAndYardiWorkOrderId(data: WorkOrderItemData) {
        var workOrderIdStr: String?
        when {
            dbHelper.isYardiProperty() -> {
                val propertyData: PropertyData? = dbHelper.validateSettingPropertyData
                // When this setting flag is true, the Yardi ID row is shown next to the work order
                // ID; otherwise the Yardi row is hidden.
                if (propertyData?.hideRiseWorkOrderIDForResident == true) {
                    binding?.tvYardiId?.text = data.yardi?.yardiWorkOrderId
                    if(data.yardi?.status.isNullOrEmpty().not()){
                        // When a Yardi status exists, it replaces the bare ID text; for example ID
                        // "4512" with status "Open" becomes "4512 - Open".
                        val status = "${data.yardi?.yardiWorkOrderId} - ${data.yardi?.status}"
                        binding?.tvYardiId?.text = status
                    }
                    workOrderIdStr = data.workOrderId
                    binding?.tvWorkOrderId?.text = workOrderIdStr
                    binding?.clYardiWorkOrderId?.visible()
                    binding?.tvWorkOrderIdLabel?.visible()
                    binding?.tvWorkOrderId?.visible()
                } else {
                    workOrderIdStr = data.workOrderId
                    binding?.tvWorkOrderIdLabel?.visible()
                    binding?.tvWorkOrderId?.visible()
                    binding?.clYardiWorkOrderId?.gone()
                    binding?.tvWorkOrderId?.text = workOrderIdStr
                }
            }
            data.workOrderId.isNullOrEmpty().not() -> {
                workOrderIdStr = data.workOrderId
                binding?.tvWorkOrderIdLabel?.visible()
                binding?.tvWorkOrderId?.visible()
                binding?.clYardiWorkOrderId?.gone()
                binding?.tvWorkOrderId?.text = workOrderIdStr
            }
            else -> {
                binding?.tvWorkOrderIdLabel?.gone()
                binding?.tvWorkOrderId?.gone()
            }
        }
    }



    /**
     * An empty or null documents list hides the attachment list, but documentsList keeps its
     * previous contents.
     */
    private fun setWorkOrderAttachmentInformation(data: WorkOrderItemData) {
        try {
            if (data.documents.isNullOrEmpty().not()) {
                binding?.rvAttachment?.visible()
                try {
                    documentsList.clear()
                    val documentList = data.documents
                    // Each document is titled in place with the common_attachment string plus its
                    // 1-based position; if that string is "Attachment", the third document is
                    // titled "Attachment 3". Null entries still take up a number but are not
                    // added.
                    documentList?.forEachIndexed { index, document ->
                        document?.pdfTitle = "${context?.resources?.getString(R.string.common_attachment)} ${index.plus(1)}"
                        document?.let { documentsList.add(it) }
                    }
                    attachmentAdapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                binding?.rvAttachment?.gone()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null question list changes nothing on screen; an empty list hides the list and a non-empty
     * one replaces its contents.
     */
    private fun setCustomWorkOrderQuestion(data: WorkOrderItemData) {
        binding?.run {
            data.customWorkOrdersQuestions?.let { customWorkOrdersQuestionList ->
                if (customWorkOrdersQuestionList.isNullOrEmpty().not()) {
                    rvCustomQuestion.visible()
                    customQuestionList.clear()
                    customQuestionList.addAll(customWorkOrdersQuestionList)
                    customQuestionAnswerAdapter?.notifyDataSetChanged()
                } else {
                    rvCustomQuestion.gone()
                }
            }
        }
    }

    private fun setWorkOrderStatusData(data: WorkOrderItemData) {
        // Status 3 always hides the edit link. For any other status, the link is shown only when
        // the "wom" feature is found in the database; if it is not found, the link's visibility is
        // left unchanged.
        if (data.workOrderStatus == 3) {
            binding?.tvEditWorkOrder?.gone()
        } else {
            dbHelper.getFeatureBySlugFromDB("wom")?.let {
                binding?.tvEditWorkOrder?.visible()
            }
        }
    }
}
