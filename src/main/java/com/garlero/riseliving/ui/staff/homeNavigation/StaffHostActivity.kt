package com.garlero.riseliving.ui.staff.homeNavigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityStaffHostBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessFragmentObserver
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.features.views.FeaturesFragment
import com.garlero.riseliving.ui.staff.homeNavigation.viewmodel.NotificationCountViewModel
import com.garlero.riseliving.ui.staff.packagesList.PackageHomeFragment
import com.garlero.riseliving.ui.staff.packagesList.ResidentPortalNavigationManager
import com.garlero.riseliving.ui.staff.taskManager.TaskManagerFragment
import com.garlero.riseliving.ui.util.ImageLoader

/**
 * The staff member's home: a bottom navigation with the features tab and, when the property uses
 * tasks or the staff member has some, the tasks tab, each with its own back stack
 * (HandleBackStack). The app header shows the property and the user's avatar, which opens the
 * profile.
 */
class StaffHostActivity : BaseActivity(), HandleBackStack.Host, ResidentPortalNavigationManager {

    var binding: ActivityStaffHostBinding? = null
    var notificationCountViewModel: NotificationCountViewModel? = null

    /** Whether the staff member has tasks of their own, and tasks at all, to work on. */
    var isMyTasksEnable = false
    var isAllTasksEnable = false

    fun getCurrentVisibleFragment(): Fragment? = HandleBackStack.getTopFragment()

    override val fragmentContainerId: Int = R.id.flHostContainer

    override fun getHostFragmentManager(): FragmentManager = supportFragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityStaffHostBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        setSupportActionBar(binding.layoutAppHeader.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        notificationCountViewModel = ViewModelProvider(this).get(NotificationCountViewModel::class.java)
        notificationCountViewModel?.mutableTaskCountLiveData?.observe(this, DoorAccessFragmentObserver(3, this))

        HandleBackStack.attach(this, savedInstanceState)
        binding.bottomNavigation.setOnItemSelectedListener { item -> HandleBackStack.switchToMenu(item.itemId) }
        binding.layoutAppHeader.ivProfile.setOnClickListener { redirectOnUserProfile() }
        binding.layoutAppHeader.tvAction.setOnClickListener { (getCurrentVisibleFragment() as? BaseFragment)?.toolbarActionButtonClickEvent() }
        setUpdatedTabMenus(savedInstanceState == null)
        if (savedInstanceState != null) updateToolbarView(HandleBackStack.activeMenu)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        HandleBackStack.saveState(outState)
    }

    override fun onDestroy() {
        HandleBackStack.detach(this)
        super.onDestroy()
    }

    override fun createTabRootFragment(menuId: Int): Fragment? = when (menuId) {
        R.id.navigation_features -> FeaturesFragment.newInstance()
        // A work-order manager sees every task, anyone else their own.
        R.id.navigation_tasks -> TaskManagerFragment.newInstance(if (isServiceCategoryAccess("wom", false)) 0 else 1)
        else -> null
    }

    override fun onTabFragmentChanged(menuId: Int, fragment: Fragment?) {
        binding?.bottomNavigation?.menu?.findItem(menuId)?.isChecked = true
        updateToolbarView(menuId)
    }

    /**
     * Shows the tasks tab when the property uses tasks or the staff member has some; with
     * selectDefaultTab the features tab is opened.
     */
    fun setUpdatedTabMenus(selectDefaultTab: Boolean) {
        val binding = binding ?: return
        val tasksVisible = dbHelper.getValidateSettingPropertyData()?.enableTasks == true || isMyTasksEnable || isAllTasksEnable
        binding.bottomNavigation.menu.findItem(R.id.navigation_tasks)?.isVisible = tasksVisible
        if (selectDefaultTab || (!tasksVisible && HandleBackStack.activeMenu == R.id.navigation_tasks)) {
            HandleBackStack.switchToMenu(R.id.navigation_features)
        }
    }

    /** Shows the number of the staff member's open tasks on the tasks tab. */
    fun updateMyTaskCount(myTaskCount: Int?) {
        val navigation = binding?.bottomNavigation ?: return
        if (myTaskCount != null && myTaskCount > 0) {
            navigation.getOrCreateBadge(R.id.navigation_tasks).number = myTaskCount
        } else {
            navigation.removeBadge(R.id.navigation_tasks)
        }
    }

    fun updateToolbarView(menuId: Int) {
        val binding = binding ?: return
        val arguments = HandleBackStack.getTopFragment(menuId)?.arguments
        binding.layoutAppHeader.root.setVisible(arguments?.getBoolean("isDefaultToolbarVisible", true) ?: true)
        binding.bottomNavigation.setVisible(arguments?.getBoolean("isVisibleBottomTabs", true) ?: true)
        binding.layoutAppHeader.tvTitle.text = arguments?.getString("title") ?: dataManager.propertyName
        binding.layoutAppHeader.tvAction.setVisible(arguments?.getString("toolbarType") == "toolbarWithBackIcon")
        binding.layoutAppHeader.tvUserName.text = dataManager.firstName
        ImageLoader.loadAvatarImage(
            dataManager.avatar,
            dataManager.symbolName,
            binding.layoutAppHeader.ivProfile,
            this,
            binding.layoutAppHeader.progressBarProfile,
            false
        )
    }

    /** Opens the user's profile on the active tab. */
    fun redirectOnUserProfile() {
        val bundle = Bundle()
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, UserProfileFragment.newInstance(bundle))
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val top = HandleBackStack.getTopFragment()
        if ((top as? BaseFragment)?.onBackPressedAction(top, HandleBackStack.activeMenu) == true) return
        if (!HandleBackStack.removeFragmentFromBackStack(HandleBackStack.activeMenu)) {
            super.onBackPressed()
        }
    }

    /** The selected packages are opened one at a time: their detail is where a package is signed off. */
    override fun loadSignatureScreen(packages: ArrayList<AdditionalPackageItem>, emailPackages: ArrayList<AdditionalPackageItem>, isFromDetail: Boolean) {
        navigateToPackageDetails(packages.firstOrNull()?.id)
    }

    /** A new package starts with a photo of its label. */
    override fun openOptionDialog() {
        (getCurrentVisibleFragment() as? PackageHomeFragment)?.takePicture()
    }

    override fun navigateToPackageDetails(packageId: String?) {
        packageId ?: return
        val bundle = Bundle()
        bundle.putString("service_id", packageId)
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, PackageDetailFragment.newInstance(bundle))
    }

    fun showToast(message: String?) {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show()
    }
}
