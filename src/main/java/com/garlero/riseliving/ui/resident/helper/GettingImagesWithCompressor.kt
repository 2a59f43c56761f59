/*
 * Lets an activity subclass pick images from the gallery or the camera, prepare them, and pass
 * them to the subclass through sendImages. showDialogSourceImage stores the compression and
 * multiple-pick flags and opens a chooser. Each path may first ask for permissions through
 * onRequestPermissionsResult, and each ends in resultLauncher (the system photo picker) or
 * onActivityResult (EasyImage), which both call setSelectedImages. That method either compresses
 * files asynchronously into compressedImages, or rotates them by EXIF and adds their URIs to
 * photoListUri, and then calls sendImages. Nothing in this class clears photoListUri or
 * compressedImages, so results build up across picks.
 */
package com.garlero.riseliving.ui.resident.helper

import android.Manifest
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
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogChooseAvatarBinding
import com.garlero.riseliving.ui.base.BaseActivity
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
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import timber.log.Timber

/**
 * Subclasses implement sendImages, which this class calls once the images of a pick are ready.
 */
abstract class GettingImagesWithCompressor: BaseActivity() {

    /**
     * The generated setter is renamed because the explicit setSinglePhotoFilePath(String?) below
     * has the same JVM signature and would clash with it.
     */
    @set:JvmName("assignSinglePhotoFilePath")
    var singlePhotoFilePath: String? = null
    /**
     * Filled only when no compression is used, with one URI per input file, either the original
     * file or a rotated copy.
     */
    var photoListUri: ArrayList<Uri?> = ArrayList()
    /**
     * When false, singlePhotoFilePath takes the last processed file, and on Android before 13 the
     * document picker is opened instead of the gallery.
     */
    var isMultipleImagePicker = true
    /**
     * Chooses the asynchronous compression branch in setSelectedImages.
     */
    var imageCompressionNeeded = false
    /**
     * Absolute paths of compressed outputs; they are added on the main thread, and failed files
     * are left out.
     */
    val compressedImages = ArrayList<String>()

    abstract fun sendImages()

