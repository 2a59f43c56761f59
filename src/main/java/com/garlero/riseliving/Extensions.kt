package com.garlero.riseliving

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.Uri
import android.provider.OpenableColumns
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.tabs.TabLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileOutputStream

// ---- visibility --------------------------------------------------------------------------------
// Each helper exists both as an extension and as a plain function taking the view, because
// callers use both forms; the plain forms accept null and then do nothing.

fun View.visible() {
    visibility = View.VISIBLE
}

@JvmName("visibleView")
fun visible(view: View?) {
    view?.visible()
}

fun View.gone() {
    visibility = View.GONE
}

@JvmName("goneView")
fun gone(view: View?) {
    view?.gone()
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

@JvmName("invisibleView")
fun invisible(view: View?) {
    view?.invisible()
}

/** VISIBLE when isVisible is true, otherwise GONE. */
fun View.setVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

@JvmName("setVisibleView")
fun setVisible(view: View?, isVisible: Boolean) {
    view?.setVisible(isVisible)
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

@JvmName("isVisibleView")
fun isVisible(view: View?): Boolean = view?.isVisible() == true

/** The same test as isVisible(), usable as a property; setting it works like setVisible. */
var View.isVisible: Boolean
    @JvmName("getIsVisible") get() = visibility == View.VISIBLE
    @JvmName("setIsVisible") set(value) = setVisible(value)

fun View.isGone(): Boolean = visibility == View.GONE

// ---- views -------------------------------------------------------------------------------------

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * Changes only the margins that are given; the others keep their value. Does nothing when the
 * view's layout params carry no margins.
 */
fun View.setMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(
        left ?: params.leftMargin,
        top ?: params.topMargin,
        right ?: params.rightMargin,
        bottom ?: params.bottomMargin
    )
    layoutParams = params
}

fun ImageView.setImageDrawable(@DrawableRes drawableRes: Int) {
    setImageDrawable(ContextCompat.getDrawable(context, drawableRes))
}

fun View.setBackgroundDrawable(@DrawableRes drawableRes: Int) {
    background = ContextCompat.getDrawable(context, drawableRes)
}

fun View.backgroundColor(@ColorRes colorRes: Int) {
    setBackgroundColor(ContextCompat.getColor(context, colorRes))
}

fun TextView.textColor(@ColorRes colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}

/** Tints the compound drawables of the text view with the given colour resource. */
fun TextView.setColorFilter(context: Context?, @ColorRes colorRes: Int) {
    val ctx = context ?: return
    TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(ContextCompat.getColor(ctx, colorRes)))
}

/** Sets the LinearLayout weight, creating wrap-content params for a view that has none yet. */
fun View.setWeight(weight: Float) {
    val params = layoutParams as? LinearLayout.LayoutParams
        ?: LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    params.weight = weight
    layoutParams = params
}

/** A disabled button is not clickable and shows at half opacity. */
fun View.setButtonClickableState(isClickable: Boolean) {
    this.isClickable = isClickable
    isEnabled = isClickable
    alpha = if (isClickable) 1f else 0.5f
}

fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

fun Context.getScreenHeight(): Int = resources.displayMetrics.heightPixels

// ---- text input --------------------------------------------------------------------------------

fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            afterTextChanged.invoke(s.toString())
        }
    })
}

fun EditText.onTextChanged(onTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChanged.invoke(s.toString())
        }

        override fun afterTextChanged(s: Editable?) {}
    })
}

fun hideKeyboard(context: Context, view: View?) {
    val token = view?.windowToken ?: return
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(token, 0)
}

fun hideKeyboard(view: View?) {
    view?.let { hideKeyboard(it.context, it) }
}

// ---- strings and lists -------------------------------------------------------------------------

fun isNullOrEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()

/** "hello world" becomes "Hello world". */
fun String.capitalizeFirstCharacter(): String =
    replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }

@JvmName("capitalizeFirstCharacterOf")
fun capitalizeFirstCharacter(text: String): String = text.capitalizeFirstCharacter()

