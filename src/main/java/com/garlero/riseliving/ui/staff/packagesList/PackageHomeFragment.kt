/*
 * Runs the staff package screen: two PackageListFragment pages (index 0 and 1) in a tabbed
 * ViewPager, with a select-all row, a sign-off button, a search sheet and a photo scan flow.
 * Search apply and reset go from the sheet's listener to the activity-scoped
 * PackageFilterViewModel. Its observers set one search flag per page, post a PackageFilter and
 * reload both pages. The scan flow runs takePicture, then onActivityResult and EasyImage,
 * compresses the image and runs ML Kit text recognition, then launches CreateNewPackageActivity
 * with the saved file path. An EventBus subscription, held for the life of the view, handles
 * refresh, count, sign-out and pick/unpick events from other screens.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.snackbar.Snackbar
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentStaffPackageHomeBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.staff.AddSignatureRequest
import com.garlero.riseliving.models.staff.packages.PackageFilter
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.packages.viewmodel.PackageSelectViewModel
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageFilterViewModel
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageViewModel
import com.garlero.riseliving.ui.staff.packagesScan.CreateNewPackageActivity
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.QuickReturnFooterBehavior
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor
import com.garlero.riseliving.visible
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.regex.Pattern
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import timber.log.Timber

class PackageHomeFragment : BaseFragment() {

    /**
     * Forwards every result from CreateNewPackageActivity to PackageHomeResultCallback. On
     * RESULT_OK it sets isPackageListRefresh, so the next HomeLoadingDataResponse event refreshes
     * page 0 once. It is registered as a field initializer because the Activity Result API
     * requires registration before the fragment is created.
     */
    private val createPackageResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback {
                PackageHomeResultCallback(this, 0).onActivityResult(it)
                if (it.resultCode == Activity.RESULT_OK) {
                    isPackageListRefresh = true
                }
            })

    /**
     * The loop copies each grant result into allGranted and stops at the first denial, so the
     * result is true only if every requested permission was granted. For example, {CAMERA=true,
     * storage=false} gives false, and an empty map also gives false. When all are granted,
     * takePicture runs again and now passes its permission check; otherwise an explanation dialog
     * is shown.
     */
    private val requestCameraStoragePermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            var allGranted = false
            for (item in permissions) {
                allGranted = item.value
                if (!allGranted) {
                    break
                }
            }
            if (allGranted) {
                takePicture()
            } else {
                val requestCameraPermissionTitle =
                    resources!!.getString(R.string.permission_request_camera_permission_title)
                val requestCameraPermissionMessage =
                    resources.getString(R.string.permission_request_camera_permission_message)
                showDialogPermission(requestCameraPermissionMessage,
                    requestCameraPermissionTitle)
            }
        }

    private var createdByFragment: CreatedByFragment? = CreatedByFragment()
    private var residentByFragment: ResidentByFragment? = ResidentByFragment("RESIDENT_PACKAGE_SEARCH")
    private var propertyUnitByFragment: PropertyUnitByFragment? = PropertyUnitByFragment(
        "UNIT_PACKAGE_SEARCH")
    /**
     * Cleared and posted to the filter view model when the refresh snackbar action is used.
     */
    private var isSearchApply: Boolean = false
    /**
     * Read in onResume: when true, the refresh snackbar is shown once and the flag is cleared
     * first, so later resumes don't show it again.
     */
    private var isNeedToShowRefreshView: Boolean = false
    /**
     * Set to 1 by takePicture just before the camera opens. onActivityResult hands a RESULT_OK
     * result to EasyImage only while it is 1, and resets it to 0 in both branches.
     */
    var takePhotoCode: Int = 0
    /**
     * Runs on the main looper, so the delayed snackbar dismissal touches the UI on the main
     * thread.
     */
    private val snackbarDismissHandler = Handler(Looper.getMainLooper())
    private var refreshSnackbar: Snackbar? = null
    /**
     * Dismisses the refresh snackbar and removes any further pending posts of itself.
     * showPackageRefreshView schedules it 5000 ms after showing the snackbar.
     */
    private val dismissSnackBarRunnableCode: Runnable = object : Runnable {
        override fun run() {
            try {
                refreshSnackbar?.dismiss()
                snackbarDismissHandler.removeCallbacks(this)
            } catch (e: Exception) {
                Timber.d("PackageHomeFragment - dismissSnackBarRunnableCode - Err in dismissSnackBarRunnableCode, errMsg: ${e.message}")
                e.printStackTrace()
            }
        }
    }
    /**
     * Page 0 and page 1 each have a search flag. A flag is set when a search is applied on that
     * page. It is cleared by a filter reset or by switching to the other tab, and the refresh
     * snackbar action clears the page 0 flag.
     */
    private var isSearchForNotPickedUpPackage: Boolean = false
    private var isSearchForPickedUpPackage: Boolean = false

    /**
     * Set in onCreateView. All access goes through ?., so calls made before the view exists or
     * after it is gone mostly do nothing.
     */
    var fragmentPackageBinding: FragmentStaffPackageHomeBinding? = null

    /**
     * Activity-scoped, so the same instance is shared with the page fragments and with other
     * screens of the same activity. That is why onViewCreated resets it.
     */
    val packageViewModel by activityViewModels<PackageViewModel>()
    private val packageFilterViewModel by activityViewModels<PackageFilterViewModel>()
    /**
     * Created in onViewCreated only when a context is available. Pages are looked up by the index
     * they were added at: 0, then 1.
     */
    var adapter: PackagePagerAdapter? = null
    /**
     * Set on RESULT_OK from the create-package screen, and on any RESULT_OK that is not a photo
     * result. It is consumed (reset) by the HomeLoadingDataResponse event, which then refreshes
     * page 0.
     */
    var isPackageListRefresh = false
    /**
     * Holds the EventBus subscription made in onViewCreated. Disposing in both onDestroyView and
     * onDestroy is harmless, because disposing an already disposed RxJava Disposable has no
     * effect.
     */
    private var disposable: Disposable? = null
    val selectPackageViewModel by activityViewModels<PackageSelectViewModel>()

    /**
     * Attached to the LiveData carried by each PackageUnPickedEvent. For each emitted package, it
     * updates that package in the list view model and then refreshes the unpicked selection.
     */
    private val packageUnPickedObserver = PackageUnPickedObserver {
        Timber.d("PackageHomeFragment__packageUnPickedObserver__${it.id}")
        packageViewModel.updatePackageUnpickedByPackageId(it.id)
        selectPackageViewModel.refreshSelectedUnpickedPackages()
    }

    /**
     * Attached to the LiveData of each PackagePickedEvent and to the LiveData returned by
     * changePackageStatusPicked. It updates the package as picked and refreshes the picked
     * selection.
     */
    private val packagePickedObserver = PackagePickedObserver {
        Timber.d("PackageHomeFragment__packagePickedObserver__${it.id}")
        packageViewModel.updatePackagePickedByPackageId(it.id)
        selectPackageViewModel.refreshSelectedPickedPackages()
    }

    companion object {
        fun newInstance(bundle: Bundle?) = PackageHomeFragment().apply {
            this.arguments = bundle
        }
    }

    /**
     * Returns true only when the dialog fragment is neither visible nor added, and its dialog is
     * null or not showing. For example, an added fragment gives false even if its dialog is
     * hidden.
     */
    private fun isFragmentNotShowing(resultFragment: BaseDialogFragment): Boolean {
        return if (!resultFragment.isVisible && !resultFragment.isAdded) {
            if (resultFragment.dialog == null || resultFragment.dialog?.isShowing == false) {
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentPackageBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_staff_package_home, container, false)
        return fragmentPackageBinding?.root
    }

    /**
     * Disposing here as well as in onDestroyView also ends the subscription when onDestroy is
     * reached.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    /**
     * Sends the screen-view analytics event on every resume, and shows the pending refresh prompt
     * if one was requested.
     */
    override fun onResume() {
        super.onResume()
        Timber.d("PackageHomeFragment - onResume - isNeedToShowRefreshView: $isNeedToShowRefreshView")
        sendFirebaseAnalyticsScreenView(analyticsNames.staffPackages)
        if (isNeedToShowRefreshView) {
            isNeedToShowRefreshView = false
            showPackageRefreshView()
        }
    }

    /**
     * Resets the three shared view models first, so selections and filters left by an earlier
     * instance in the same activity don't leak into this view. The observers are tied to
     * viewLifecycleOwner, so they are removed when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectPackageViewModel.resetPreviousInstances()
        packageViewModel.resetPreviousInstances()
        packageFilterViewModel.resetPreviousInstances()

        // Whenever the select-all state changes, the select-all availability is evaluated again,
        // with true as its argument.
        packageViewModel.mutableChangeSelectAllState.observe(viewLifecycleOwner,
            Observer {
                checkForSelectAllEnableDisable(true)
            })

        // Only an explicit false hides the select-all row; any other emitted value shows it.
        packageViewModel.mutableShowHideSelectAll.observe(viewLifecycleOwner,
            Observer {
                Timber.d(buildErrorMessage("PackageHomeFragment - mutableShowHideSelectAll - mutableShowHideSelectAll: ", it))
                if (it == false) {
                    fragmentPackageBinding?.llSelectAll?.gone()
                } else {
                    fragmentPackageBinding?.llSelectAll?.visible()
                }
            })

        // A value of 0 prompts once for battery optimization settings, if the app is not already
        // exempt and the prompt was not asked before. The flag is stored before startActivity, so
        // a failed launch (for example, no activity handles the intent) does not cause repeated
        // prompts; the error text is shown in a snackbar instead.
        packageViewModel.mutablePackageLoadLiveData.observe(viewLifecycleOwner,
            Observer {
                Timber.d("PackageHomeFragment - mutablePackageLoadLiveData - onResponse - packageType: $it")
                if (it == 0) {
                    if (!requireActivity().isIgnoringBatteryOptimizations() && !dataManager.isPackageBatteryOptimizationPermissionAsked()) {
                        dataManager.setPackageBatteryOptimizationPermissionAsked()

                        try {
                            val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                            startActivity(intent)
                        } catch (e: Exception) {
                            showSnackBar(e.message)
                            e.printStackTrace()
                        }
                    }
                }
            })

        // Mirrors the shared "all selected" state into the select-all checkbox.
        selectPackageViewModel.mutableIsAllPackageSelected.observe(viewLifecycleOwner,
            Observer {
                fragmentPackageBinding?.cbSelectAll!!.isChecked = it
            })

        // True switches the bottom button to the picked-package mode (mark unpicked), and false
        // switches it to the unpicked-package mode (mark as completed).
        selectPackageViewModel.mutableButtonMarkedSignOffVisible.observe(viewLifecycleOwner,
            Observer {
                Timber.d(buildErrorMessage("PackageHomeFragment - mutableButtonMarkedSignOffVisible - mutableButtonMarkedSignOffVisible: ", it))
                if (it) {
                    btnMarkedVisible()
                } else {
                    btnSignOffVisible()
                }
            })
        // A reset clears both page search flags and reloads both pages, so neither page keeps the
        // old filter.
        packageFilterViewModel.mutableIsPackageFilterReset.observe(viewLifecycleOwner,
            Observer {
                isSearchForNotPickedUpPackage = false
                isSearchForPickedUpPackage = false

                adapter?.getFragment(0)?.callAPI()
                adapter?.getFragment(1)?.callAPI()
            })

        // Sets the search flag for the current tab. isNotPickedUpPackageVisible also requires that
        // the fragment is visible and the sheet is not, so when those fail the picked flag is set
        // instead. Only page 0 gets the filter-selected icon. The filter is then posted with both
        // flags and both pages reload.
        packageFilterViewModel.mutableIsPackageSearchOnApply.observe(viewLifecycleOwner,
            Observer {
                if (isNotPickedUpPackageVisible()) {
                    fragmentPackageBinding?.ivPackageSearch?.setImageResource(R.drawable.ic_filter_select)
                    isSearchForNotPickedUpPackage = true
                } else {
                    isSearchForPickedUpPackage = true
                }
                updateSearchFilter(isSearchForNotPickedUpPackage, isSearchForPickedUpPackage)
                adapter?.getFragment(0)?.callAPI()
                adapter?.getFragment(1)?.callAPI()
            })

        // The search sheet's apply and reset reach the lists through the filter view model, once the sheet is gone.
        searchFragment.listener = object : SearchCriteriaFragment.SearchFragmentListener {
            // Only search and reset are forwarded; the other callbacks are intentionally empty.
            override fun onViewCreated() {}
            override fun onClickSearch() = packageFilterViewModel.mutableIsPackageSearchOnApply.postValue(true)
            override fun onClickAssignedTo() {}
            override fun onClickCreatedBy() {}
            override fun oClicknReset() = packageFilterViewModel.mutableIsPackageFilterReset.postValue(true)
            override fun onClearAll() {}
        }

        fragmentPackageBinding?.setClickListener { v ->
            when (v?.id) {
                // Handles three cases in order. If there is an unpicked selection, it asks for
                // confirmation and then runs the mark API. Otherwise, if there is a picked
                // selection, it opens the host's signature screen. With no selection at all, it
                // just hides the button and restores the footer's scroll behaviour.
                R.id.btnSignOff -> {
                    if (selectPackageViewModel.selectedUnpickedPackages.size > 0) {
                        showMarkedDialogAlert(selectPackageViewModel.selectedUnpickedPackages, null, markedPackagesListAdapter = null,
                            true,
                            callback = { isPackageMarkedUnPickedApiCall ->
                                if (isPackageMarkedUnPickedApiCall == true) {
                                    // The isApiCalling callback reports progress: true shows the
                                    // activity spinner, and false reloads both pages, re-evaluates
                                    // the button and hides the spinner. If the fragment has been
                                    // detached, only the spinner is hidden, so it doesn't stay on
                                    // screen.
                                    packageViewModel.packageMarkedUnPickUpApiCall(selectPackageViewModel.selectedUnpickedPackages,
                                        isApiCalling = { isApiCalling ->
                                            context?.let {
                                                if (it is BaseActivity) {
                                                    if (isAdded) {
                                                        if (isApiCalling == true) {
                                                            it.showProgress()
                                                        } else {
                                                            adapter?.getFragment(0)?.callAPI()
                                                            adapter?.getFragment(1)?.callAPI()
                                                            btnSignOffVisible()
                                                            it.hideProgress()
                                                        }
                                                    } else {

                                                        Timber.d("PackageHomeFragment - packageMarkedUnPickUpApiCall - Not isAdded - call -> it.hideProgress()")
                                                        it.hideProgress()
                                                    }
                                                }
                                            }
                                        },
                                        showErrorMsg = {
                                            if (isAdded) {
                                                // The generic error snackbar is shown only while the
                                                // fragment is still added.
                                                context?.let {
                                                    it.showSnackBar(it.resources?.getString(R.string.common_something_wrong))
                                                }
                                            }
                                        })
                                }
                            })
                    } else if (selectPackageViewModel.selectedPickedPackages.size > 0) {
                        // Runs only when the host activity implements
                        // ResidentPortalNavigationManager. It passes the package and
                        // email/delivery lists built from the selected picked ids.
                        if (activity is ResidentPortalNavigationManager) {
                            (activity as? ResidentPortalNavigationManager)?.loadSignatureScreen(
                                packageViewModel.getPackageListFromIds(selectPackageViewModel.selectedPickedPackages),
                                packageViewModel.getEmailPackageOrDeliveryListFromIds(selectPackageViewModel.selectedPickedPackages),
                                false
                            )
                        }
                    } else {
                        fragmentPackageBinding?.btnSignOff?.gone()
                        enableLayoutBehaviour()
                    }
                }

                // Opening the scan options is delegated to the host activity; nothing happens if
                // the host does not implement ResidentPortalNavigationManager.
                R.id.btnScanPackage -> {
                    if (activity is ResidentPortalNavigationManager) {
                        (activity as? ResidentPortalNavigationManager)?.openOptionDialog()
                    }
                }

                // The sheet is a single reused instance, and showing it again while it is still
                // registered under its tag would try to add the same fragment twice. Before
                // showing, the filter view model is reset and the sheet's tab is preset: 0 when
                // page 0 is showing, otherwise 1.
                R.id.ivPackageSearch -> {
                    if (childFragmentManager.findFragmentByTag(searchFragment.getFragmentTAG()) == null) {
                        packageFilterViewModel.resetPreviousInstances()
                        searchFragment.selectedSearch = if (isNotPickedUpPackageVisible()) 0 else 1
                        searchFragment.show(childFragmentManager, searchFragment.getFragmentTAG())
                    }
                }
            }
        }

        // The adapter, pager listener, pages and select-all row are set up only when a context is
        // available.
        context?.let {
            adapter = PackagePagerAdapter(it, childFragmentManager)
            fragmentPackageBinding?.btnSignOff?.visible()

            // A search applies only to the tab it was made on. Moving to page 0 hides the sign-off
            // button, drops any page 1 search and recounts, then sets the filter icon from the
            // page 0 flag. Moving to page 1 always shows the plain icon, re-evaluates the button
            // and drops any page 0 search.
            fragmentPackageBinding?.vpPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(p0: Int) = Unit
                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) = Unit
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        fragmentPackageBinding?.btnSignOff?.gone()
                        if (isSearchForPickedUpPackage) {
                            isSearchForPickedUpPackage = false
                            searchFragment.removeSearchOnTypeChange()
                            setTotalPackageCount()
                        }
                        if (isSearchForNotPickedUpPackage) {
                            fragmentPackageBinding?.ivPackageSearch?.setImageResource(R.drawable.ic_filter_select)
                        } else {
                            fragmentPackageBinding?.ivPackageSearch?.setImageResource(R.drawable.ic_filter)
                        }
                    } else {
                        fragmentPackageBinding?.ivPackageSearch?.setImageResource(R.drawable.ic_filter)
                        btnSignOffVisible()
                        if (isSearchForNotPickedUpPackage) {
                            isSearchForNotPickedUpPackage = false
                            searchFragment.removeSearchOnTypeChange()
                            setTotalPackageCount()
                        }
                    }
                }
            })

            // The order of addition fixes the indices: every getFragment(0) and getFragment(1)
            // call relies on this order.
            adapter?.addFragment(PackageListFragment.newInstance(0))
            adapter?.addFragment(PackageListFragment.newInstance(1))

            // Tapping the row toggles the checkbox first. The new checked value then goes to the
            // select-all call for the current page (0 for unpicked, otherwise picked), and
            // select-all availability is re-evaluated with false.
            fragmentPackageBinding?.llSelectAll?.setOnClickListener {
                fragmentPackageBinding?.cbSelectAll?.toggle()
                context?.let { context ->
                    if (context is BaseActivity) {

                        if (fragmentPackageBinding?.vpPager?.currentItem == 0) {
                            packageViewModel.updateIsAllItemSelectedUnPicked(fragmentPackageBinding?.cbSelectAll!!.isChecked, context)
                            checkForSelectAllEnableDisable(false)
                        } else {
                            packageViewModel.updateIsAllItemSelectedPicked(fragmentPackageBinding?.cbSelectAll!!.isChecked, context)
                            checkForSelectAllEnableDisable(false)
                        }
                    }
                }
            }

            fragmentPackageBinding?.tlPackageTabs?.setTabTextColors(
                ContextCompat.getColor(it, R.color.inactiveTabTextColor),
                ContextCompat.getColor(it, R.color.activeTabTextColor)
            )
        }
        // If the context was null above, adapter is still null and the pager gets no adapter.
        fragmentPackageBinding?.vpPager?.adapter = adapter
        fragmentPackageBinding?.tlPackageTabs?.setupWithViewPager(fragmentPackageBinding?.vpPager)
        // With only two pages, a limit of 1 keeps both page fragments created while either page is
        // shown.
        fragmentPackageBinding?.vpPager?.offscreenPageLimit = 1
        // The sign-off button starts hidden. It is shown later by btnSignOffVisible or
        // btnMarkedVisible once there is a selection.
        fragmentPackageBinding?.btnSignOff?.gone()
        // One subscription per view; it is disposed in onDestroyView.
        disposable?.dispose()
        // Each event is handled according to its type. Any stream error is only logged.
        disposable = EventBus.getEvents().subscribe({ event: Any? ->
            if (event is EndlessScrollResponse) {
                if (isNotPickedUpPackageVisible()) {
                    checkForSelectAllEnableDisable(false)
                }
            } else if (event is HomeLoadingDataResponse) {
                Timber.d("why -> HomeLoadingDataResponse")
                if (isPackageListRefresh) {
                    isPackageListRefresh = false
                    adapter?.getFragment(0)?.onRefresh()
                }
            } else if (event is SignOutResponse) {
                adapter?.getFragment(1)?.emptyData(false)
                adapter?.getFragment(0)?.emptyData(false)
            } else if (event is PackageCountUpdateResponse) {
                setTotalPackageCount()
            } else if (event is HideKeyboardEvent) {
                hideSoftInput()
            } else if (event is SelectionChangeEvent) {
                Timber.d("PackageHomeFragment - SelectionChangeEvent")
                if (event.addNew) {
                    if (activity is ResidentPortalNavigationManager) {
                        (activity as? ResidentPortalNavigationManager)?.loadSignatureScreen(packageViewModel.getPackageList(), packageViewModel.getEmailPackageList(), false)
                    }
                }
            } else if (event is PackageUnPickedEvent) {
                Timber.d("PackageHomeFragment__PackageUnPickedEvent")
                // Each event carries its own LiveData. The shared observer is attached for the
                // view's lifecycle and is removed automatically when the view is destroyed.
                event.packageId.observe(viewLifecycleOwner, packageUnPickedObserver)
            } else if (event is PackagePickedEvent) {
                Timber.d("PackageHomeFragment__PackagePickedEvent")
                event.packageId.observe(viewLifecycleOwner, packagePickedObserver)
            }
        }) { throwable -> Timber.d(buildErrorMessage("PackageHomeFragment - mutablePackageLoadLiveData - onViewCreated - Err: ", throwable.message)) }
    }

    private fun changeFilterIcon(icon: Int) {
        fragmentPackageBinding?.ivPackageSearch?.setImageResource(icon)
    }

    /**
     * Does nothing unless the signature string is non-empty and at least one unpicked package is
     * selected. The request marks the selected ids as signed (1) for the current property. Its
     * result is observed with the fragment, not the view, as lifecycle owner. Any exception is
     * printed and swallowed.
     */
    private fun doMarkPickUpPackage(signatureImage: String?) {
        if (signatureImage != null) {
            try {
                if (signatureImage.isNotEmpty() && selectPackageViewModel.selectedUnpickedPackages.size > 0) {
                    showProgress()
                    val request = AddSignatureRequest()
                    request.addSignatureData.signed = 1
                    request.packageId = selectPackageViewModel.selectedUnpickedPackages
                    request.addSignatureData.propertyId = dataManager.propertyId
                    request.signatureImage = signatureImage
                    packageViewModel.changePackageStatusPicked(request)?.observe(this, packagePickedObserver)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Collects first/last name pairs from recognized label text: three-word matches first,
     * then two-word matches that are not part of an already found three-word name.
     */
    private fun getNames(text: String, names: ArrayList<Pair<String, String>>, fullNames: ArrayList<String>) {
        // Each of the three words must have at least two letters, separated by single spaces. The
        // last word must be followed by whitespace or end of text. For example, "John Paul Smith"
        // adds (John, Smith) and keeps the full string, while "John Q Smith" does not match
        // because Q is a single letter. There is no leading boundary, so a match can begin right
        // after a digit or punctuation.
        val threeWordMatcher = Pattern.compile("[A-Za-z][A-Za-z]+ [A-Za-z][A-Za-z]+ [A-Za-z][A-Za-z]+(?!\\S)").matcher(text)
        while (threeWordMatcher.find()) {
            val parts = threeWordMatcher.group().split(" ")
            names.add(Pair(parts[0], parts[2]))
            fullNames.add(threeWordMatcher.group().toString())
        }
        // Two-word matches that appear as a substring of a found full name are skipped. For
        // example, "Ann Marie Lee Ross" gives the three-word match "Ann Marie Lee". The two-word
        // pass then skips "Ann Marie" but adds (Lee, Ross). A trailing comma, as in "Jane Doe,",
        // stops the match because of the lookahead.
        val twoWordMatcher = Pattern.compile("[A-Za-z][A-Za-z]+ [A-Za-z][A-Za-z]+(?!\\S)").matcher(text)
        while (twoWordMatcher.find()) {
            val index = fullNames.indexOfFirst { it.contains(twoWordMatcher.group().toString()) }
            if (index == -1) {
                val parts = twoWordMatcher.group().split(" ")
                names.add(Pair(parts[0], parts[1]))
            }
        }
    }

    /**
     * The recognized names only decide which launch happens. If any name was found, the create
     * screen opens with the image path and property id. If there are no names or recognition
     * fails, scanFailedIntent opens it in scan type "3". Progress, shown when the image was
     * picked, is hidden in both branches. The recognizer is closed on completion whatever the
     * outcome.
     */
    private fun getPackageInfo(bitmap: Bitmap) {
        Timber.d("PackageHomeFragment - onActivityResult - ****8***")
        // Rotation 0 means the bitmap is treated as already upright.
        val image = InputImage.fromBitmap(bitmap, 0)
        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        recognizer.process(image)
            .addOnSuccessListener { result ->
                val names = ArrayList<Pair<String, String>>()
                val fullNames = ArrayList<String>()
                getNames(result.text, names, fullNames)
                hideProgress()
                if (names.isEmpty()) {
                    scanFailedIntent()
                } else {
                    val intent = Intent(context, CreateNewPackageActivity::class.java)
                    intent.putExtras(getPackageScanBundle())
                    createPackageResultLauncher.launch(intent)
                }
            }
            .addOnFailureListener { e ->
                hideProgress()
                Timber.d("PackageHomeFragment - getPackageInfo - Err: ${e.message}")
                scanFailedIntent()
            }
            .addOnCompleteListener {
                recognizer.close()
            }
    }

    /**
     * These keys match the ones scanFailedIntent sets, so the create screen gets the same path and
     * property in both cases.
     */
    private fun getPackageScanBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("IMAGE_FILE_PATH", filePath)
        bundle.putString("property_id", dataManager.propertyId)
        return bundle
    }

    /**
     * True when any of the listed criteria is non-empty. Resident id and name are not checked.
     */
    private fun isSearchActive(): Boolean {
        return searchFragment.startDate.isNotEmpty() || searchFragment.endDate.isNotEmpty() ||
            searchFragment.unitId.isNotEmpty() || searchFragment.serviceId.isNotEmpty() ||
            searchFragment.packageLocationId.isNotEmpty() || searchFragment.createdBy.isNotEmpty() ||
            searchFragment.carrier.isNotEmpty()
    }

    /**
     * Each of the sheet's resident and unit labels shows the chosen value, or the placeholder text
     * when that value is empty. Nothing changes if the sheet's binding is null.
     */
    private fun resetUnitAndResidentView() {
        if (searchFragment.residentName.isEmpty()) {
            searchFragment.fragmentSearchCriteriaBinding?.layoutPackageSearch?.tvSelectResident?.text = BaseUtil.getResidentString(context)
        } else {
            searchFragment.fragmentSearchCriteriaBinding?.layoutPackageSearch?.tvSelectResident?.text = searchFragment.residentName
        }
        if (searchFragment.unitNumber.isEmpty()) {
            searchFragment.fragmentSearchCriteriaBinding?.layoutPackageSearch?.tvSelectUnit?.text = BaseUtil.getUnitString(context)
        } else {
            searchFragment.fragmentSearchCriteriaBinding?.layoutPackageSearch?.tvSelectUnit?.text = searchFragment.unitNumber
        }
    }

    /**
     * Takes a snapshot of the sheet's current criteria and both page flags. postValue delivers it
     * on the main thread later, and if several values are posted before delivery, observers get
     * only the last one.
     */
    private fun updateSearchFilter(isSearchForNotPickedUp: Boolean, isSearchForPickedUp: Boolean) {
        packageFilterViewModel.mutablePackageFilter.postValue(
            PackageFilter(
                searchFragment.startDate,
                searchFragment.endDate,
                searchFragment.unitId,
                searchFragment.residentId,
                searchFragment.serviceId,
                searchFragment.packageLocationId,
                searchFragment.carrier,
                searchFragment.createdBy,
                searchFragment.isWasShowed,
                isSearchForNotPickedUp,
                isSearchForPickedUp
            )
        )
    }

    /**
     * With picked packages selected, the button shows the mark-unpicked label and replaces the
     * scan button. The footer is pinned, and the pager gets 70dp of bottom padding so the last
     * rows are not hidden under the button. With none selected, everything returns to the default:
     * scan button shown, scrolling footer, no padding.
     */
    fun btnMarkedVisible() {
        if (selectPackageViewModel.selectedPickedPackages.size > 0) {
            fragmentPackageBinding?.btnSignOff?.text = context?.resources?.getString(R.string.package_mark_unpicked)
            fragmentPackageBinding?.btnScanPackage?.gone()
            fragmentPackageBinding?.btnSignOff?.visible()
            disableLayoutBehaviour()
            fragmentPackageBinding?.vpPager?.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dimen_70dp))
        } else {
            fragmentPackageBinding?.btnSignOff?.gone()
            fragmentPackageBinding?.btnScanPackage?.visible()
            enableLayoutBehaviour()
            fragmentPackageBinding?.vpPager?.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Same pattern as btnMarkedVisible, but driven by the unpicked selection and using the
     * mark-as-completed label.
     */
    fun btnSignOffVisible() {
        if (selectPackageViewModel.selectedUnpickedPackages.size > 0) {
            fragmentPackageBinding?.btnSignOff?.text = context?.resources?.getString(R.string.common_mark_as_completed)
            fragmentPackageBinding?.btnScanPackage?.gone()
            fragmentPackageBinding?.btnSignOff?.visible()
            disableLayoutBehaviour()
            fragmentPackageBinding?.vpPager?.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dimen_70dp))
        } else {
            fragmentPackageBinding?.btnSignOff?.gone()
            fragmentPackageBinding?.btnScanPackage?.visible()
            enableLayoutBehaviour()
            fragmentPackageBinding?.vpPager?.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Brings the footer into view and then removes its behaviour, so list scrolling no longer
     * hides it while the action button is needed. The footer's layout params must be
     * CoordinatorLayout params.
     */
    private fun disableLayoutBehaviour() {
        val quickReturnFooterBehavior = QuickReturnFooterBehavior()
        quickReturnFooterBehavior.showView(fragmentPackageBinding?.clPackageEventButton)
        (fragmentPackageBinding?.clPackageEventButton?.layoutParams as CoordinatorLayout.LayoutParams).behavior = null
    }

    /**
     * A new QuickReturnFooterBehavior is attached on each call, so the footer again hides and
     * returns with scrolling.
     */
    private fun enableLayoutBehaviour() {
        val quickReturnFooterBehavior = QuickReturnFooterBehavior()
        (fragmentPackageBinding?.clPackageEventButton?.layoutParams as CoordinatorLayout.LayoutParams).behavior = quickReturnFooterBehavior
    }

    /**
     * True only when all three hold: the fragment is visible, the pager shows page 0, and the
     * search sheet is not visible.
     */
    private fun isNotPickedUpPackageVisible() = isVisible && fragmentPackageBinding?.vpPager?.currentItem == 0 && searchFragment.isVisible == false

    /**
     * Type "3" and the auto-scan-failed analytics name are added to the same path and property
     * extras used for a successful scan.
     */
    fun scanFailedIntent() {
        val intent = Intent(context, CreateNewPackageActivity::class.java)
        val bundle = Bundle().apply {
            putString("IMAGE_FILE_PATH", filePath)
            putString("property_id", dataManager.propertyId)
            putString("PACKAGE_SCAN_TYPE", "3")
            putString("PACKAGE_SCAN_ANALYTICS_NAME", analyticsNames.staffPackageAutoScanFailed)
        }
        intent.putExtras(bundle)
        createPackageResultLauncher.launch(intent)
    }

    /**
     * Shows the current page's totalItemCount after the total-records label. If the count is 0 or
     * less, or the adapter or page is missing (treated as 0), the label is hidden. For example,
     * page 1 with 12 items shows the label followed by 12.
     */
    @SuppressLint("SetTextI18n")
    private fun setTotalPackageCount() {
        fragmentPackageBinding?.tvPackageListCount?.text = Utils.getStringLabelWithColon(context, R.string.common_total_records) + " " +
            adapter?.getFragment(fragmentPackageBinding?.vpPager?.currentItem ?: 0)?.totalItemCount
        fragmentPackageBinding?.tvPackageListCount?.visibility =
            if ((adapter?.getFragment(fragmentPackageBinding?.vpPager?.currentItem ?: 0)?.totalItemCount ?: 0) <= 0) View.GONE else View.VISIBLE
    }

    /**
     * Set to the absolute path of the last picked image, and read when building the create-package
     * extras.
     */
    private var filePath: String? = null

    /**
     * Only RESULT_OK is handled. When takePhotoCode is 1, the result goes to EasyImage; any other
     * RESULT_OK just marks the list for refresh. requestCode is not checked here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("PackageHomeFragment - onActivityResult - requestCode: $requestCode, resultCode: $resultCode, data exist: ${data != null}")
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (takePhotoCode == 1) {
                    takePhotoCode = 0
                    try {
                        Timber.d("PackageHomeFragment - onActivityResult - ****1***")
                        EasyImage.handleActivityResult(requestCode, resultCode, data, activity, object : DefaultCallback() {
                            override fun onImagesPicked(images: List<File>, source: EasyImage.ImageSource?, type: Int) {
                                showProgress()
                                Timber.d("PackageHomeFragment - onActivityResult - ****2***")
                                for (file in images) {
                                    // File size is divided as whole numbers before conversion, so
                                    // the fraction is dropped. For example, 54,000,000 bytes gives
                                    // 51 and is rejected, while 53,000,000 bytes gives 50 and is
                                    // accepted.
                                    val length = (file.length() / (1024 * 1024)).toDouble()
                                    if (length <= 50) {
                                        Timber.d("PackageHomeFragment - onActivityResult - ****4***")
                                        try {
                                            filePath = file.absolutePath
                                            // Compression runs on an io thread and the bitmap
                                            // comes back on the main thread, where text
                                            // recognition starts. Stream errors hide progress and
                                            // are logged.
                                            context?.applicationContext?.let { context ->
                                                ImageCompressor.getInstance(context).compressToBitmapAsObservable(file).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ bitmap ->
                                                    if (bitmap != null) {
                                                        getPackageInfo(bitmap)
                                                    } else {
                                                        showSnackBar(context.resources?.getString(R.string.common_something_wrong))
                                                    }
                                                }, { throwable ->
                                                    hideProgress()
                                                    throwable.printStackTrace()
                                                    Timber.i(throwable, "PackageHomeFragment - onActivityResult - onImagesPicked: ${throwable.message}")
                                                })
                                            }
                                        } catch (e: Exception) {
                                            hideProgress()
                                            context?.resources?.getString(R.string.common_alert)?.let {
                                                showDialogAlert(
                                                    context?.resources?.getString(R.string.common_image_too_large_message), it
                                                )
                                            }
                                        } catch (e: OutOfMemoryError) {
                                            hideProgress()
                                            context?.resources?.getString(R.string.common_alert)?.let {
                                                showDialogAlert(
                                                    context?.resources?.getString(R.string.common_image_too_large_message), it
                                                )
                                            }
                                        }
                                    } else {
                                        Timber.d("PackageHomeFragment - onActivityResult - ****3***")
                                        hideProgress()
                                        context?.resources?.getString(R.string.common_alert)?.let {
                                            showDialogAlert(
                                                context?.resources?.getString(R.string.common_loading_large_image) + " 50.0 Mb", it
                                            )
                                        }
                                    }
                                }
                            }
                        })
                    } catch (e: Exception) {
                        hideProgress()
                        e.printStackTrace()
                    }
                } else {
                    takePhotoCode = 0
                    isPackageListRefresh = true
                }
            }
        }
    }

    /**
     * Only one refresh snackbar exists at a time: any earlier one is dismissed. Its action clears
     * the search apply state, the page 0 search flag, the filter icon and the sheet's search, then
     * refreshes page 0. Pending dismissals are removed before the new 5000 ms dismissal is posted,
     * so only one is ever queued.
     */
    private fun showPackageRefreshView() {
        refreshSnackbar?.dismiss()
        val action = context?.resources?.getString(R.string.common_refresh) ?: ""
        val message = context?.resources?.getString(R.string.package_updated_refresh) ?: ""
        refreshSnackbar = showMessageWithAction(message, action) {
            refreshSnackbar?.dismiss()
            snackbarDismissHandler.removeCallbacks(dismissSnackBarRunnableCode)

            isSearchApply = false
            packageFilterViewModel.mutableIsSearchApply.postValue(isSearchApply)

            isSearchForNotPickedUpPackage = false
            changeFilterIcon(R.drawable.ic_filter)
            searchFragment.removeSearchOnTypeChange()

            adapter?.getFragment(0)?.onRefresh()
        }
        snackbarDismissHandler.removeCallbacks(dismissSnackBarRunnableCode)
        snackbarDismissHandler.postDelayed(dismissSnackBarRunnableCode, 5000)
    }

    /**
     * One sheet instance is reused for every show, and its fields hold the criteria that
     * updateSearchFilter and the other helpers read.
     */
    private val searchFragment = SearchCriteriaPackagesFragment()

    /**
     * From API 33 (TIRAMISU) up only CAMERA is requested; below that, storagePermission is
     * requested too. The camera opens only when both permission checks pass, with takePhotoCode
     * set first so onActivityResult handles the result. Otherwise the permission callback calls
     * this method again once everything is granted. Nothing happens without a context.
     */
    fun takePicture() {
        val permissions: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.CAMERA,
            )
        } else {
            arrayOf(
                Manifest.permission.CAMERA,
                storagePermission
            )
        }
        context?.let {
            if (isCameraPermissionGranted(it) && isStoragePermissionGranted(it)) {
                takePhotoCode = 1
                EasyImage.openCameraForImage(this@PackageHomeFragment, 0)
            } else {
                requestCameraStoragePermissions.launch(permissions)
            }
        }
    }
}