    fun setSelectedImages(images: List<File>) {
        if (imageCompressionNeeded) {
            val fileArray = arrayListOf<File>()

            // Files that no longer exist are dropped, so totalImageCount counts only the files
            // that will be processed.
            for (i in images) {
                if (i.exists()) {
                    fileArray.add(i)
                }
            }

            getLoadingProgressDialog()?.setCanceledOnTouchOutside(false)
            showProgAlertDialog()

            val totalImageCount = fileArray.size
            var imageCompressorCounter = 0
            // With no usable files this finishes at once: it hides the progress dialog and calls
            // sendImages with nothing new.
            checkImageCompressionCompleted(totalImageCount == 0)

            for (file in fileArray) {

                // The integer division by 1048576 bytes per MiB happens before the conversion, so
                // the size is rounded down to whole MiB. For example, 53,000,000 bytes gives 50.0,
                // which is not above 50.0, so only files of at least 51 MiB are rejected.
                val file_size = (file.length() / 1048576).toDouble()

                if (file_size > 50.0) {
                    val my_string = getString(R.string.common_loading_large_image) + " 50.0 Mb"
                    val title = getString(R.string.common_alert)
                    showDialogAlert(my_string, title)
                    // A rejected file still counts as processed, so completion can still be
                    // reached.
                    imageCompressorCounter++
                    checkImageCompressionCompleted(totalImageCount == imageCompressorCounter)
                } else {
                    try {
                       // The try only catches errors thrown while the observable is built and
                       // subscribed; failures during compression arrive in the error callback
                       // instead.
                       ImageCompressor.getInstance(applicationContext)
                            .compressToFileAsObservable(file, file.name)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // observeOn sends both callbacks to the main thread, so the
                                // captured counter and the list are only changed from one thread.
                                compressedImages.add(it.absolutePath)
                                imageCompressorCounter++
                                checkImageCompressionCompleted(totalImageCount == imageCompressorCounter)
                            }, {
                                // A failed compression counts as done, so one bad image does not
                                // hold back sendImages; its result is just missing.
                                imageCompressorCounter++
                                checkImageCompressionCompleted(totalImageCount == imageCompressorCounter)
                                Timber.d("ImageCompressionError : $it")
                            })
                    } catch (e: Exception) {
                        val error_content = getString(R.string.common_image_too_large_message)
                        val error_title = getString(R.string.common_alert)
                        showDialogAlert(error_content, error_title)
                    } catch (e: OutOfMemoryError) {
                        val error_content = getString(R.string.common_image_too_large_message)
                        val error_title = getString(R.string.common_alert)
                        showDialogAlert(error_content, error_title)
                    }
                }
            }
        } else {
            for (file in images) {
                // The loop variable is shadowed so that it can be replaced by the rotated copy
                // written below.
                var file = file
                val photoURI = Uri.fromFile(file)
                // MAX_DIMENSION is passed as both the width and the height limit.
                var bitmap: Bitmap? = ViewUtil.getBitmapFromReturnedImage(photoURI,
                    MAX_DIMENSION,
                    MAX_DIMENSION,
                    applicationContext)
                var documentUri: Uri?
                if (getImageOrientation(file) != 0f) {
                    val matrix = Matrix()
                    matrix.postRotate(getImageOrientation(file))

                    if (bitmap != null) {
                        bitmap = Bitmap.createBitmap(bitmap,
                            0,
                            0,
                            bitmap.width,
                            bitmap.height,
                            matrix,
                            true)
                    }
                    // The rotated image goes to a new cache file named after the current time in
                    // milliseconds; the source file is left unchanged.
                    file = File(applicationContext.cacheDir,
                        Calendar.getInstance().timeInMillis.toString())
                    file.createNewFile()
                    //Convert bitmap to byte array
                    val bos = ByteArrayOutputStream()
                    // PNG is lossless, so the quality argument has no effect; if the bitmap is
                    // null, nothing is written and the file stays empty.
                    bitmap?.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos)
                    val bitmapData = bos.toByteArray()

                    //write the bytes in file
                    val fos = FileOutputStream(file)
                    fos.write(bitmapData)
                    fos.flush()
                    fos.close()
                }

                // Points at the original file, or at the rotated cache copy when the image was
                // rotated.
                documentUri = Uri.fromFile(file)

                photoListUri.add(documentUri)

                if (!isMultipleImagePicker) {
                    // In single mode every iteration overwrites this, so the last file wins.
                    singlePhotoFilePath = file.absolutePath
                }
            }

            // Called synchronously after the loop, with no progress dialog in this branch.
            sendImages()
        }
    }

    // Sends the images once every selected file has been processed
    private fun checkImageCompressionCompleted(isCompleted: Boolean) {
        // The counter only ever grows by one, so equality with the total is reached exactly once.
        if (isCompleted) {
            hideProgAlertDialog()
            sendImages()
        }
    }

    fun showDialogSourceImage(imageCompressionNeeded: Boolean = false, isMultipleImagePicker: Boolean = true) {
        // Stored on fields because the picker and permission callbacks that run later read them.
        this.imageCompressionNeeded = imageCompressionNeeded
        this.isMultipleImagePicker = isMultipleImagePicker

        val dialogBuilder = AlertDialog.Builder(this)
        val binding = DialogChooseAvatarBinding.inflate(LayoutInflater.from(this))
        dialogBuilder.setView(binding.root)
        val alertDialog = dialogBuilder.create()

        binding.btnGallery.setOnClickListener {
            alertDialog.dismiss()
            galleryImage()
        }

        binding.btnCamera.setOnClickListener {
            alertDialog.dismiss()
            // From Android 13 only the camera permission is requested; earlier versions also ask
            // for the storage permission from getStoragePermission.
            val CAMERA_PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(Manifest.permission.CAMERA)
            } else {
                arrayOf(Manifest.permission.CAMERA, getStoragePermission())
            }
            Utils.generateTimeStampPhotoFileUri(applicationContext)

            // Both checks must pass to open the camera; otherwise the request is answered in
            // onRequestPermissionsResult under CAMERA_PERM_CODE.
            if (isCameraPermissionGranted(this@GettingImagesWithCompressor)
                && isStoragePermissionGranted(this@GettingImagesWithCompressor)) {
                EasyImage.openCameraForImage(this@GettingImagesWithCompressor, 0)
            } else {
                androidx.core.app.ActivityCompat.requestPermissions(this@GettingImagesWithCompressor,
                    CAMERA_PERMISSIONS,
                    CAMERA_PERM_CODE)
            }
        }

        // A transparent window background lets the inflated layout's own background show alone.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding.btnCancel.setOnClickListener { alertDialog.dismiss() }

        alertDialog.show()
    }

    private fun galleryImage () {
        // From Android 13 the system photo picker is used, limited to 5 images, with no runtime
        // permission and no use of isMultipleImagePicker; its result goes to resultLauncher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
            intent.type = "image/*"
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 5)

            resultLauncher.launch(intent)
        } else {
            val images = arrayOf(getStoragePermission())

            // On older versions the storage permission comes first; after it is granted,
            // onRequestPermissionsResult calls this method again.
            if (ContextCompat.checkSelfPermission(this@GettingImagesWithCompressor,
                    getStoragePermission()) != PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(this@GettingImagesWithCompressor,
                    images,
                    REQUEST_WRITE_PERM)
            } else {
                if (isMultipleImagePicker) {
                    EasyImage.openGallery(this, 0)
                } else {
                    EasyImage.openDocuments(this, 0)
                }
            }
        }
    }

    /**
     * Registered in a property initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires.
     */
    private val resultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val clipData = result.data?.clipData
                val fileList = ArrayList<File>()

                // Several picked images come in clipData and a single one in data; URIs that
                // checkFileFromURI cannot turn into a file are skipped.
                if (clipData != null) {
                    for (i in 0 until clipData.itemCount) {
                        val imageUri = clipData.getItemAt(i).uri
                        Utils.checkFileFromURI(this, imageUri)?.let { file ->
                            fileList.add(file)
                        }
                    }
                } else {
                    result.data?.data?.let {
                        Utils.checkFileFromURI(this, it)?.let { file ->
                            fileList.add(file)
                        }
                    }
                }
                // A cancelled picker never gets here, but an empty list can, and then sendImages
                // is still called.
                setSelectedImages(fileList)
            }
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // EasyImage handles results for the camera, gallery and document requests it started, and
        // picked files take the same path as the photo picker.
        EasyImage.handleActivityResult(requestCode,
            resultCode,
            data,
            this,
            object : DefaultCallback() {
                override fun onImagesPicked(images: MutableList<File>, source: EasyImage.ImageSource?, type: Int) {
                    setSelectedImages(images)
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets the folder name for EasyImage's saved photos and allows multiple gallery selection.
        EasyImage.configuration(this)
            .setImagesFolderName("rise_living")
            .setAllowMultiplePickInGallery(true)
    }

    /**
     * Turns the EXIF orientation into clockwise degrees. Flipped or transposed values, a missing
     * tag, or an IOException all give 0.
     */
    private fun getImageOrientation(imageFile: File): Float {
        var degree = 0f
        try {
            val exif = ExifInterface(imageFile.absolutePath)
            degree = when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                else -> 0f
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return degree
    }

    override fun onRequestPermissionsResult(requestCode: Int , permissions: Array<String> , grantResults: IntArray) {
        when (requestCode) {
            // Every requested permission must be granted before the camera opens.
            CAMERA_PERM_CODE -> if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                EasyImage.openCameraForImage(this@GettingImagesWithCompressor, 0)
            } else {
                Utils.showPermissionDeniedAlertBox(this@GettingImagesWithCompressor,
                    resources.getString(R.string.common_camera)
                )
            }

            // Only the first result is checked, since galleryImage asks for a single permission.
            REQUEST_WRITE_PERM -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                galleryImage()
            } else {
                Utils.showPermissionDeniedAlertBox(this@GettingImagesWithCompressor,
                    Utils.getStoragePermissionName(this@GettingImagesWithCompressor)
                )
            }
        }
    }

    companion object {
        /**
         * Request codes that tell the two permission callbacks apart.
         */
        private const val CAMERA_PERM_CODE = 1
        private const val REQUEST_WRITE_PERM = 3
        private const val MAX_DIMENSION = 200
    }

    /**
     * Explicit setter for singlePhotoFilePath, which is why the property's own setter is renamed.
     */
    fun setSinglePhotoFilePath(path: String?) {
        singlePhotoFilePath = path
    }
}
