package com.garlero.riseliving.ui.resident.homeNavigation

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityResidentHostBinding
import com.garlero.riseliving.models.resident.schindler.TerminalDetailResponse
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import com.garlero.riseliving.ui.common.doorAccess.repository.DoorAccessRepository
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment
import com.garlero.riseliving.ui.common.welcome.TargetClickListener
import com.garlero.riseliving.ui.resident.community.CommunityFragment
import com.garlero.riseliving.ui.resident.community.viewmodel.CommunityClickViewModel
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventClickListener
import com.garlero.riseliving.ui.resident.home.view.ResidentHomeFragment
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragment
import com.garlero.riseliving.ui.staff.features.viewModel.FeatureViewModel
import com.garlero.riseliving.ui.staff.features.views.FeaturesFragment
import com.garlero.riseliving.ui.staff.packagesList.ResidentPortalNavigationManager
import com.garlero.riseliving.ui.util.ImageLoader

/**
 * The resident's home: a bottom navigation with the home tab, the features tab and, on a property
 * with Schindler elevators, the elevator tab. Each tab keeps its own back stack (HandleBackStack);
 * the app header shows the property and the user's avatar, which opens the profile. While
 * Community is on top, the header also holds its search field and its filter and add buttons.
 */
class ResidentHostActivity : BaseActivity(), HandleBackStack.Host, ResidentPortalNavigationManager {

    var binding: ActivityResidentHostBinding? = null
    val sharedViewModel: SharedViewModel by viewModels()
    private val communityClickViewModel: CommunityClickViewModel by viewModels()

    /** Screens post true while their content is scrolled under the header, false at the top. */
    val toolbarShadowEvent = MutableLiveData<Boolean>()

    val activeMenuId: Int
        get() = HandleBackStack.activeMenu

    fun getCurrentVisibleFragment(): Fragment? = HandleBackStack.getTopFragment()

    val currentVisibleFragment: Fragment?
        @JvmName("currentVisibleFragmentValue")
        get() = getCurrentVisibleFragment()

    override val fragmentContainerId: Int = R.id.flHostContainer

