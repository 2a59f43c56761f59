/*
 * Shows a resident's packages in two pager tabs, each a PackageListFragment, and lets the resident
 * change the status of selected packages with one bottom button. The selections live in
 * PackageSelectViewModel. Tab 0 works with selectedUnpickedPackages and tab 1 with
 * selectedPickedPackages, and a boolean LiveData from that view model chooses which button state
 * to show. Pressing the button sends an AddSignatureRequest with signed set to 1 or 0 through
 * PackageViewModel. On success the observer removes each sent id from the current tab, clears the
 * selection and re-evaluates the button. isPackageListRefresh makes the next tab switch reload
 * that tab from page 1.
 */
package com.garlero.riseliving.ui.resident.packages

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPackageBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.models.staff.AddSignatureRequest
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.packages.viewmodel.PackageSelectViewModel
import com.garlero.riseliving.ui.staff.packagesList.PackageListFragment
import com.garlero.riseliving.ui.staff.packagesList.PackagePagerAdapter
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageViewModel
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

class PackageFragment : BaseFragment() {

    /**
     * Set in onCreateView; every later access goes through ?. so calls made without a view do
     * nothing.
     */
    private var fragmentPackageBinding: FragmentPackageBinding? = null
    /**
     * Created in initUi only when a context is available; when null, every adapter call below is
     * skipped.
     */
    var adapter: PackagePagerAdapter? = null
     var unitId: String = ""
    /**
     * Raised after a successful status change or an OK activity result, and lowered by
     * onPageSelected after it reloads the newly selected tab.
     */
    var isPackageListRefresh = false

    private val packageViewModel by viewModels<PackageViewModel>()
    private val packageSelectViewModel: PackageSelectViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentPackageBinding = FragmentPackageBinding.inflate(inflater, container, false)

        // Both branches return the same root.
        context ?: return fragmentPackageBinding?.root

