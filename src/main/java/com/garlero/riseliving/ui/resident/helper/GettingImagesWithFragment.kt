/*
 * Lets a fragment collect images and PDF documents from the gallery, the camera or a document
 * picker, and pass them to its subclass through sendImages, sendWorkOrderImage and the document
 * hooks. The entry points showDialogSourceImage and showOptionBottomSheet store the mode flags
 * first. They then route to galleryImage, takePicture or actionOpenDocument. On API 33 and later,
 * gallery picks go through the system photo picker and resultLauncher, which writes each image as
 * a PNG into the cache and records its path in compressedImages. Older versions and the camera go
 * through EasyImage, whose results come back through onActivityResult into setSelectedImages. The
 * flags are shared state: they are read only when results return, so they must be set before each
 * pick.
 */
package com.garlero.riseliving.ui.resident.helper

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogChooseAvatarBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetAttachmentFragment
import com.garlero.riseliving.ui.util.CommonContract
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import timber.log.Timber

/**
 * Subclasses must implement sendImages and sendDocument, and they read the collected paths from
 * compressedImages after each callback.
 */
abstract class GettingImagesWithFragment : BaseFragment() {

    /**
     * Chooses between the ImageCompressor path and the EXIF-rotation path in setSelectedImages.
     */
    private var imageCompressionNeeded = false
    /**
     * Only consulted below API 33, where false opens EasyImage's document picker instead of its
     * gallery.
     */
    private var isMultipleImagePicker = true
    /**
     * Only showOptionBottomSheet sets this to true, and it is cleared after each work order
     * dispatch. showDialogSourceImage leaves it unchanged.
     */
    internal var isWorkOrderAttachment = false
    /**
     * Compared against 5 before the camera and PDF options in showOptionBottomSheet.
     */
    private val countPhotos = 0
    /**
     * Absolute paths of processed image files. This class only appends to the list and never
     * clears it, so earlier picks stay in it until a subclass removes them.
     */
    val compressedImages = ArrayList<String>()
    val documentList = ArrayList<String>()
    /** The path of the document picked for the next comment, if any. */
    var documentPath: String? = null
    /**
     * Registered as a property initializer, because registerForActivityResult has to be called
     * before the fragment reaches STARTED. Only galleryImage launches it, on API 33 and later.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // A cancelled or failed pick does nothing at all: no progress is shown and no callback
        // runs.
        if (it.resultCode == Activity.RESULT_OK) {
            // The system photo picker returns several images as clip data, a single one as data
            val clipData = it.data?.clipData
            val images = if (clipData != null) {
                (0 until clipData.itemCount).map { index -> clipData.getItemAt(index).uri }
            } else {
                // With no data, the list is empty, so the loop is skipped but sendImages or
                // sendWorkOrderImage still runs.
                listOfNotNull(it.data?.data)
            }
            showProgress()
            val pickContext = requireContext()
            // Decoding and writing run on the IO dispatcher so the main thread stays responsive.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    for (result in images) {
                        val requireBitmap = ViewUtil.getBitmapFromReturnedImage(
                            result, 200, 200, pickContext
                        )
                        // The temporary file goes into the app cache directory and is named after
                        // the current time in milliseconds.
                        val tempFile = File(pickContext.applicationContext.cacheDir, Calendar.getInstance().timeInMillis.toString())
                        tempFile.createNewFile()
                        val bos = ByteArrayOutputStream()
                        // If decoding yields null, nothing is written, but the empty file's path
                        // is still recorded.
                        requireBitmap?.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos)
                        val bitmapData = bos.toByteArray()
                        val fos = FileOutputStream(tempFile)
                        fos.write(bitmapData)
                        fos.flush()
                        fos.close()
                        compressedImages.add(tempFile.absolutePath)
                    }
                } catch (exception: IOException) {
                    Timber.d("File not found")
                }
                // The progress UI and the subclass callbacks run back on the main thread.
                withContext(Dispatchers.Main) {
                    hideProgress()
                    if (isWorkOrderAttachment) {
                        sendWorkOrderImage()
                        // Resetting the flag sends a later ordinary pick to sendImages.
                        isWorkOrderAttachment = false
                    } else {
                        sendImages()
                    }
                }
            }
        }
    }

    // Picking documents from a document provider or the file manager
    val actionOpenDocument = registerForActivityResult(
        CommonContract()
    ) { uri: Uri? ->
        uri?.let {
            // The handling runs in lifecycleScope, so it is cancelled along with the fragment's
            // lifecycle. A null URI (the user closed the picker) is ignored.
            lifecycleScope.launch { handleOpenedDocument(this@GettingImagesWithFragment, it) }
        }
    }

    /**
     * Request code 1 comes from takePicture and code 3 from galleryImage. Any other code is
     * ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1 -> {
                // Every requested camera-related permission must be granted. Android returns an
                // empty array when the request is interrupted, and that case is treated as a
                // denial.
                if (grantResults.isNotEmpty() && grantResults.all { result -> result == PackageManager.PERMISSION_GRANTED }) {
                    EasyImage.openCameraForImage(this, 0)
                } else {
                    context?.apply {
                        Utils.showPermissionDeniedAlertBox(this, resources.getString(R.string.common_camera))
                    }
                }
            }

            3 -> {
                // The storage request asks for a single permission, so only the first result is
                // checked.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    galleryImage()
                } else {
                    context?.apply {
                        Utils.showPermissionDeniedAlertBox(this, Utils.getStoragePermissionName(this))
                    }
                }
            }
        }
    }

    @SuppressLint("InlinedApi")
    fun galleryImage() {
        // On API 33 and later, the system photo picker is used, and it needs no storage
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
            intent.type = "image/*"
            // The picker lets the user select at most 5 images.
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 5)
            resultLauncher.launch(intent)
        } else {
            val readWritePermission = arrayOf(getStoragePermission())
            context?.let { context ->
                if (ContextCompat.checkSelfPermission(context, getStoragePermission(),) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(readWritePermission, 3)
                } else {
                    // Reached only once storage permission is already held. If it isn't, the flow
                    // continues in onRequestPermissionsResult with code 3, which calls back into
                    // this method.
                    if (isMultipleImagePicker) {
                        EasyImage.openGallery(this, 0)
                    } else {
                        EasyImage.openDocuments(this, 0)
                    }
                }
            }
        }
    }

    /**
     * EasyImage returns camera captures and pre-33 gallery picks through this override. Only
     * onImagesPicked is handled; other outcomes keep DefaultCallback's behaviour.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, activity, object : DefaultCallback() {
            override fun onImagesPicked(imageFiles: MutableList<File>, source: EasyImage.ImageSource?, type: Int) {
                setSelectedImages(imageFiles)
            }
        })
    }

    fun takePicture() {
        // From API 33, only the camera permission is requested; earlier versions also need the
        // storage permission.
        val cameraPermission: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.CAMERA)
        } else {
            arrayOf(Manifest.permission.CAMERA, getStoragePermission())
        }
        context?.apply {
            Utils.generateTimeStampPhotoFileUri(this) /* Creates a new image file uri for camera photo capturing */
            // Both checks must pass. Otherwise the whole array is requested with code 1, and a
            // full grant opens the camera from onRequestPermissionsResult.
            if (isCameraPermissionGranted(this) && isStoragePermissionGranted(this)) {
                EasyImage.openCameraForImage(this@GettingImagesWithFragment, 0)
            } else {
                this@GettingImagesWithFragment.requestPermissions(cameraPermission, 1)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            // EasyImage is configured once per fragment creation: it saves into the
            // "picked_images" folder and allows multiple gallery selections.
            EasyImage.configuration(it).setImagesFolderName("picked_images").setAllowMultiplePickInGallery(true)
        }
    }

    private fun setSelectedImages(imageFiles: MutableList<File>) {
        if (imageCompressionNeeded) { // 1 MB = 1048576 bytes, images larger than 50 MB are rejected
            // Files that no longer exist are dropped, so size counts only the ones that are
            // present.
            val list = imageFiles.filter { it.exists() }
            getLoadingProgressDialog()?.setCanceledOnTouchOutside(false)
            showProgress()
            var size = list.size
            var counter = 0
            for (file in list) {
                // Integer division rounds down to whole megabytes. For example, 52,428,800 bytes
                // gives 50, which is accepted, while 53,477,376 bytes gives 51, which shows the
                // alert.
                if (file.length() / (1048576) > 50.0) {
                    showDialogAlert("${getString(R.string.common_loading_large_image)} 50.0 Mb", getString(R.string.common_alert))
                    // An oversized file triggers one alert per file and is not compressed.
                    size--
                    continue
                }
                try {
                    context?.let {
                        // Compression runs on the RxJava io scheduler, and results are observed on
                        // the main thread, so counter is only touched there.
                        ImageCompressor.getInstance(it.applicationContext).compressToFileAsObservable(file, file.name).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                                // counter counts finished compressions, whether they succeed or
                                // fail. When it reaches size, the progress is hidden and the
                                // subclass is notified once.
                                if (size == ++counter) {
                                    compressedImages.add(it.absolutePath)
                                    hideProgress()
                                    if (isWorkOrderAttachment) {
                                        sendWorkOrderImage()
                                        isWorkOrderAttachment = false
                                    } else {
                                        sendImages()
                                    }
                                } else {
                                    compressedImages.add(it.absolutePath)
                                }
                                Timber.d("ImageCompressionSuccess: ${it.length()} bytes")
                            }, {
                                // Failures also advance counter, so one bad image does not hold
                                // back the dispatch for the others.
                                if (size == ++counter) {
                                    hideProgress()
                                    if (isWorkOrderAttachment) {
                                        sendWorkOrderImage()
                                        isWorkOrderAttachment = false
                                    } else {
                                        sendImages()
                                    }
                                }
                                Timber.d("ImageCompressionError : $it")
                            })
                    }
                } catch (e: Exception) {
                    showDialogAlert(getString(R.string.common_image_too_large_message), getString(R.string.common_alert))
                } catch (e: OutOfMemoryError) {
                    showDialogAlert(getString(R.string.common_image_too_large_message), getString(R.string.common_alert))
                }
            }
            if (size == 0) {
                hideProgress()
                if (isWorkOrderAttachment) {
                    sendWorkOrderImage()
                    isWorkOrderAttachment = false
                } else {
                    sendImages()
                }
            }
        } else {
            for (file in imageFiles) {
                context?.let {
                    var bitmap = ViewUtil.getBitmapFromReturnedImage(Uri.fromFile(file), 200, 200, it)
                    var selectedFile = file
                    // Only a non-zero EXIF rotation triggers re-encoding. Otherwise selectedFile
                    // stays the original file.
                    if (getImageOrientation(file) != 0F) {
                        val matrix = Matrix()
                        matrix.postRotate(getImageOrientation(file))
                        // Rotating through the matrix turns the pixels themselves. For example,
                        // EXIF ROTATE_90 gives postRotate(90F), a clockwise quarter turn, and
                        // filter=true smooths the result.
                        bitmap = bitmap?.let { it1 -> Bitmap.createBitmap(it1, 0, 0, it1.width, it1.height, matrix, true) }
                        // The rotated bitmap is saved as a PNG in the cache, under a millisecond
                        // timestamp name.
                        val tempFile = File(it.applicationContext?.cacheDir, Calendar.getInstance().timeInMillis.toString())
                        selectedFile = tempFile
                        tempFile.createNewFile()
                        val bos = ByteArrayOutputStream()
                        bitmap?.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos)
                        val bitmapData = bos.toByteArray()
                        val fos = FileOutputStream(tempFile)
                        fos.write(bitmapData)
                        fos.flush()
                        fos.close()
                    }
                    if (!isMultipleImagePicker) {
                        selectedFile.absolutePath
                    }
                    compressedImages.add(selectedFile.absolutePath)
                }
            }
            // Runs once after the loop, on the thread that delivered onActivityResult.
            if (isWorkOrderAttachment) {
                sendWorkOrderImage()
                isWorkOrderAttachment = false
            } else {
                sendImages()
            }
        }
    }

    /**
     * Called after every finished image pick that is not a work order attachment.
     */
    abstract fun sendImages()

    /**
     * Stores the mode flags for the pending pick but leaves isWorkOrderAttachment as it was.
     */
    fun showDialogSourceImage(imageCompressionNeeded: Boolean = false, isMultipleImagePicker: Boolean = true) {
        this.imageCompressionNeeded = imageCompressionNeeded
        this.isMultipleImagePicker = isMultipleImagePicker
        val alertBuilder: AlertDialog.Builder = AlertDialog.Builder(context)
        val dialogBinding = DialogChooseAvatarBinding.inflate(LayoutInflater.from(context))
        alertBuilder.setView(dialogBinding.root)
        val dialog = alertBuilder.create()
        dialogBinding.run {
            btnGallery.setOnClickListener {
                dialog.dismiss()
                galleryImage()
            }
            btnCamera.setOnClickListener {
                dialog.dismiss()
                takePicture()
            }
            // The transparent window lets the dialog layout's own background and shape show
            // through.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            btnCancel.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }

    companion object {
        /**
         * Maps the EXIF orientation tag to clockwise degrees. Flipped, transposed and unknown
         * values give 0, and an unreadable file also gives 0.
         */
        private fun getImageOrientation(imageFile: File): Float {
            var rotate = 0F
            try {
                val exif = ExifInterface(imageFile.absolutePath)
                val orientation: Int =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_270 -> {
                        rotate = 270F
                    }
                    ExifInterface.ORIENTATION_ROTATE_180 -> {
                        rotate = 180F
                    }
                    ExifInterface.ORIENTATION_ROTATE_90 -> {
                        rotate = 90F
                    }
                    else -> {
                        rotate = 0F
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return rotate
        }
    }

    /**
     * The only entry point that can set isWorkOrderAttachment, which routes the picked images to
     * sendWorkOrderImage.
     */
    fun showOptionBottomSheet(imageCompressionNeeded: Boolean = false, isMultipleImagePicker: Boolean = true, isWorkOrderAttachment: Boolean = false) {
        this.imageCompressionNeeded = imageCompressionNeeded
        this.isMultipleImagePicker = isMultipleImagePicker
        this.isWorkOrderAttachment = isWorkOrderAttachment
        val attachmentFragment = BottomSheetAttachmentFragment()
        // The bottom sheet is shown through childFragmentManager, so its lifetime follows this
        // fragment.
        attachmentFragment.show(childFragmentManager, GettingImagesActivity::class.java.name)
        attachmentFragment.setListener(object : BottomSheetAttachmentFragment.AttachmentActionListener {
            override fun onSetValue(value: Int) {
                when (value) {
                    R.id.tvTakePhoto -> {
                        if (countPhotos < 5) {
                            takePicture()
                        } else {
                            showDialogAlert(resources.getString(R.string.common_max_photo_count), resources.getString(R.string.common_alert))
                        }
                    }
                    // The library option is not gated by countPhotos.
                    R.id.tvSelectFromLibrary -> galleryImage()

                    R.id.tvUploadPDF -> {
                        if (countPhotos < 5) {
                            // open pdf file to be uploaded
                            actionOpenDocument.launch(arrayOf("application/pdf"))
                        } else {
                            showDialogAlert(resources.getString(R.string.common_max_photo_count), resources.getString(R.string.common_alert))
                        }
                    }
                }
            }
        })
    }

    /**
     * Default does nothing. Subclasses that set isWorkOrderAttachment override this to receive the
     * images.
     */
    open fun sendWorkOrderImage() {}

    /**
     * Subclasses must supply the handling for picked documents.
     */
    abstract fun sendDocument()

    /**
     * Default does nothing; this is an optional hook for work order documents.
     */
    open fun sendWorkOrderDocument() {}
}
