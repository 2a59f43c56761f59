package com.garlero.riseliving.ui.common.editProfile

import android.app.Dialog
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.garlero.riseliving.databinding.DialogEmailAlertConfirmPasswordBinding
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.views.SnackbarUtil

/** Fills the form with the view model's state each time it changes, while the screen is started. */
suspend fun observeLivedata(fragment: EditProfileFragment) {
    var lastState: Any? = null
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        fragment.viewModel.editProfileUIState.collect { state ->
            if (state == lastState) return@collect
            lastState = state
            fragment.binding.etFirstName.setText(state.firstName)
            fragment.binding.etLastName.setText(state.lastName)
            fragment.binding.etPhoneNumber.setText(state.phone)
            fragment.binding.etEmail.setText(state.email)
        }
    }
}

/** Opens the camera on a new photo file, which becomes the avatar once the photo is taken. */
fun clickPicture(fragment: EditProfileFragment) {
    val context = fragment.context ?: return
    val photoUri = Utils.generateTimeStampPhotoFileUri(context) ?: return
    fragment.viewModel.uri = photoUri
    fragment.actionTakePicture.launch(photoUri)
}

/** A picture chosen from the gallery becomes the avatar. */
fun galleryResultCallback(fragment: EditProfileFragment) = ActivityResultCallback<Uri?> { uri ->
    if (uri != null) {
        fragment.viewModel.uri = uri
        fragment.binding.ivEditProfilePicture.setImageURI(uri)
    }
}

/** A taken photo is shown as the avatar; a cancelled one drops the photo file. */
fun takePictureResultCallback(fragment: EditProfileFragment) = ActivityResultCallback<Boolean> { taken ->
    if (taken == true) {
        fragment.binding.ivEditProfilePicture.setImageURI(fragment.viewModel.uri)
    } else {
        fragment.viewModel.uri = null
    }
}

/** Leaves the edit screen once the saved message is gone. */
fun snackbarListener(fragment: EditProfileFragment) = object : SnackbarUtil.SnackbarListener {
    override fun onSnackbarDismissed() {
        fragment.activity?.onBackPressed()
    }
}

class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}

/** Clears the password field's error as soon as it is edited. */
class PasswordTextWatcher(private val dialogBinding: DialogEmailAlertConfirmPasswordBinding) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        dialogBinding.etPasswordConfirm.error = null
    }
    override fun afterTextChanged(s: Editable?) {}
}
