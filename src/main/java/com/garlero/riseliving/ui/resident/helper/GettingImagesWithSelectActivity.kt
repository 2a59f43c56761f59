/*
 * Lets a subclass screen collect photos or PDF attachments from the camera, the gallery or a
 * document picker, compress them and show them in a horizontal list. Every source ends in
 * setSelectImage: the Android 13+ photo picker and the document picker return URIs through
 * registered launchers, while the older gallery flow and the camera go through EasyImage and come
 * back through onActivityResult. Compressed files become Image entries in
 * selectedPhotoProfileItem, the list that the adapter built by initPhotoAdapter displays, so
 * initPhotoAdapter must run before any pick for the list to appear. Deleting an entry removes it
 * from that list and records its id in deletedImageIdsList, which subclasses can read.
 */
package com.garlero.riseliving.ui.resident.helper

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogChooseAvatarBinding
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetAttachmentFragment
import com.garlero.riseliving.ui.common.recyclerViewDecorator.SpacingItemDecoration
import com.garlero.riseliving.ui.util.CommonContract
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor
import com.garlero.riseliving.visible
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import timber.log.Timber

/**
 * gettingAttachmentType is passed to the adapter; "IMAGE" marks new entries as images, and "OTHER"
 * adds vertical spacing to the list.
 */
abstract class GettingImagesWithSelectActivity(private val gettingAttachmentType: String = "IMAGE"): BaseActivity() {

    var adapterPhoto: PhotoSelectedListAdapter? = null
    /**
     * The bottom sheet's camera and PDF limits count this list, not selectedPhotoProfileItem.
     */
    var eventImageList = ArrayList<Image>()
    private var rvPhoto: RecyclerView? = null
    /**
     * Set by showOptionBottomSheet and read after each batch of picks to decide whether
     * sendAttachmentToForms runs.
     */
    private var isFormsAttachment = false
    protected val deletedImageIdsList = ArrayList<String>()
    protected val deletedDocumentIdsList = ArrayList<String>()
    /**
     * Entries shown by the photo adapter; items are appended after compression and removed by the
     * delete dialog, and the camera limit in showDialogSourceImage counts them.
     */
    var selectedPhotoProfileItem: ArrayList<Image> = arrayListOf()

    /**
     * Receives the Android 13+ photo picker result; a multi-selection arrives in clipData and a
     * single pick in data, and URIs that Utils.checkFileFromURI cannot turn into a file are
     * dropped.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            // There are no request codes
            val clipData = result.data?.clipData
            val images = ArrayList<File>()
            if (clipData != null) {
                val itemCount = clipData.itemCount
                for (i in 0 until itemCount) {
                    val imageUri = clipData.getItemAt(i).uri
                    Utils.checkFileFromURI(this, imageUri)?.let { images.add(it) }
                }
            } else {
                result.data?.data?.let { imageUri ->
                    Utils.checkFileFromURI(this, imageUri)?.let { images.add(it) }
                }
            }
            setSelectImage(images)
        }
    }

    /**
     * Receives the URI chosen in the document picker started for PDFs; null (picker closed) does
     * nothing.
     */
    private val actionOpenDocument = registerForActivityResult(CommonContract()) { uri ->
        if (uri != null) {
            val files = ArrayList<File>()
            Utils.checkFileFromURI(this, uri)?.let { files.add(it) }
            setSelectImage(files)
        }
    }

    /**
     * Hook a subclass overrides to send attachments to a form; setSelectImage calls it only when
     * the last bottom sheet was opened with isFormsAttachment true.
     */
    open fun sendAttachmentToForms(showLoading: Boolean) {}

