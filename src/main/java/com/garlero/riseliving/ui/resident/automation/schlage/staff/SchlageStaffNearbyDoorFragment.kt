package com.garlero.riseliving.ui.resident.automation.schlage.staff

import android.os.Bundle
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageDoorFragment
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper

/**
 * The staff's nearby Schlage doors of one door type, added by NearbyDoorViewHolder into its row's
 * container: it scans for the locks near the phone (SchlageHelper) and lists what it finds as the
 * key card's door list does; when nothing is found the screen's no-door text shows.
 */
class SchlageStaffNearbyDoorFragment : SchlageDoorFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SchlageHelper.getInstance(requireContext().applicationContext).scanBluetoothDevices {
            if (!isAdded || getView() == null) return@scanBluetoothDevices
            updateDoorList()
            val none = deviceItemListNearby.isEmpty() && deviceItemListOnline.isEmpty()
            activity?.findViewById<View>(R.id.tvNoResults)?.visibility = if (none) View.VISIBLE else View.GONE
        }
    }
}
