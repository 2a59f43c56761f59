package com.garlero.riseliving.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.media.ExifInterface
import android.net.Uri
import android.text.Editable
import android.text.Selection
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.garlero.riseliving.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.FragmentManager
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.ui.util.ImageLoader

/**
 * View and bitmap helpers shared by the screens.
 */
object ViewUtil {

    private const val JPEG_QUALITY = 80

    fun dpToPx(dp: Int, context: Context?): Int {
        val metrics = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics).toInt()
    }

    // ---- buttons and text ----------------------------------------------------------------------

    /**
     * Sets the view's background from a colour resource (as a tint, so the shape is kept) or
     * from a drawable resource.
     */
    fun changeBackground(context: Context?, view: View?, backgroundRes: Int) {
        if (context == null || view == null) return
        if (context.resources.getResourceTypeName(backgroundRes) == "color") {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(ContextCompat.getColor(context, backgroundRes)))
        } else {
            view.setBackgroundResource(backgroundRes)
        }
    }

    /** Enables or disables the button; with changeAlpha a disabled one shows at half opacity. */
    fun setClickableButton(view: View?, isClickable: Boolean, changeAlpha: Boolean = true) {
        view ?: return
        view.isClickable = isClickable
        view.isEnabled = isClickable
        if (changeAlpha) view.alpha = if (isClickable) 1f else 0.5f
    }

    /** Enables or disables a text button and shows it in the accent or the inactive colour. */
    fun setClickableTextView(textView: TextView?, context: Context?, isClickable: Boolean) {
        textView ?: return
        textView.isClickable = isClickable
        textView.isEnabled = isClickable
        context?.let {
            textView.setTextColor(ContextCompat.getColor(it, if (isClickable) R.color.colorAccent else R.color.inactiveTabTextColor))
        }
    }

    /** A required-field label: the text followed by a red star. */
    fun addRedStar(textView: TextView, text: String?) {
        val label = (text ?: "") + " *"
        val spannable = SpannableString(label)
        spannable.setSpan(ForegroundColorSpan(Color.RED), label.length - 1, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannable
    }

    /** Keeps prefix at the start of the field: it is put back whenever it is edited away. */
    fun setPrefixToEditText(editText: EditText, prefix: String) {
        editText.setText(prefix)
        Selection.setSelection(editText.text, prefix.length)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null && !s.toString().startsWith(prefix)) {
                    editText.setText(prefix)
                    Selection.setSelection(editText.text, prefix.length)
                }
            }
        })
    }

    fun createCheckBox(context: Context, text: String?, isChecked: Boolean?): CheckBox {
        val checkBox = CheckBox(context)
        checkBox.text = text
        checkBox.isChecked = isChecked == true
        return checkBox
    }

    fun createRadioButton(text: String?, context: Context): RadioButton {
        val radioButton = RadioButton(context)
        radioButton.id = View.generateViewId()
        radioButton.text = text
        return radioButton
    }

    /** A font from the app's assets ("fonts/<name>"), or the default typeface when it is missing. */
    fun getFontTypeFace(context: Context?, fontFileName: String): Typeface {
        val assets = context?.assets ?: return Typeface.DEFAULT
        return try {
            Typeface.createFromAsset(assets, "fonts/$fontFileName")
        } catch (e: RuntimeException) {
            if (fontFileName.contains("bold")) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    // ---- bitmaps -------------------------------------------------------------------------------

    fun getBitmap(contentResolver: ContentResolver, uri: Uri?): Bitmap? {
        uri ?: return null
        return try {
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
    }

    /** Decodes the image at no less than width x height, sampled down to save memory. */
    fun getBitmapFromReturnedImage(uri: Uri, width: Int, height: Int, context: Context): Bitmap? {
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            var sampleSize = 1
            while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2
            }
            val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            null
        }
    }

    /** The clockwise rotation in degrees that the photo's EXIF data asks for. */
    fun getImageOrientation(file: File): Float {
        return try {
            when (ExifInterface(file.absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
        } catch (e: Exception) {
            0f
        }
    }

    /** Saves the bitmap as a JPEG in the cache folder and returns its file URI. */
    fun getImageUri(context: Context, bitmap: Bitmap): Uri {
        val folder = File(context.cacheDir, "images").apply { mkdirs() }
        val file = File(folder, "image_${System.currentTimeMillis()}_${bitmap.hashCode()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
        return Uri.fromFile(file)
    }

    /** The bitmap as a base64 JPEG, the form the server takes images in; "" for null. */
    fun bitmapToBase64(context: Context?, bitmap: Bitmap?): String {
        bitmap ?: return ""
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output)
        return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP)
    }

    /** Each image of the list as base64; images that cannot be read are left out. */
    fun prepareSerializedBitmaps(uris: List<Uri>?, context: Context?, activity: Activity?): ArrayList<String> {
        val resolver = (context ?: activity)?.contentResolver ?: return ArrayList()
        val images = ArrayList<String>()
        uris?.forEach { uri ->
            getBitmap(resolver, uri)?.let { images.add(bitmapToBase64(context, it)) }
        }
        return images
    }

    /** A user's picture in a circle, or their initials without one (ImageLoader does the work). */
    fun loadAvatarImage(
        avatarUrl: String?,
        symbolName: String?,
        imageView: ImageView?,
        context: Context,
        progressBar: ProgressBar?,
        _isWithBorder: Boolean = false,
        assetsReloadListener: OnAssetsReloadListener? = null
    ) = ImageLoader.loadAvatarImage(avatarUrl, symbolName, imageView, context, progressBar, true)

    /** The call form of list rows, which also name the adapter to tell after a token refresh. */
    fun loadAvatarImage(
        avatarUrl: String?,
        symbolName: String?,
        imageView: ImageView?,
        context: Context,
        progressBar: ProgressBar?,
        onAssetsReloadListener: OnAssetsReloadListener,
        reloadOnError: Boolean
    ) = ImageLoader.loadAvatarImage(avatarUrl, symbolName, imageView, context, progressBar, true)

    /** Shows one image full screen: a local file (uri) or an image address. */
    fun showBigPhotoFragment(name: String?, uri: Uri? = null, imageUrl: String?, childFragmentManager: FragmentManager) =
        showBigPhotoFromUriFragment(uri, imageUrl, childFragmentManager)

    fun showBigPhotoFromUriFragment(imageUri: Uri?, url: String?, supportFragmentManager: FragmentManager) =
        showBigAttachmentListFragment(arrayListOf(imageUri?.path ?: url.orEmpty()), 0, supportFragmentManager)

    /** Shows the images full screen, paged, opening at position. */
    fun showBigAttachmentListFragment(images: ArrayList<String>, position: Int, fragmentManager: FragmentManager) =
        BigPhotoFragment.newInstance(images, position).show(fragmentManager, BigPhotoFragment.TAG)
    // Other call forms of the avatar helper.
    fun loadAvatarImage(
        avatarUrl: String?,
        symbolName: String?,
        imageView: ImageView?,
        context: Context,
        progressBar: ProgressBar?,
        placeholder: android.graphics.drawable.Drawable?,
        isWithBorder: Boolean,
        width: Int = 0,
        height: Int = 0,
        isCenterCrop: Boolean = true,
        assetsReloadListener: OnAssetsReloadListener? = null
    ) = ImageLoader.loadAvatarImage(avatarUrl, symbolName, imageView, context, progressBar, isCenterCrop)

    /** Shows a comment's image full screen: its address, or the shown bitmap kept in the cache. */
    fun showBigPhotoFragment(context: Context, bitmap: Bitmap?, imageUrl: String?, childFragmentManager: FragmentManager) {
        if (!imageUrl.isNullOrEmpty() || bitmap == null) {
            showBigPhotoFromUriFragment(null, imageUrl, childFragmentManager)
            return
        }
        val file = File(context.cacheDir, "big_photo_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        showBigAttachmentListFragment(arrayListOf(file.absolutePath), 0, childFragmentManager)
    }

    /** Pages through a service's images with a dot indicator; a tap shows them full screen. */
    fun showImagesInViewPager(
        viewPager: androidx.viewpager.widget.ViewPager,
        indicator: com.google.android.material.tabs.TabLayout,
        images: List<com.garlero.riseliving.models.common.Image>?,
        context: Context,
        fragmentManager: FragmentManager
    ) {
        val urls = ArrayList(images.orEmpty().map { it.filePath ?: it.url })
        viewPager.adapter = object : androidx.viewpager.widget.PagerAdapter() {
            override fun getCount() = urls.size
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: android.view.ViewGroup, position: Int): Any {
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                ImageLoader.loadImage(imageView, urls[position], null)
                imageView.setOnClickListener { showBigAttachmentListFragment(urls, position, fragmentManager) }
                container.addView(imageView)
                return imageView
            }
            override fun destroyItem(container: android.view.ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        indicator.setupWithViewPager(viewPager, true)
    }

    /** Shows the image behind an avatar full screen. */
    fun displayImageInMaxSize(imageView: ImageView, context: Context, imageUrl: String?) {
        if (imageUrl.isNullOrEmpty()) return
        val activity = context as? androidx.fragment.app.FragmentActivity ?: imageView.context as? androidx.fragment.app.FragmentActivity ?: return
        showBigPhotoFromUriFragment(null, imageUrl, activity.supportFragmentManager)
    }

    /** Loads url into imageView (centre-cropped when isCenterCrop), with progressBar shown until it ends. */
    fun loadImage(
        url: String?,
        imageView: ImageView?,
        context: Context,
        isCenterCrop: Boolean,
        progressBar: ProgressBar?,
        isCircle: Boolean = false,
        isRoundCorner: Boolean = false,
        onAssetsReloadListener: OnAssetsReloadListener? = null
    ) {
        ImageLoader.loadResizedImage(imageView, url, 0, 0, progressBar = progressBar, isCenterCrop = isCenterCrop, errorListener = onAssetsReloadListener)
    }

    /**
     * Pages through a package's images, height pixels high, with a dot indicator; with
     * isZoomImageEnable a tap shows them full screen.
     */
    fun showLayoutImagesInViewPager(
        context: Context,
        viewPager: androidx.viewpager.widget.ViewPager,
        indicator: com.google.android.material.tabs.TabLayout,
        images: List<com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.LayoutImage>,
        height: Int,
        fragmentManager: FragmentManager,
        isZoomImageEnable: Boolean = false
    ) {
        val urls = ArrayList(images.mapNotNull { it.url })
        viewPager.layoutParams = viewPager.layoutParams?.apply { this.height = height }
        viewPager.visibility = if (urls.isEmpty()) View.GONE else View.VISIBLE
        viewPager.adapter = object : androidx.viewpager.widget.PagerAdapter() {
            override fun getCount() = urls.size
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: android.view.ViewGroup, position: Int): Any {
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                ImageLoader.loadImage(imageView, urls[position], null)
                if (isZoomImageEnable) imageView.setOnClickListener { showBigAttachmentListFragment(urls, position, fragmentManager) }
                container.addView(imageView)
                return imageView
            }
            override fun destroyItem(container: android.view.ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        indicator.setupWithViewPager(viewPager, true)
    }
}
