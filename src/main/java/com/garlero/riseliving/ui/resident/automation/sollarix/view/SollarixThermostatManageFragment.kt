package com.garlero.riseliving.ui.resident.automation.sollarix.view

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.AppRaterOnClickListener2
import com.garlero.riseliving.databinding.FragmentSollarixThermostatManageBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.events.detail.view.ObserverLiveDataCallback
import com.garlero.riseliving.ui.common.welcome.TargetClickListener
import com.garlero.riseliving.ui.resident.automation.sollarix.model.SollarixSmartDevice
import com.garlero.riseliving.ui.resident.automation.sollarix.viewmodel.SollarixSmartHomeSharedViewModel
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventClickListener

/**
 * Manages one Sollarix thermostat: shows its current and set temperatures; the + and - buttons
 * (TargetClickListener 1 and NewEventClickListener 1) move the pending set temperature by one
 * degree and show it through updateSetTemperature; Save sends it to the SDK through the shared view
 * model and ObserverLiveDataCallback 1 shows the answer.
 */
class SollarixThermostatManageFragment : BaseFragment() {

    private var binding: FragmentSollarixThermostatManageBinding? = null
    var smartDevice: SollarixSmartDevice? = null
    private val sharedViewModel: SollarixSmartHomeSharedViewModel by activityViewModels()

    /** Whether the buttons change the cool set point rather than the heat one. */
    private var isCoolSetPoint = false

    /** The set temperature the user is choosing; null until the device reports one. */
    var changeTempValue: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSollarixThermostatManageBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            tvDeviceName.text = smartDevice?.deviceName
            tvCurrentTemperature.text = smartDevice?.getThermostatCurrentTemperature()
            tvIncreaseTemperature.setOnClickListener(TargetClickListener(this@SollarixThermostatManageFragment, 1))
            tvDecreaseTemperature.setOnClickListener(NewEventClickListener(this@SollarixThermostatManageFragment, 1))
            tvCoolTemperature.setOnClickListener(AppRaterOnClickListener2(this@SollarixThermostatManageFragment, 1))
            btnApply.setOnClickListener { applySetTemperature() }
        }
        isCoolSetPoint = smartDevice?.getThermostatCurrentMode()?.contains("Cool", true) == true
        changeTempValue = smartDevice?.getThermostatSetTemperature()?.takeWhile { it.isDigit() || it == '-' }?.toIntOrNull()
        updateSetTemperature()
    }

    /** Shows the pending set temperature, or the device's own when none is chosen. */
    fun updateSetTemperature() {
        binding?.tvSetTemperature?.text =
            changeTempValue?.let { "$it°" } ?: smartDevice?.getThermostatSetTemperature()
    }

    /** Marks the cool set point as the one the buttons change. */
    fun highlightCoolTemperature() {
        binding?.tvCoolTemperature?.setTypeface(null, Typeface.BOLD)
        isCoolSetPoint = true
        changeTempValue = smartDevice?.sollarixDeviceFeature?.findThermostatCoolSetPointFeature()?.value?.toInt()
        updateSetTemperature()
    }

    private fun applySetTemperature() {
        val device = smartDevice ?: return
        val temperature = changeTempValue ?: return
        showProgress()
        sharedViewModel.updateThermostatSetPoint(device, isCoolSetPoint, temperature)
            .observe(viewLifecycleOwner) { ObserverLiveDataCallback(this, 1).invoke(it) }
    }

    fun displayThermostatActionUpdateMessage(isSuccess: Boolean, successMessageId: Int) {
        if (isSuccess) displaySuccess(getString(successMessageId)) else displayError(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
