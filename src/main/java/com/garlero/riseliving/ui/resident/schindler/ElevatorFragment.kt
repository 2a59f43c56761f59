/*
 * The screen's flow runs through the view model's four LiveData streams, whose observers and
 * listeners call back into this fragment's public fields and methods. Picking a terminal loads its
 * floors through onCurrentFloorSelection. The reply fills the going-to wheel through
 * updateOnGoingToFloorResponse, and the call button ends in callElevator. Each id list is paired
 * with a name list by index and follows its wheel's positions. terminalPosition and
 * onGoingFloorPosition hold the picked positions.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCallElevatorBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.schindler.CallElevatorResponse
import com.garlero.riseliving.models.resident.schindler.FloorResponse
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.circularProgressTimer.viewModel.TimerViewModel
import com.garlero.riseliving.ui.resident.schindler.viewmodel.SchindlerViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

/**
 * Calls a Schindler elevator: the current floor (a terminal) and the floor to go to are picked on two
 * wheels, the first entry of each being its prompt. Opened from an NFC tap at a terminal
 * ("terminal_id"), the current floor is fixed and, with physical presence required, a 30 s timer
 * limits the call. The answers are shown by ElevatorTerminalObserver, ElevatorFragmentObserver2
 * (floors), ElevatorFragmentObserver3 (the call) and ElevatorRecentObserver.
 */
class ElevatorFragment : BaseFragment() {

    /**
     * Non-null only while the view exists; helpers reach it with ?. because they may run after
     * onDestroyView.
     */
    var fragmentCallElevatorBinding: FragmentCallElevatorBinding? = null
    private val schindlerViewModel: SchindlerViewModel by viewModels()
    val timerViewModel: TimerViewModel by viewModels()

    val terminalIdList = ArrayList<String>()
    val terminalNameList = ArrayList<String>()
    val onGoingFloorIdList = ArrayList<String>()
    val onGoingFloorNameList = ArrayList<String>()
    /**
     * CurrentFloorSelectedListener sets terminalPosition before it calls onCurrentFloorSelection,
     * which reads it.
     */
    var terminalPosition = 0
    var onGoingFloorPosition = 0

    val recentElevatorList = ArrayList<CallElevatorResponse.CallElevator>()
    val recentElevatorAdapter = RecentElevatorAdapter()

