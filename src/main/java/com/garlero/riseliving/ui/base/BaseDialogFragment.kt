package com.garlero.riseliving.ui.base

import android.os.Bundle
import android.util.Patterns
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import javax.inject.Inject

/**
 * Base of the app's dialog fragments: the injected data helpers, analytics and small helpers for
 * closing, errors and observing results.
 */
@AndroidEntryPoint(DialogFragment::class)
open class BaseDialogFragment : Hilt_BaseDialogFragment() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    @get:JvmName("dbHelperValue")
    lateinit var dbHelper: DBHelper

    @Inject
    @get:JvmName("mRealmValue")
    lateinit var mRealm: Realm

    // Named so that subclasses can keep their own analyticsNames.
    val fbAnalyticsName = AnalyticsNames()

    // Callers use both the properties and these get…()/set…() forms.
    fun getDbHelper() = dbHelper

    fun getMRealm() = mRealm

    /**
     * Closes the dialog, also when its state is already saved.
     */
    fun hideDialog() {
        if (isAdded) dismissAllowingStateLoss()
    }

    /**
     * The progress of the screen below belongs to its activity.
     */
    fun hideProgress() {
        (activity as? BaseActivity)?.hideProgress()
    }

    fun displayError(message: String?) {
        hideProgress()
        val context = context ?: return
        val text = if (message.isNullOrEmpty()) context.getString(R.string.common_something_went_wrong) else message
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    fun isEmailValid(email: String?): Boolean {
        return !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Observes the live data for as long as the dialog's view exists.
     */
    fun <T> setLiveData(liveData: LiveData<T>?, onChanged: (T?) -> Unit) {
        liveData?.observe(viewLifecycleOwner) { onChanged(it) }
    }

    fun sendFirebaseAnalyticsScreenNameView(screenName: String?) {
        val bundle = Bundle()
        bundle.putString(fbAnalyticsName.screenName, screenName)
        fbAnalyticsName.sendFirebaseAnalyticsCustomEvent(BaseFragment.SCREEN_VIEW_EVENT, bundle)
    }

    /**
     * Sends a filter event named enumType carrying the chosen filter and the screen it came from.
     */
    fun setFirebaseAnalyticsForFilterEvents(
        eventFilterKey: String,
        eventFilterValue: String,
        eventEventKey: String,
        eventEventValue: String,
        enumType: String
    ) {
        val bundle = Bundle()
        bundle.putString(eventFilterKey, eventFilterValue)
        bundle.putString(eventEventKey, eventEventValue)
        fbAnalyticsName.sendFirebaseAnalyticsCustomEvent(enumType, bundle)
    }

    /** True when the device is online (see BaseUtil.checkConnection). */
    fun checkConnection(context: android.content.Context? = this.context): Boolean =
        com.garlero.riseliving.utils.BaseUtil.checkConnection(context)
}
