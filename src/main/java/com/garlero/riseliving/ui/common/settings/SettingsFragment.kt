/*
 * Shows the signed-in user's settings screen. When the view is created, it fills switch states and
 * row visibility from dataManager and dbHelper, then sends the edited chat, kiosk and visitor-call
 * preferences to the server when save is tapped. Every row click goes through one onClick dispatch
 * keyed by view id, which opens system app settings, notification settings, language change or an
 * account-deletion dialog. The save and delete calls report back as Result values on LiveData
 * observed against the view lifecycle. Save success refreshes home data, shows a snackbar and goes
 * back, and delete success logs the user out.
 */
package com.garlero.riseliving.ui.common.settings

import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogEmailAlertConfirmPasswordBinding
import com.garlero.riseliving.databinding.FragmentSettingsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.user.AccountDeleteRequest
import com.garlero.riseliving.onTextChanged
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.beacon.BeaconHelper
import com.garlero.riseliving.ui.common.change_language.ChangeLanguageFragment
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.ui.common.userProfile.UserProfileViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.profile.notificationsSettings.NotificationsSettingsActivity
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible

/**
 * Registered as the click listener for the rows wired in onViewCreated, so those clicks all arrive
 * in onClick and are told apart by view id.
 */
class SettingsFragment : BaseFragment(), View.OnClickListener {

    private var isLoggedInViaAuth0 = false
    lateinit var binding: FragmentSettingsBinding
    /**
     * The two by viewModels() delegates are scoped to this fragment, while sharedViewModel is
     * scoped to the host activity, so homeCheckApi runs on state other screens of that activity
     * also see.
     */
    private val viewModel: SettingsViewModel by viewModels()
    private val userProfileViewModel: UserProfileViewModel by viewModels()
    private val sharedViewModel: SharedViewModel by activityViewModels()
    private var auth0ClientId: String = ""
    private var auth0Domain: String = ""

    companion object {
        /**
         * Arguments are set on the instance rather than passed to a constructor, which keeps them
         * across fragment recreation.
         */
        fun newInstance(args: Bundle) = SettingsFragment().apply {
            this.arguments = args
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sets FLAG_SECURE on the host window as this fragment is destroyed, so the flag holds for
        // whatever the activity shows next; nothing happens if the fragment has no activity by
        // then.
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from system or notification settings logs the
        // screen view again, under the resident or staff name.
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentMyProfileSettings)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffMyProfileSettings)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        binding = FragmentSettingsBinding.inflate(inflater,container,false)
        // Inflated with attachToParent false because the fragment manager attaches the returned
        // root itself.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The Auth0 values are copied from dataManager each time the view is created.
        isLoggedInViaAuth0 = dataManager.isLoggedInViaAuth0
        auth0ClientId = dataManager.auth0ClientId
        auth0Domain = dataManager.auth0Domain
        binding.ivBack.setOnClickListener(this)
        binding.tvSaveSettings.setOnClickListener(this)
        binding.clManageLocationSettings.setOnClickListener(this)
        binding.clManageAppPermission.setOnClickListener(this)
        binding.clManageNotificationSetting.setOnClickListener(this)
        binding.clChangeLanguage.setOnClickListener(this)
        binding.clDeleteAccount.setOnClickListener(this)

        // Staff users lose the visitors and messaging rows, and their switches keep their layout
        // defaults; the delete row is only changed in the resident branch.
        if (!dataManager.isResident) {
            binding.clVisitors.gone()
            binding.clMessaging.gone()
        }
        else {
            // Each row appears only when a feature with that slug exists in the local database.
            binding.clVisitors.setVisible(dbHelper.getFeatureBySlugFromDB("bgfd")!=null)
            binding.clMessaging.setVisible(dbHelper.getFeatureBySlugFromDB("chat")!=null)
            // Delete account is hidden for an integrated property; if no setting data is stored,
            // the comparison with true fails and the row stays visible.
            binding.clDeleteAccount.setVisible(!(dbHelper.getValidateSettingPropertyData()?.isUserIntegratedProperty == true))
            // The comparison with true maps a null preference to an unchecked switch.
            binding.switchGroupChat.isChecked = dataManager.availableForGroupChat == true
            binding.switchPublicChat.isChecked = dataManager.availableForChat == true
            binding.switchDisplayOnVisitorKiosk.isChecked = dataManager.isAllowedInKiosk == true
            // The video-call row is shown only when the property enables it; when hidden, its
            // switch keeps the layout default but is still read on save.
            if (dataManager.isPropertyEnableCallForVisitorVideo == true) {
                binding.llVisitorCallVideo.visible()
                binding.switchVisitorCallVideo.isChecked = dataManager.isUserEnableCallForVisitorVideo == true
            } else {
                binding.llVisitorCallVideo.gone()
            }
            if (dataManager.isPropertyEnableCallForVisitorPhone == true) {
                binding.switchVisitorCall.isChecked = dataManager.isUserEnableCallForVisitorPhone == true
                binding.llVisitorCall.visible()
            } else {
                binding.llVisitorCall.gone()
            }
        }

