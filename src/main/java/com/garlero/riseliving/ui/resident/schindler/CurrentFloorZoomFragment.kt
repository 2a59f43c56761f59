/*
 * Builds the wheel from the title, names and listener given to setListener, which must be called
 * before the sheet is shown, because onViewCreated reads them. Positions run from 0 to size - 1,
 * one per name. The wheel's scroll events cancel and re-post one delayed run on the main looper,
 * so only the last rest counts. onDestroyView removes a pending run and drops the binding.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.garlero.riseliving.databinding.FragmentLargeElevatorBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A large floor wheel in a bottom sheet: a second after the wheel comes to rest, the sheet closes
 * and the floor shown goes to selectedFloorListener.
 */
class CurrentFloorZoomFragment : BottomSheetDialogFragment() {

    interface SelectedFloorListener {
        fun onSetValue(value: String, position: Int)
    }

    /**
     * Non-null only from onCreateView until onDestroyView.
     */
    var fragmentLargeElevatorBinding: FragmentLargeElevatorBinding? = null
    var floorNameList: ArrayList<String>? = null
    var selectedFloorListener: SelectedFloorListener? = null
    private var title: String? = null
    private val handler = Handler(Looper.getMainLooper())
    private val selectRunnable = Runnable {
        // Only while the sheet shows: a run after it was dismissed does nothing.
        if (dialog?.isShowing == true) {
            dismiss()
            // If the position is outside floorNameList, as with an empty list, no callback is
            // made.
            fragmentLargeElevatorBinding?.mvpCurrentFloor?.value?.let { position ->
                floorNameList?.getOrNull(position)?.let { selectedFloorListener?.onSetValue(it, position) }
            }
        }
    }

    fun setListener(title: String?, floorNameList: ArrayList<String>, selectedFloorListener: SelectedFloorListener) {
        this.title = title
        this.floorNameList = floorNameList
        this.selectedFloorListener = selectedFloorListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentLargeElevatorBinding = FragmentLargeElevatorBinding.inflate(inflater, container, false)
        return fragmentLargeElevatorBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no names the wheel still gets the range 0..0; coerceAtLeast keeps maxValue from
        // becoming -1.
        val names = floorNameList ?: arrayListOf()
        fragmentLargeElevatorBinding?.run {
            tvTitle.text = title
            mvpCurrentFloor.minValue = 0
            mvpCurrentFloor.maxValue = (names.size - 1).coerceAtLeast(0)
            // NumberPicker rejects displayedValues shorter than its range, so an empty array is
            // never set.
            if (names.isNotEmpty()) mvpCurrentFloor.displayedValues = names.toTypedArray()
            mvpCurrentFloor.setOnScrollListener(NumberPicker.OnScrollListener { _, state ->
                handler.removeCallbacks(selectRunnable)
                // Any scroll state removes the pending run, and only idle posts a new one. At rest
                // at 0 s, scrolled again at 0.5 s and at rest at 1.2 s, the selection fires at 2.2
                // s.
                if (state == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) handler.postDelayed(selectRunnable, 1000)
            })
        }
    }

    override fun onDestroyView() {
        // Removed before the view is torn down, so the run cannot read the binding after it is set
        // to null.
        handler.removeCallbacks(selectRunnable)
        super.onDestroyView()
        fragmentLargeElevatorBinding = null
    }
}
