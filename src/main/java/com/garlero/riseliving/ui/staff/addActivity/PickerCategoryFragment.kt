/*
 * Bottom sheet where the user picks one of four incident categories on a NumberPicker, then
 * reports the label and its position to a listener. The constructor index sets the starting row.
 * setListener has to be called before Set is tapped, or the choice is dropped. The picker holds
 * only integers 0..3, and a formatter maps each one to its label.
 */
package com.garlero.riseliving.ui.staff.addActivity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCategoryPickerBinding

class PickerCategoryFragment(val index: Int = 0) : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView; every access uses ?., so nothing happens while it is null.
     */
    var binding: FragmentCategoryPickerBinding? = null
    var fragmentListener: FragmentListener? = null

    interface FragmentListener {
        fun onSetValue(value: String, index: Int)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCategoryPickerBinding.inflate(inflater, container, false)
        // Both paths return the same root, so the context check changes nothing.
        context ?: return binding?.root
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val property = context?.resources?.getString(R.string.activity_property_damage)
        val general = context?.resources?.getString(R.string.activity_general_liability)
        val employee = context?.resources?.getString(R.string.activity_employee_sickness)
        val other = context?.resources?.getString(R.string.common_other)

        // The order fixes the reported index: 0 property damage, 1 general liability, 2 employee
        // sickness, 3 other. Entries are null when there is no context.
        val list = arrayListOf(property, general, employee, other)

        binding?.picker?.minValue = 0
        // list.size - 1 = 3, giving one picker value per entry.
        binding?.picker?.maxValue = list.size - 1
        binding?.picker?.setFormatter(NumberPicker.Formatter { i -> list[i] })
        binding?.picker?.value = index

        binding?.btnCancel?.setOnClickListener { dismiss() }
        binding?.btnSet?.setOnClickListener {
            binding?.picker?.let {
                // With the picker on 2, this calls onSetValue with the employee sickness label and
                // 2. A null label skips the callback, but the sheet still closes.
                list[it.value]?.let { it1 -> fragmentListener?.onSetValue(it1, it.value) }
            }
            dismiss()
        }
    }

    fun setListener(listener: FragmentListener) {
        fragmentListener = listener
    }

}
