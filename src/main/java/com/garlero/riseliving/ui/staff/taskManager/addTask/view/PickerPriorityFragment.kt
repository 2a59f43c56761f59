/*
 * A bottom sheet that lets the user pick a priority from two labels on a wheel, high then low. The
 * sheet opens on the constructor's priority. Cancel only closes the sheet. Set passes the chosen
 * label and its index to the listener given through setListener, then closes the sheet.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentTypeTaskBinding

@SuppressLint("ValidFragment")
class PickerPriorityFragment(val priority: Int = 1) : BottomSheetDialogFragment() {

    private var binding: FragmentTypeTaskBinding? = null
    /**
     * When no listener has been set, Set still dismisses the sheet but reports nothing.
     */
    private var fragmentListener: FragmentListener? = null

    companion object {
        const val TAG = "PickerPriorityFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTypeTaskBinding.inflate(inflater, container, false)
        if (context == null) {
            return binding?.root
        }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val high = context?.resources?.getString(R.string.common_high)
        val low = context?.resources?.getString(R.string.common_low)
        val images = arrayListOf(high, low)

        binding?.picker?.minValue = 0
        // Two labels give the range 0..1.
        binding?.picker?.maxValue = images.size - 1
        // priority counts from 1 while the wheel counts from 0: the default 1 selects index 0
        // (high), and 2 selects index 1 (low).
        binding?.picker?.value = priority-1
        // The formatter maps each index to its label, so the wheel shows text instead of 0 and 1.
        binding?.picker?.setFormatter(NumberPicker.Formatter { value ->
            images[value]
        })

        binding?.btnCancel?.setOnClickListener {
            dismiss()
        }

        binding?.btnSet?.setOnClickListener {
            // The labels are nullable because they are read through a nullable context; a missing
            // label is sent as an empty string.
            val value = images[binding?.picker?.value!!].orEmpty()
            // The code sent back is the 0-based index, not the 1-based scale used by priority: a
            // sheet opened with 2 that stays on low sends 1.
            fragmentListener?.onSetValue(value, binding?.picker?.value!!)
            dismiss()
        }
    }

    fun setListener(listener: FragmentListener) {
        this.fragmentListener = listener
    }


    interface FragmentListener {
        fun onSetValue(value: String, code: Int)
    }

}
