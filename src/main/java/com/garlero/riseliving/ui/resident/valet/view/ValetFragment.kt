/*
 * Lists the resident's valet requests in a swipe-to-refresh list and lets the resident ask for
 * their vehicle ASAP or in 10, 20 or 30 minutes. A time button goes to
 * displayCabSelectionBottomSheet, then to displayConfirmationDialog, then to sendAddValetRequest,
 * and a successful request reloads the list through observeValetRequestList. When the data manager
 * enables assignment association, the button step may first wait for the assignment list, or show
 * a picker when more than one assignment exists. The fields bookingCabList,
 * isAssignmentListFetched, waitingForCabSelection and selectedTime link that asynchronous fetch to
 * button taps made before it finishes. setValetRequestList turns server message keys into
 * localized text, builds item titles and marks the first item of each status group as a header.
 */
package com.garlero.riseliving.ui.resident.valet.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.R
import com.garlero.riseliving.capitalizeFirstCharacter
import com.garlero.riseliving.databinding.ValetFragmentBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog
import com.garlero.riseliving.ui.common.dialogs.ProgressAlertDialog
import com.garlero.riseliving.ui.common.dialogs.RetryAlertDialog
import com.garlero.riseliving.ui.resident.community.CommunityFragmentObserveLiveData5
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.valet.model.Assignments
import com.garlero.riseliving.ui.resident.valet.model.ValetAssignmentsCategoryResponse
import com.garlero.riseliving.ui.resident.valet.model.ValetItem
import com.garlero.riseliving.ui.resident.valet.model.ValetListResponse
import com.garlero.riseliving.ui.resident.valet.viewmodel.ValetListViewModel
import com.garlero.riseliving.ui.resident.valet.viewmodel.ValetSharedViewModel
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import kotlin.collections.ArrayList

class ValetFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    private var binding: ValetFragmentBinding? = null
    private var progressAlertDialog: ProgressAlertDialog? = null
    private var retryAlertDialog: RetryAlertDialog? = null
    var valetAdapter: ValetAdapter? = null
    /**
     * Passed to the adapter and used to resolve click positions; setValetRequestList replaces its
     * contents in place instead of assigning a new list.
     */
    val valetRequestList = ArrayList<ValetItem>()
    private var valetSharedViewModel: ValetSharedViewModel? = null
    /**
     * Filled by setBookingCabList; a vendorAssignmentIndex is a position in this list.
     */
    private val bookingCabList = ArrayList<Assignments>()
    /**
     * Created up front, set to null when the sheet reports a dismiss, and created again on the
     * next tap that needs it.
     */
    private var cabSelectionFragment: CabSelectionFragment? = CabSelectionFragment.newInstance()
    /**
     * True while a time tap is held because the assignment list has not arrived; setBookingCabList
     * checks it and replays the tap with selectedTime.
     */
    private var waitingForCabSelection = false
    private var selectedTime = 0
    /**
     * Set on the first assignment response, even a failed one, so later taps stop waiting for it.
     */
    private var isAssignmentListFetched = false

    private var viewListViewModel: ValetListViewModel? = null

    companion object {
        fun newInstance(args: Bundle?): ValetFragment {
            val fragment = ValetFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ValetFragmentBinding.inflate(inflater, container, false)
        // Both paths return the inflated root, so the context check changes nothing.
        if (context == null) return binding?.root ?: null
        return binding?.root ?: null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialise View Model attached with Activity
        activity?.let { act ->
            valetSharedViewModel = ViewModelProvider(act).get(ValetSharedViewModel::class.java)
            valetSharedViewModel?.resetPreviousInstances()
        }
        // Scoped to this fragment, so its requests and results live only as long as the fragment.
        viewListViewModel = ViewModelProvider(this).get(ValetListViewModel::class.java)
        context?.let { binding?.refreshLayout?.setColorSchemeColors(ContextCompat.getColor(it, R.color.colorAccent)) }
        binding?.refreshLayout?.setOnRefreshListener(this)
        // The argument is minutes, and 0 means ASAP: both message builders pick the ASAP string
        // when time is 0.
        binding?.buttonAsap?.setOnClickListener(View.OnClickListener { displayCabSelectionBottomSheet(0) })
        binding?.button10Min?.setOnClickListener(View.OnClickListener { displayCabSelectionBottomSheet(10) })
        binding?.button20Min?.setOnClickListener(View.OnClickListener { displayCabSelectionBottomSheet(20) })
        binding?.button30Min?.setOnClickListener(View.OnClickListener { displayCabSelectionBottomSheet(30) })
        progressAlertDialog = context?.let {
            ProgressAlertDialog.Builder(it)
                .setMessage(Utils.getStringWithEllipsize(context, R.string.common_submitting_request))
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build()
        }
        binding?.newValetRequestTitle?.text = Utils.getStringLabelWithColon(context, R.string.valet_bring_vehicle_request)
        binding?.button10Min?.text = resources.getString(R.string.valet_number_of_minutes, "10").capitalizeFirstCharacter()
        binding?.button20Min?.text = resources.getString(R.string.valet_number_of_minutes, "20").capitalizeFirstCharacter()
        binding?.button30Min?.text = resources.getString(R.string.valet_number_of_minutes, "30").capitalizeFirstCharacter()
        context?.let {
            valetAdapter = ValetAdapter(it, valetRequestList, object : OnItemClickListener {
                override fun onClick(position: Int) {
                    // Guards against a click position that no longer matches the list after a
                    // reload.
                    if (position in 0 until valetRequestList.size) {
                        redirectOnDetailsScreen(valetRequestList[position])
                    }
                }
            })
            binding?.rvData?.adapter = valetAdapter
            binding?.rvData?.layoutManager = WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            // A change duration of zero stops the item change animation when notifyDataSetChanged
            // redraws the rows.
            binding?.rvData?.itemAnimator?.changeDuration = 0
        }
        // Assignments are requested before the list, so a tap soon after opening can be held until
        // they arrive.
        getValetAssignmentCategories()
        observeValetRequestList()

        viewListViewModel?.selectedItem?.observe(viewLifecycleOwner) { event ->
            CommunityFragmentObserveLiveData5(this, 2).invoke(event)
        }
        // An update signalled through the shared view model shows the refresh spinner and reloads
        // the list.
        valetSharedViewModel?.onItemUpdate?.observe(viewLifecycleOwner) {
            onContentLoadStart()
            observeValetRequestList()
        }
    }

    /**
     * Unlike the onItemUpdate path, this clears the spinner before reloading, so a push-driven
     * refresh runs without the refresh indicator.
     */
    fun refreshDataFromPushNotification() {
        onContentLoadEnd()
        observeValetRequestList()
    }

    /**
     * The details screen receives the item's id under "service_id"; a null item gives a null id.
     */
    fun redirectOnDetailsScreen(item: ValetItem?) {
        val bundle = Bundle()
        bundle.putString("title", context?.resources?.getString(R.string.valet_request))
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putString("service_id", item?.id)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), ValetDetailsFragment.newInstance(bundle))
    }

    /**
     * Function to send add valet service request to server
     * @param [time] indicate number of minutes for valet request
     * @param [vendorAssignmentIndex] index of the assignment mapped with valet request
     */
    private fun sendAddValetRequest(time: Int, vendorAssignmentIndex: Int) {
        progressAlertDialog?.show(Utils.getStringWithEllipsize(context, R.string.common_submitting_request))
        val message: String? =
            if (time == 0)
                context?.resources?.getString(R.string.valet_resident_new_asap_request_message)
            else
                context?.resources?.getString(R.string.valet_resident_new_minutes_request_message, time.toString())

        // The assignment stays null unless association is enabled and the index is in range. For
        // example, with an empty bookingCabList the index 0 from displayCabSelectionBottomSheet
        // fails the check and no assignment is sent.
        var assignment: Assignments? = null
        if (dataManager.isEnableAssignmentValetAssociation() == true) {
            if (vendorAssignmentIndex >= 0 && vendorAssignmentIndex < bookingCabList.size)
                assignment = bookingCabList[vendorAssignmentIndex]
        }
        // An error message is checked before code 400, so a result carrying both opens the retry
        // dialog. Only a result with neither counts as success and triggers a reload.
        viewListViewModel?.addValetRequest(time, message, assignment)?.observe(viewLifecycleOwner) { result ->
            run {
                progressAlertDialog?.dismiss()
                if (!result?.errorMessage.isNullOrEmpty()) {
                    tryAgainAlertDialog(time, vendorAssignmentIndex)
                } else if (result?.code == 400) {
                    requestInProgressAlertDialog(result.message)
                } else {
                    onContentLoadStart()
                    observeValetRequestList()
                }
            }
        }
    }

    private fun tryAgainAlertDialog(time: Int, vendorAssignmentIndex: Int) {
        // Built once, on first failure, and reused; each show gets a new lambda that resends with
        // the same time and assignment index.
        if (retryAlertDialog == null) {
            retryAlertDialog = context?.let {
                RetryAlertDialog.Builder(it)
                    .setTitle(R.string.common_request_failed)
                    .setMessage(R.string.common_try_again_message)
                    .setActionBtnLabel(R.string.common_try_again)
                    .setButtonTextStyle(R.style.alertDialogButtonTextStyle)
                    .build()
            }
        }
        retryAlertDialog?.show { sendAddValetRequest(time, vendorAssignmentIndex) }
    }

    /**
     * Function used to display an alert with the given message as its title
     */
    private fun requestInProgressAlertDialog(message: String?) {
        // A new dialog is built on every call and shows the server's message as its title; the
        // local name hides the progressAlertDialog field without changing it.
        context?.let { context ->
            val progressAlertDialog = RetryAlertDialog.Builder(context)
                .setTitle(message)
                .setActionBtnLabel(R.string.common_ok)
                .setTitleTextStyle(R.style.alertDialogTitleTextStyleWhiteNormal)
                .setButtonTextStyle(R.style.alertDialogButtonTextStyle)
                .build()
            progressAlertDialog.show()
        }
    }

    /**
     * convert server response object as per valet module requirement
     */
    @SuppressLint("DefaultLocale")
    private fun setValetRequestList(response: ValetListResponse?) {
        // Both the initial progress bar and the swipe spinner are cleared before the result is
        // checked, so an error also ends the loading state.
        binding?.progressBar?.gone()
        onContentLoadEnd()
        if (!response?.errorMessage.isNullOrEmpty()) {
            response?.errorMessage?.let { displayError(it) }
        } else {
            response?.data?.let {
                // One flag per status group makes only the first unsigned item and the first
                // signed item headers. For isSigned [false, false, true, null], items 0 and 2
                // become headers. The null at item 3 takes the else branch, but that group already
                // has its header.
                var isFirstItem1 = true
                var isFirstItem2 = true

                for (item in it) {
                    if (item.messageKey != null) {
                        val messageDynamicChars: ArrayList<String>? = item.messageDynamicChars
                        // The list is handed to Utils.fetchUpdatedDynamicCharsArray before its
                        // entries are read by index below; the call's return value is not used.
                        Utils.fetchUpdatedDynamicCharsArray(messageDynamicChars, item.messageDynamicTranslationList)
                        // The key is lowercased with the app's current locale before matching, so
                        // any case of a known key matches. A key with no match gives null, and the
                        // server's original message is kept. Each template reads as many dynamic
                        // entries as it has placeholders, either one or two.
                        val updatedMessage: String? = when (item.messageKey?.toLowerCase(LocaleHelper.currentLocale)) {
                            "valet_resident_new_asap_request_message" -> {
                                context?.resources?.getString(R.string.valet_resident_new_asap_request_message)
                            }

                            "valet_resident_request_completed_message" -> {
                                context?.resources?.getString(
                                    R.string.valet_resident_request_completed_message,
                                    messageDynamicChars?.get(0)
                                )
                            }

                            "valet_resident_request_completed_vehicle_name_message" -> {
                                context?.resources?.getString(
                                    R.string.valet_resident_request_completed_vehicle_name_message,
                                    messageDynamicChars?.get(0),
                                    messageDynamicChars?.get(1)
                                )
                            }

                            "valet_resident_new_minutes_request_message" -> {
                                context?.resources?.getString(
                                    R.string.valet_resident_new_minutes_request_message,
                                    messageDynamicChars?.get(0)
                                )
                            }

                            "valet_vehicle_ready_asap" -> {
                                context?.resources?.getString(
                                    R.string.valet_vehicle_ready_asap,
                                    messageDynamicChars?.get(0)
                                )
                            }

                            "valet_vehicle_ready_at_time" -> {
                                context?.resources?.getString(
                                    R.string.valet_vehicle_ready_at_time,
                                    messageDynamicChars?.get(0),
                                    messageDynamicChars?.get(1)
                                )
                            }

                            else -> {
                                null
                            }
                        }
                        if (updatedMessage != null) {
                            item.message = updatedMessage
                        }
                    }
                    // The title is built from the user's display name and the creation time
                    // converted by TimeUtil. When created is null or the context is gone,
                    // item.title is left as it came.
                    val valetTime: String? = item.created
                    var title = ""
                    if (valetTime != null) {
                        context?.let { context ->
                            val name = item.user?.userDisplayName
                            title = resources.getString(
                                R.string.valet_at_time,
                                name,
                                TimeUtil.getTimeFromServerTime(valetTime, context)
                            )
                            item.title = title
                        }
                    }
                    // Only an explicit false counts as in progress; true and null both go to the
                    // completed group.
                    if (item.isSigned == false) {
                        if (isFirstItem1) {
                            isFirstItem1 = false
                            item.header = true
                            item.valetStatus = context?.resources?.getString(R.string.valet_status_in_progress) ?: ""
                        }
                    } else {
                        if (isFirstItem2) {
                            isFirstItem2 = false
                            item.header = true
                            item.valetStatus = context?.resources?.getString(R.string.common_completed) ?: ""
                        }
                    }
                }
                // The list is replaced only on a successful response with data; an error keeps the
                // previous rows on screen.
                valetRequestList.clear()
                valetRequestList.addAll(it)
                valetAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Fetches the list of booked cars/cabs when assignment valet association is enabled
     */
    private fun getValetAssignmentCategories() {
        // When association is off nothing is fetched, and displayCabSelectionBottomSheet then goes
        // straight to confirmation without checking isAssignmentListFetched.
        if (dataManager.isEnableAssignmentValetAssociation() == true) {
            viewListViewModel?.getValetAssignmentCategories()?.observe(viewLifecycleOwner) { response ->
                run {
                    setBookingCabList(response)
                }
            }
        }
    }

    private fun setBookingCabList(response: ValetAssignmentsCategoryResponse?) {
        onContentLoadEnd()
        // Marked fetched before the error check, so after a failed fetch a tap goes ahead with
        // whatever list is already held, possibly empty.
        isAssignmentListFetched = true
        // On error the old assignments are kept rather than cleared.
        if (response != null && response.errorMessage.isNullOrEmpty()) {
            bookingCabList.clear()
            response.data?.let { bookingCabList.addAll(it) }
        }
        // A tap held while loading is replayed here after the loading dialog is dismissed.
        if (waitingForCabSelection) {
            progressAlertDialog?.dismiss()
            displayCabSelectionBottomSheet(selectedTime)
        }
    }


    /**
     * Shows a bottom sheet with the booked cars/cabs when more than one is available,
     * otherwise asks directly for confirmation
     * @param [time] time selected by user
     */
    fun displayCabSelectionBottomSheet(time: Int) {
        // The time is stored first so a held tap can be replayed, and the waiting flag is cleared
        // because this call handles the tap.
        selectedTime = time
        waitingForCabSelection = false
        if (dataManager.isEnableAssignmentValetAssociation() == true) {
            if (isAssignmentListFetched) {
                // A picker appears only for two or more assignments; with one or none,
                // confirmation goes straight ahead with index 0.
                if (bookingCabList.size > 1) {
                    if (cabSelectionFragment == null)
                        cabSelectionFragment = CabSelectionFragment.newInstance()
                    // Data and listener are set just after show on each tap, so a reused sheet
                    // always gets the current list and the time from this tap.
                    cabSelectionFragment?.show(childFragmentManager, "")
                    cabSelectionFragment?.setData(bookingCabList)
                    cabSelectionFragment?.setListener(object : CabSelectionFragment.OnCabSelectListener {
                        override fun onSelectCab(position: Int) {
                            displayConfirmationDialog(time, position)
                        }

                        override fun onDismissFragment() {
                            // Dropping the reference makes the next tap create a new sheet.
                            cabSelectionFragment = null
                        }
                    })
                } else {
                    displayConfirmationDialog(time, 0)
                }
            } else {
                // Until setBookingCabList runs, the loading dialog stays up and the tap is held.
                waitingForCabSelection = true
                progressAlertDialog?.show(context?.resources?.getString(R.string.common_loading))
            }
        } else {
            displayConfirmationDialog(time, 0)
        }
    }

    /**
     * A new confirmation dialog is built on each call; only the action button sends the request,
     * with the same time and index.
     */
    fun displayConfirmationDialog(time: Int, vendorAssignmentIndex: Int) {
        val message: String? =
            if (time == 0)
                context?.resources?.getString(R.string.valet_vehicle_ready_asap_message)
            else
                context?.resources?.getString(R.string.valet_vehicle_ready_minutes_message, time.toString())
        val actionAlertDialog = context?.let {
            ActionAlertDialog.Builder(it)
                .setTitle(R.string.valet_app_confirm_request)
                .setMessage(message)
                .setCancelBtnLabel(R.string.common_cancel)
                .setActionBtnLabel(R.string.common_confirm)
                .setActionBtnColor(R.color.dark_sky_blue)
                .setButtonTextStyle(R.style.alertDialogButtonTextStyle)
                .build()
        }
        actionAlertDialog?.show(object : ActionAlertDialog.OnActionClickListener {
            override fun onActionClick() {
                sendAddValetRequest(time, vendorAssignmentIndex)
            }
        })
    }

    /**
     * [OnRefreshListener]
     * This function is called when user do swipe to refresh from top;
     */
    override fun onRefresh() {
        // A swipe refetches assignments as well (when association is enabled), so the picker
        // reflects the latest list.
        getValetAssignmentCategories()
        observeValetRequestList()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentValet)
    }

    /**
     * [BaseFragment]
     * Base class method override to update content loading UI;
     */
    override fun onContentLoadStart() {
        super.onContentLoadStart()
        // Forwarded to the base class and shown as the swipe spinner; onContentLoadEnd undoes
        // both.
        binding?.refreshLayout?.isRefreshing = true
    }

    /**
     * [BaseFragment]
     * Base class method override to update content loading UI;
     */
    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        binding?.refreshLayout?.isRefreshing = false
    }

    fun observeValetRequestList() {
        // Observed with the view's lifecycle owner, so results that arrive after the view is
        // destroyed are not delivered.
        viewListViewModel?.getValetRequestList()?.observe(viewLifecycleOwner) { result ->
            setValetRequestList(result)
        }
    }
}