/** Splits a pin into groups of partLength characters, e.g. "123456" with 2 gives 12, 34, 56. */
fun String.splitPincode(partLength: Int): List<String> = chunked(partLength)

/** Appends the items when there are any; null adds nothing. */
fun <T> ArrayList<T>.addAllListItem(items: List<T>?) {
    if (items != null) addAll(items)
}

// ---- images and files --------------------------------------------------------------------------

/** Scales the bitmap to the given height, keeping its aspect ratio. */
fun Bitmap.resizeByHeight(height: Int): Bitmap {
    if (this.height == 0 || this.height == height) return this
    val width = (this.width.toFloat() * height / this.height).toInt().coerceAtLeast(1)
    return Bitmap.createScaledBitmap(this, width, height, true)
}

@JvmName("resizeBitmapByHeight")
fun resizeByHeight(bitmap: Bitmap?, height: Int): Bitmap? = bitmap?.resizeByHeight(height)

/** True when the path parses to a content or file URI that can be opened. */
fun isValidUri(context: Context, path: String?): Boolean {
    if (path.isNullOrEmpty()) return false
    return try {
        context.contentResolver.openInputStream(Uri.parse(path))?.use { true } ?: false
    } catch (e: Exception) {
        false
    }
}

/** The display name of a content URI, or the last path segment when the provider has none. */
fun getFileName(uri: Uri, context: Context): String {
    var name: String? = null
    if (uri.scheme == "content") {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index >= 0) name = cursor.getString(index)
            }
        }
    }
    return (name ?: uri.lastPathSegment)?.substringAfterLast('/')
        ?.takeIf { it.isNotEmpty() && it != "." && it != ".." } ?: "file"
}

/** Copies the URI's content into a file in the cache folder, keeping its name, and returns it. */
fun createPdfFile(uri: Uri, context: Context): File {
    val file = File(context.cacheDir, getFileName(uri, context))
    context.contentResolver.openInputStream(uri)?.use { input ->
        FileOutputStream(file).use { output -> input.copyTo(output) }
    }
    return file
}

// ---- dialogs -----------------------------------------------------------------------------------

fun Dialog.dismissDialog() {
    if (isShowing) dismiss()
}

@JvmName("dismissDialogOf")
fun dismissDialog(dialog: Dialog) {
    dialog.dismissDialog()
}

/**
 * Shows the items as a single-choice list; the text view's current text is preselected. A pick
 * closes the dialog and is handed to onItemSelected.
 */
fun TextView.showSingleChoiceDialog(
    context: Context,
    title: String?,
    items: List<String>,
    onItemSelected: (String) -> Unit
) {
    val checked = items.indexOf(text?.toString())
    AlertDialog.Builder(context)
        .setTitle(title)
        .setSingleChoiceItems(items.toTypedArray(), checked) { dialog, which ->
            dialog.dismiss()
            onItemSelected(items[which])
        }
        .show()
}

// ---- tabs --------------------------------------------------------------------------------------

fun TabLayout.addOnTabSelectedListener(onTabSelected: (TabLayout.Tab?) -> Unit) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) = onTabSelected(tab)
        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        override fun onTabReselected(tab: TabLayout.Tab?) {}
    })
}

fun TabLayout.addOnTabUnSelectedListener(onTabUnselected: (TabLayout.Tab?) -> Unit) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {}
        override fun onTabUnselected(tab: TabLayout.Tab?) = onTabUnselected(tab)
        override fun onTabReselected(tab: TabLayout.Tab?) {}
    })
}

// ---- rx and location ---------------------------------------------------------------------------

/** Delivers each item on the main thread; the returned subscription is the caller's to dispose. */
fun <T : Any> Observable<T>.onNext(onNext: (T) -> Unit): Disposable =
    observeOn(AndroidSchedulers.mainThread()).subscribe({ onNext(it) }, { it.printStackTrace() })

/**
 * Asks for the fine location permission when it is missing; with the permission granted but
 * location turned off, opens the location settings. requestCode tags either request.
 */
fun Activity.startOrRequestLocation(requestCode: Int) {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestCode)
        return
    }
    val locationManager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    if (locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) {
        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode)
    }
}
