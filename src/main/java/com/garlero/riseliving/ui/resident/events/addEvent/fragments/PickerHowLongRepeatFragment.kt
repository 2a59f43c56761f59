/*
 * Bottom sheet for choosing how many days, weeks or months an event repeats, with the unit set by
 * typeRepeat (1, 2 or 3). onViewCreated builds a localized label for each count and puts them on a
 * number picker whose index is the count minus one. On Set, the listener gets the chosen label and
 * typeRepeat - 1, then the sheet closes. Call setRepeatCount before the view is created so the
 * right count is preselected.
 */
package com.garlero.riseliving.ui.resident.events.addEvent.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentTypeTaskBinding
import com.garlero.riseliving.utils.LocaleHelper

class PickerHowLongRepeatFragment(private val typeRepeat: Int = 1, val fragmentListener: FragmentListener? = null) : BottomSheetDialogFragment() {

    lateinit var binding: FragmentTypeTaskBinding
    /**
     * One-based count to preselect; the picker shows it at index repeatCount - 1.
     */
    private var repeatCount = 1

    fun setRepeatCount(count: Int) {
        repeatCount = count
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTypeTaskBinding.inflate(inflater, container, false)
        context ?: return binding.root
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val values = ArrayList<String>()
        when(typeRepeat) {
            1 -> {
                // Counts 1 through 364, so the list holds 364 labels and the last index is 363;
                // index i holds the label for count i + 1.
                for (i in 1 until 365) {
                    values.add(this.resources.getQuantityString(R.plurals.common_days_count, i, i))
                }
                binding.picker.minValue = 0
                binding.picker.maxValue = 363
            }
            2 -> {
                for (i in 1 until 52) {
                    values.add(this.resources.getQuantityString(R.plurals.common_week_count, i, i).lowercase(LocaleHelper.getAppLocale()))
                }
                binding.picker.minValue = 0
                binding.picker.maxValue = 50
            }
            3 -> {
                for (i in 1 until 12) {
                    values.add(this.resources.getQuantityString(R.plurals.common_months_count, i, i))
                }
                binding.picker.minValue = 0
                binding.picker.maxValue = 10
            }
        }

        // For example, typeRepeat 2 with repeatCount 3 selects index 2, the three-week label, and
        // Set then reports code 1.
        binding.picker.value = repeatCount - 1
        // The picker stores only indexes, so the formatter looks up the label to show in values.
        binding.picker.setFormatter { index -> values[index] }
        binding.btnCancel.setOnClickListener { dismissAllowingStateLoss() }
        binding.btnSet.setOnClickListener {
            fragmentListener?.onSetValue(values[binding.picker.value], typeRepeat - 1)
            dismissAllowingStateLoss()
        }
    }

    interface FragmentListener {
        fun onSetValue(value: String, code: Int)
    }

    companion object {
        const val TAG = "PickerRepeatFragment"
    }
}
