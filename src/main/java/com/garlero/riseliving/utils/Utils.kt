package com.garlero.riseliving.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Patterns
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.DialogAlertCallback
import com.garlero.riseliving.interfaces.OnDialogClickListener
import com.garlero.riseliving.utils.models.UriPath
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.DynamicTranslation
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.common.beacon.BeaconHelper
import org.altbeacon.beacon.BeaconManager

/**
 * Alert dialogs, input checks, text helpers and the files the camera and pickers write to.
 */
object Utils {

    /** The two buttons of an alert, each told the text of the button tapped. */
    interface DialogPositiveNegativeButtonCallback {
        fun onPositiveButtonClick(positiveText: String)
        fun onNegativeButtonClick(negativeText: String)
    }

    // ---- alert dialogs -------------------------------------------------------------------------
    // All forms build the same dialog: optional title, body, a positive and an optional negative
    // button. A tap closes the dialog before its callback runs. Nothing is shown for a null
    // context or a finishing activity. The forms with their own parameter names are meant for
    // named arguments; their button callbacks come right after the button text so that
    // positional calls always reach the first form.

    private fun buildAlert(
        context: Context?,
        title: String?,
        body: String?,
        positiveButtonText: String?,
        negativeButtonText: String?,
        isCancelable: Boolean,
        isCanceledOnTouchOutside: Boolean,
        onPositive: (DialogInterface) -> Unit,
        onNegative: (DialogInterface) -> Unit
    ): AlertDialog? {
        if (context == null || (context is android.app.Activity && context.isFinishing)) return null
        val builder = AlertDialog.Builder(context)
            .setMessage(body)
            .setCancelable(isCancelable)
            .setPositiveButton(positiveButtonText ?: context.getString(R.string.common_ok)) { dialog, _ ->
                dialog.dismiss()
                onPositive(dialog)
            }
        if (!title.isNullOrEmpty()) builder.setTitle(title)
        if (!negativeButtonText.isNullOrEmpty()) {
            builder.setNegativeButton(negativeButtonText) { dialog, _ ->
                dialog.dismiss()
                onNegative(dialog)
            }
        }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        dialog.show()
        return dialog
    }

    fun showAlertDialog(
        context: Context?,
        title: String?,
        body: String?,
        positiveButtonText: String?,
        negativeButtonText: String? = null,
        onPositiveClick: (() -> Unit)? = null,
        onNegativeClick: (() -> Unit)? = null,
        isCancelable: Boolean = true,
        isCanceledOnTouchOutside: Boolean = true
    ): AlertDialog? = buildAlert(
        context, title, body, positiveButtonText, negativeButtonText, isCancelable, isCanceledOnTouchOutside,
        { onPositiveClick?.invoke() }, { onNegativeClick?.invoke() }
    )

    /** The positive button's own click listener, told the dialog and the button. */
    fun showAlertDialog(
        context: Context?,
        title: String?,
        body: String?,
        positiveButtonText: String?,
        negativeButtonText: String?,
        onPositiveClick: DialogInterface.OnClickListener
    ): AlertDialog? = buildAlert(
        context, title, body, positiveButtonText, negativeButtonText, true, true,
        { onPositiveClick.onClick(it, DialogInterface.BUTTON_POSITIVE) }, {}
    )

    fun showAlertDialog(
        context: Context?,
        title: String?,
        body: String?,
        positiveButtonText: String?,
        action: () -> Unit
    ): AlertDialog? = buildAlert(context, title, body, positiveButtonText, null, true, true, { action() }, {})

    @JvmName("showAlertDialogWithCallbacks")
    fun showAlertDialog(
        context: Context?,
        title: String?,
        msg: String?,
        positiveBtnText: String?,
        positiveCallback: () -> Unit,
        negativeBtnText: String?,
        negativeCallback: () -> Unit
    ): AlertDialog? = buildAlert(
        context, title, msg, positiveBtnText, negativeBtnText, true, true, { positiveCallback() }, { negativeCallback() }
    )

    @JvmName("showAlertDialogWithBlocks")
    fun showAlertDialog(
        context: Context?,
        title: String?,
        subTitle: String?,
        positiveTxt: String?,
        positiveBlock: () -> Unit,
        negativeTxt: String? = null,
        negativeBlock: (() -> Unit)? = null
    ): AlertDialog? = buildAlert(
        context, title, subTitle, positiveTxt, negativeTxt, true, true, { positiveBlock() }, { negativeBlock?.invoke() }
    )

