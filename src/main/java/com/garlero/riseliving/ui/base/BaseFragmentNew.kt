package com.garlero.riseliving.ui.base

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Base of the fragments driven by a presenter (BaseContract.FragmentView): it provides the
 * messages, alerts and the snackbar the presenters show through the view.
 */
@AndroidEntryPoint(Fragment::class)
open class BaseFragmentNew : Hilt_BaseFragmentNew() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var dbHelper: DBHelper

    private var snack: Snackbar? = null
    private var snackActionText: String? = null
    private var snackActionListener: View.OnClickListener? = null
    private var toastDuration = Toast.LENGTH_SHORT

    fun getApplicationContext(): Context? = activity?.applicationContext

    open fun onContentLoadStart() {
    }

    open fun onContentLoadEnd() {
    }

    /**
     * Hides the list's loading footer; fragments that have one override this.
     */
    open fun hideFooter() {
    }

    fun handleError() {
        val view = view ?: return
        snack = Snackbar.make(view, R.string.common_something_went_wrong, Snackbar.LENGTH_LONG).also { it.show() }
    }

    fun showDialogAlert(message: String?, title: String?) {
        val context = context ?: return
        val builder = AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.common_ok) { dialog, _ -> dialog.dismiss() }
        if (!title.isNullOrEmpty()) builder.setTitle(title)
        builder.show()
    }

    /**
     * Sets how long showKeyValueError keeps its message on screen.
     */
    fun initToast(duration: Int) {
        toastDuration = duration
    }

    fun showKeyValueError(message: String?) {
        context?.let { Toast.makeText(it, message, toastDuration).show() }
    }

    /**
     * Prepares the snackbar that showSnack shows, with the action set through setSnackActionText
     * and setSnackActionListener.
     */
    fun onInitSnack(message: String?, duration: Int) {
        val view = view ?: return
        snack = Snackbar.make(view, message.orEmpty(), duration)
        snackActionText = null
        snackActionListener = null
    }

    fun setSnackActionText(text: String?) {
        snackActionText = text
    }

    fun setSnackActionListener(listener: View.OnClickListener?) {
        snackActionListener = listener
    }

    fun showSnack() {
        val snack = snack ?: return
        snackActionText?.let { snack.setAction(it, snackActionListener) }
        snack.show()
    }

    fun hideSnack() {
        snack?.dismiss()
    }

    /**
     * An indefinite no-connection snackbar whose retry action runs onRetry.
     */
    fun showConnectionErrorSnackbar(onRetry: Runnable?) {
        val view = view ?: return
        snack = Snackbar.make(view, R.string.common_check_internet, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.common_retry) { onRetry?.run() }
            .also { it.show() }
    }
}
