/*
 * Shows a list of doors and lets the user unlock one by sliding it. The host pushes doors in
 * through setDoorList, which refills the list the adapter shares and rebuilds the adapter. A slide
 * comes back through onDoorSlide, which asks the activity-scoped BluboxViewModel to unlock that
 * device. The view model's unlockDeviceEvent is observed from onViewCreated, and only a success
 * result reaches the user, as a toast. saveAccessLog separately builds an access-log request from
 * a door and hands it to the same view model.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentOpenpathdoorListBinding
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.ui.resident.automation.blubox.adapter.BluboxDoorListAdapter
import com.garlero.riseliving.ui.resident.automation.blubox.interfaces.BluBoxDoorSlideListener
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.resident.automation.blubox.viewmodel.BluboxViewModel
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import timber.log.Timber

class BluboxDoorListFragment : BaseFragmentWithScrollRecyclerView(), BluBoxDoorSlideListener {
    private var binding: FragmentOpenpathdoorListBinding? = null
    /**
     * activityViewModels scopes this to the host activity, so this fragment gets the same instance
     * as the activity and any other fragment that asks for it.
     */
    private val bluboxViewModel: BluboxViewModel by activityViewModels()

    /**
     * Handed by reference to the adapter in initAdapter, so setDoorList must refill this same list
     * for the adapter to see new doors.
     */
    private val bluBoxDoorsList = ArrayList<BluBoxDeviceInformation>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentOpenpathdoorListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { fragmentOpenPathDoorListBinding ->
            val selectDoorStaff = context?.resources?.getString(R.string.select_door_staff)
            selectDoorStaff?.let {
                fragmentOpenPathDoorListBinding.tvHeading.text =
                    String.format(
                        selectDoorStaff,
                        context?.resources?.getString(R.string.access_door)?.lowercase(LocaleHelper.getLocale())
                    )
            }

            // Zero durations make rows appear, vanish and move at once when the adapter is reset.
            fragmentOpenPathDoorListBinding.rvData.itemAnimator?.removeDuration = 0
            fragmentOpenPathDoorListBinding.rvData.itemAnimator?.addDuration = 0
            fragmentOpenPathDoorListBinding.rvData.itemAnimator?.moveDuration = 0
        }
        onContentLoadStart()

        // Bound to viewLifecycleOwner, so the observer is dropped when this view is destroyed and
        // is added again on the next onViewCreated.
        bluboxViewModel.unlockDeviceEvent.observe(viewLifecycleOwner) { result ->
            bluBoxResult(result)
        }
    }

    override fun getDataListSize(): Int {
        return bluBoxDoorsList.size
    }

    override fun getListData(page: Int) {
        // Only logs the discovery status. The door rows themselves arrive through setDoorList.
        bluboxViewModel.mutableDeviceDiscoveryData.observe(viewLifecycleOwner) { data->
            Timber.d("BluboxDoorListFragment - getListData - ${data?.status}")}
    }

    override fun initAdapter() {
        context?.let {
            setRecyclerViewAdapter(
                BluboxDoorListAdapter(
                    it,
                    getDataManager(),
                    bluBoxDoorsList,
                    this
                )
            )
            BluboxHelper.getInstance(it)
        }
    }

    override fun isLoadMoreInProgress(): Boolean {
        return true
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager {
        return WrapContentLinearLayoutManager(context)
    }

    override fun onDoorSlide(deviceInformation: BluBoxDeviceInformation) {
        Timber.d("BluboxDoorListFragment - onDoorSlide - deviceInformation: $deviceInformation")

        bluboxViewModel.unlockBluboxDoor(deviceInformation)
    }

    fun setDoorList(doorList: ArrayList<BluBoxDeviceInformation>?) {
        Timber.d("BluboxDoorListFragment - setDoorList - doorList: ${doorList}")
        // A null or empty list hides the background container and leaves the previous rows in
        // place.
        if (!doorList.isNullOrEmpty()) {
            binding?.clBackground?.visible()

            // Clear and then addAll keeps the list reference the adapter holds. The reset
            // afterwards redraws the rows from it.
            bluBoxDoorsList.clear()
            bluBoxDoorsList.addAll(doorList)
            resetRecyclerViewAdapter()
        } else {
            binding?.clBackground?.gone()
        }
    }

    private fun bluBoxResult(result: BluBoxResult) {
        Timber.d("BluboxDoorListFragment - bluBoxResult - result: ${result}")
        // Failure and Progress are ignored. Success shows the unlock toast whatever its payload.
        when (result) {
            is BluBoxResult.Failure -> {}
            is BluBoxResult.Progress -> {}
            is BluBoxResult.Success<*> -> {
                showToast(context?.getString(R.string.door_unlock), Toast.LENGTH_LONG)
            }
        }
    }

    fun saveAccessLog(status: Boolean, information: BluBoxDeviceInformation?) {
        val request = AccessLogRequest()
        // Platform and access type are fixed codes on every request. Status is passed through from
        // the caller.
        request.platformType = 9
        request.status = status
        request.accessType = 14

        // Without device information the request carries no reader info. A null name is sent as an
        // empty string.
        information?.let {
            val readerInfo = AccessLogRequest.ReaderInfo()
            readerInfo.readerId = it.deviceId
            readerInfo.readerName = it.name ?: ""
            request.readerInfo = readerInfo
        }

        bluboxViewModel.saveAccessLog(request)
    }

    companion object {
        fun newInstance(): BluboxDoorListFragment {
            return BluboxDoorListFragment()
        }
    }
}