    /**
     * On Android 13 and later the system photo picker needs no storage permission and caps the
     * selection at 5; earlier versions need the storage permission, requested with code 3 and
     * continued in onRequestPermissionsResult.
     */
    private fun galleryImage() {
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
            intent.type = "image/*"
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 5)
            resultLauncher.launch(intent)
        } else {
            if (ContextCompat.checkSelfPermission(this, getStoragePermission()) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf<String>(getStoragePermission()), 3)
            } else {
                EasyImage.openGallery(this, 0)
            }
        }
    }

    /**
     * Capture needs CAMERA, plus the storage permission below Android 13; if either check fails,
     * all of them are requested with code 1 and the camera opens from onRequestPermissionsResult
     * once every one is granted.
     */
    private fun takePicture() {
        val permissions = if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.CAMERA)
        } else {
            arrayOf(Manifest.permission.CAMERA, getStoragePermission())
        }
        Utils.generateTimeStampPhotoFileUri(applicationContext)
        if (!isCameraPermissionGranted(this) || !isStoragePermissionGranted(this)) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        } else {
            EasyImage.openCameraForImage(this, 0)
        }
    }

    /**
     * Keeps the list view so later picks and deletions can show or hide it, then attaches the
     * adapter and its click listener.
     */
    fun initPhotoAdapter(rvPhoto: RecyclerView) {
        this.rvPhoto = rvPhoto
        adapterPhoto = PhotoSelectedListAdapter(selectedPhotoProfileItem, this,
            gettingAttachmentType = gettingAttachmentType)
        val gridLayoutManager = WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        adapterPhoto?.setListener(object : PhotoSelectedListAdapter.PhotoListListener {
            // Entries without a local filePath are resolved from their url through
            // BaseUtil.getResourceUrl, and a null result shows nothing; local entries are shown
            // from their file.
            override fun onImageClick(position: Int) {
                if (position >= 0 && position < selectedPhotoProfileItem.size) {
                    if ((selectedPhotoProfileItem[position].filePath.isNullOrEmpty())) {
                        val url = BaseUtil.getResourceUrl(this@GettingImagesWithSelectActivity, selectedPhotoProfileItem[position].url)
                        url?.let { uri -> ViewUtil.showBigPhotoFromUriFragment(imageUri = null, url = uri, supportFragmentManager = supportFragmentManager) }
                    } else {
                        selectedPhotoProfileItem[position].filePath?.let { path ->
                            val fileUri = Uri.fromFile(File(path))
                            ViewUtil.showBigPhotoFromUriFragment(imageUri = fileUri, url = "", supportFragmentManager = supportFragmentManager)
                        }
                    }
                }
            }

            override fun onCheckboxClick(position: Int) {
            }

            override fun onBtnDelete(position: Int) {
                // Positions outside the list are ignored.
                if (position >= 0 && position < selectedPhotoProfileItem.size) {
                    showAlertDialogDeleteImage(position, selectedPhotoProfileItem[position].id.orEmpty())
                }
            }
        })
        rvPhoto.layoutManager = gridLayoutManager
        rvPhoto.adapter = adapterPhoto
        // Only the "OTHER" type gets the 5dp/10dp spacing with a bottom margin.
        if (gettingAttachmentType == "OTHER") {
            rvPhoto.addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.dimen_5dp),
                resources.getDimensionPixelSize(R.dimen.dimen_10dp), isTopMargin = false, isBottomMargin = true))
        }
    }

    /**
     * Request codes match those used by takePicture (1) and galleryImage (3); an empty
     * grantResults counts as denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            1 -> {
                // if request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    // permission was granted
                    EasyImage.openCameraForImage(this, 0)
                } else {
                    Utils.showPermissionDeniedAlertBox(this, resources.getString(R.string.common_camera))
                }
                return
            }

            3 -> {
                // Only one permission is requested with code 3, so only the first result is
                // checked.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    EasyImage.openGallery(this, 0)
                } else {
                    Utils.showPermissionDeniedAlertBox(this, Utils.getStoragePermissionName(this))
                }
            }
        }
    }

    /**
     * Checks each file's size, compresses the ones within the limit on the io scheduler, and
     * appends each result on the main thread as an Image entry.
     */
    private fun setSelectImage(images: List<File>) {
        // Called once per batch before any file is handled, so a batch that ends at once still
        // ends with the loading hidden.
        if (this.isFormsAttachment) {
            sendAttachmentToForms(true)
        }
        // Counts the images whose handling has finished, whether or not they were added
        var compressedCount = 0
        fun onFileDone() {
            compressedCount++
            if (compressedCount == images.size) {
                adapterPhoto?.notifyDataSetChanged()
                if (isFormsAttachment) sendAttachmentToForms(false)
            }
        }
        for (file in images) {
            val fileSize = file.length()
            // Integer division gives whole megabytes: 52,428,800 bytes gives 50, which passes,
            // while 53,477,376 bytes gives 51 and shows the alert instead of compressing.
            val size = fileSize / (1024 * 1024)
            if (size > 50.0) {
                showDialogAlert("${getString(R.string.common_loading_large_image)} 50.0 Mb", getString(R.string.common_alert))
                onFileDone()
            } else {
                try {
                    val imageCompressor = ImageCompressor.getInstance(applicationContext)
                    imageCompressor.compressToFileAsObservable(file, file.name)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Every file is counted, whatever its outcome; the adapter is refreshed
                            // once, when the count reaches the number of files passed in, for
                            // example after the third of three.
                            val photoProfileItem = Image()
                            // Entries count as images only for the "IMAGE" type; the delete dialog
                            // uses this flag to choose its message and how to update the list.
                            photoProfileItem.isImage = gettingAttachmentType == "IMAGE"
                            photoProfileItem.imageFile = it
                            photoProfileItem.url = ""
                            photoProfileItem.filePath = it.path
                            photoProfileItem.name = it.name
                            selectedPhotoProfileItem.add(photoProfileItem)
                            this.rvPhoto?.visible()
                            onFileDone()
                        }, { throwable ->
                            Timber.d("ImageCompressionError : $throwable")
                            onFileDone()
                        })
                } catch (e: Exception) {
                    // Exceptions and OutOfMemoryError thrown while setting up the compression show
                    // the too-large message; errors reported by the observable are only logged.
                    showDialogAlert(getString(R.string.common_image_too_large_message), getString(R.string.common_alert))
                    onFileDone()
                } catch (e: OutOfMemoryError) {
                    showDialogAlert(getString(R.string.common_image_too_large_message), getString(R.string.common_alert))
                    onFileDone()
                }
            }
        }
        if (selectedPhotoProfileItem.isNotEmpty()) {
            this.rvPhoto?.visible()
        }
    }

    //////////////////image compress end/////////////////////////////////////////////////////////////////////////

    /**
     * method to open Dialog
     */
    fun showDialogSourceImage() {
        // Each button dismisses the dialog before acting; the camera is blocked once five entries
        // are selected, while the gallery button has no count check here.
        val alertDialog = AlertDialog.Builder(this)
        val binding = DialogChooseAvatarBinding.inflate(LayoutInflater.from(this))
        alertDialog.setView(binding.root)
        val dialog = alertDialog.create()
        binding.apply {
            this.btnCamera.setOnClickListener {
                dialog.dismiss()
                if (selectedPhotoProfileItem.size < 5) takePicture()
                else showDialogAlert(getString(R.string.common_max_photo_count), getString(R.string.common_alert))
            }

            this.btnGallery.setOnClickListener {
                dialog.dismiss()
                galleryImage()
            }

            // Clears the dialog window's default background so only the inflated layout is drawn.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            this.btnCancel.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    fun showOptionBottomSheet(showCameraOption: Boolean = true, isFormsAttachment: Boolean = false) {
        // Stored before the sheet opens so that setSelectImage, which runs after the pick, knows
        // whether to call sendAttachmentToForms.
        this.isFormsAttachment = isFormsAttachment
        val bottomSheetFragment = BottomSheetAttachmentFragment()
        bottomSheetFragment.show(supportFragmentManager, GettingImagesActivity::class.java.name)
        bottomSheetFragment.showCameraOption = (showCameraOption)
        bottomSheetFragment.setListener(object : BottomSheetAttachmentFragment.AttachmentActionListener {
            override fun onSetValue(viewId: Int) {
                when (viewId) {
                    R.id.tvTakePhoto -> {
                        // Limits here count eventImageList; a forms attachment skips the limit for
                        // PDFs, and the library option has no count check.
                        if (eventImageList.size < 5) {
                            takePicture()
                        } else {
                            showDialogAlert(resources.getString(R.string.common_max_photo_count), resources.getString(R.string.common_alert))
                        }
                    }
                    R.id.tvUploadPDF -> {
                        if (isFormsAttachment || eventImageList.size < 5) {
                            actionOpenDocument.launch(arrayOf("application/pdf"))
                        } else {
                            showDialogAlert(resources.getString(R.string.common_max_photo_count), resources.getString(R.string.common_alert))
                        }
                    }
                    R.id.tvSelectFromLibrary -> {
                        galleryImage()
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EasyImage stores its files under "app_images" and allows multiple selection in the
        // gallery flow used below Android 13.
        EasyImage.configuration(this)
            .setImagesFolderName("app_images")
            .setAllowMultiplePickInGallery(true)
    }

    /**
     * Results of the EasyImage camera and pre-13 gallery flows arrive here; EasyImage turns them
     * into files and hands them to setSelectImage.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {

            override fun onImagesPicked(images: MutableList<File>, source: EasyImage.ImageSource?, type: Int) {
                setSelectImage(images)
            }
        })
    }

    /**
     * Asks before removing one entry, with a message chosen by isImage; on OK the id goes into
     * deletedImageIdsList for images and PDFs alike, as an empty string when none was passed.
     */
    open fun showAlertDialogDeleteImage(position: Int, imageId: String = "") {
        val alert = AlertDialog.Builder(this)
        alert.setTitle(resources.getString(R.string.common_alert))
        if (selectedPhotoProfileItem[position].isImage) {
            alert.setMessage(resources.getString(R.string.common_delete_image))
        } else {
            alert.setMessage(resources.getString(R.string.event_delete_pdf))
        }
        alert.setNegativeButton(resources.getString(R.string.common_cancel)) { _, _ -> }
        alert.setPositiveButton(resources.getString(R.string.common_ok)) { _, _ ->
            deletedImageIdsList.add(imageId)
            if (selectedPhotoProfileItem[position].isImage) {
                selectedPhotoProfileItem.removeAt(position)
                // Removing the last image hides the list, and otherwise the removed row is
                // animated out; removing a PDF only notifies the adapter and leaves visibility
                // unchanged.
                if (selectedPhotoProfileItem.isEmpty()) {
                    rvPhoto?.visibility = View.GONE
                } else {
                    rvPhoto?.visible()
                    adapterPhoto?.notifyItemRemoved(position)
                }
            } else {
                selectedPhotoProfileItem.removeAt(position)
                adapterPhoto?.notifyItemRemoved(position)
            }
        }
        alert.create()
        alert.show()
    }
}
