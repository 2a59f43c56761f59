package com.garlero.riseliving.ui.staff.activitiesList

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentTypeTaskBinding

/**
 * type is a 1-based code (1 normal, 2 incident), while the picker works with 0-based indexes.
 */
class PickerTypeFragment(
    private val type: Int
) : BottomSheetDialogFragment() {

    private var onPickerTypeValueSetListener: OnPickerTypeValueSetListener? = null
    private lateinit var binding: FragmentTypeTaskBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTypeTaskBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal, whether from Cancel or Set, before the base class tears down.
        onPickerTypeValueSetListener?.onDismissFragment()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val typeNormal = context?.resources?.getString(R.string.common_normal)
        val typeIncidents = context?.resources?.getString(R.string.activity_incident)

        val typeList = arrayListOf(
            typeNormal,
            typeIncidents
        )
        binding.picker.minValue = 0
        binding.picker.maxValue = typeList.size - 1
        // Maps the code to an index. For example, type 2 selects index 1, the incident label.
        binding.picker.value = type - 1
        // Labels can be null when the fragment has no context.
        binding.picker.setFormatter { typeList[it] }

        binding.btnCancel.setOnClickListener {
            dismiss()
        }

        binding.btnSet.setOnClickListener {
            // A null label skips the callback, but the sheet still closes. The code sent back is
            // index + 1, so index 0 gives 1.
            typeList[binding.picker.value]?.let { type ->
                onPickerTypeValueSetListener?.onSetValue(type, binding.picker.value + 1)
            }
            dismiss()
        }
    }

    /**
     * Must be called before Set is pressed; otherwise the choice is dropped.
     */
    fun setListener(pickerTypeValueSetListener: OnPickerTypeValueSetListener) {
        this.onPickerTypeValueSetListener = pickerTypeValueSetListener
    }

    interface OnPickerTypeValueSetListener {
        fun onSetValue(value: String, code: Int)
        fun onDismissFragment()
    }

    companion object {
        const val TAG = "PickerTypeFragment"
    }
}
