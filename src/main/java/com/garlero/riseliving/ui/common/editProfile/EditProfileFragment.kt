/*
 * Lets the user edit their profile (first and last name, phone, email and picture) and open the
 * change-password screen. Every click goes through onClick: saving runs saveUserProfile. That
 * method asks for the password in a dialog only when the email differs from the one in the view
 * model state. It then calls updateUserProfile, which builds the request, adds an optional base64
 * image and passes both to the view model. The picture button opens a bottom dialog that offers
 * the gallery or the camera, and the camera path checks or requests permissions first. Outcomes
 * come back through updateUserEvent, which drives the progress indicator, an error dialog, or a
 * shared refresh followed by a snackbar.
 */
package com.garlero.riseliving.ui.common.editProfile

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogEmailAlertConfirmPasswordBinding
import com.garlero.riseliving.databinding.DialogUpdateProfilePictureBinding
import com.garlero.riseliving.databinding.FragmentEditProfileBinding
import com.garlero.riseliving.hideKeyboard
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.changePassword.ChangePasswordFragment
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.CommonContract
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.SnackbarUtil
import kotlinx.coroutines.launch

class EditProfileFragment : BaseFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView, so any click handler or observer that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentEditProfileBinding
    /**
     * Scoped to this fragment and holds the picked image uri and the loaded profile state that
     * saveUserProfile compares against.
     */
    val viewModel: EditProfileViewModel by viewModels()
    /**
     * Scoped to the activity, so the homeCheckApi refresh after a successful save reaches screens
     * that share it.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels()

    companion object {
        // The bundle is stored as fragment arguments so it survives recreation by the framework.
        fun newInstance(args: Bundle): EditProfileFragment {
            val fragment = EditProfileFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Registered during construction, since AndroidX only allows registerForActivityResult before
     * the fragment is created.
     */
    private val permissionResult =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result != null) {
                // Any denied permission in the map shows the alert, and otherwise the camera
                // opens; an empty map contains no false value and also opens the camera.
                if (!result.containsValue(false)) {
                    lifecycleScope.launch { clickPicture(this@EditProfileFragment) }
                } else {
                    // Show the permission denied alert for the camera
                    context?.let { Utils.showPermissionDeniedAlertBox(it, getString(R.string.common_camera)) }
                }
            }
        }

    private val actionOpenGallery: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(CommonContract(), galleryResultCallback(this))


    /**
     * Registered at construction like the other launchers, and left non-private, unlike the
     * gallery launcher.
     */
    val actionTakePicture: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture(), takePictureResultCallback(this))

    override fun onClick(view: View?) {
        when (view?.id) {
            binding.ivBack.id -> activity?.onBackPressed()
            binding.tvChangePassword.id, binding.ivChangePassword.id -> {
                val bundle = Bundle()
                bundle.putString("toolbarType", "toolbarWithBackIcon")
                bundle.putBoolean("isDefaultToolbarVisible", false)
                bundle.putBoolean("isVisibleBottomTabs", false)
                // Pushes the change-password screen onto the active menu's back stack, with a
                // back-icon toolbar and the bottom tabs hidden.
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, ChangePasswordFragment.newInstance(bundle))
            }
            binding.tvSaveProfile.id -> saveUserProfile()
            binding.ivEditProfilePicture.id, binding.ivClickPicture.id -> {
                activity?.let { fragmentActivity ->
                    // Show dialog to select a option to select to take picture or choose picture from paths
                    val builder = AlertDialog.Builder(fragmentActivity)
                    val binder = DialogUpdateProfilePictureBinding.inflate(LayoutInflater.from(fragmentActivity))
                    builder.setView(binder.root)
                    val alertDialog = builder.create()
                    alertDialog.show()

                    val window = alertDialog.window

                    val layoutParams = window?.attributes
                    layoutParams?.gravity = Gravity.BOTTOM

                    // This assignment replaces every existing window flag with FLAG_DIM_BEHIND
                    // alone rather than adding to them.
                    layoutParams?.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                    window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                    // The gravity and flag changes only apply once the attributes object is set
                    // back on the window.
                    window?.attributes = layoutParams

                    binder.tvCancel.setOnClickListener(DialogDismissListener(alertDialog))

                    // Pick a picture from the gallery
                    binder.tvCameraRoll.setOnClickListener {
                        // The chooser dialog is dismissed right after the picker launches; the
                        // picked result arrives through galleryResultCallback.
                        actionOpenGallery.launch(arrayOf("image/*"))
                        alertDialog.dismiss()
                    }

                    // Create alert dialog when we click the takePicture handle the camera + storage permission and take a picture.
                    binder.tvTakePicture.setOnClickListener {
                        alertDialog.dismiss()
                        // Check whether the camera permission is already granted
                        val isCameraOk = context?.let { context ->
                            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        } == true
                        // A null context makes the comparison null, and the trailing == true turns
                        // that into false, so the permission request path runs.
                        if (isCameraOk) {
                            // Click a picture
                            lifecycleScope.launch { clickPicture(this@EditProfileFragment) }
                        } else {
                            // Request Permissions
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // From API 33 (TIRAMISU) only the camera permission is requested;
                                // older versions also request storagePermission.
                                val permissions = arrayOf(Manifest.permission.CAMERA)
                                permissionResult.launch(permissions)
                            } else {
                                val permissions = arrayOf(Manifest.permission.CAMERA, storagePermission)
                                permissionResult.launch(permissions)
                            }
                        }
                    }
                    // A transparent window background lets the dialog layout's own shape and
                    // background show.
                    alertDialog.window?.let {
                        it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                }
            }
        }
    }

    private fun saveUserProfile() {
        // hide keyboard
        context?.let { hideKeyboard(it, view) }
        // Profile view contents
        val firstName = binding.etFirstName.text.trim().toString()
        // The names are trimmed, while the phone and email below are sent as typed.
        val lastName = binding.etLastName.text.trim().toString()
        val phone = binding.etPhoneNumber.text.toString()
        val email = binding.etEmail.text.toString()

        if (viewModel.editProfileUIState.value.email.trim().toString().equals(binding.etEmail.text.toString(), true)) {
            // Update user profile
            updateUserProfile(firstName, lastName, phone, email, "")
        } else {
            // With no attached activity, neither the dialog nor the update runs.
            activity?.let {
                val builder = AlertDialog.Builder(it)
                val dialogBinding = DialogEmailAlertConfirmPasswordBinding.inflate(LayoutInflater.from(it))
                builder.setView(dialogBinding.root)
                val alertDialog = builder.create()

                dialogBinding.btnCancel.setOnClickListener(DialogDismissListener(alertDialog))
                dialogBinding.etPasswordConfirm.addTextChangedListener(PasswordTextWatcher(dialogBinding))
                dialogBinding.btnSubmit.setOnClickListener {
                    // An empty password keeps the dialog open and shows the incorrect-password
                    // message; only non-empty text dismisses it and saves.
                    if (dialogBinding.etPasswordConfirm.text.toString().length > 0) {
                        // Cancel dialog
                        alertDialog.dismiss()
                        // Update profile
                        updateUserProfile(firstName, lastName, phone, email, dialogBinding.etPasswordConfirm.text.toString())
                    } else {
                        context?.resources?.getString(R.string.user_incorrect_password)?.let { message -> displayMessage(message) }
                    }
                }

                // Fresh params are filled from the shown dialog's window attributes and then
                // assigned back.
                val layoutParams = WindowManager.LayoutParams()
                alertDialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(requireActivity(), R.color.transparent)))
                alertDialog.show()
                // Called after show so the dialog can close only through the Cancel or Submit
                // buttons.
                alertDialog.setCancelable(false)
                layoutParams.copyFrom(alertDialog.window?.attributes)
                alertDialog.window?.attributes = layoutParams
            }
        }
    }

    /**
     * Sends nothing when checkConnection fails, and no message is shown here in that case.
     */
    private fun updateUserProfile(firstName: String, lastName: String, phone: String, email: String, password: String) {
        val profileRequest = UpdateUserProfileRequest()

        profileRequest.apply {
            this.firstname = firstName
            this.lastname = lastName
            this.phoneNo = phone
            this.email = email
            this.password = password
        }

        if (checkConnection(context)) {
            // The image is null when no picture was picked, or when the activity or context is
            // gone; otherwise the uri is read into a bitmap through the content resolver and
            // encoded as base64.
            val encodedImage = when (val uriValue = viewModel.uri) {
                null -> null
                else -> activity?.let { it as BaseActivity }?.let {
                    val contentResolver = context?.contentResolver
                    val selectedImage: Bitmap? = contentResolver?.let { ViewUtil.getBitmap(it, uriValue) }
                    ViewUtil.bitmapToBase64(it, selectedImage)
                }
            }
            // The view model posts Loading, Success or Failure on updateUserEvent, which
            // onViewCreated observes.
            viewModel.updateUserProfileInformation(profileRequest, encodedImage)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEditProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The analytics screen name depends on whether the stored user is a resident or a staff
        // member.
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentEditProfile)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffEditProfile)
        }
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard when the screen leaves view, so it does not stay open over the next
        // screen.
        hideKeyboard(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requested before the observers below attach, and it fills editProfileUIState, which
        // saveUserProfile later reads for the email check.
        viewModel.fetchUIData()

        // Show the user's avatar
        context?.let {
            // The avatar comes from the stored dataManager values rather than the view model, and
            // the progress bar passed in is shown while it loads.
            ImageLoader.loadAvatarImage(
                dataManager.avatar,
                dataManager.symbolName,
                binding.ivEditProfilePicture,
                it,
                binding.progressBarEditProfilePicture,
                false
            )
        }

        // Each of the six views routes to onClick, which dispatches on the view id.
        binding.ivBack.setOnClickListener(this)
        binding.tvSaveProfile.setOnClickListener(this)
        binding.ivEditProfilePicture.setOnClickListener(this)
        binding.ivClickPicture.setOnClickListener(this)
        binding.tvChangePassword.setOnClickListener(this)
        binding.ivChangePassword.setOnClickListener(this)

        // Observe the view model's data
        lifecycleScope.launch { observeLivedata(this@EditProfileFragment) }

        // Used to display the snackbar message
        viewModel.snackBarEvent.observe(viewLifecycleOwner, { message ->
            displayError(context?.resources?.getString(message!!))
        })

        /**
         * Used to handle the update profile response
         * */
        viewModel.updateUserEvent.observe(viewLifecycleOwner, { result ->
            when (result) {
                is Result.Failure -> {
                    hideProgress()
                    // Falls back to the generic error string when the exception has no message.
                    showDialogAlert(result.exception.message ?: context?.resources?.getString(R.string.common_something_went_wrong), "")
                }
                // Loading shows a progress message, and both Success and Failure hide it again.
                Result.Loading -> {
                    showProgress(context?.resources?.getString(R.string.user_updating_profile_message))
                }
                is Result.Success -> {
                    // The progress indicator is hidden before the shared home data refresh starts.
                    hideProgress()
                    // Request to api after successful response
                    sharedViewModel.homeCheckApi()
                    // Display snackbar after successfully update the user profile
                    this@EditProfileFragment.view?.let {
                        // The snackbar appears only while both the view and the context still
                        // exist, and it shows the server's message from the response.
                        context?.let { it1 ->
                            SnackbarUtil.displaySnackbarShortWithListener(
                                it1, it, (result.data as UpdateUserProfileResponse).message.toString(), snackbarListener(
                                    this
                                )
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * FLAG_SECURE goes on the host activity's window, so it stays in effect for screens shown
     * after this fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Block screenshots of the screen
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

}
