/*
 * Shows one package's details and drives its sign-off, comment, mark-unpicked and change-location
 * actions. onViewCreated reads the arguments, paints any cached copy from dbHelper, wires the
 * click listeners and observers, and then calls onContentLoadStart to fetch the current detail
 * through PackageDetailViewModel. For staff with an unsigned package, it also requests other
 * unsigned packages of the same resident. Their ids gather in PackageSelectViewModel so that
 * checkSignAction can sign them off together with this one. The pick, unpick and location
 * observers re-fetch the detail and set flags that onBackPressedAction turns into a refresh signal
 * on the activity-scoped PackageViewModel.
 */
package com.garlero.riseliving.ui.common.packageDetail

import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPackageDetailBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.staff.AddSignatureRequest
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.comments.view.AdditionalPackageObserver
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.scrollview.ObservableScrollViewCallbacks
import com.garlero.riseliving.ui.resident.packages.viewmodel.PackageSelectViewModel
import com.garlero.riseliving.ui.staff.packageDetails.PackageLocationByFragment
import com.garlero.riseliving.ui.staff.packageDetails.PackageSignatureFragment
import com.garlero.riseliving.ui.staff.packageDetails.viewmodel.PackageAdditionalViewModel
import com.garlero.riseliving.ui.staff.packageDetails.viewmodel.PackageDetailViewModel
import com.garlero.riseliving.ui.staff.packagesList.PackageListAdapter
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import timber.log.Timber

/**
 * Implements ObservableScrollViewCallbacks so that onScrollChanged can swap the inline sign-off
 * button for the floating one as the image pager scrolls out of view.
 */
class PackageDetailFragment : BaseFragmentWithComment(), ObservableScrollViewCallbacks {

    /**
     * Assigned in onCreateView. Since it is lateinit, any listener or observer that touches it
     * before then would throw.
     */
    lateinit var fragmentPackageDetailBinding: FragmentPackageDetailBinding

    /**
     * Activity-scoped, so other fragments of the same activity share this instance. This is what
     * lets onBackPressedAction's refresh flag reach the package list.
     */
    val packageViewModel: PackageViewModel by activityViewModels()
    /**
     * Fragment-scoped: the selection of additional packages and the select-all flag are lost when
     * this fragment is destroyed.
     */
    val packageSelectViewModel: PackageSelectViewModel by viewModels()
    val packageDetailViewModel: PackageDetailViewModel by viewModels()
    private val packageAdditionalViewModel: PackageAdditionalViewModel by viewModels()

