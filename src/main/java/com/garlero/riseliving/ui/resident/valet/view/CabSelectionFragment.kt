/*
 * Shows a list of Assignments in a bottom sheet and reports which row the user picked. The host
 * creates it with newInstance, registers an OnCabSelectListener through setListener and pushes
 * rows with setData. onViewCreated wires a CabSelectionItemAdapter to the shared cabList, so
 * setData refreshes the rows by changing that list in place. A tap on a row's request button sends
 * its position to onSelectCab and dismisses the sheet. Any dismissal calls onDismissFragment and
 * then drops the listener.
 */
package com.garlero.riseliving.ui.resident.valet.view

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.databinding.FragmentCabSelectionBinding
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.ui.resident.valet.model.Assignments
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class CabSelectionFragment : BottomSheetDialogFragment() {

    companion object {
        fun newInstance() = CabSelectionFragment()
    }

    private var binding: FragmentCabSelectionBinding? = null
    private var onCabSelectListener: OnCabSelectListener? = null
    /**
     * The adapter holds this same list, so it must be cleared and refilled, not reassigned. If
     * setData runs before onViewCreated, the adapter built later still sees the rows.
     */
    private val cabList = arrayListOf<Assignments>()
    private var adapter: CabSelectionItemAdapter? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Grab the sheet's behavior once the dialog is shown so setData can resize it later
        dialog?.setOnShowListener {

            val bottomSheet = binding?.root?.rootView
                ?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            // If the sheet view is not found, the behavior stays null and the state changes in
            // setData are skipped.
            bottomSheetBehavior = bottomSheet?.let { BottomSheetBehavior.from(it) }
            with(bottomSheetBehavior) {
                // Turning off fit-to-contents is what allows the half-expanded state that setData
                // switches to.
                this?.isFitToContents = false;
                this?.isDraggable = true
                this?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        binding = FragmentCabSelectionBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        onCabSelectListener?.onDismissFragment()
        // The listener is cleared after it is notified, so a reused instance needs setListener
        // again before it reports anything.
        onCabSelectListener = null
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = CabSelectionItemAdapter(cabList, object : OnItemClickListener {
            override fun onClick(position: Int) {
                // The position is an index into cabList, so the host resolves it against the list
                // it passed to setData.
                onCabSelectListener?.onSelectCab(position)
                dismiss()
            }
        })
        binding?.rvData?.adapter = adapter
        binding?.rvData?.layoutManager = WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // A zero change duration makes change animations after notifyDataSetChanged finish at
        // once.
        binding?.rvData?.itemAnimator?.changeDuration = 0
        binding?.clickListener = View.OnClickListener { dismiss() }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(cabList: ArrayList<Assignments>) {
        this.cabList.clear()
        this.cabList.addAll(cabList)
        // Before the dialog is shown, the behavior is null and only the rows are updated.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        adapter?.notifyDataSetChanged()
    }

    interface OnCabSelectListener {
        fun onSelectCab(position: Int)
        fun onDismissFragment()
    }

    fun setListener(cabSelectListener: OnCabSelectListener) {
        this.onCabSelectListener = cabSelectListener
    }
}