        return fragmentPackageBinding?.root
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentPackages)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fragmentPackageBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

   fun initUi() {
        // childFragmentManager makes the two list pages children of this fragment.
        adapter = context?.let {
            PackagePagerAdapter(
                childFragmentManager,
                it
            )
        }
       // true shows the picked-selection state ("mark unpicked") and false shows the
       // unpicked-selection state ("mark as completed").
       packageSelectViewModel.mutableButtonMarkedSignOffVisible?.observe(viewLifecycleOwner) {
           if (it){
               btnMarkedVisible()
           }
           else{
               btnSignOffVisible()
           }
       }
        // The event button container starts hidden and is shown only by setButtonSignOffText once
        // a selection exists.
        fragmentPackageBinding?.apply {
            toolbar.gone()
            clFilter.gone()
            btnScanPackage.gone()
            clPackageEventButton.gone()
        }
        // The event button stays in place instead of following the coordinator's scroll behaviour
        (fragmentPackageBinding?.clPackageEventButton?.layoutParams as CoordinatorLayout.LayoutParams).behavior = null

        // Fills the adapter with both tabs before it is attached to the pager below.
        initAdapter()

        fragmentPackageBinding?.apply {
            vpPager.adapter = adapter
            tlPackageTabs.setupWithViewPager(vpPager)
        }
        // With only two tabs, a limit of 1 keeps both list fragments alive, so getFragment can
        // reach either page.
        fragmentPackageBinding?.vpPager?.offscreenPageLimit = 1


        fragmentPackageBinding?.btnSignOff?.setOnClickListener {
            // The button text tells whether picked packages are marked unpicked or unpicked ones signed off
            val isMark = (fragmentPackageBinding?.btnSignOff?.text==getString(R.string.package_mark_unpicked))

            if (isMark){
                if (packageSelectViewModel.selectedPickedPackages?.isNotEmpty()?.equals(true)== true){
                    try {
                        val selectedUnpickedPackages = packageSelectViewModel.selectedPickedPackages
                        if (selectedUnpickedPackages?.isNotEmpty()==true){
                            showProgress()
                            val request = AddSignatureRequest()
                            // signed 0 sends the selected picked packages back to unpicked, and
                            // all selected ids go in a single request.
                            request.addSignatureData.setSigned(0)
                            request.setPackageId(selectedUnpickedPackages)
                            request.addSignatureData.setPropertyId(dataManager.propertyId)
                            val data = packageViewModel.changePackageStatusUnPicked(request)
                            // The response is handled by packageUnPickedObserver, which also hides
                            // the progress shown above.
                            data?.observe(viewLifecycleOwner, packageUnPickedObserver)
                        }
                    }
                    catch (ex:Exception){
                        ex.printStackTrace()
                    }


                }
            }else{

                try {
                    val selectedUnpickedPackages = packageSelectViewModel.selectedUnpickedPackages
                    if (selectedUnpickedPackages?.isNotEmpty()==true){
                        showProgress()
                        val request = AddSignatureRequest()
                        // signed 1 marks the selected unpicked packages as picked; the result goes
                        // to packagePickedObserver.
                        request.addSignatureData.setSigned(1)
                        request.setPackageId(selectedUnpickedPackages)
                        request.addSignatureData.setPropertyId(dataManager.propertyId)
                        val data = packageViewModel.changePackageStatusPicked(request)
                        data?.observe(viewLifecycleOwner, packagePickedObserver)
                    }
                }
                catch (ex:Exception){
                    ex.printStackTrace()
                }


            }


        }
    }

    @SuppressLint("SetTextI18n")
    fun setTotalPackageCount() {
        fragmentPackageBinding?.apply {
            vpPager.let {
                val countString =
                    Utils.getStringLabelWithColon(context, R.string.common_total_records)
                val countInteger = adapter?.getFragment(it.currentItem)?.totalItemCount
                val count = "$countString $countInteger"
                fragmentPackageBinding?.tvPackageListCount?.text = count

                adapter?.getFragment(it.currentItem)?.let { fragment ->
                    tvPackageListCount.visibility = if (fragment.totalItemCount > 0) View.VISIBLE else View.GONE
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results set the refresh flag and are passed on to the list fragment of the
        // current tab.
        if (resultCode == Activity.RESULT_OK) {
            isPackageListRefresh = true
            fragmentPackageBinding?.vpPager?.let {
                adapter?.getFragment(it.currentItem)?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
    /**
     * A non-null messageKey counts as success: it is parsed to an Int and used as a string
     * resource id for the alert; otherwise any errorMessage is shown as is.
     */
    private val packagePickedObserver =
        Observer<PackagePickedUnPickedResponse> {
            hideProgress()
            if (it.messageKey != null) {
                it.messageKey?.let { it1 ->
                    showDialogAlert(context?.resources?.getString(it1.toInt()), "")
                }

                isPackageListRefresh = true
                // Removes each sent id from the visible list, then clears the selection even if a
                // removal throws.
                packageSelectViewModel.selectedUnpickedPackages?.let {
                    try {
                        for (item in it) {
                            removeItem(item)
                        }
                    }
                    catch (ex:Exception){
                        ex.printStackTrace()
                    }
                    it.clear()
                }
                // The selection is now empty, so this hides the button and its padding.
                btnSignOffVisible()
            }
            else if (it.errorMessage != null) {
                   it.errorMessage?.let { it1 ->
                       showDialogAlert(it1, "")
                   }
            }

        }
    /**
     * Mirrors packagePickedObserver for the picked selection sent back to unpicked.
     */
    private val packageUnPickedObserver =
        Observer<PackagePickedUnPickedResponse> {
            hideProgress()
            if (it.messageKey != null) {
                it.messageKey?.let { it1 ->
                    showDialogAlert(context?.resources?.getString(it1.toInt()), "")
                }

                isPackageListRefresh = true
                packageSelectViewModel.selectedPickedPackages?.let {
                    try {
                        for (item in it) {
                            removeItem(item)
                        }
                    }
                    catch (ex:Exception){
                        ex.printStackTrace()
                    }
                    it.clear()
                }
                // Hides the button because the picked selection was just cleared.
                btnMarkedVisible()
            }
            else if (it.errorMessage != null) {
                   it.errorMessage?.let { it1 ->
                       showDialogAlert(it1, "")
                   }
            }

        }

    /**
     * The 70dp bottom padding keeps the last list rows from sitting under the shown button.
     */
    private fun setButtonSignOffText(name: String) {
        fragmentPackageBinding?.btnSignOff?.text = name
        fragmentPackageBinding?.btnSignOff?.visible()
        fragmentPackageBinding?.clPackageEventButton?.visible()
        fragmentPackageBinding?.vpPager?.setPadding(
            0,
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.dimen_70dp)
        )
    }
     /**
      * Button state for tab 0; if the selection list is null, the button is left as it is.
      */
     fun btnSignOffVisible(){
        packageSelectViewModel.selectedUnpickedPackages?.let {
            if (it.isNotEmpty()) {
                setButtonSignOffText(getString(R.string.common_mark_as_completed))
            }
            else{
                hideButtonSignOff()
            }

        }

    }
    /**
     * Button state for tab 1, driven by the picked selection.
     */
    fun btnMarkedVisible(){
        packageSelectViewModel.selectedPickedPackages?.let {
            if (it.isNotEmpty()) {
                setButtonSignOffText(getString(R.string.package_mark_unpicked))
            }
            else{
                hideButtonSignOff()
            }

        }

    }
    /**
     * Acts only on the current tab's fragment, and empty ids are ignored.
     */
    fun removeItem(id: String) {
        if (id.isNotEmpty()) {
            fragmentPackageBinding?.vpPager?.let {
                adapter?.getFragment(it.currentItem)?.removeItem(id)
            }
        }
    }

   fun initAdapter() {
        fragmentPackageBinding?.vpPager?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Position 0 is the unpicked tab and 1 the picked tab, matching the order in which the
            // fragments are added below.
            override fun onPageSelected(position: Int) {

                if (position==0){
                    btnSignOffVisible()
                }
                else{
                    btnMarkedVisible()
                }

                if (isPackageListRefresh) {
                    isPackageListRefresh = false
                    // Resetting to page 1 before fetching makes the reload start from the first
                    // page instead of appending.
                    adapter?.getFragment(position)?.setNumberOfPages(1)
                    adapter?.getFragment(position)?.getPackageList()
                }

                setTotalPackageCount()
            }
        })

        // One listener is shared by both tabs, so the count is refreshed whenever either list
        // finishes loading.
        val listener = object : PackageListFragment.Listener {
            override fun onLoadListFinish() {
                setTotalPackageCount()
            }
        }

        // Index 0 here must stay the unpicked list, because onPageSelected and the button text
        // depend on that position.
        adapter?.addFragment(PackageListFragment.newInstance(0).apply {
            setListener(listener)
        })

        adapter?.addFragment(PackageListFragment.newInstance(1).apply {
            setListener(listener)
        })

        // Tab colours are applied only when a context is available.
        context?.let { ctx ->
            fragmentPackageBinding?.tlPackageTabs?.setTabTextColors(
                ContextCompat.getColor(
                    ctx,
                    R.color.inactiveTabTextColor
                ),
                ContextCompat.getColor(ctx, R.color.activeTabTextColor)
            )
        }
    }

    fun hideButtonSignOff(){
        fragmentPackageBinding?.btnSignOff?.gone()
        fragmentPackageBinding?.clPackageEventButton?.gone()

        // Clears the padding added by setButtonSignOffText so the list fills the space again.
        fragmentPackageBinding?.vpPager?.setPadding(0, 0, 0, 0)

    }
    companion object {
        /**
         * The given bundle, which may be null, becomes the fragment's arguments unchanged.
         */
        fun newInstance(args: Bundle?) : PackageFragment {
            val fragment = PackageFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
