/*
 * Keeps the additional-notify part of the form in step with its toggle: each change shows or hides
 * the add icon, the "to" label and the recipient list, and copies the state onto the view model's
 * request.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.widget.CompoundButton

import com.garlero.riseliving.databinding.FragmentAddEditNormalWorkOrderBinding
import com.garlero.riseliving.setVisible

class AddEditNormalWorkOrderAdditionalNotifyListener(
    private val binding: FragmentAddEditNormalWorkOrderBinding,
    private val fragment: AddEditNormalWorkOrderFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        binding.ivAddField.setVisible(isChecked)
        binding.tvTo.setVisible(isChecked)
        binding.rvAdditionalNotify.setVisible(isChecked)
        // The flag lives on the request, so it keeps the toggle's state even while the views are
        // hidden.
        fragment.addEditWOViewModel.addEditNormalWorkOrderRequest.additionNotify = isChecked
    }
}
