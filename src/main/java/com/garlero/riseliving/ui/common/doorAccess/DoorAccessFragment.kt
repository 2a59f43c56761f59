package com.garlero.riseliving.ui.common.doorAccess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.databinding.FragmentDoorAccessBinding
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.doorAccess.repository.DoorAccessRepository
import com.garlero.riseliving.ui.common.doorAccess.repository.DoorBeaconNameComparator
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import io.reactivex.disposables.Disposable
import org.altbeacon.beacon.Beacon
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/**
 * The doors and lifts the user may open (api/doors-access). A row's open action goes through
 * DoorAccessOpenDoorCallback to openDoorAccessAPI; the answer is shown by DoorAccessFragmentObserver.
 */
class DoorAccessFragment : BaseFragment() {

    var binding: FragmentDoorAccessBinding? = null
    var doorAccessAdapter: DoorAccessAdapter? = null
    private val repository = DoorAccessRepository()

    /**
     * The door list follows the beacons near the phone (DoorAccessBeaconEventHandler); a list given
     * "DOOR_ACCESS_TYPE" in its arguments leaves them out.
     */
    var doorAccessType: String = "BEACON_ACCESS_TYPE"
    var isBookingDateCondition: Boolean = true
    private var reservationId: String? = null

    /** The doors shown, in the adapter's order. */
    val searchDoorBeaconList = ArrayList<DoorBeaconItem>()

    /** The beacons of the latest scan (AltBeaconService), kept by DoorAccessBeaconEventHandler. */
    val beaconsList = ArrayList<Beacon>()
    private var beaconDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDoorAccessBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        doorAccessType = arguments?.getString(DOOR_ACCESS_TYPE) ?: doorAccessType
        reservationId = arguments?.getString(RESERVATION_ID)
        doorAccessAdapter = DoorAccessAdapter(searchDoorBeaconList) { position -> if (position is Int) openDoorAccessAPI(position) }
        binding?.rvData?.layoutManager = WrapContentLinearLayoutManager(context)
        binding?.rvData?.adapter = doorAccessAdapter
        // A page of DoorAccessActivity gets its doors from the activity's list once it says it is ready.
        val host = activity as? DoorAccessActivity
        if (host != null && arguments?.containsKey(IS_LIFT_ACCESS) == true) {
            val loaded = if (arguments?.getBoolean(IS_LIFT_ACCESS) == true) host.doorAccessViewModel?.mutableLiftAccessFragmentLoaded
            else host.doorAccessViewModel?.mutableDoorAccessFragmentLoaded
            loaded?.value = true
        } else {
            getDoorAccessList()
        }
        host?.doorAccessViewModel?.mutableBookingDateCondition?.observe(viewLifecycleOwner) { DoorAccessBookingDateHandler(this)(it) }
        addObservableEventBus()
    }

    private fun addObservableEventBus() {
        beaconDisposable = EventBus.getEvents().ofType(Event::class.java)
            .subscribe(DoorAccessBeaconEventHandler(this), DoorAccessEventBusErrorHandler)
    }

    /**
     * A door is enabled when the list leaves beacons out, it opens without a beacon or one of its
     * beacons (uuid, major, minor) is among the beacons of the latest scan.
     */
    fun filterDoorsWithBeacons() {
        searchDoorBeaconList.forEach { door ->
            val scanned = beaconsList.filter { it.identifiers.size >= 3 }.map { beacon ->
                door.Beacons().apply {
                    uuid = beacon.id1.toString()
                    major = beacon.id2.toString()
                    minor = beacon.id3.toString()
                }
            }
            // Compared by the scanned beacon's equals: a beacon parsed from the list has no door to record on.
            val found = door.beacons?.any { doorBeacon -> scanned.any { it == doorBeacon } } == true
            door.isCorrespondingBeaconEnabled = doorAccessType == "DOOR_ACCESS_TYPE" || door.doorOpenWithoutBeacon || found
        }
        updateDoorList()
    }

    /** Shows the doors given by the host, sorted by name. */
    fun setDoorList(doors: List<DoorBeaconItem>) {
        searchDoorBeaconList.clear()
        searchDoorBeaconList.addAll(doors.sortedWith(DoorBeaconNameComparator()))
        filterDoorsWithBeacons()
    }

    private fun getDoorAccessList() {
        showProgress()
        repository.getDoorAccessList(doorAccessType, getDataManager()).observe(viewLifecycleOwner) { response ->
            hideProgress()
            if (!response.errorMessage.isNullOrEmpty()) {
                displayError(response.errorMessage)
            }
            searchDoorBeaconList.clear()
            response.doorList?.let { searchDoorBeaconList.addAll(it.sortedWith(DoorBeaconNameComparator())) }
            filterDoorsWithBeacons()
        }
    }

    fun updateDoorList() {
        doorAccessAdapter?.notifyDataSetChanged()
        binding?.tvNoResults?.visibility = if (searchDoorBeaconList.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Opens the door at position; the answer comes back through DoorAccessFragmentObserver 0. */
    fun openDoorAccessAPI(position: Int) {
        val door = searchDoorBeaconList.getOrNull(position) ?: return
        showProgress()
        repository.openDoorAccess(false, reservationId, door.id, getDataManager().isResident(), doorAccessType != "DOOR_ACCESS_TYPE")
            .observe(viewLifecycleOwner, DoorAccessFragmentObserver(0, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        beaconDisposable?.dispose()
        binding = null
    }

    companion object {
        const val DOOR_ACCESS_TYPE = "door_access_type"
        const val RESERVATION_ID = "reservation_id"
        const val IS_LIFT_ACCESS = "is_lift_access"

        /** A page of DoorAccessActivity: the lifts when isLiftAccess, else the doors. */
        fun newInstance(isLiftAccess: Boolean): DoorAccessFragment {
            val fragment = DoorAccessFragment()
            fragment.arguments = android.os.Bundle().apply { putBoolean(IS_LIFT_ACCESS, isLiftAccess) }
            return fragment
        }
    }
}
