/*
 * A fragment that starts the SDK and authorizes the resident through the SollarixHelper singleton.
 * Only on a successful authorization does it observe the view model's rooms and refill a list that
 * the adapter holds by reference. Errors from authorization, from loading the rooms or from
 * switching a device appear through displayError, and a loading status changes nothing. Taps
 * branch on the device's category: a thermostat opens its own fragment on the active menu's back
 * stack, and any other device is switched in place.
 */
package com.garlero.riseliving.ui.resident.automation.sollarix.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.garlero.riseliving.App
import com.garlero.riseliving.databinding.FragmentSollarixSmartHomeBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.automation.sollarix.SollarixHelper
import com.garlero.riseliving.ui.resident.automation.sollarix.model.SollarixRoom
import com.garlero.riseliving.ui.resident.automation.sollarix.model.SollarixSmartDevice
import com.garlero.riseliving.ui.resident.automation.sollarix.viewmodel.SollarixSmartHomeViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.device.DeviceCategory

/**
 * The smart home, opened from the features tab: starts the Sollarix SDK, authorizes the resident
 * and lists their rooms with their devices, following the SDK's changes. A tap on a thermostat
 * opens SollarixThermostatManageFragment; a tap on another device switches it through the SDK.
 */
class SollarixSmartHomeFragment : BaseFragment() {

    private var binding: FragmentSollarixSmartHomeBinding? = null
    private val viewModel: SollarixSmartHomeViewModel by viewModels()
    /**
     * This is the same list instance the adapter holds; it is cleared and refilled, never
     * replaced, so the adapter sees every change.
     */
    private val rooms = ArrayList<SollarixRoom>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSollarixSmartHomeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.rvData?.layoutManager = WrapContentLinearLayoutManager(context)
        binding?.rvData?.adapter = SollarixRoomAdapter(rooms, ::onDeviceClick)
        val sollarixHelper = SollarixHelper.getInstance(requireContext().applicationContext)
        // The SDK is started before authorizeUser is called on the same helper.
        sollarixHelper.initializeSDK(requireActivity().application as App)
        // The resident's id is the auth code that authorizes them with the SDK.
        sollarixHelper.authorizeUser(getDataManager().userId, getDataManager(), viewLifecycleOwner) { authorization ->
            when (authorization.status) {
                Status.SUCCESS -> showRooms()
                Status.ERROR -> displayError(authorization.message)
                Status.LOADING -> {}
            }
        }
    }

    private fun showRooms() {
        viewModel.getRooms().observe(viewLifecycleOwner) { resource ->
            if (resource.status == Status.ERROR) displayError(resource.message)
            // On an error the list is still rebuilt from whatever data came with it, so a failed
            // load that carries no data empties the screen.
            rooms.clear()
            resource.data?.let { rooms.addAll(it) }
            binding?.rvData?.adapter?.notifyDataSetChanged()
        }
    }

    private fun onDeviceClick(device: SollarixSmartDevice) {
        // The category is compared as the enum constant's string form.
        if (device.category == DeviceCategory.THERMOSTAT.toString()) {
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), SollarixThermostatManageFragment().apply { smartDevice = device })
        } else {
            // switchDevice can return null, and then nothing is observed and no error shows.
            viewModel.switchDevice(device)?.observe(viewLifecycleOwner) { if (it.status == Status.ERROR) displayError(it.message) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not held while the fragment lives on; every later use
        // of binding goes through a safe call.
        binding = null
    }
}