        /**
         * Display the proximity section only for residents when beacons are enabled,
         * otherwise hide it
         */
        if (!(dataManager.isResident && dataManager.isBeaconEnable != null && dataManager.isBeaconEnable == true)){
            binding.clProximityNotification.gone()
        }
        else {
            binding.clProximityNotification.visible()
            // The initial state is set before the change listener below is attached, so filling it
            // from storage does not start or stop the beacon service.
            binding.switchProximityNotification.isChecked = dataManager.isBeaconBackGroundPermissionGranted

            // Tapping the row toggles the switch, which fires the same listener as tapping the
            // switch itself.
            binding.clProximityNotification.setOnClickListener {
                binding.switchProximityNotification.toggle()
            }
            binding.switchProximityNotification.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked){
                    //SaveData Into Sp
                    dataManager.isBeaconBackGroundPermissionGranted = true
                    val isActivity: BaseActivity? = activity as? BaseActivity
                    isActivity?.let {
                        // Service and permission checks only run when the host activity is a
                        // BaseActivity; otherwise only the stored flag changes.
                        BeaconHelper.getInstance(it.applicationContext).checkBeaconService(dataManager)
                        BeaconHelper.getInstance(it.applicationContext).checkBeaconLocationPermission(it,true)
                    }
                }else{
                    // Stop getting proximity alert, Show alert
                    activity?.let {
                        // Turning the switch off only asks for confirmation here; the stored flag
                        // and service are changed in the confirm callback.
                        Utils.showAlertDialog(it,
                            it.resources?.getString(R.string.user_beacon_alert),
                            it.resources.getString(R.string.user_beacon_permission_deny_confirmation),
                            it.resources.getString(R.string.common_confirm),
                            it.resources.getString(R.string.common_cancel),
                            {
                                dataManager.isBeaconBackGroundPermissionGranted = false
                                Utils.stopForegroundBeaconService(it,dataManager)
                            },
                            {
                                // Cancelling re-checks the switch, which fires the listener with
                                // isChecked true, so the flag is stored as true again and the
                                // beacon checks run again.
                                binding.switchProximityNotification.isChecked = true
                            }
                        )
                    }
                }
            }

        }

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, and
        // onViewCreated registers them again.
        viewModel.updateSettingsEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    // Home data is refreshed through the shared model before the progress
                    // indicator is hidden.
                    sharedViewModel.homeCheckApi()
                    hideProgress()
                    // The success event can arrive while the fragment is detaching, so the
                    // snackbar is shown only while both the view and context exist.
                    if (view != null && context != null) {
                        view?.let { rootView ->
                            context?.let { context ->
                                SnackbarUtil.displaySnackbarShortWithListener(
                                    context, rootView, context.resources.getString(R.string.user_message_settings_updated),object :SnackbarUtil.SnackbarListener{
                                        override fun onSnackbarDismissed() {
                                            // Back navigation waits until the snackbar is
                                            // dismissed and then a further 10 ms; the safe call
                                            // skips it if the activity is gone by then.
                                            Handler(Looper.getMainLooper()).postDelayed({
                                                activity?.onBackPressed()
                                            },10)
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
                is Result.Failure -> {
                    // The exception message is preferred, with a generic string when it is null;
                    // the second argument is empty.
                    showDialogAlert(it.exception.message ?: context?.resources?.getString(R.string.common_something_went_wrong),"")
                    hideProgress()
                }
            }
        }
        userProfileViewModel.userAccountDeleteEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    hideProgress()
                    // The server message is shown only when present, but the analytics event and
                    // logout happen in every success case.
                    it.data.message?.let { message ->
                        displayMessage(message)
                    }
                    sendFirebaseAnalyticsEvent(eventName = analyticsNames.deleteAccountEvent)
                    logout()
                }

                is Result.Loading -> showProgress()

                is Result.Failure -> {
                    hideProgress()
                    showDialogAlert(
                        it.exception.message
                            ?: context?.resources?.getString(R.string.common_something_went_wrong))
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so the click is ignored.
        when (v?.id) {
            binding.ivBack.id ->
                activity?.onBackPressed()
            binding.clManageNotificationSetting.id -> {
                startActivity(Intent(context, NotificationsSettingsActivity::class.java))
            }
            // Both rows open the system details page for this app, built from a package URI of the
            // app's own package name.
            binding.clManageLocationSettings.id, binding.clManageAppPermission.id -> {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri: Uri = Uri.fromParts("package", context?.packageName, null)
                intent.data = uri
                startActivity(intent)
            }
            binding.tvSaveSettings.id ->{
                // The request takes every switch's current state, including switches in hidden
                // rows or never filled for staff.
                val request = UpdateUserProfileRequest()
                request.availableForChat = binding.switchPublicChat.isChecked
                request.availableForGroupChat = binding.switchGroupChat.isChecked
                request.enableCallForVisitor = binding.switchVisitorCall.isChecked
                request.enableCallForVisitorVideo = binding.switchVisitorCallVideo.isChecked
                request.allowedInKiosk = binding.switchDisplayOnVisitorKiosk.isChecked
                // If the connection check fails, no request is made from here.
                if (checkConnection(context))
                    viewModel.uploadSettingsToServer(request)
            }
            binding.clChangeLanguage.id -> {
                // These flags are passed as the language fragment's arguments.
                val bundle = Bundle().apply {
                    putString("toolbarType", "toolbarWithBackIcon")
                    putBoolean("isDefaultToolbarVisible",false)
                    putBoolean("isVisibleBottomTabs",false)
                }
                // The language screen is added on top of the back stack of the currently active
                // menu.
                HandleBackStack.addFragmentAndBackStack(
                    HandleBackStack.getActiveMenu(),
                    ChangeLanguageFragment.newInstance(bundle)
                )
            }
            binding.clDeleteAccount.id -> {
                val builder = AlertDialog.Builder(requireActivity())
                val dialogBinding = DialogEmailAlertConfirmPasswordBinding.inflate(LayoutInflater.from(requireActivity()))
                builder.setView(dialogBinding.root)
                val dialog = builder.create()
                dialogBinding.headerText.text = context?.resources?.getString(R.string.user_delete_account_warning)
                dialogBinding.textAuthMessage.text = context?.resources?.getString(R.string.user_delete_warning_message)
                dialogBinding.btnSubmit.text = context?.resources?.getString(R.string.common_delete)
                // The message is stretched to the dialog width so the horizontal centering takes
                // effect.
                dialogBinding.textAuthMessage.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                dialogBinding.textAuthMessage.gravity = Gravity.CENTER_HORIZONTAL
                dialogBinding.btnCancel.setOnClickListener {
                    dialog.dismiss()
                }
                // Clears any error shown on the field once the user edits the password.
                dialogBinding.etPasswordConfirm.onTextChanged {
                    // Clear any previous error once the password changes
                    dialogBinding.etPasswordConfirm.error = null
                }
                dialogBinding.btnSubmit.setOnClickListener {
                    // Only the raw length is checked, so an entry of spaces passes here and is
                    // sent as an empty string after trim.
                    if (dialogBinding.etPasswordConfirm.text.length > 0) {
                        // The dialog is closed before the connection check, so an offline submit
                        // closes it without sending anything.
                        dialog.dismiss()
                        if (checkConnection(context)) {
                            val request = AccountDeleteRequest()
                            request.password = dialogBinding.etPasswordConfirm.text.toString().trim()
                            // With no stored user id, no delete request is made.
                            dataManager.userId?.let {
                                userProfileViewModel.deleteUserAccount(it,request)
                            }
                        }
                    } else {
                        // An empty password shows a message and leaves the dialog open for another
                        // try.
                        context?.resources?.getString(R.string.user_incorrect_password)
                            ?.let { it1 ->
                                displayMessage(it1)
                            }

                    }
                }
                val param = WindowManager.LayoutParams()
                // A transparent window background lets the inflated layout's own shape show
                // instead of the default dialog frame.
                dialog.window?.setBackgroundDrawable(
                    ColorDrawable(
                        ContextCompat.getColor(
                            requireActivity(), R.color.transparent
                        )
                    )
                )
                dialog.show()
                // Made non-cancelable after showing, so back presses and outside taps do nothing
                // and only Cancel or a non-empty submit closes it.
                dialog.setCancelable(false)
                // The window attributes are copied after show and assigned back unchanged through
                // a fresh LayoutParams object.
                param.copyFrom(dialog.window?.attributes)
                dialog.window?.attributes = param
            }
        }
    }
}
