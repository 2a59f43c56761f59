/*
 * Shows the shared add-activity form as a bottom sheet over the list. newInstance puts an
 * AddNewActivitySettings into the arguments, and onViewCreated reads it back to pick the category
 * and whether the category row appears. The sheet acts as the form's Listener: a save is passed to
 * the live listener and then the sheet closes, a failure shows a toast, and a photo request opens
 * the content picker, whose result goes back to the form.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.garlero.riseliving.databinding.ActivityAddNewActivityBinding
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.ui.base.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The add-activity form as a sheet over the list (tablets). The listener hears a saved entry
 * before the sheet closes.
 */
class CreateActivityBottomSheetFragment : BottomSheetDialogFragment(), AddActivityForm.Listener {

    interface AddActivityDialogFragmentLiveListener {
        fun onActivitySaved()
    }

    /**
     * Optional; when none is set, a saved entry only closes the sheet.
     */
    private var liveListener: AddActivityDialogFragmentLiveListener? = null
    private var binding: ActivityAddNewActivityBinding? = null
    private var form: AddActivityForm? = null
    /**
     * Registered as a field so it exists before the fragment is created, which AndroidX requires;
     * the result is ignored if the form is not built yet.
     */
    private val pickPhoto = registerForActivityResult(ActivityResultContracts.GetContent()) { form?.addPhoto(it) }

    fun addActivityFragmentLiveListener(listener: AddActivityDialogFragmentLiveListener) {
        liveListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ActivityAddNewActivityBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // Missing or wrong-typed arguments fall back to the activity log category, which hides the
        // category row.
        val settings = arguments?.getSerializable(ARG_SETTINGS) as? AddNewActivitySettings
            ?: AddNewActivitySettings(AddNewActivitySettings.ACTIVITY_LOG_CATEGORY_ID)
        binding.ivBack.setOnClickListener { dismiss() }
        // Units come from the host's stored list only when the host is a BaseActivity; otherwise
        // the unit field has no suggestions.
        val units = (activity as? BaseActivity)?.dbHelper?.getObjectListByClass(UnitModel())?.filterIsInstance<UnitModel>()
        // The sheet always starts on type 1, unlike the phone screen, which takes the type from
        // its intent.
        form = AddActivityForm(requireContext(), binding, childFragmentManager, settings.serviceCategoryId, 1,
            settings.isWithCategory, this, units ?: emptyList())
    }

    override fun onActivitySaved() {
        // Called before dismiss, so the host can react while the sheet is still attached.
        liveListener?.onActivitySaved()
        dismiss()
    }

    override fun onPickPhoto() {
        pickPhoto.launch("image/*")
    }

    override fun onActivitySaveFailed(message: String) {
        // No toast is shown if the sheet has already been detached from its context.
        context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the view is not held after it is destroyed; onViewCreated returns early if
        // the binding is gone.
        binding = null
    }

    companion object {
        private const val ARG_SETTINGS = "settings"

        fun newInstance(settings: AddNewActivitySettings) = CreateActivityBottomSheetFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_SETTINGS, settings) }
        }
    }
}
