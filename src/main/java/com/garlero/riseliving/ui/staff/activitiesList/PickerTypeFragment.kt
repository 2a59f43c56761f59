/*
 * Bottom sheet that lets the user pick a task type, Normal or Incident, or a date when its
 * arguments hold "picker_type". The constructors, onCreate and onSaveInstanceState keep the type,
 * icon, title and delete-button state across recreation, and onViewCreated builds the view from
 * that state and the arguments. Results go out through two optional listeners set with the
 * overloaded setListener. The type listener gets the label and code, and the fragment listener
 * gets dates, resets and the chosen code. Every dismissal notifies the type listener, if set,
 * through onDismissFragment.
 */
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
 * type is the 1-based code the picker starts on (1 Normal, 2 Incident) and the fallback for
 * pickerType; it is a var so onCreate can restore it.
 */
class PickerTypeFragment(
    private var type: Int
) : BottomSheetDialogFragment() {

    private var onPickerTypeValueSetListener: OnPickerTypeValueSetListener? = null
    private var pickerTypeFragmentListener: PickerTypeFragmentListener? = null
    /**
     * 0 means no icon; onViewCreated only shows ivIcon for a nonzero id.
     */
    private var imageResId: Int = 0
    /**
     * Title used when the arguments carry no "title"; when the title is empty, tvTitle keeps the
     * visibility the layout gives it.
     */
    private var text: String = ""
    private var hideDeleteButton: Boolean = false

    /** Used when the system recreates the sheet; the state is restored in onCreate. */
    constructor() : this(0)

    /** The sheet with an icon and a title over the picker, and a delete button unless hidden. */
    constructor(imageResId: Int, text: String, type: Int, hideDeleteButton: Boolean) : this(type) {
        this.imageResId = imageResId
        this.text = text
        this.hideDeleteButton = hideDeleteButton
    }
    private lateinit var binding: FragmentTypeTaskBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is null on first creation, so the constructor values stand; after recreation
        // through the no-arg constructor the fields start at defaults and the bundle brings back
        // the saved values.
        savedInstanceState?.let {
            type = it.getInt(KEY_TYPE, type)
            imageResId = it.getInt(KEY_IMAGE_RES_ID, imageResId)
            text = it.getString(KEY_TEXT) ?: text
            hideDeleteButton = it.getBoolean(KEY_HIDE_DELETE_BUTTON, hideDeleteButton)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TYPE, type)
        outState.putInt(KEY_IMAGE_RES_ID, imageResId)
        outState.putString(KEY_TEXT, text)
        outState.putBoolean(KEY_HIDE_DELETE_BUTTON, hideDeleteButton)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTypeTaskBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Runs on every way out (Set, Cancel, Delete or closing the sheet), and the listener is told
     * before the base class finishes the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        onPickerTypeValueSetListener?.onDismissFragment()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (imageResId != 0) {
            binding.ivIcon.setImageResource(imageResId)
            binding.ivIcon.visibility = View.VISIBLE
        }
        // A "title" argument takes precedence over the text passed to the constructor.
        val title = arguments?.getString("title") ?: text
        if (title.isNotEmpty()) {
            binding.tvTitle.text = title
            binding.tvTitle.visibility = View.VISIBLE
        }
        binding.btnDelete.visibility = if (hideDeleteButton) View.GONE else View.VISIBLE
        // Delete resets the date for pickerType(), asks the listener to delete, then closes; it is
        // wired before the date branch so it works in both modes.
        binding.btnDelete.setOnClickListener {
            pickerTypeFragmentListener?.resetDate(pickerType())
            pickerTypeFragmentListener?.isNeedToDeleteDate()
            dismiss()
        }
        // Shown through TimeUtil.showPickerDate ("picker_type" 2 start, 3 end), the sheet picks a
        // date instead of a type.
        if (arguments?.containsKey("picker_type") == true) {
            setUpDatePicker()
            return
        }

        // A null context gives null labels, which the Set handler skips for onSetValue.
        val typeNormal = context?.resources?.getString(R.string.common_normal)
        val typeIncidents = context?.resources?.getString(R.string.activity_incident)

        val typeList = arrayListOf(
            typeNormal,
            typeIncidents
        )
        binding.picker.minValue = 0
        binding.picker.maxValue = typeList.size - 1
        // Codes are 1-based and picker indices 0-based, so type 2 selects index 1, Incident.
        binding.picker.value = type - 1
        binding.picker.setFormatter { typeList[it] }

        binding.btnCancel.setOnClickListener {
            dismiss()
        }

        binding.btnSet.setOnClickListener {
            // Index 0 sends (Normal label, 1) to onSetValue; the let skips the call when the label
            // is null.
            typeList[binding.picker.value]?.let { type ->
                onPickerTypeValueSetListener?.onSetValue(type, binding.picker.value + 1)
            }
            // The type listener gets the chosen code as its last argument; the date parts are 0.
            pickerTypeFragmentListener?.enterDate(0, 0, 0, binding.picker.value + 1)
            dismiss()
        }
    }

    fun setListener(pickerTypeValueSetListener: OnPickerTypeValueSetListener) {
        this.onPickerTypeValueSetListener = pickerTypeValueSetListener
    }

    fun setListener(pickerTypeFragmentListener: PickerTypeFragmentListener) {
        this.pickerTypeFragmentListener = pickerTypeFragmentListener
    }

    /**
     * The "picker_type" argument wins over type: with picker_type 3, resetDate and the date calls
     * get 3 even if type is 1; with no arguments it falls back to type.
     */
    private fun pickerType(): Int = arguments?.getInt("picker_type", type) ?: type

    /**
     * Set first lets the listener check the range (onAlert), then hands it the date; months are
     * 1-based in both calls.
     */
    private fun setUpDatePicker() {
        // Swaps the type picker for the date picker and wires Cancel and Set here, since
        // onViewCreated returns before wiring its own handlers.
        binding.picker.visibility = View.GONE
        binding.datePicker.visibility = View.VISIBLE
        binding.btnCancel.setOnClickListener { dismiss() }
        binding.btnSet.setOnClickListener {
            val day = binding.datePicker.dayOfMonth
            // DatePicker months are 0-based, so March (2) becomes 3.
            val month = binding.datePicker.month + 1
            val year = binding.datePicker.year
            pickerTypeFragmentListener?.onAlert(year, month, day, pickerType())
            pickerTypeFragmentListener?.enterDate(day, month, year, pickerType())
            dismiss()
        }
    }

    interface PickerTypeFragmentListener {
        fun resetDate(type: Int)
        fun enterDate(day: Int, month: Int, year: Int, type: Int)
        fun onAlert(year: Int, month: Int, date: Int, type: Int)
        fun isNeedToDeleteDate()
    }

    interface OnPickerTypeValueSetListener {
        fun onSetValue(value: String, code: Int)
        fun onDismissFragment()
    }

    companion object {
        const val TAG = "PickerTypeFragment"
        private const val KEY_TYPE = "state_type"
        private const val KEY_IMAGE_RES_ID = "state_image_res_id"
        private const val KEY_TEXT = "state_text"
        private const val KEY_HIDE_DELETE_BUTTON = "state_hide_delete_button"
    }
}
