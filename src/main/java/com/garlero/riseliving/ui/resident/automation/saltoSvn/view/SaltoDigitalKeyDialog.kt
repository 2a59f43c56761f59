/*
 * A dialog fragment that newInstance builds, whose boolean argument forces the not-set text
 * whatever is stored. On view creation it reads the stored expiration from the data manager,
 * formats it, and wires the back and activate buttons. The activate button reaches the Salto flow
 * only through the activity-scoped view model's state LiveData, so any observer of that state in
 * the same activity acts on the unlock event.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogSaltoDigitalKeyBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.utils.TimeUtil

/**
 * The Salto SVN digital key card: shows when the key expires (or that it has expired) and, on
 * activate, signals the unlock through the shared view model and closes.
 */
class SaltoDigitalKeyDialog : BaseDialogFragment() {

    companion object {
        private const val KEY_EXPIRATION = "key_expiration"

        fun newInstance(keyExpiration: Boolean) = SaltoDigitalKeyDialog().apply {
            arguments = Bundle().apply { putBoolean(KEY_EXPIRATION, keyExpiration) }
        }
    }

    private var binding: DialogSaltoDigitalKeyBinding? = null
    private val saltoSvnViewModel: SaltoSvnViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogSaltoDigitalKeyBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val expiration = dataManager.getSaltoSvnMkeyExpiration()
        // The not-set text shows when the caller flagged the key as expired or when the stored
        // expiration is 0; any other ms value becomes the full weekday name, short month, day and
        // four-digit year.
        binding?.tvExpirationDate?.text = if (arguments?.getBoolean(KEY_EXPIRATION) == true || expiration == 0L) {
            getString(R.string.mka_not_set)
        } else {
            TimeUtil.msToFormat(expiration, "EEEE, MMM d, yyyy")
        }
        binding?.ivBack?.setOnClickListener { dismissAllowingStateLoss() }
        binding?.btnActivate?.setOnClickListener {
            // activityViewModels yields the instance every fragment of this activity shares, so
            // observers elsewhere receive the event; postValue delivers it later on the main
            // thread, after the dismiss below has started.
            saltoSvnViewModel.observeOnSaltoState().postValue("UNLOCK_TRIGGER_EVENT")
            dismissAllowingStateLoss()
        }
    }
}
