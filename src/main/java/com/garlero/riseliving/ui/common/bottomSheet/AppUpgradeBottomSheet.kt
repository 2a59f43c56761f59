/*
 * Shows the server's upgrade message in a bottom sheet built from the arguments set in
 * newInstance. When the upgrade is forced, the sheet can't be cancelled and Later is hidden, so
 * Update is the only way on. Update opens the given store URL and leaves the sheet open. Later
 * clears the stored upgrade preferences through DataManager and dismisses the sheet.
 */
package com.garlero.riseliving.ui.common.bottomSheet

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.databinding.BottomSheetAppUpgradeBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Asks for a newer app version: Update opens the store page; a forced upgrade can't be dismissed,
 * an optional one can be put off with Later, which forgets the prompt until the server asks again.
 */
@AndroidEntryPoint(BottomSheetDialogFragment::class)
class AppUpgradeBottomSheet : Hilt_AppUpgradeBottomSheet() {

    /**
     * Hilt fills this when the fragment attaches, before any click can use it.
     */
    @Inject
    lateinit var dataManager: DataManager

    private var binding: BottomSheetAppUpgradeBinding? = null

    companion object {
        const val TAG = "AppUpgradeBottomSheet"

        fun newInstance(message: String?, playStoreUrl: String?, isForceUpgrade: Boolean) = AppUpgradeBottomSheet().apply {
            arguments = Bundle().apply {
                putString("message", message)
                putString("play_store_url", playStoreUrl)
                putBoolean("is_force_upgrade", isForceUpgrade)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BottomSheetAppUpgradeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing flag reads as false, which makes the upgrade optional.
        val isForceUpgrade = arguments?.getBoolean("is_force_upgrade") == true
        // With isCancelable false, neither back nor a tap outside closes the sheet.
        isCancelable = !isForceUpgrade
        binding?.tvMessage?.text = arguments?.getString("message")
        binding?.btnLater?.setVisible(!isForceUpgrade)
        binding?.btnUpdate?.setOnClickListener {
            // A missing URL makes Update do nothing; the sheet stays open either way.
            arguments?.getString("play_store_url")?.let { url ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
        binding?.btnLater?.setOnClickListener {
            dataManager.clearAppUpgradePreferences()
            dismiss()
        }
    }
}