    override fun getHostFragmentManager(): FragmentManager = supportFragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityResidentHostBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        setSupportActionBar(binding.layoutAppHeader.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        HandleBackStack.attach(this, savedInstanceState)
        binding.bottomNavigation.menu.findItem(R.id.navigation_schindler)?.isVisible = dbHelper.isSchindlerElevatorEnabled()
        binding.bottomNavigation.setOnItemSelectedListener { item -> HandleBackStack.switchToMenu(item.itemId) }
        binding.layoutAppHeader.ivProfile.setOnClickListener(TargetClickListener(this, 6))
        binding.layoutAppHeader.tvUserName.setOnClickListener(NewEventClickListener(this, 3))
        binding.layoutAppHeader.ivAdd.setOnClickListener { communityClickViewModel.mutableAddNewsFeedClick.value = true }
        binding.layoutAppHeader.ivFilter.setOnClickListener { communityClickViewModel.mutableFilterNewsFeedClick.value = true }
        binding.layoutAppHeader.etSearch.setOnEditorActionListener { field, _, _ ->
            communityClickViewModel.mutableSearchQuery.value = field.text.toString()
            true
        }
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            /** A new community screen starts with an empty search; the Events feature opens it on its events tab. */
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (f !is CommunityFragment) return
                binding.layoutAppHeader.etSearch.text = null
                communityClickViewModel.mutableIsAddCommunityVisible.observe(f.viewLifecycleOwner) { updateToolbarView(activeMenuId) }
                if (savedInstanceState == null && f.arguments?.getString("slug") == FeatureViewModel.SLUG_EVENTS) {
                    communityClickViewModel.mutableSelectEventTab.value = true
                }
            }
        }, false)

        toolbarShadowEvent.observe(this, ResidentHostUpdateObserver(this, 0))
        sharedViewModel.homeCheckEvent.observe(this, ResidentHostHomeObserver(this))

        if (savedInstanceState == null) {
            HandleBackStack.switchToMenu(R.id.navigation_home)
        } else {
            updateToolbarView(activeMenuId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        HandleBackStack.saveState(outState)
    }

    override fun onDestroy() {
        HandleBackStack.detach(this)
        super.onDestroy()
    }

    override fun createTabRootFragment(menuId: Int): Fragment? {
        val bundle = Bundle()
        bundle.putBoolean("isVisibleBottomTabs", true)
        return when (menuId) {
            R.id.navigation_home -> ResidentHomeFragment().apply { arguments = bundle }
            // The features list is the one screen the code names for this tab.
            R.id.navigation_features -> FeaturesFragment.newInstance()
            R.id.navigation_schindler -> {
                bundle.putString("title", getString(R.string.common_call_elevator))
                ElevatorFragment.newInstance(bundle)
            }
            else -> null
        }
    }

    override fun onTabFragmentChanged(menuId: Int, fragment: Fragment?) {
        binding?.bottomNavigation?.let { navigation ->
            if (navigation.selectedItemId != menuId) navigation.menu.findItem(menuId)?.isChecked = true
        }
        updateToolbarView(menuId)
    }

    /**
     * Shows the header and the bottom tabs as the visible screen's arguments ask
     * ("isDefaultToolbarVisible", "isVisibleBottomTabs"), with the user's name and avatar, and
     * Community's controls, its add button while the page shown allows adding.
     */
    fun updateToolbarView(menuId: Int) {
        val binding = binding ?: return
        val arguments = HandleBackStack.getTopFragment(menuId)?.arguments
        binding.layoutAppHeader.root.setVisible(arguments?.getBoolean("isDefaultToolbarVisible", true) ?: true)
        binding.bottomNavigation.setVisible(arguments?.getBoolean("isVisibleBottomTabs", true) ?: true)
        binding.layoutAppHeader.tvTitle.text = arguments?.getString("title") ?: dataManager.propertyName
        binding.layoutAppHeader.tvUserName.text = dataManager.firstName
        val isCommunity = HandleBackStack.getTopFragment(menuId) is CommunityFragment
        binding.layoutAppHeader.etSearch.setVisible(isCommunity)
        binding.layoutAppHeader.ivFilter.setVisible(isCommunity)
        binding.layoutAppHeader.ivAdd.setVisible(isCommunity && communityClickViewModel.mutableIsAddCommunityVisible.value == true)
        ImageLoader.loadAvatarImage(
            dataManager.avatar,
            dataManager.symbolName,
            binding.layoutAppHeader.ivProfile,
            this,
            binding.layoutAppHeader.progressBarProfile,
            false
        )
    }

    /** Opens the user's profile on the active tab; with [showQRCode] its card opens on the user's QR code. */
    fun redirectOnUserProfile(showQRCode: Boolean = false) {
        val bundle = Bundle()
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putBoolean("showQRCode", showQRCode)
        HandleBackStack.addFragmentAndBackStack(activeMenuId, UserProfileFragment.newInstance(bundle))
    }

    /** Opens a door from an NFC tap; the result shows on this screen. */
    fun openAuthenticatedDoor(doorId: String) {
        showProgress()
        DoorAccessRepository().openDoorAccess(true, null, doorId, dataManager.isResident, false)
            .observe(this, ResidentHostDoorObserver(this, 0))
    }

    /** Shows the elevator screen for the terminal whose details arrive here. */
    fun observeTerminalDetail(terminalDetail: LiveData<TerminalDetailResponse>) {
        showProgress()
        terminalDetail.observe(this, ResidentHostTerminalObserver(this, 0))
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val top = HandleBackStack.getTopFragment(activeMenuId)
        if ((top as? BaseFragment)?.onBackPressedAction(top, activeMenuId) == true) return
        when {
            HandleBackStack.removeFragmentFromBackStack(activeMenuId) -> {}
            activeMenuId != R.id.navigation_home -> HandleBackStack.switchToMenu(R.id.navigation_home)
            else -> super.onBackPressed()
        }
    }

    /** Residents sign nothing off and add no packages; these two are the staff host's. */
    override fun loadSignatureScreen(packages: ArrayList<AdditionalPackageItem>, emailPackages: ArrayList<AdditionalPackageItem>, isFromDetail: Boolean) = Unit

    override fun openOptionDialog() = Unit

    /** A package's QR code is the user's own, the one the profile shows. */
    override fun navigateToPackageQRCode(serviceId: String?) = redirectOnUserProfile(showQRCode = true)

    override fun navigateToPackageDetails(packageId: String?) {
        packageId ?: return
        val bundle = Bundle()
        bundle.putString("service_id", packageId)
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(activeMenuId, PackageDetailFragment.newInstance(bundle))
    }
}
