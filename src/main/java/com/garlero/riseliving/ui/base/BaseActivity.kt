package com.garlero.riseliving.ui.base

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.common.dialogs.ProgressAlertDialog
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.Utils
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.realm.Realm
import javax.inject.Inject

/**
 * Base of every screen: injected data helpers, the progress dialog, the no-connection snackbar
 * and the error, alert and analytics helpers the screens share.
 */
@AndroidEntryPoint(AppCompatActivity::class)
open class BaseActivity : Hilt_BaseActivity() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var mRealm: Realm

    @Inject
    @get:JvmName("dbHelperValue")
    lateinit var dbHelper: DBHelper

    @get:JvmName("analyticsNamesValue")
    val analyticsNames = AnalyticsNames()

    /**
     * Disposed in onDestroy, so subscriptions added by the screen end with it.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Built in onCreate; a screen that sets it to null shows no loading dialog.
     */
    @get:JvmName("loadingProgressDialogValue")
    @set:JvmName("loadingProgressDialogValue")
    var loadingProgressDialog: ProgressAlertDialog? = null

    /**
     * The last snackbar shown by checkConnection or the error helpers; screens dismiss it once a
     * load starts again.
     */
    var snackbar: Snackbar? = null

    private var isOpenFromPush = false

    // Callers use both the properties and these get…()/set…() forms.
    fun getDbHelper() = dbHelper

    fun getAnalyticsNames() = analyticsNames

    fun getLoadingProgressDialog() = loadingProgressDialog

    fun setLoadingProgressDialog(dialog: ProgressAlertDialog?) {
        loadingProgressDialog = dialog
    }

    /**
     * The stored server address, which relative resource paths are appended to.
     */
    val baseUrl: String
        get() = dataManager.baseUrl.orEmpty()

    /**
     * The permission that grants reading the user's pictures on this Android version.
     */
    @get:JvmName("storagePermissionValue")
    val storagePermission: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }

    fun getStoragePermission() = storagePermission

    fun isCameraPermissionGranted(context: Context) =
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    fun isStoragePermissionGranted(context: Context) =
        ContextCompat.checkSelfPermission(context, storagePermission) == PackageManager.PERMISSION_GRANTED

    fun rxAddSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun isTablet() = resources.configuration.smallestScreenWidthDp >= 600

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingProgressDialog = ProgressAlertDialog.Builder(this)
            .setMessage(getString(R.string.common_loading_please_wait_message))
            .build()
    }

    override fun onDestroy() {
        loadingProgressDialog?.dismiss()
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Sets up the screen's views; each screen calls it once its layout is set.
     */
    open fun initUi() {
    }

    /**
     * Called to (re)load the screen's content, also by the retry action of the no-connection
     * snackbar. The default does nothing.
     */
    open fun onContentLoadStart() {
    }

    open fun onContentLoadEnd() {
        hideProgress()
    }

    open fun showProgress(isCancelable: Boolean = false) {
        showProgress(null, isCancelable)
    }

    /**
     * Shows the loading dialog with the given text, or the default loading text when it is null.
     */
    open fun showProgress(message: String?, isCancelable: Boolean = false) {
        if (isFinishing) return
        loadingProgressDialog?.let {
            it.setCancelable(isCancelable)
            it.show(message ?: getString(R.string.common_loading_please_wait_message))
        }
    }

    open fun hideProgress() {
        loadingProgressDialog?.dismiss()
    }

    fun showProgAlertDialog() {
        showProgress()
    }

    fun hideProgAlertDialog() {
        hideProgress()
    }

    fun isNetworkAvailable(): Boolean {
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        @Suppress("DEPRECATION")
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * True when the device is online. Offline, a snackbar says so and its retry action calls
     * onContentLoadStart.
     */
    fun checkConnection(): Boolean {
        if (isNetworkAvailable()) return true
        hideProgress()
        snackbar = Snackbar.make(rootView(), R.string.common_check_internet, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.common_retry) { onContentLoadStart() }
            .also { it.show() }
        return false
    }

    private fun rootView(): View = findViewById(android.R.id.content)

    fun showSnackBarMessage(message: String?) {
        if (message.isNullOrEmpty() || isFinishing) return
        snackbar = Snackbar.make(rootView(), message, Snackbar.LENGTH_LONG).also { it.show() }
    }

    /**
     * An error snackbar that stays until the user taps its retry action, which reloads the screen.
     */
    fun showSnackBarWithAction(message: String?) {
        if (isFinishing) return
        snackbar = Snackbar.make(
            rootView(),
            if (message.isNullOrEmpty()) getString(R.string.common_something_went_wrong) else message,
            Snackbar.LENGTH_INDEFINITE
        ).setAction(R.string.common_retry) { onContentLoadStart() }.also { it.show() }
    }

    /**
     * Hides the progress and shows the message, or the generic error text when it is empty.
     */
    fun displayErrorSnackBar(message: String?) {
        hideProgress()
        showSnackBarMessage(if (message.isNullOrEmpty()) getString(R.string.common_something_went_wrong) else message)
    }

    /**
     * An error that stays until the user closes it.
     */
    fun displayErrorSnackBarWithDismiss(message: String?) {
        hideProgress()
        if (isFinishing) return
        val bar = Snackbar.make(
            rootView(),
            if (message.isNullOrEmpty()) getString(R.string.common_something_went_wrong) else message,
            Snackbar.LENGTH_INDEFINITE
        )
        bar.setAction(R.string.common_ok) { bar.dismiss() }
        snackbar = bar.also { it.show() }
    }

    fun displayErrorFromErrorModel(errorModel: ErrorModel?) {
        displayErrorSnackBar(errorModel?.msg)
    }

    fun handleError() {
        displayErrorSnackBar(null)
    }

    fun tryShowMessageFromServer(message: String?) {
        hideProgress()
        showDialogAlert(
            if (message.isNullOrEmpty()) getString(R.string.common_something_went_wrong) else message,
            getString(R.string.common_alert)
        )
    }

    open fun showDialogAlert(message: String?, title: String) {
        if (isFinishing) return
        val builder = AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.common_ok) { dialog, _ -> dialog.dismiss() }
        if (title.isNotEmpty()) builder.setTitle(title)
        builder.show()
    }

    /** Asks to confirm a delete; action runs when it is confirmed. */
    fun showDeleteDialog(title: String, message: String, action: () -> Unit) {
        Utils.showAlertDialog(
            context = this, title = title, body = message,
            positiveButtonText = getString(R.string.common_delete),
            negativeButtonText = getString(R.string.common_cancel),
            onPositiveClick = action
        )
    }

    fun toast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showInfoToast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun hideKeyboard(view: View? = currentFocus) {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.hideSoftInputFromWindow((view ?: rootView()).windowToken, 0)
    }

    fun showKeyboard() {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        @Suppress("DEPRECATION")
        manager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * Whether the user may use the service category with this slug. Without access, and unless
     * showMessage is false, a toast says so.
     */
    fun isServiceCategoryAccess(slug: String, showMessage: Boolean = true): Boolean {
        val hasAccess = !dbHelper.getServiceBySlugFromDB(slug).isNullOrEmpty()
        if (!hasAccess && showMessage) {
            toast(getString(R.string.common_no_service_access_permission))
        }
        return hasAccess
    }

    fun sendFirebaseAnalyticsScreenView(screenName: String?) {
        val bundle = Bundle()
        bundle.putString(analyticsNames.screenName, screenName)
        analyticsNames.sendFirebaseAnalyticsCustomEvent(SCREEN_VIEW_EVENT, bundle)
    }

    /**
     * A screen name built from a variable part, such as a service name, between a prefix and a
     * suffix. The variable part is shortened so that the whole fits the analytics length limit.
     */
    fun getTruncatedAnalyticsName(name: String, prefix: String, suffix: String): String {
        val room = (MAX_ANALYTICS_NAME_LENGTH - prefix.length - suffix.length).coerceAtLeast(0)
        return prefix + name.take(room) + suffix
    }

    /**
     * Makes the links in the terms text open when tapped.
     */
    fun initTermsConditionsInfo(textView: TextView) {
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * True when the Bluetooth scan and connect permissions are granted. Otherwise they are
     * requested through the launcher and false is returned. Before Android 12 they are granted at
     * install.
     */
    fun checkBluetoothPermission(launcher: ActivityResultLauncher<Array<String>>?): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
        val permissions = arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
            return true
        }
        launcher?.launch(permissions)
        return false
    }

    /**
     * A screen opened from a notification remembers it, so that leaving it when nothing is under
     * it opens the home screen instead of closing the app (the home screens themselves just close).
     */
    fun checkIsFromPush() {
        isOpenFromPush = intent?.getBooleanExtra(IS_OPEN_FROM_PUSH, false) == true
    }

    override fun finish() {
        if (isOpenFromPush && isTaskRoot && javaClass.name != RESIDENT_HOST && javaClass.name != STAFF_HOST) {
            isOpenFromPush = false
            openLandingPage()
        }
        super.finish()
    }

    /**
     * Opens the home host of the signed-in user type, residents or staff. The hosts are named
     * rather than imported, so this base does not depend on the screens built on it.
     */
    fun openLandingPage() {
        val host = if (dataManager.isResident) RESIDENT_HOST else STAFF_HOST
        val intent = Intent().setClassName(this, host)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /**
     * The resident's home host shows the package QR code in its own navigation; other screens have none.
     */
    open fun navigateToPackageQRCode(serviceId: String?) {
    }

    fun onFinishWithAnimation(resultCode: Int) {
        setResult(resultCode)
        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.no_animation, R.anim.top_to_bottom)
    }

    companion object {
        const val IS_OPEN_FROM_PUSH = "is_open_from_push"
        private const val SCREEN_VIEW_EVENT = "screen_view"
        private const val MAX_ANALYTICS_NAME_LENGTH = 100
        private const val RESIDENT_HOST = "com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity"
        private const val STAFF_HOST = "com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity"
    }

    val appPreferences: AppPreferences by lazy { AppPreferences(this) }

    /** The loading shimmer of the shown list, where the screen has one. */
    val shimmeringLayout: android.view.View?
        get() = findViewById(R.id.shimmerViewContainer)

    /** The action dialog a screen keeps to show again (built once by the screen). */
    var actionAlertDialog: com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog? = null

    /** A plain alert with an OK button. */
    fun showAlertDialog(title: String?, message: String?) {
        com.garlero.riseliving.utils.Utils.showAlertDialog(this, title, message, getString(R.string.common_ok))
    }

    /** Adds [fragment] over the screen (containerId 0: the whole content view), on the back stack. */
    fun addFragment(fragment: androidx.fragment.app.Fragment, containerId: Int) {
        supportFragmentManager.beginTransaction()
            .add(if (containerId == 0) android.R.id.content else containerId, fragment)
            .addToBackStack(fragment.javaClass.simpleName)
            .commit()
    }

    /**
     * Opens the manual-entry visitor screen for [guest] (null: a new visitor), passing the scan
     * that led here and the form and face-recognition upload/photo endpoints of the property.
     */
    fun goToAddEditActivity(
        guest: com.garlero.riseliving.models.resident.visitors.Guest?,
        scanType: String?,
        scanData: String?,
        uploadApiEntry: String?,
        photoApiEntry: String?,
        imagePath: String?,
        formType: String?
    ) {
        startActivity(
            Intent(this, com.garlero.riseliving.ui.staff.visitorsManualEnrty.VisitorsManualEntryActivity::class.java)
                .putExtra("guest", guest)
                .putExtra("scan_type", scanType)
                .putExtra("scan_data", scanData)
                .putExtra("fnr_upload_api_endpoint", uploadApiEntry)
                .putExtra("fnr_photo_api_endpoint", photoApiEntry)
                .putExtra("image_path", imagePath)
                .putExtra("form_type", formType)
        )
    }
}
