/*
 * Shows a work order's materials in a list and lets staff add, edit or delete them. The public
 * updateList copies a material list and status into the fragment's own materials list, which the
 * adapter holds by reference, then refreshes the whole list. Tapping a row opens a popup menu.
 * Edit puts the row in the activity-scoped shared view model and opens AddEditMaterialFragment.
 * Delete records the row index and calls deleteMaterial, and its Success result removes that row
 * and passes the new amount due and update flags back to the shared model.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentMaterialsBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.Material
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkOrderManagerViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.realm.RealmList

class MaterialsFragment : BaseFragment() {

    /**
     * Stays null until onCreateView runs, and every use goes through safe calls, so updateList or
     * initAdapter called before the view exists leaves the UI untouched.
     */
    private var binding: FragmentMaterialsBinding? = null

    private val workOrderManagerViewModel: WorkOrderManagerViewModel by viewModels()

    /**
     * Scoped to the activity, so its selectedMaterial, workOrderItemData and update flags are the
     * same instance other fragments in that activity see.
     */
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()

    /**
     * The adapter is built on this exact instance, so updateList and the delete result change it
     * in place with clear, addAll and removeAt; assigning a new list would leave the adapter
     * showing the old one.
     */
    private val materials = RealmList<Material>()

    private var adapter: MaterialsAdapter? = null

    /**
     * Index of the row whose delete is pending: set when Delete is chosen and read when the
     * Success result arrives.
     */
    private var position = 0

    /**
     * Starts from the "workorderStatus" argument and is overwritten by each updateList call; it
     * decides whether Delete appears in the row menu.
     */
    private var workOrderStatus: Int = 0

    companion object {
        fun newInstance(args: Bundle): MaterialsFragment {
            val fragment = MaterialsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_materials, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called before the workOrderLaborUpdated observer is attached at the end of this method.
        sharedWorkOrderViewModel.resetWorkOrderLaborUpdatePreviousInstances()
        if (isAdded) {
            arguments?.let { bundle ->
                workOrderStatus = bundle.getInt("workorderStatus")
            }

            binding?.apply {
                setVisible(
                    btnAdd,
                    sharedWorkOrderViewModel.workOrderItemData?.enableAddingActivities() == true
                )
                // On first creation the list is still empty, so the info text shows until
                // updateList supplies rows.
                setVisible(tvInfo, materials.isEmpty())
                btnAdd.setOnClickListener { openAddEditMaterial(false) }
                // Needs the binding already inflated; if the context was missing here, updateList
                // retries because adapter is still null.
                initAdapter()
            }
        }

        // delete material observer
        workOrderManagerViewModel.deleteMaterialEvent.observe(viewLifecycleOwner, Observer {
            when (it) {
                is Result.Success -> {
                    // Example: with 3 materials and Delete chosen on index 1, that row is removed,
                    // 2 remain, and tvInfo stays hidden; only when the last row goes does tvInfo
                    // appear.
                    materials.removeAt(position)
                    adapter?.notifyItemRemoved(position)
                    hideProgress()
                    binding?.tvInfo?.let { text -> setVisible(text, materials.isEmpty()) }
                    displayError(it.data.msg)
                    // update work order amount due
                    sharedWorkOrderViewModel.updatedAmountDue.value = it.data.deleteLaborData?.amountDue
                    sharedWorkOrderViewModel.workOrderListUpdate.value = true
                    sharedWorkOrderViewModel.setUpdated(true)
                }
                is Result.Failure -> it.exception.message?.let { message -> displayError(message) }

                is Result.Loading -> showProgress()
            }
        })

        //Update labor received observer
        sharedWorkOrderViewModel.workOrderLaborUpdated.observe(viewLifecycleOwner, laborUpdatedHandler(SnackBarType.MATERIALS))

    }

    // on toolbar back button click action
    override fun onBackPressedAction(clickedFrom: Fragment, activeMenu: Int): Boolean {
        super.onBackPressedAction(clickedFrom, activeMenu)
        // Returns false after asking the shared model to reload the work order details.
        sharedWorkOrderViewModel.fetchWorkOrderDetails()
        return false
    }

    fun openAddEditMaterial(isEdit: Boolean) {
        val bundle = Bundle()
        bundle.putString("service_id", arguments?.getString("service_id"))
        bundle.putString("property_id", arguments?.getString("property_id"))
        bundle.putString("unitId", arguments?.getString("unitId"))
        // The tax exemption flags are copied only when both keys are present; if just one exists,
        // neither is passed on.
        if(arguments != null && (arguments?.containsKey("SALES_TAX_EXEMPTION") == true && arguments?.containsKey("MARKUP_TAX_EXEMPTION") == true)) {
            bundle.putBoolean("SALES_TAX_EXEMPTION", arguments?.getBoolean("SALES_TAX_EXEMPTION", false) == true)
            bundle.putBoolean("MARKUP_TAX_EXEMPTION", arguments?.getBoolean("MARKUP_TAX_EXEMPTION", false) == true)
        }
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        // When isEdit is true the inner expression is null, so the elvis falls through to the edit
        // title; when false it yields the add title.
        bundle.putString(
            "title",
            (if (isEdit) null else context?.resources?.getString(R.string.workorder_add_material))
                ?: context?.resources?.getString(R.string.workorder_edit_material)
        )
        bundle.putString("toolbarCloseText", context?.resources?.getString(R.string.common_done))
        bundle.putBoolean("isEdit", isEdit)
        bundle.putBoolean("isDefaultToolbarVisible", true)
        bundle.putBoolean("isDisplayCloseText", true)
        bundle.putBoolean("isVisibleBottomTabs", false)

        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            AddEditMaterialFragment.newInstance(bundle)
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: RealmList<Material>?, status: Int) {
        if (adapter == null) {
            initAdapter()
        }
        materials.clear()
        list?.let { materials.addAll(it) }
        // tvInfo shows only for a non-null empty list; a null list clears the rows but leaves
        // tvInfo as it was.
        binding?.tvInfo?.let { setVisible(it, list != null && list.isEmpty()) }
        workOrderStatus = status
        binding?.btnAdd?.let {
            setVisible(it, sharedWorkOrderViewModel.workOrderItemData?.enableAddingActivities() == true)
        }
        // A full refresh, because the entire contents were replaced.
        adapter?.notifyDataSetChanged()
    }

    private fun initAdapter() {
        val context = context
        // Without a context there is no layout manager, and without a binding there is no
        // RecyclerView, so adapter stays null.
        if (context == null || binding == null) return
        adapter = MaterialsAdapter(materials) { view, pos -> onItemClicked(view, pos) }
        binding?.rvData?.adapter = adapter
        binding?.rvData?.layoutManager = WrapContentLinearLayoutManager(context)
    }

    private fun onItemClicked(view: View, pos: Int): Boolean {
        view.let {
            val context = context
            if (context != null) {
                PopupMenu(ContextThemeWrapper(activity, R.style.popupMenuStyle), it).let {
                    it.menu.add(1, R.id.edit, 1, context.resources?.getString(R.string.common_edit))
                    // delete is offered only for work order statuses 2 and 6
                    if (workOrderStatus == 2 || workOrderStatus == 6)
                        it.menu.add(1, R.id.delete, 1, context.resources?.getString(R.string.common_delete))
                    val editMenuString: Spannable =
                        SpannableString(it.menu.findItem(R.id.edit).title)
                    // Repeats the status check so findItem(R.id.delete) is called only when the
                    // delete item was actually added.
                    if (workOrderStatus == 2 || workOrderStatus == 6) {
                        val deleteMenuString: Spannable =
                            SpannableString(it.menu.findItem(R.id.delete).title)
                        deleteMenuString.setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorPrimary)),
                            0, deleteMenuString.length, 0
                        )
                        it.menu.findItem(R.id.delete).title = deleteMenuString
                    }
                    // The span covers the whole title, from 0 to its length, so the entire text
                    // uses textColorPrimary.
                    editMenuString.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorPrimary)),
                        0, editMenuString.length, 0
                    )
                    it.menu.findItem(R.id.edit).title = editMenuString
                    it.setOnMenuItemClickListener { menuItem ->
                        when (menuItem.itemId) {
                            R.id.edit -> {
                                // The tapped material goes through the shared view model, not the
                                // bundle, before the edit form opens.
                                sharedWorkOrderViewModel.selectedMaterial.value = materials[pos]
                                openAddEditMaterial(true)
                            }
                            R.id.delete -> {
                                // Stored so the Success branch of deleteMaterialEvent removes the
                                // same row that was tapped.
                                position = pos
                                workOrderManagerViewModel.deleteMaterial(Arguments.argMaterialId to materials[pos]?.id)
                            }
                        }
                        return@setOnMenuItemClickListener false
                    }
                    it.show()
                }
            }
        }
        // Always false, whether or not the menu was shown.
        return false
    }

}
