/*
 * Shows the activity tab of one work order: a comment count header, an embedded comments list and
 * a path into the estimate report screen. The fragment reads service_id from its arguments, then
 * listens to the activity-scoped SharedWorkOrderViewModel, and applies only work order items whose
 * id matches that service_id. A matching item sets the count, is kept for later, and decides
 * whether the comments section is shown. The comments child fragment is created the first time
 * comments are allowed, and a reset event re-subscribes its observers. A click packs the kept item
 * into a Bundle, opens the estimate detail screen and hands over the first estimation through the
 * shared view model.
 */
package com.garlero.riseliving.ui.staff.workorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentWorkorderActivityTabBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.tasks.estimation.Estimation
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.setImageDrawable
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation.EstimateReportDetailFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation.viewmodel.SharedEstimateViewModel
import com.garlero.riseliving.visible

class WorkOrderActivityTabFragment : BaseFragmentWithComment(true) {

    /**
     * Both view models are scoped to the activity, so values posted here are seen by the estimate
     * screen opened from this tab.
     */
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()
    private val sharedEstimateViewModel: SharedEstimateViewModel by activityViewModels()
    private var binding: FragmentWorkorderActivityTabBinding? = null
    /**
     * Stays null until a matching item arrives; an estimate opened before that gets no unit id,
     * status or tax flags.
     */
    private var workOrderItemData: WorkOrderItemData? = null
    private var serviceId: String = ""
    /**
     * Created at most once per fragment instance, so repeated work order emissions never stack
     * extra child fragments.
     */
    private var workOrderDetailCommentsFragment: CommentsFragment? = null
    private var validateSettingPropertyData: PropertyData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentWorkorderActivityTabBinding.inflate(inflater, container, false)
        context ?: return binding?.root
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.commentLayout?.ivCamera?.setImageDrawable(R.drawable.ic_attachment_icon)
        // The comment block stays hidden and the count reads zero until a matching work order has
        // been checked against the property setting.
        binding?.commentLayout?.clCommentBlock?.gone()
        setCommentCount(0)
        binding?.commentLayout?.clCommentBlock?.setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.dimen_15dp), 0)
        validateSettingPropertyData = dbHelper.validateSettingPropertyData
        arguments?.let {
            it.getString("service_id")?.let { id ->
                serviceId = id
            }
        }
        binding?.clickListener = View.OnClickListener {
            openEstimateDetail()
        }
        // Only emissions whose id equals serviceId are applied, and a null comment count is shown
        // as 0.
        sharedWorkOrderViewModel.mutableWorkOrderItem.observe(viewLifecycleOwner) {
            if(it != null && it.id == serviceId){
                setCommentCount(it.comments?:0)
                workOrderItemData = it
                setWorkOrderCommentsVisibility()
            }
        }

        // Shared comment state is cleared first, then the child fragment re-subscribes its three
        // post observers and a fresh count observer is attached; if the child was never created,
        // only the count observer is added.
        sharedWorkOrderViewModel.resetCommentFragmentEvent.observe(viewLifecycleOwner){
            commentSharedViewModel?.resetPreviousInstances()
            workOrderDetailCommentsFragment?.observeOnCommentPost()
            workOrderDetailCommentsFragment?.observeOnCommentPostWithImages()
            workOrderDetailCommentsFragment?.observeOnCommentPostWithDocument()

            commentSharedViewModel?.observeOnCommentCount()?.observe(viewLifecycleOwner) {
                setCommentCount(it ?: 0)
            }
        }

        // Counts from the comment view model overwrite the one taken from the work order item, so
        // the latest emission of either source is what the header shows.
        commentSharedViewModel?.observeOnCommentCount()?.observe(viewLifecycleOwner) {
            setCommentCount(it ?: 0)
        }
    }

    /** Shows the comment section only when work order comments are enabled for the property. */
    private fun setWorkOrderCommentsVisibility() {
        // The setting is read from dbHelper on every call, so a changed value takes effect on the
        // next matching emission.
        if (dbHelper.validateSettingPropertyData?.enableWorkOrderComments == true) {
            if (workOrderDetailCommentsFragment == null) {
                workOrderDetailCommentsFragment = CommentsFragment.newInstance(
                    serviceId, "5629c4143949c780667d5c5b", true, false, false, true
                )
                workOrderDetailCommentsFragment?.let {
                    childFragmentManager.beginTransaction().replace(R.id.fcViewComment, it).commit()
                }
            }
            binding?.tvActivity?.visible()
            binding?.fcViewComment?.visible()
            binding?.tvNewComment?.visible()
            binding?.commentLayout?.clCommentBlock?.visible()
        } else {
            binding?.tvActivity?.gone()
            binding?.fcViewComment?.gone()
            binding?.commentLayout?.clCommentBlock?.gone()
        }
    }

    private fun setCommentCount(number: Int) {
        // getQuantityString picks the plural form from number and also formats number into it, so
        // 1 and 3 can give different wording; with no context the text is set to null.
        binding?.tvActivity?.text=context?.resources?.getQuantityString(R.plurals.common_comment_count,number ,number)
    }

    private fun openEstimateDetail() {
        // Clearing first keeps data from an earlier estimate visit out of the screen about to
        // open.
        sharedEstimateViewModel.resetPreviousInstance()
        val bundle = getEstimateBundle()
        val estimateReportList = workOrderItemData?.estimation
        // The flag is added only when at least one estimation exists; otherwise the key is absent
        // from the bundle.
        if (!estimateReportList.isNullOrEmpty()) {
            bundle.putBoolean("IS_ESTIMATE_REPORT", true)
        }
        var estimateReport: Estimation? = null

        workOrderItemData?.workOrderStatus?.let {
            bundle.putInt("workorderStatus", it.toInt())
        }
        // Only the first estimation is handed over, and it is posted after the screen is pushed,
        // so it arrives through the shared view model rather than the bundle.
        estimateReport = estimateReportList?.firstOrNull()
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            EstimateReportDetailFragment.newInstance(bundle)
        )
        estimateReport?.let { sharedWorkOrderViewModel.mutableWorkOrderEstimateReport.postValue(it) }
    }

    override fun hideCommentView() {
        // Besides hiding the block, the layout gets bottom padding from the 35dp dimension in its
        // place.
        if(binding?.commentLayout?.clCommentBlock?.isVisible() == true) {
            binding?.commentLayout?.clCommentBlock?.gone()
        }

        context?.resources?.let {
            val paddingInBottom = it.getDimension(R.dimen.dimen_35dp).toInt()
            binding?.constraintLayout?.setPadding(0, 0, 0, paddingInBottom)
        }
    }

    private fun getEstimateBundle(): Bundle {
        val bundle = Bundle()
        // This reads the raw argument, so it is null when service_id is missing, whereas the
        // serviceId field would be an empty string.
        bundle.putString("service_id", arguments?.getString("service_id"))
        bundle.putString("unitId", workOrderItemData?.unitsId)
        // Tax exemption flags are written only when the item has a category.
        workOrderItemData?.workOrderCategory?.let {
            bundle.putBoolean("SALES_TAX_EXEMPTION", it.salesTaxExemption)
            bundle.putBoolean("MARKUP_TAX_EXEMPTION", it.markupTaxExemption)
        }
        bundle.putString("toolbarType",
            "toolbarWithBackIcon")
        bundle.putString("title", context?.resources?.getString(R.string.workorder_add_estimate_report))
        bundle.putBoolean("isDefaultToolbarVisible", true)
        bundle.putBoolean("isVisibleBottomTabs", false)

        return bundle
    }

    override fun scrollToCommentBlock() {
        // post defers scrolling until pending layout is done, so the bottom includes the comments
        // as laid out.
        binding?.nestedScroll?.post { binding?.nestedScroll?.fullScroll(View.FOCUS_DOWN)}
        binding?.nestedScroll?.post {
            binding?.nestedScroll?.fullScroll(View.FOCUS_DOWN)
        }
    }

    companion object {
        fun newInstance(args: Bundle): WorkOrderActivityTabFragment {
            val fragment = WorkOrderActivityTabFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
