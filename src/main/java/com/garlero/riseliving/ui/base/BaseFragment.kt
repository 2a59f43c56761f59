package com.garlero.riseliving.ui.base

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.garlero.riseliving.R
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.common.dialogs.ProgressAlertDialog
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.featureFlags.FeatureFlagHelper
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.realm.Realm
import timber.log.Timber
import javax.inject.Inject

/**
 * Base of the app's fragments: the injected helpers (see BaseFragment_MembersInjector), a progress
 * dialog, snackbars, alerts, keyboard and analytics helpers, and the hooks the home hosts call.
 */
@AndroidEntryPoint(Fragment::class)
open class BaseFragment : Hilt_BaseFragment() {

    @Inject
    @get:JvmName("dataManagerValue")
    lateinit var dataManager: DataManager

    @Inject
    lateinit var mRealm: Realm

    @Inject
    @get:JvmName("dbHelperValue")
    lateinit var dbHelper: DBHelper

    @Inject
    lateinit var serverAPI: ServerAPI

    @Inject
    lateinit var featureFlagHelper: FeatureFlagHelper

    @get:JvmName("analyticsNamesValue")
    val analyticsNames = AnalyticsNames()

    /**
     * Built in onCreate; a fragment that sets it to null shows no loading dialog.
     */
    @get:JvmName("loadingProgressDialogValue")
    @set:JvmName("loadingProgressDialogValue")
    var loadingProgressDialog: ProgressAlertDialog? = null

    var snackbar: Snackbar? = null

    /**
     * True from the first onViewCreated on, so host callbacks know the views exist.
     */
    @get:JvmName("getIsFragmentInitialized")
    var isFragmentInitialized = false

    // Callers use both the properties and these get…()/set…() forms.
    fun getDataManager() = dataManager

    fun getDbHelper() = dbHelper

    fun getAnalyticsNames() = analyticsNames

    fun isFragmentInitialized() = isFragmentInitialized

    fun getLoadingProgressDialog() = loadingProgressDialog

    fun setLoadingProgressDialog(dialog: ProgressAlertDialog?) {
        loadingProgressDialog = dialog
    }

    fun isDataManagerInitialized() = ::dataManager.isInitialized

    /** The loading shimmer of the shown list, where the fragment's layout has one. */
    val shimmerViewContainer: View?
        get() = view?.findViewById(R.id.shimmerViewContainer)

    /**
     * The root to pass when inflating a dialog's own layout, which has no parent.
     */
    @get:JvmName("nullParentValue")
    val nullParent: ViewGroup? = null

