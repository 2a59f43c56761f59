/*
 * Hosts the Mindbody concierge screen: a view pager that always holds a classes-list page and adds
 * an information page when stored configuration has non-empty heat map or information text.
 * Configuration is read once from the Realm database helper when the view is created. An
 * activity-scoped classes-list view model toggles the register icon, while this fragment's own
 * view model runs registration. Its registering flag is collected to show or dismiss a progress
 * dialog, and tapping the icon starts registration only after a connection check passes.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.host.presentation

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentMindbodyHomeBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.presentation.MindbodyClassesListFragment
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.presentation.MindbodyClassesListViewModel
import com.garlero.riseliving.ui.resident.concierge.mindbody.host.domain.model.MindbodyConfigurationData
import com.garlero.riseliving.ui.resident.concierge.mindbody.host.presentation.utils.MindbodyPagerAdapter
import com.garlero.riseliving.ui.resident.concierge.mindbody.information.presentation.MindbodyInformationFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import kotlinx.coroutines.launch
import timber.log.Timber

class MindbodyHostFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this fragment shares the instance with other fragments of the
     * same activity and receives the icon-visibility events they trigger.
     */
    private val sharedViewModel: MindbodyClassesListViewModel by activityViewModels()
    private val viewModel: MindbodyHostViewModel by viewModels()
    lateinit var binding: FragmentMindbodyHomeBinding
    var adapter: MindbodyPagerAdapter? = null
    /**
     * Holds only the most recently created dialog, because each show builds a new one;
     * hideRegisterDialog dismisses whatever this points to.
     */
    var alertDialog: AlertDialog? = null

    companion object {

        fun newInstance(args: Bundle): MindbodyHostFragment {
            return MindbodyHostFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMindbodyHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.getResidentMindbodyHome())

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The collector is bound to the view lifecycle, so it stops when the view is destroyed and
        // restarts with a new view.
        collectFlow()

        sharedViewModel.updateIconAndClassListEvent.observe(viewLifecycleOwner) { iconVisibility ->
            if (iconVisibility.enableRegisterProfileIcon) {
                binding.ivRegisterUser.visible()
            } else {
                binding.ivRegisterUser.gone()
            }
        }

        binding.ivBack.setOnClickListener { requireActivity().onBackPressed() }

        binding.ivRegisterUser.setOnClickListener { registerUser() }

        initAdapter()

    }

    // Shows the register dialog while registration is in progress and hides it afterwards
    private fun collectFlow() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isRegistering.collect { isRegistering ->
                if (isRegistering) {
                    showRegisterDialog()
                } else {
                    hideRegisterDialog()
                }
            }
        }
    }

    /**
     * If the context is null, the builder is null, every later safe call does nothing and
     * alertDialog becomes null.
     */
    private fun showRegisterDialog() {
        val builder = context?.let { AlertDialog.Builder(it) }
        val dialogView = layoutInflater.inflate(R.layout.dialog_mindbody_register_user, nullParent)
        builder?.setView(dialogView)
        alertDialog = builder?.create()
        val layoutParams = WindowManager.LayoutParams()
        alertDialog?.window?.setBackgroundDrawable(context?.applicationContext?.let {
            ColorDrawable(ContextCompat.getColor(it, R.color.themeBackgroundColor))
        })
        alertDialog?.show()
        // Attributes are copied after show so the width override applies to the dialog's existing
        // window parameters; the dp integer resource is converted to pixels first.
        layoutParams.copyFrom(alertDialog?.window?.attributes)
        layoutParams.width = ViewUtil.dpToPx(resources.getInteger(R.integer.dialog_width_300), context?.applicationContext)
        alertDialog?.window?.attributes = layoutParams
    }

    private fun hideRegisterDialog() {
        // Dismisses only a visible dialog, so a false value arriving before any dialog was shown,
        // or a repeated false, is harmless.
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
    }

    fun initAdapter() {

        var mindbodyConfigurationData: MindbodyConfigurationData? = null

        try {
            // Takes the first stored configuration and, if still valid, detaches a copy with
            // copyFromRealm. On any exception the error is logged and the value stays null, which
            // yields a single page.
            val realmObject = dbHelper.mRealm.where(MindbodyConfigurationData::class.java).findFirst()
            if (realmObject != null && realmObject.isValid) {
                mindbodyConfigurationData = dbHelper.mRealm.copyFromRealm(realmObject)
            }
        } catch (e: Exception) {
            Timber.d("getObjectByClass Exception " + e.message)
        }

        var showRDC = false
        mindbodyConfigurationData?.heatMapText?.let { heatMapText ->
            if (heatMapText.isNotEmpty()) {
                showRDC = true
            }
        }

        var showSocialInformation = false
        mindbodyConfigurationData?.mindbodyInformationText?.let { mindbodyInformationText ->
            if (mindbodyInformationText.isNotEmpty()) {
                showSocialInformation = true
            }
        }

        context?.let {
            adapter = MindbodyPagerAdapter(it, childFragmentManager, dbHelper)
        }

        // Example: empty heat map text with non-empty information text gives two pages. If both
        // texts are null or empty, only the classes list is added.
        if (showRDC || showSocialInformation) {
            adapter?.addFragment(MindbodyClassesListFragment.newInstance())
            adapter?.addFragment(MindbodyInformationFragment.newInstance())

        } else {
            adapter?.addFragment(MindbodyClassesListFragment.newInstance())
        }

        binding.vpPager.adapter = adapter
        binding.vpPager.currentItem = 0
        // With a null context the adapter is never created, so the count falls back to 0 and the
        // tabs are hidden. Tabs are colored and linked to the pager only when there are at least
        // two pages.
        if (adapter?.getCount() ?: 0 > 1) {
            context?.let {
                binding.tlTabs.setTabTextColors(ContextCompat.getColor(it, R.color.inactiveTabTextColor),
                        ContextCompat.getColor(it, R.color.activeTabTextColor))
                binding.tlTabs.setupWithViewPager(binding.vpPager)
            }
        } else {
            binding.tlTabs.gone()
        }


    }

    fun registerUser() {
        // Without a connection, a snackbar shows the enable-internet message and the view model is
        // not called. Otherwise registration starts, and its isRegistering flag drives the dialog
        // through collectFlow.
        if (!BaseUtil.checkConnection(context)) {
            context?.resources?.getString(R.string.common_enable_internet)?.let {
                view?.let { view ->
                    SnackbarUtil.displaySnackbar(view, it)
                }
            }
        } else {
            viewModel.registerUser()
        }
    }

}