    /**
     * Filled with the scroll view's hit rectangle in executeDataBinding (staff only).
     * onScrollChanged then reuses it as the output of getLocalVisibleRect, so its contents change
     * on every scroll.
     */
    private val scrollBounds = Rect()
    /**
     * Id of the package on screen. It is the first id in every sign request and the id excluded
     * from the additional-package query.
     */
    var serviceId = ""
    /**
     * Set only for staff in setPackageInfo. It is sent as the notify_id filter, so the additional
     * list belongs to the same resident.
     */
    var residentId: String = ""
    /**
     * Taken from packageRoom.id in executeDataBinding and passed to the change-location screen. It
     * keeps its previous value when an item has no room.
     */
    var packageRoomId: String = ""
    private var adapter: PackageListAdapter? = null
    /**
     * Starts from the is_add_comment argument and is rewritten on every getPackageDetail call with
     * the value passed in.
     */
    var isAddedNewPost = false
    private var packageLocationByFragment: PackageLocationByFragment? = PackageLocationByFragment()
    /**
     * Set by the picked and unpicked observers. Together with isPackageLocationChanged,
     * onBackPressedAction reads it to decide whether the list must refresh.
     */
    var isPackagePickedOrNotPicked = false
    var isPackageLocationChanged = false
    /**
     * Three states. The cached item painted in onViewCreated does not set it, so it can stay null
     * at first. Checks differ on null: the new-comment click, onScrollChanged and
     * isChangeLocationVisible treat null like signed, while btnMarkSignOff treats it like
     * unsigned.
     */
    var isSigned: Boolean? = null
    /**
     * This same list instance is handed to PackageListAdapter, so setAdditionalPackageList refills
     * it in place rather than replacing it.
     */
    val additionalPackageList: ArrayList<AdditionalPackageItem> = ArrayList()
    var packageItem: AdditionalPackageItem? = null
    var packageCommentFragment: CommentsFragment? = null
    /** This screen's signature, kept while the detail shows. */
    val molecule: PackageSignature? = PackageSignature()
    /**
     * Composing Package Detail Screen
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with the fragment's own layoutInflater and not attached to the container; the
        // returned root becomes the fragment view.
        fragmentPackageDetailBinding = FragmentPackageDetailBinding.inflate(layoutInflater)
        return fragmentPackageDetailBinding.root
    }

    override fun onContentLoadStart() {
        // Without access to the "pckg" service category, the screen is left at once through the
        // activity's back handling instead of loading.
        if (isServiceCategoryAccess("pckg")) {
            getPackageDetail(isAddedNewPost)
        } else
            activity?.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing service_id leaves serviceId empty; a missing is_add_comment means false.
        serviceId = arguments?.getString("service_id") ?: ""
        isAddedNewPost = arguments?.getBoolean("is_add_comment", false) ?: false

        try {
            // The cached copy lets the screen show data before the network result. The safe cast
            // yields null when the stored object is some other type, and then nothing is painted
            // from the cache.
            packageItem = dbHelper.getObjectById(serviceId, AdditionalPackageItem()) as? AdditionalPackageItem
            if (packageItem != null) {
                // This is the only call shown that passes loadAdditional = true, so the
                // additional-package list is set up once, and only from the cached item.
                packageItem?.let { setPackageInfo(it, loadAdditional = true) }
                setLoadingProgressDialog(null)
            }
        } catch (e: Exception) {
            // Invisible rather than gone keeps the layout space. The fetch in onContentLoadStart
            // still runs afterwards.
            fragmentPackageDetailBinding.nestedScroll.invisible()
            fragmentPackageDetailBinding.toolbar.invisible()
            Timber.e("PackageDetailFragment - setQuickInfo - errMessage: ${e.message}")
        }

        // Staff never see the QR code. Residents never see the signature image and get the QR code
        // only when the "qrrsvt" feature exists and the property setting is true.
        if (!dataManager.isResident()) {
            fragmentPackageDetailBinding.ivQRCode.gone()
        } else {
            fragmentPackageDetailBinding.commentLayout.ivSignature.gone()
            if (dbHelper.getFeatureBySlugFromDB("qrrsvt") != null && dataManager.isRiseRecivePropertySetting() != null
                && dataManager.isRiseRecivePropertySetting() == true
            ) {
                fragmentPackageDetailBinding.ivQRCode.visible()
                fragmentPackageDetailBinding.ivQRCode.setOnClickListener {
                    (activity as BaseActivity).navigateToPackageQRCode(serviceId)
                }
            }
        }
        (activity as BaseActivity).checkIsFromPush()

        /**
         * Init Clicklisteners
         */
        fragmentPackageDetailBinding.tvNewComment.setOnClickListener {
            // Residents always go to the comment editor; the inline comment block is a staff-only
            // path.
            displayFirebaseAnalyticsBundle(fireBaseEventNames.newCommentTapped, analyticsNames.packageDetailsScreen)

            if (dataManager.isResident())
                navigateToAddEditComment(serviceId, "", "pckg", dataManager.getUserType())
            else {
                // Only a known unsigned package toggles the inline comment block, and the location
                // change is locked meanwhile. Signed or not yet loaded (null) opens the comment
                // block instead.
                if (isSigned == false) {
                    enableChangeLocation(false)
                    // Plain toggle: a visible block becomes GONE, and anything else becomes
                    // VISIBLE. The location lock stays until isChangeLocationVisible runs again,
                    // for example from the close button.
                    var commentBlockVisibility = View.VISIBLE
                    if (fragmentPackageDetailBinding.commentLayout.clCommentBlock.visibility == View.VISIBLE) {
                        commentBlockVisibility = View.GONE
                    }
                    fragmentPackageDetailBinding.commentLayout.clCommentBlock.visibility = commentBlockVisibility
                } else {
                    navigateToAddEditComment(serviceId, "", "pckg", dataManager.getUserType())
                }
            }
            // Runs on every path, including when the block was just hidden or the editor was
            // opened.
            scrollToCommentBlock()
        }
        fragmentPackageDetailBinding.tvSelectAll.setOnClickListener {
            displayFirebaseAnalyticsBundle(fireBaseEventNames.packageSelectAllTapped, analyticsNames.packageDetailsScreen)
            // A null or false flag becomes true and a true flag becomes false, so the first tap
            // always selects all.
            packageSelectViewModel.mutableIsAllPackageSelectedOnDetail.value =
                packageSelectViewModel.mutableIsAllPackageSelectedOnDetail.value != true
            packageSelectViewModel.mutableIsAllPackageSelectedOnDetail.value?.let {
                if (it) {
                    enableChangeLocation(false)
                    fragmentPackageDetailBinding.tvSelectAll.text = getString(R.string.package_deselect_all)
                    // Selecting all greys out and disables the sign-off buttons; deselecting here
                    // does not turn them back on.
                    setButtonSignOffState(R.drawable.shape_button_grey_transparent,R.color.white,false)
                } else {
                    fragmentPackageDetailBinding.tvSelectAll.text = getString(R.string.common_select_all)
                    packageSelectViewModel.cleanUpSelectedUnpickedDetailPackages()
                }
                // The new flag is mirrored into PackageAdditionalViewModel before the adapter
                // redraws the same list.
                packageAdditionalViewModel.isAllPackageSelectedOnDetail.value = it
                adapter?.updatePackageList(additionalPackageList)
            }
        }
        // etComment is inherited. Any non-empty text relabels both sign-off buttons to
        // mark-as-completed; clearing the text does not change the label back.
        etComment?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) btnMarkedChangeText()
            }
        })
        fragmentPackageDetailBinding.ivClose.setOnClickListener {

            displayFirebaseAnalyticsBundle(fireBaseEventNames.closeTapped, analyticsNames.packageDetailsScreen)
            // Closing first re-evaluates whether change-location is allowed, which undoes the lock
            // set when the comment block opened.
            isChangeLocationVisible()
            // With no signature drawable, closing only hides the block. Otherwise it clears the
            // text, hides the signature, and restores the green, enabled sign-off button.
            if (fragmentPackageDetailBinding.commentLayout.ivSignature.drawable==null)
                hideChatLayout()
            else {
                etComment?.setText("")
                fragmentPackageDetailBinding.commentLayout.ivSignature.gone()
                btnMarkedChangeText()
                setButtonSignOffState(R.drawable.shape_button_green_solid, R.color.white, true)
            }
        }
        fragmentPackageDetailBinding.commentLayout.ivSignature.setOnClickListener {
            openPackageSignaturePad()
        }
        fragmentPackageDetailBinding.btnSignOff.setOnClickListener {
            var mandatorySign = false
            // mandatorySign is true only when isPropertyMandatesSignature() returns exactly true;
            // null counts as not mandatory.
            mandatorySign = if (isPropertyMandatesSignature() != null && isPropertyMandatesSignature() == true) {
                true
            } else {
                false
            }
            // When the label reads mark-an-unpicked, the request is sent with no signature at all.
            if (fragmentPackageDetailBinding.btnSignOff.text != getString(R.string.common_mark_an_unpicked)) {
                if ((isSigned == true)) {
                    checkSignAction(null)
                } else {
                    // Unsigned staff flow: a sign-off is refused only when the property uses
                    // signatures, mandates them, and no signature path has been captured yet.
                    // Otherwise any captured path, or null, is sent.
                    if (molecule != null && isPropertySignature == true && molecule?.imagePath == null && mandatorySign) {
                        showToast(R.string.carrier_please_select_signature_to_signoff)
                    } else {
                        checkSignAction(molecule?.imagePath)
                    }
                }
            } else {
                checkSignAction(null)
            }
        }
        // Ignored once the package is signed. A mandatory signature opens the pad first, whose
        // submit callback sends the request. Otherwise an empty path is sent, which
        // checkSignAction treats as no signature.
        fragmentPackageDetailBinding.btnMarkSignOff.setOnClickListener {
            if (isSigned != true) {
                if (isPropertyMandatesSignature() != null && isPropertyMandatesSignature() == true) {
                    openPackageSignaturePad()
                } else {
                    checkSignAction("")
                }
            }
        }
        fragmentPackageDetailBinding.clChangeLocation.setOnClickListener {
            displayFirebaseAnalyticsBundle(fireBaseEventNames.changeLocationTapped, analyticsNames.packageDetailsScreen)
            // packageRoomId may still be empty here when the item had no room.
            navigateToPackageChangeLocation(serviceId, packageRoomId)
        }
        // UNPICKED
        fragmentPackageDetailBinding.tvMarkUnpicked.setOnClickListener {
            // While the comment block is open, this button acts as a cancel: it resets the
            // sign-off button, closes the block and returns without any navigation.
            if (fragmentPackageDetailBinding.commentLayout.clCommentBlock.visibility == View.VISIBLE) {
                fragmentPackageDetailBinding.commentLayout.ivSignature.gone()
                btnMarkedChangeText()
                setButtonSignOffState(R.drawable.shape_button_green_solid, R.color.white, true)
                hideChatLayout()
                return@setOnClickListener
            }

            displayFirebaseAnalyticsBundle(fireBaseEventNames.markUnpickedTapped, analyticsNames.packageDetailsScreen)
            packageSelectViewModel.isPackagesSelectedFromDetail = true

            // Setting this to true hides tvMarkUnpicked through the observer below.
            packageSelectViewModel.mutableButtonMarkedSignOffVisibleOnDetail.value = true
            // The selection is rebuilt each time. For example, with serviceId "7" and additional
            // items "8" and "9", it ends up holding 7, 8 and 9 before the unpicked screen opens.
            packageSelectViewModel.selectedUnpickedDetailPackages.clear()
            packageSelectViewModel.selectedUnpickedDetailPackages.add(serviceId)
            for (item in additionalPackageList)
                item.id?.let { packageSelectViewModel.selectedUnpickedDetailPackages.add(it) }
            navigateToPackageUnPicked()
        }
        // Keeps tvMarkUnpicked and the select-all label in step with the flag, whoever sets it;
        // only true counts as selected.
        packageSelectViewModel.mutableIsAllPackageSelectedOnDetail.observe(viewLifecycleOwner) { observableValue ->
            if (observableValue == true) {
                fragmentPackageDetailBinding.tvMarkUnpicked.visible()
                fragmentPackageDetailBinding.tvSelectAll.text = getString(R.string.package_deselect_all)
            } else {
                fragmentPackageDetailBinding.tvMarkUnpicked.gone()
                fragmentPackageDetailBinding.tvSelectAll.text = getString(R.string.common_select_all)
            }
        }

        // A null value is ignored, so tvMarkUnpicked keeps its last visibility.
        packageSelectViewModel.mutableButtonMarkedSignOffVisibleOnDetail.observe(viewLifecycleOwner) { observableValue ->
            observableValue?.let { fragmentPackageDetailBinding.tvMarkUnpicked.isVisible = it.not() }
        }

        onContentLoadStart()
    }

    /**
     * Builds one status request whose package list starts with serviceId and shows the progress
     * bar, which the result observers hide. For staff it always marks the package picked (signed =
     * 1), attaches the signature only if the path is non-empty, and appends every selected
     * additional id. For example, with serviceId "7" and selection "8", "9", it sends [7, 8, 9].
     * For residents, the button label decides between picked (1) and unpicked (0), and only
     * serviceId is sent.
     */
    private fun checkSignAction(imagePath: String?) {
        val addSignatureRequest = AddSignatureRequest()
        val packageIds = arrayListOf(serviceId)
        fragmentPackageDetailBinding.progressBar.visible()
        addSignatureRequest.packageId = packageIds
        addSignatureRequest.addSignatureData.propertyId = dataManager.getPropertyId()

        if (!dataManager.isResident()) {
            /** Select Additional Packages */
            if (!imagePath.isNullOrEmpty()) {
                fragmentPackageDetailBinding.commentLayout.ivSignature.gone()
                addSignatureRequest.signatureImage = imagePath
            }
            val selectedPackagesIdSet = packageSelectViewModel.selectedUnpickedDetailPackages
            if (selectedPackagesIdSet.size > 0) {
                packageIds.addAll(selectedPackagesIdSet)
            }
            addSignatureRequest.packageId = packageIds
            addSignatureRequest.addSignatureData.signed = 1
            packageViewModel.changePackageStatusPicked(addSignatureRequest)?.observe(viewLifecycleOwner, packagePickedObserver)
        } else {
            // The choice rests on the button text, which btnMarkedChangeText sets once a comment
            // is typed.
            if (fragmentPackageDetailBinding.btnSignOff.text == context?.resources?.getString(R.string.common_mark_as_completed)) {
                addSignatureRequest.addSignatureData.signed = 1
                packageViewModel.changePackageStatusPicked(addSignatureRequest)?.observe(viewLifecycleOwner, packagePickedObserver)
            } else {
                addSignatureRequest.addSignatureData.signed = 0
                packageViewModel.changePackageStatusUnPicked(addSignatureRequest)?.observe(viewLifecycleOwner, packageUnPickedObserver)
            }
        }
    }

    private val additionalPackageObserver = Observer<ArrayList<AdditionalPackageItem>?> { packageList ->
        setAdditionalPackageList(packageList?.size ?: 0, packageList)
    }
    private val packageDetailObserver = Observer<AdditionalPackageItem?> { item ->
        fragmentPackageDetailBinding.progressBar.gone()
        if (item != null) {
            packageItem = item
            isSigned = item.isSigned
            setPackageInfo(item)
            isChangeLocationVisible()
        }
    }
    /**
     * Marks that the location changed so the list refreshes on back, and reloads the detail while
     * keeping the current comment flag.
     */
    val updatePackageLocationObserver = Observer<Any?> {
        isPackageLocationChanged = true
        getPackageDetail(isAddedNewPost)
    }
    /**
     * Each status result hides the progress bar, flags the change for the back-press refresh, and
     * reloads the detail so isSigned and the buttons reflect the new state.
     */
    val packageUnPickedObserver = Observer<Any?> {
        fragmentPackageDetailBinding.progressBar.gone()
        isPackagePickedOrNotPicked = true
        getPackageDetail(isAddedNewPost)
    }
    private val packagePickedObserver = Observer<Any?> {
        fragmentPackageDetailBinding.progressBar.gone()
        isPackagePickedOrNotPicked = true
        getPackageDetail(isAddedNewPost)
    }
    companion object {
        /**
         * The bundle should carry service_id and may carry is_add_comment, both read in
         * onViewCreated.
         */
        fun newInstance(bundle: Bundle) =
                PackageDetailFragment().apply {
                    arguments = bundle
                }
    }

    /**
     * Sets the same mark-as-completed label on both sign-off buttons; a null resource lookup, as
     * when detached, changes nothing.
     */
    private fun btnMarkedChangeText() {
        setButtonSignOffText(context?.resources?.getString(R.string.common_mark_as_completed))
    }

    /**
     * Does nothing when isUpdate is false. Otherwise it binds the item, records the resident id
     * for staff, and, only for an unsigned item with loadAdditional, sets up and requests the
     * additional list. Any exception is logged and swallowed, so a bad item leaves the screen
     * partly bound.
     */
    fun setPackageInfo(item: AdditionalPackageItem?, isUpdate: Boolean = true, loadAdditional: Boolean = false) {
        if (isUpdate) {
            try {
                if (item != null) {
                    executeDataBinding(item)
                }
                if (!dataManager.isResident()) {
                    item?.resident?.getId()?.let { id -> residentId = id }
                    // Additional packages of the same resident are offered only while this one is unsigned
                    if (item?.isSigned == false && loadAdditional) {
                        initAdditionalPackageAdapter()
                        getAdditionalPackages()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e("PackageDetailFragment - setPackageInfo - errMessage: ${e.message}")
            }
        }
    }

    /**
     * One switch for the row's clickability, enabled state and icon visibility, so the three
     * always move together.
     */
    fun enableChangeLocation(enable: Boolean) {
        fragmentPackageDetailBinding.clChangeLocation.isClickable = enable
        fragmentPackageDetailBinding.clChangeLocation.isEnabled = enable
        fragmentPackageDetailBinding.ivChangeLocation.isVisible = enable
    }

    /**
     * Asks for the first page, five per page, of unsigned packages in this property for the same
     * resident, excluding the package on screen. The result is passed to an
     * AdditionalPackageObserver built with this fragment.
     */
    fun getAdditionalPackages() {
        val requestHelper = RequestHelper("api/packages?")
        requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", dataManager.getPropertyId())
        requestHelper.setParam("page", 1)
        requestHelper.setParam("filters[is_signed]", 0)
        requestHelper.setParam("per_page", 5)
        requestHelper.setParam("filters[excludePackageIds][]", serviceId)
        requestHelper.setParam("filters[notify_id][]", residentId)

        packageAdditionalViewModel.getAdditionalPackageList(requestHelper.url)?.observe(viewLifecycleOwner, AdditionalPackageObserver(this))
    }

    /**
     * Every call attaches a new PackageDetailObserver to whatever LiveData the view model returns,
     * tied to the view lifecycle.
     */
    fun getPackageDetail(commentStatusOpen: Boolean) {
        isAddedNewPost = commentStatusOpen
        fragmentPackageDetailBinding.progressBar.visible()
        packageDetailViewModel.getPackageDetail(serviceId)?.observe(viewLifecycleOwner, PackageDetailObserver(this))
    }

    /**
     * Executing the packageItem Data Binding Class
     * to set the data on the layout @see fragment_package_detail.xml
     * we have just used packageItem as variable name in the layout file
     *
     * @param packageItem
     */
    private fun executeDataBinding(packageItem: AdditionalPackageItem) {
        fragmentPackageDetailBinding.packageItem = packageItem
        fragmentPackageDetailBinding.isResident = dataManager.isResident()
        fragmentPackageDetailBinding.isRiseReceiveEnable = dataManager.isRiseRecivePropertySetting() == true
        // Applies the bindings at once, so the layout shows the item before the scroll view's hit
        // rectangle is measured below.
        fragmentPackageDetailBinding.executePendingBindings()
        if (!dataManager.isResident()) {
            fragmentPackageDetailBinding.nestedScroll.setScrollViewCallbacks(this)
            fragmentPackageDetailBinding.nestedScroll.getHitRect(scrollBounds)
        }

        // Only a room with a non-null id updates packageRoomId.
        if (packageItem.packageRoom != null) {
            packageItem.packageRoom?.id?.let { roomId -> packageRoomId = roomId }
        }
    }

    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
        // For an unsigned package, if any part of the image pager lies inside the visible bounds,
        // the inline button is shown; once it scrolls away, the floating mark button takes over.
        // For signed or null, only the floating button is hidden.
        if (isSigned == false) {
            if (fragmentPackageDetailBinding.vpImages.getLocalVisibleRect(scrollBounds)) {
                fragmentPackageDetailBinding.btnSignOff.visible()
                fragmentPackageDetailBinding.btnMarkSignOff.gone()
            } else {
                fragmentPackageDetailBinding.btnSignOff.gone()
                fragmentPackageDetailBinding.btnMarkSignOff.visible()
            }
        } else {
            fragmentPackageDetailBinding.btnMarkSignOff.gone()
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen-view name differs by role, so resident and staff visits are counted apart.
        if (dataManager.isResident())
            sendFirebaseAnalyticsScreenView(analyticsNames.residentPackageDetails)
        else
            sendFirebaseAnalyticsScreenView(analyticsNames.staffPackageDetails)
    }

    private fun initAdditionalPackageAdapter() {
        // Nested scrolling is off so that the short list scrolls with the outer scroll view
        // instead of on its own.
        fragmentPackageDetailBinding.rvAdditionalPackage.isNestedScrollingEnabled = false
        if (context != null) {
            // The adapter is only built when the fragment has a context, but click support is
            // attached either way.
            adapter = PackageListAdapter(requireContext(), additionalPackageList, packageSelectViewModel, dataManager, "PACKAGE_DETAIL")
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            fragmentPackageDetailBinding.rvAdditionalPackage.layoutManager = layoutManager
            fragmentPackageDetailBinding.rvAdditionalPackage.adapter = adapter
        }
        RvItemClickSupport.addTo(fragmentPackageDetailBinding.rvAdditionalPackage)
                .setOnItemClickListener { recyclerView, position, v ->
                    val item = additionalPackageList[position]
                    // Only taps on the package row are handled. In select mode, the id is added to
                    // the selection and the list redrawn; otherwise, the tapped package's own
                    // detail screen opens.
                    when (v.id) {
                        R.id.clPackage -> {
                            if (packageSelectViewModel.isPackagesSelectEnabledOnDetail) {
                                packageSelectViewModel.isPackagesSelectedFromDetail = true
                                item.id?.let {
                                    packageSelectViewModel.addSelectedPackageOnDetail(it)
                                    adapter?.updatePackageList(additionalPackageList)
                                }
                            } else {
                                navigateToPackageDetails(item.id)
                            }
                        }
                    }
                    // Returning false leaves the tap unconsumed.
                    false
                }
    }

    /**
     * The section is hidden when the count is zero. A positive count with a null list shows the
     * section with no rows, because the list was already cleared.
     */
    fun setAdditionalPackageList(packageSize: Int, packageList: ArrayList<AdditionalPackageItem>?) {
        additionalPackageList.clear()
        if (packageSize > 0) {
            fragmentPackageDetailBinding.clAdditionalPackage.visible()
            if (packageList != null) {
                additionalPackageList.addAll(packageList)
            }
        } else
            fragmentPackageDetailBinding.clAdditionalPackage.gone()

        adapter?.updatePackageList(additionalPackageList)
    }

    /**
     * Hides the block and the keyboard only when the block is visible, so calling it repeatedly is
     * harmless.
     */
    fun hideChatLayout() {
        val clCommentBlock = fragmentPackageDetailBinding.commentLayout.clCommentBlock
        if (clCommentBlock.isVisible) {
            fragmentPackageDetailBinding.commentLayout.clCommentBlock.gone()
            hideKeyboard(view)
        }
    }

    private fun openPackageSignaturePad() {
        // The listener is set after show. On submit, the path is kept in molecule so a later
        // btnSignOff tap can reuse it, and the sign-off request is sent immediately.
        val fragmentBottom = PackageSignatureFragment("")
        fragmentBottom.show(childFragmentManager, "PackageSignatureFragment")
        fragmentBottom.setSignature(object : PackageSignatureFragment.SignatureListener {
            override fun onSubmitSignature(filePath: String?) {
                molecule?.imagePath = filePath
                checkSignAction(filePath)
            }
        })
        hideChatLayout()
    }

    fun isChangeLocationVisible() {
        // Allowed only for staff, for a package known to be unsigned (null does not count), and
        // when the property setting is exactly true.
        enableChangeLocation(!dataManager.isResident() && isSigned == false &&
                dataManager.isRiseRecivePropertySetting() != null && dataManager.isRiseRecivePropertySetting() == true)
    }

    override fun onBackPressedAction(fragment: Fragment, activeMenuId: Int): Boolean {
        super.onBackPressedAction(fragment, activeMenuId)
        if (isPackagePickedOrNotPicked || isPackageLocationChanged)
            // postValue, so the list screen sees the refresh request on its next main-thread
            // dispatch. Returning false passes the back press on.
            packageViewModel.mutableRefreshPackageListLiveData.postValue(true)
        return false
    }

    /**
     * Hides the keyboard when a down or move event lands outside the given EditText. The raw
     * screen point is moved into the EditText's parent coordinates: x = rawX + left - screenX. For
     * example, with left 40, screen x 100 and rawX 90, x is 30, which is below 40, so it counts as
     * outside.
     */
    fun dispatchTouchEvent(event: MotionEvent, view: View?) {
        if (view != null) {
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                if (view is EditText) {
                    val childView: EditText = view
                    val childCoordinatesLoc = IntArray(2).apply { childView.getLocationOnScreen(this) }
                    val x = event.rawX + childView.left - childCoordinatesLoc[0]
                    val y = event.rawY + childView.top - childCoordinatesLoc[1]
                    if (x < childView.left || x > childView.right || y < childView.top || y > childView.bottom)
                        hideKeyboard(view)
                }
            }
        }
    }

    /**
     * Posted so the scroll runs after pending layout passes, when the block's position is final.
     * Residents jump to the bottom, while staff scroll smoothly to the comment block's top.
     */
    override fun scrollToCommentBlock() {
        when {
            dataManager.isResident() -> {
                fragmentPackageDetailBinding.nestedScroll.post { fragmentPackageDetailBinding.nestedScroll.fullScroll(ScrollView.FOCUS_DOWN) }
            }
            else -> {
                fragmentPackageDetailBinding.nestedScroll.post { fragmentPackageDetailBinding.nestedScroll.smoothScrollTo(0, fragmentPackageDetailBinding.commentLayout.clCommentBlock.top) }
            }
        }
    }

    override fun scrollToView() {
        scrollToCommentBlock()
    }

    fun setButtonSignOffText( text:String?)
    {
        // A null text leaves both labels unchanged.
        if (text != null) {
            fragmentPackageDetailBinding.btnSignOff.text = text
            fragmentPackageDetailBinding.btnMarkSignOff.text = text
        }
    }

    fun setButtonSignOffState( drawableId:Int, ColorId:Int,clickable:Boolean)
    {
        // Clickability of btnSignOff is always applied, but its background and colour, and
        // everything about btnMarkSignOff, are applied only while a context exists.
        fragmentPackageDetailBinding.btnSignOff.isClickable = clickable
        fragmentPackageDetailBinding.btnSignOff.isEnabled = clickable
        context?.let {
            ViewUtil.changeBackground(it, fragmentPackageDetailBinding.btnSignOff, drawableId)
            fragmentPackageDetailBinding.btnSignOff.setTextColor(ContextCompat.getColor(it, ColorId))
            fragmentPackageDetailBinding.btnMarkSignOff.isClickable = clickable
            fragmentPackageDetailBinding.btnMarkSignOff.isEnabled = clickable
            ViewUtil.changeBackground(it, fragmentPackageDetailBinding.btnMarkSignOff, drawableId)
            fragmentPackageDetailBinding.btnMarkSignOff.setTextColor(ContextCompat.getColor(it, ColorId))
        }
    }

}
