/*
 * Shows a dialog that plays a ripple animation and asks the activity-scoped SaltoSvnViewModel to
 * unlock by posting "UNLOCK_TRIGGER_EVENT" to its state LiveData. The dialog closes when the user
 * taps ivBack or when the view model's open-door-dialog-closed LiveData emits. The animation
 * starts in onViewCreated and stops in onDestroy.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.distinctUntilChanged
import com.garlero.riseliving.databinding.DialogSaltoDigitalKeyDoorOpenBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel

class SaltoDigitalKeyDoorOpenDialog : BaseDialogFragment() {

    companion object {

        fun newInstance(): SaltoDigitalKeyDoorOpenDialog {
            return SaltoDigitalKeyDoorOpenDialog()
        }
    }

    private var fragmentBinding: DialogSaltoDigitalKeyDoorOpenBinding? = null
    /**
     * The view model is scoped to the host activity, so the same instance and LiveData are shared
     * with other fragments in that activity.
     */
    private val saltoSvnViewModel: SaltoSvnViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentBinding = DialogSaltoDigitalKeyDoorOpenBinding.inflate(inflater, container, false)
        if (context == null) {
            return fragmentBinding?.root
        }
        return fragmentBinding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs after super.onDestroy and still uses the binding, which is never cleared here.
        fragmentBinding?.content?.stopRippleAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentBinding?.ivBack?.bringToFront()
        fragmentBinding?.ivBack?.requestFocus()
        fragmentBinding?.ivBack?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        fragmentBinding?.content?.startRippleAnimation()
        // postValue delivers the event on the main thread asynchronously, so observers of the
        // state see it after this method returns.
        saltoSvnViewModel.observeOnSaltoState().postValue("UNLOCK_TRIGGER_EVENT")
        // Because of distinctUntilChanged, the first value delivered causes a dismissal, and after
        // that only a value that differs from the previous one does.
        saltoSvnViewModel.mutableIsOpenDoorDialogClosedLiveData.distinctUntilChanged().observe(viewLifecycleOwner) {
            dismissAllowingStateLoss()
        }
    }
}
