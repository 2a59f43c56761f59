/*
 * A bottom sheet with regular, emergency and cancel choices. Each priority tap runs the callback
 * passed in and then closes the sheet, and cancel only closes it.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.databinding.BottomSheetPriorityBinding

/** Bottom sheet offering the two task priorities; the chosen one's callback runs, then the sheet closes. */
@SuppressLint("ValidFragment")
class BottomSheetPriorityFrg(
    private val onRegularSelected: () -> Unit,
    private val onEmergencySelected: () -> Unit
) : BottomSheetDialogFragment() {

    private var binding: BottomSheetPriorityBinding? = null

    /**
     * Set only by the no-argument constructor. Android uses that constructor when it re-creates a
     * fragment, for example after a configuration change, and the callbacks are then empty
     * lambdas.
     */
    private var restoredWithoutCallback = false

    constructor() : this({}, {}) {
        restoredWithoutCallback = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BottomSheetPriorityBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A re-created sheet closes at once rather than offering choices that would do nothing;
        // the return skips wiring the buttons.
        if (restoredWithoutCallback) {
            dismiss()
            return
        }
        binding?.tvRegular?.setOnClickListener {
            onRegularSelected()
            dismiss()
        }
        binding?.tvEmergency?.setOnClickListener {
            onEmergencySelected()
            dismiss()
        }
        binding?.tvCancel?.setOnClickListener { dismiss() }
    }
}