    /**
     * Two separate wheel sheets keep their own title, names and listener. Each alert sheet is
     * created once per fragment, with its message fixed at creation.
     */
    val currentFloorZoomFragment = CurrentFloorZoomFragment()
    val gotoFloorZoomFragment = CurrentFloorZoomFragment()
    val noFloorAlertBottomSheet = ElevatorAlertBottomSheet.newInstance(R.string.elevator_no_floor_alert)
    val callElevatorErrorBottomSheet = ElevatorAlertBottomSheet.newInstance(R.string.elevator_call_error)
    val timeOutBottomSheet = ElevatorAlertBottomSheet.newInstance(R.string.elevator_time_out)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentCallElevatorBinding = FragmentCallElevatorBinding.inflate(inflater, container, false)
        return fragmentCallElevatorBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentCallElevatorBinding?.run {
            rvRecentElevatorView.layoutManager = WrapContentLinearLayoutManager(context)
            rvRecentElevatorView.adapter = recentElevatorAdapter
            tvCallElevator.setOnClickListener(ElevatorFragmentOnClickListener(this@ElevatorFragment, 0))
            mvpGoingTo.setOnScrollListener(ElevatorFragmentListener(this@ElevatorFragment))
        }
        schindlerViewModel.terminalLiveData.observe(viewLifecycleOwner, ElevatorTerminalObserver(this, 0))
        schindlerViewModel.floorLiveData.observe(viewLifecycleOwner, ElevatorFragmentObserver2(this, 0))
        schindlerViewModel.callElevatorLiveData.observe(viewLifecycleOwner, ElevatorFragmentObserver3(this, 0))
        schindlerViewModel.recentElevatorLiveData.observe(viewLifecycleOwner, ElevatorRecentObserver(this, 0))
        showProgress()
        // Terminals and recent calls are requested on every view creation, so coming back to the
        // screen reloads them.
        schindlerViewModel.getTerminals()
        getRecentElevators()
    }

    /** Opened from a tap on a terminal's NFC tag, which names the terminal. */
    fun isNfcTap(): Boolean = !arguments?.getString("terminal_id").isNullOrEmpty()

    fun currentFloorNotFound(message: String?) {
        fragmentCallElevatorBinding?.run {
            mvpCurrentFloor.gone()
            mvpGoingTo.gone()
            tvGoingTo.gone()
            tvCallElevator.gone()
            tvCurrentFloor.visible()
            // A null or empty message falls back to the default no-floor text.
            tvEmptyCurrentFloor.text = message.takeUnless { it.isNullOrEmpty() } ?: getString(R.string.elevator_access_no_floor_found)
            tvEmptyCurrentFloor.visible()
        }
    }

    /** The floors the picked terminal can send the elevator to; the answer comes to ElevatorFragmentObserver2. */
    fun onCurrentFloorSelection() {
        fragmentCallElevatorBinding?.tvCallElevator?.gone()
        showProgress()
        // terminalPosition must be a valid index of terminalIdList. CurrentFloorSelectedListener
        // calls this only for positions 1 until size, so the prompt's entry is never sent.
        schindlerViewModel.getFloors(terminalIdList[terminalPosition])
    }

    /** Fills the going-to wheel: title first (the prompt), then the floors, if any. */
    fun updateOnGoingToFloorResponse(title: String?, floors: FloorResponse?) {
        // Both lists are rebuilt together so an index means the same floor in each. The prompt is
        // paired with the id "-1".
        onGoingFloorIdList.clear()
        onGoingFloorNameList.clear()
        onGoingFloorIdList.add("-1")
        onGoingFloorNameList.add(title ?: "")
        floors?.floorList?.forEach { floor ->
            val id = floor.id ?: return@forEach
            onGoingFloorIdList.add(id)
            onGoingFloorNameList.add(floor.name ?: "")
        }
        fragmentCallElevatorBinding?.run {
            // The old names are cleared before the range changes, so they never have to match the
            // new range.
            mvpGoingTo.displayedValues = null
            mvpGoingTo.minValue = 0
            mvpGoingTo.maxValue = onGoingFloorNameList.size - 1
            mvpGoingTo.displayedValues = onGoingFloorNameList.toTypedArray()
            // The previous onGoingFloorPosition is reused, so a reload keeps the same index;
            // NumberPicker adjusts a value outside the new range.
            mvpGoingTo.value = onGoingFloorPosition
            mvpGoingTo.visible()
            tvGoingTo.visible()
            tvEmptyOngoingFloor.gone()
            // The call button shows only when a real floor is picked, not the prompt at 0.
            tvCallElevator.setVisible(onGoingFloorPosition != 0)
        }
    }

    /**
     * The names sent with the call are found by id in the paired lists. An unknown id makes
     * indexOf return -1 and getOrNull return null, so the name is null rather than an exception.
     */
    fun callElevator(terminalId: String, floorId: String, isNfcTap: Boolean) {
        showProgress()
        schindlerViewModel.callElevator(CallElevatorResponse.CallElevator().also {
            it.terminalId = terminalId
            it.floorId = floorId
            it.currentFloor = terminalNameList.getOrNull(terminalIdList.indexOf(terminalId))
            it.destinationFloor = onGoingFloorNameList.getOrNull(onGoingFloorIdList.indexOf(floorId))
            it.isNfcTap = isNfcTap
        })
    }

    /**
     * Also run by CallElevatorSuccessListener once the success dialog closes.
     */
    fun getRecentElevators() {
        schindlerViewModel.getRecentElevators()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fragmentCallElevatorBinding = null
    }

    companion object {
        /**
         * The bundle may carry "terminal_id", which isNfcTap reads.
         */
        fun newInstance(bundle: Bundle): ElevatorFragment {
            val fragment = ElevatorFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