    fun getNullParent() = nullParent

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

    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingProgressDialog = ProgressAlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.common_loading_please_wait_message))
            .build()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isFragmentInitialized = true
    }

    override fun onDestroyView() {
        loadingProgressDialog?.dismiss()
        snackbar?.dismiss()
        super.onDestroyView()
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Loads the fragment's content; also the retry action of the no-connection snackbar.
     */
    open fun onContentLoadStart() {
    }

    open fun onContentLoadEnd() {
        hideProgress()
    }

    /**
     * Called by the home host when its bottom navigation switches to this fragment's tab.
     */
    open fun onBottomNavigationTabSwitch() {
    }

    /**
     * Called by the home host when the action button of its toolbar is tapped.
     */
    open fun toolbarActionButtonClickEvent() {
    }

    /**
     * Called by the home host on back, with its tab's menu id, before it closes the screen; true means the fragment
     * handled it. Called from a screen's own back control (no menu id), the default closes that screen as back does.
     */
    open fun onBackPressedAction(fragment: Fragment, activeMenuId: Int = 0): Boolean {
        if (activeMenuId == 0 && HandleBackStack.getTopFragment() === fragment) HandleBackStack.removeFragmentFromBackStack(HandleBackStack.activeMenu)
        return false
    }

    fun rxAddSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    open fun showProgress(isCancelable: Boolean = false) {
        showProgress(null, isCancelable)
    }

    open fun showProgress(message: String?, isCancelable: Boolean = false) {
        val context = context ?: return
        loadingProgressDialog?.let {
            it.setCancelable(isCancelable)
            it.show(message ?: context.getString(R.string.common_loading_please_wait_message))
        }
    }

    open fun hideProgress() {
        loadingProgressDialog?.dismiss()
    }

    fun checkInternetConnection(): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        @Suppress("DEPRECATION")
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * True when online. Offline, a snackbar says so and its retry action calls onContentLoadStart.
     */
    fun checkConnection(context: Context? = this.context): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        @Suppress("DEPRECATION")
        if (manager?.activeNetworkInfo?.isConnected == true) return true
        hideProgress()
        view?.let {
            snackbar = Snackbar.make(it, R.string.common_check_internet, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.common_retry) { onContentLoadStart() }
                .also { bar -> bar.show() }
        }
        return false
    }

    fun showSnackBar(message: String?) {
        val view = view ?: return
        if (message.isNullOrEmpty()) return
        snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG).also { it.show() }
    }

    /**
     * Hides the progress and shows the error, or the generic error text when it is empty.
     */
    fun displayError(message: String?) {
        hideProgress()
        showSnackBar(if (message.isNullOrEmpty()) context?.getString(R.string.common_something_went_wrong) else message)
    }

    /**
     * An error that stays until its retry action reloads the content.
     */
    fun showErrorSnackBarWithAction(message: String?) {
        hideProgress()
        val view = view ?: return
        snackbar = Snackbar.make(
            view,
            if (message.isNullOrEmpty()) getString(R.string.common_something_went_wrong) else message,
            Snackbar.LENGTH_INDEFINITE
        ).setAction(R.string.common_retry) { onContentLoadStart() }.also { it.show() }
    }

    fun displaySuccess(message: String?) {
        hideProgress()
        showSnackBar(message)
    }

    fun displayInfo(messageRes: Int) {
        showSnackBar(context?.getString(messageRes))
    }

    fun displayMessage(message: String) {
        hideProgress()
        showSnackBar(message)
    }

    fun showDialogAlert(message: String?, title: String? = null) {
        val context = context ?: return
        val builder = AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.common_ok) { dialog, _ -> dialog.dismiss() }
        if (!title.isNullOrEmpty()) builder.setTitle(title)
        builder.show()
    }

    fun toast(message: String?) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    fun showToast(messageRes: Int) {
        context?.let { Toast.makeText(it, messageRes, Toast.LENGTH_SHORT).show() }
    }

    fun showToast(message: String?, duration: Int) {
        context?.let { Toast.makeText(it, message, duration).show() }
    }

    /**
     * Hides the soft keyboard shown for the given view, or for whatever has the focus.
     */
    fun hideKeyboard(view: View? = null) {
        val focused = view ?: activity?.currentFocus ?: this.view ?: return
        val manager = focused.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.hideSoftInputFromWindow(focused.windowToken, 0)
    }

    fun hideKeyboard(context: Context, view: View? = null) {
        val token = (view ?: activity?.currentFocus ?: this.view)?.windowToken ?: return
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.hideSoftInputFromWindow(token, 0)
    }

    /**
     * Hides the keyboard; with isClearFocus the focused field also loses the focus.
     */
    fun hideKeyboard(isClearFocus: Boolean) {
        val focused = activity?.currentFocus
        hideKeyboard(focused)
        if (isClearFocus) focused?.clearFocus()
    }

    fun hideSoftInput() {
        hideKeyboard(true)
    }

    fun showKeyboard() {
        val manager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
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
            showToast(R.string.common_no_service_access_permission)
        }
        return hasAccess
    }

    fun sendFirebaseAnalyticsScreenView(screenName: String?) {
        val bundle = Bundle()
        bundle.putString(analyticsNames.screenName, screenName)
        analyticsNames.sendFirebaseAnalyticsCustomEvent(SCREEN_VIEW_EVENT, bundle)
    }

    fun sendFirebaseAnalyticsEvent(eventName: String, bundle: Bundle = Bundle()) {
        analyticsNames.sendFirebaseAnalyticsCustomEvent(eventName, bundle)
    }

    /**
     * Ends the session on this device: the stored user data is removed and the app restarts from
     * its launcher, which shows the welcome screen to a signed-out user.
     */
    fun logout() {
        dbHelper.removeBaseInfoAboutUserSession()
        dataManager.isActive = false
        val activity = activity ?: return
        activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(it)
        }
        activity.finish()
    }

    /**
     * Signs out after the server logout. A user signed in through Auth0 also gets Auth0's logout
     * page, which ends the browser session, so the next sign-in asks for the credentials again.
     */
    fun logoutFromAuth0(isLoggedInViaAuth0: Boolean, auth0ClientId: String, auth0Domain: String) {
        if (isLoggedInViaAuth0 && auth0Domain.isNotEmpty()) {
            val uri = Uri.parse("https://$auth0Domain/v2/logout").buildUpon()
                .appendQueryParameter("client_id", auth0ClientId)
                .build()
            try {
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: ActivityNotFoundException) {
                Timber.e("BaseFragment - logoutFromAuth0 - no browser: ${e.message}")
            }
        }
        logout()
    }

    companion object {
        const val SCREEN_VIEW_EVENT = "screen_view"
    }

    /** The activity's fragment back stack; popBackStack() returns to the screen below this one. */
    fun requireActivityNavController(): androidx.fragment.app.FragmentManager = requireActivity().supportFragmentManager

    /** Receives the finished document downloads of this screen (see registerDownloadBroadcastReceiver). */
    val downloadCompleteViewModel: com.garlero.riseliving.utils.downloadManager.viewmodel.DownloadCompleteViewModel? by lazy {
        androidx.lifecycle.ViewModelProvider(this)[com.garlero.riseliving.utils.downloadManager.viewmodel.DownloadCompleteViewModel::class.java]
    }

    /**
     * Passes DocumentDownload's completion broadcasts to downloadCompleteViewModel while the view
     * exists; the receiver is unregistered when the view is destroyed.
     */
    fun registerDownloadBroadcastReceiver() {
        val viewModel = downloadCompleteViewModel ?: return
        val receiver = com.garlero.riseliving.utils.downloadManager.DownloadBroadCastReceiver(viewModel)
        val manager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(requireContext())
        manager.registerReceiver(receiver, android.content.IntentFilter("ACTION_DOWNLOAD_COMPLETE"))
        viewLifecycleOwner.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
            override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) {
                manager.unregisterReceiver(receiver)
            }
        })
    }
}
