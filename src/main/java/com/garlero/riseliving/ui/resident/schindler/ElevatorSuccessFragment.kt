/*
 * Shows a dialog with a message and two floor texts and runs onClose whenever it is dismissed. The
 * system recreates fragments through the no-argument constructor. An instance built that way has
 * empty texts and a no-op callback, and it dismisses itself while its view is being created.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.garlero.riseliving.databinding.FragmentElevatorSuccessBinding

/** The elevator was called: the message and the two floors; onClose runs when the dialog goes. */
class ElevatorSuccessFragment(
    private val message: String,
    private val currentFloor: String,
    private val destinationFloor: String,
    private val onClose: () -> Unit
) : DialogFragment() {

    /**
     * Set only by the no-argument constructor. It marks an instance that has no real message,
     * floors or callback.
     */
    private var restoredWithoutCallback = false

    constructor() : this("", "", "", {}) {
        restoredWithoutCallback = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is still inflated and returned after this call. Dismissing here makes onDismiss
        // run the empty callback.
        if (restoredWithoutCallback) dismiss()
        val binding = FragmentElevatorSuccessBinding.inflate(inflater, container, false)
        binding.tvMessage.text = message
        binding.tvCurrentFloor.text = currentFloor
        binding.tvDestinationFloor.text = destinationFloor
        binding.tvOk.setOnClickListener { dismiss() }
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including the OK button and the self-dismiss of a recreated
        // instance.
        onClose()
    }
}
