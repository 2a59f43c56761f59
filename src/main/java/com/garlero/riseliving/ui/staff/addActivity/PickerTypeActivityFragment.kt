/*
 * Bottom sheet offering two activity types, normal and incident, on a NumberPicker, and passing
 * the chosen label to a listener. The constructor value picks the starting row. Unlike the
 * category picker, only the string is reported, not its index. binding is filled in onCreateView,
 * and onViewCreated depends on that order.
 */
package com.garlero.riseliving.ui.staff.addActivity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentTypeActivityBinding

class PickerTypeActivityFragment(val value: Int = 0) : BottomSheetDialogFragment() {
    /**
     * Reading this before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentTypeActivityBinding
    var fragmentListener: FragmentListener? = null

    interface FragmentListener {
        fun onSetValue(value: String)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTypeActivityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Despite their names, high holds the normal label (index 0) and low holds the incident
        // label (index 1).
        val high = context?.resources?.getString(R.string.common_normal)
        val low = context?.resources?.getString(R.string.activity_incident)

        val list = arrayListOf(high, low)

        binding.picker.minValue = 0
        // Hard-coded to match the two entries, so adding a type to list also means raising this.
        binding.picker.maxValue = 1
        binding.picker.value = value
        binding.picker.setFormatter { i -> list[i] }

        binding.btnCancel.setOnClickListener { dismiss() }
        binding.btnSet.setOnClickListener {
            // Only the label is sent. A null label (no context) skips the callback, but the sheet
            // still dismisses.
            list[binding.picker.value]?.let { value -> fragmentListener?.onSetValue(value) }
            dismiss()
        }
    }

    /**
     * Whichever listener is set when Set is tapped receives the value.
     */
    fun setListener(listener: FragmentListener) {
        fragmentListener = listener
    }

    companion object {
        const val TAG = "PickerTypeActivityFragment"
    }
}