    /** OK hands the dialog to the listener undismissed; the listener closes it. */
    fun showAlertDialog(
        context: Context?,
        title: String?,
        body: String?,
        positiveButtonText: String?,
        negativeButtonText: String?,
        listener: OnDialogClickListener
    ): androidx.appcompat.app.AlertDialog? {
        if (context == null || (context is android.app.Activity && context.isFinishing)) return null
        val builder = androidx.appcompat.app.AlertDialog.Builder(context)
            .setMessage(body)
            .setCancelable(false)
            .setPositiveButton(positiveButtonText ?: context.getString(R.string.common_ok), null)
        if (!title.isNullOrEmpty()) builder.setTitle(title)
        if (!negativeButtonText.isNullOrEmpty()) builder.setNegativeButton(negativeButtonText) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener { listener.onOkClick(dialog) }
        }
        dialog.show()
        return dialog
    }

    fun showAlertDialog(
        context: Context?,
        title: String?,
        body: String?,
        positiveButtonText: String?,
        negativeButtonText: String?,
        callback: DialogAlertCallback?,
        onDismiss: (() -> Unit)?,
        isCancelable: Boolean,
        isCanceledOnTouchOutside: Boolean
    ): AlertDialog? {
        val dialog = buildAlert(
            context, title, body, positiveButtonText, negativeButtonText, isCancelable, isCanceledOnTouchOutside,
            { callback?.onPositiveClick() }, { callback?.onNegativeClick() }
        )
        dialog?.setOnDismissListener { onDismiss?.invoke() }
        return dialog
    }

    fun showAlertDialog(
        context: Context?,
        title: String?,
        body: String?,
        positiveButtonText: String?,
        negativeButtonText: String?,
        callback: DialogPositiveNegativeButtonCallback
    ): AlertDialog? = buildAlert(
        context, title, body, positiveButtonText, negativeButtonText, true, true,
        { callback.onPositiveButtonClick(positiveButtonText.orEmpty()) },
        { callback.onNegativeButtonClick(negativeButtonText.orEmpty()) }
    )

    /** A message with only an OK button. */
    fun showAlertMessage(message: String?, context: Context?) {
        buildAlert(context, null, message, null, null, true, true, {}, {})
    }

    /**
     * Explains that permissionName is needed and offers the app's system settings, where it can
     * be granted.
     */
    fun showPermissionDeniedAlertBox(context: Context?, permissionName: String?) {
        context ?: return
        buildAlert(
            context,
            context.getString(R.string.permission_necessary),
            "${permissionName.orEmpty()} ${context.getString(R.string.permission_is_necessary)}".trim(),
            context.getString(R.string.common_settings),
            context.getString(R.string.common_cancel),
            true, true,
            {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            },
            {}
        )
    }

    /** The name of the media permission: photos and videos from Android 13, storage before. */
    fun getStoragePermissionName(context: Context?): String {
        context ?: return ""
        return context.getString(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) R.string.common_photos_and_videos else R.string.common_storage
        )
    }

    // ---- text ----------------------------------------------------------------------------------

    /** The string, formatted with formatArgs, followed by a colon, e.g. "Email:". */
    fun getStringLabelWithColon(context: Context?, stringRes: Int, vararg formatArgs: Any?): String {
        context ?: return ""
        return context.getString(stringRes, *formatArgs) + ":"
    }

    /** The string followed by "...", e.g. "Submitting request...". */
    fun getStringWithEllipsize(context: Context?, stringRes: Int): String {
        context ?: return ""
        return context.getString(stringRes) + "..."
    }

    fun getUnderlineString(text: String?): SpannableString {
        val spannable = SpannableString(text.orEmpty())
        spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)
        return spannable
    }

    /** The plural ending for a count: "" for one, "s" otherwise. */
    fun processNumbers(count: Int?): String = if (count == 1) "" else "s"

    fun returnValueWhenNull(value: String?, defaultValue: String): String = value ?: defaultValue

    fun isEmailAddressValid(email: String?): Boolean =
        !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /** 7 to 15 digits, optionally after a plus, with spaces, dashes, dots and brackets allowed. */
    fun isPhoneNumberValid(phone: String?): Boolean {
        if (phone.isNullOrBlank() || !Patterns.PHONE.matcher(phone.trim()).matches()) return false
        return phone.count { it.isDigit() } in 7..15
    }

    fun dpToPx(dp: Int, context: Context?): Int = ViewUtil.dpToPx(dp, context)

    /** The drawable tinted with the colour, as a gradient drawable; null when it is not one. */
    fun getGradientDrawable(context: Context, drawableRes: Int, colorRes: Int): GradientDrawable? {
        val drawable = ContextCompat.getDrawable(context, drawableRes)?.mutate() as? GradientDrawable ?: return null
        drawable.setColor(ContextCompat.getColor(context, colorRes))
        return drawable
    }

    // ---- photo files ---------------------------------------------------------------------------

    /** Photos made by generateTimeStampPhotoFileUri, so later steps can find their files. */
    private val generatedPhotos = LinkedHashMap<Uri, File>()
    private var lastPhoto: UriPath? = null

    /**
     * Creates an empty, timestamp-named JPEG in the app's pictures folder for the camera to
     * write to and returns its FileProvider URI ("<package>.fileprovider").
     */
    fun generateTimeStampPhotoFileUri(context: Context): Uri? {
        val folder = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "pictures")
        folder.mkdirs()
        val name = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date()) + ".jpg"
        val file = File(folder, name)
        return try {
            file.createNewFile()
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            generatedPhotos[uri] = file
            lastPhoto = UriPath(uri, file.absolutePath)
            uri
        } catch (e: Exception) {
            null
        }
    }

    /** The URI and path of the photo file made last, making one if none was made yet. */
    fun generateTimeStampPhotoFileUriPath(context: Context): UriPath? {
        if (lastPhoto == null) generateTimeStampPhotoFileUri(context)
        return lastPhoto
    }

    /**
     * The picked content as a file: a file URI gives its own file, other URIs are copied into
     * the cache folder. Null when the content cannot be read.
     */
    fun checkFileFromURI(context: Context?, uri: Uri?): File? {
        if (context == null || uri == null) return null
        if (uri.scheme == "file") return uri.path?.let { File(it) }?.takeIf { it.exists() }
        generatedPhotos[uri]?.let { return it }
        return try {
            val extension = context.contentResolver.getType(uri)?.substringAfter('/')?.takeIf { it.isNotEmpty() } ?: "jpg"
            val file = File(context.cacheDir, "picked_${System.currentTimeMillis()}.$extension")
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { stream -> FileOutputStream(file).use { stream.copyTo(it) } }
            file
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The camera photo turned upright by its EXIF orientation. Only files this app made for the
     * camera (or file URIs) carry readable EXIF here; other bitmaps are returned unchanged.
     */
    fun orientationForCameraImage(uri: Uri?, bitmap: Bitmap?): Bitmap {
        val source = bitmap ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val file = uri?.let { generatedPhotos[it] ?: if (it.scheme == "file") it.path?.let { path -> File(path) } else null }
            ?: return source
        val degrees = ViewUtil.getImageOrientation(file)
        if (degrees == 0f) return source
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    /**
     * Puts, in place, the app-language text of each translated dynamic character (a translation
     * names its index and the key of its string); unknown keys and indexes keep the sent text.
     */
    fun fetchUpdatedDynamicChars(dynamicChars: MutableList<String?>?, translations: List<DynamicTranslation>?) {
        if (dynamicChars == null) return
        val context = ResourceProvider.context
        translations?.forEach { translation ->
            val index = translation.index ?: return@forEach
            val id = context.resources.getIdentifier(translation.key?.lowercase(LocaleHelper.getLocale()) ?: return@forEach, "string", context.packageName)
            if (id != 0 && index in dynamicChars.indices) dynamicChars[index] = context.getString(id)
        }
    }

    /** As [fetchUpdatedDynamicChars], for a list of texts that holds no nulls. */
    fun fetchUpdatedDynamicCharsArray(dynamicChars: ArrayList<String>?, translations: List<DynamicTranslation>?) {
        if (dynamicChars == null) return
        val updated: MutableList<String?> = ArrayList(dynamicChars)
        fetchUpdatedDynamicChars(updated, translations)
        updated.forEachIndexed { index, text -> if (text != null) dynamicChars[index] = text }
    }


    /**
     * Stops the proximity (beacon) scanning once the user has turned proximity alerts off: every
     * ranged and monitored region is stopped and the service is recorded as not running.
     */
    fun stopForegroundBeaconService(context: Context, dataManager: DataManager) {
        if (dataManager.isBeaconBackGroundPermissionGranted) return
        val beaconManager = BeaconManager.getInstanceForApplication(context)
        beaconManager.rangedRegions.forEach { beaconManager.stopRangingBeacons(it) }
        beaconManager.monitoredRegions.forEach { beaconManager.stopMonitoring(it) }
        BeaconHelper.getInstance(context).enableBeaconServiceRunning(false)
    }

    /** Hides the soft keyboard of the activity's focused view (or its window). */
    fun hideKeyboard(activity: android.app.Activity) =
        BaseUtil.hideKeyboard(activity.currentFocus ?: activity.window?.decorView, activity)

    /** Opens a link tapped in a shown PDF outside the app; a link without a target, or one no app can open, is ignored. */
    fun handlePDFLinkClick(context: Context, event: com.garlero.riseliving.utils.pdfviewer.model.LinkTapEvent) {
        val uri = event.link?.uri ?: return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        } catch (e: android.content.ActivityNotFoundException) {
            timber.log.Timber.e("handlePDFLinkClick - no app for $uri")
        }
    }

    /** Opens the user's saved payment methods (bank accounts and cards). */
    fun startPaymentActivity(context: Context, dataManager: DataManager, dbHelper: com.garlero.riseliving.ui.util.data.DBHelper, paymentViewModel: com.garlero.riseliving.ui.resident.rent.viewModel.PaymentViewModel) {
        context.startActivity(Intent(context, com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity::class.java))
    }
}
