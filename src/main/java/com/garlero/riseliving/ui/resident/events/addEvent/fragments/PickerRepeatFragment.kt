/*
 * Bottom sheet that shows repeat options in a number picker. It offers six standard choices from
 * never to custom, or, when isCustomRepeatType is set, the three units day, week and month. type
 * is a one-based position that preselects row type - 1. On Set, the listener gets the label under
 * the picker and the type given at construction, then the sheet closes.
 */
package com.garlero.riseliving.ui.resident.events.addEvent.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentTypeTaskBinding

class PickerRepeatFragment(
    val type: Int = 1,
    private val isCustomRepeatType: Boolean = false,
    private val fragmentListener: FragmentListener? = null
) : BottomSheetDialogFragment() {

    /**
     * Null until onCreateView runs, so every access goes through safe calls.
     */
    private var binding: FragmentTypeTaskBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTypeTaskBinding.inflate(inflater, container, false)
        context ?: return binding?.root
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Labels read through context are null when the fragment has no context; they are reported
        // as empty strings through orEmpty.
        val repeatAlertTypeList: ArrayList<String?> = if (isCustomRepeatType) {
            arrayListOf(
                context?.resources?.getString(R.string.common_day),
                context?.resources?.getString(R.string.common_week),
                context?.resources?.getString(R.string.common_month)
            )
        } else {
            arrayListOf(
                context?.resources?.getString(R.string.common_never),
                context?.resources?.getString(R.string.common_daily),
                context?.resources?.getString(R.string.common_weekly),
                context?.resources?.getString(R.string.event_every_2_weeks),
                context?.resources?.getString(R.string.common_monthly),
                context?.resources?.getString(R.string.common_custom)
            )
        }

        binding?.picker?.minValue = 0
        binding?.picker?.maxValue = repeatAlertTypeList.size - 1
        // For example, type 4 on the standard list selects index 3, the every-two-weeks row.
        binding?.picker?.value = type - 1
        binding?.picker?.setFormatter { index -> repeatAlertTypeList[index] }
        binding?.btnCancel?.setOnClickListener { dismissAllowingStateLoss() }

        binding?.btnSet?.setOnClickListener {
            // Falls back to the first row if binding is null.
            val selectedValue = repeatAlertTypeList[binding?.picker?.value ?: 0]
            fragmentListener?.onSetValue(selectedValue.orEmpty(), type)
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
