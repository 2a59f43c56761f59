/*
 * Lets a subclass collect photos from the camera or the gallery, compress them and show them in a
 * horizontal list. Picks arrive by one of two paths: the activity-result launcher for the system
 * photo picker on API 33+, or the EasyImage callbacks in onActivityResult. Both paths feed
 * compressImage, which appends each compressed image to the shared imageList and refreshes the
 * adapter. In "MARKET_PLACE" mode the list keeps a trailing drawable entry that acts as the add
 * button; resetUriList removes it before new images arrive and addImageSelectorIcon appends it
 * again after a batch. initPhotoAdapter must run before images arrive, and sendImages is the
 * subclass hook called when a batch completes.
 */
package com.garlero.riseliving.ui.resident.helper

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.DialogChooseAvatarBinding
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.staff.visitorsManualEnrty.PhotoListAdapter
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import timber.log.Timber

/**
 * Only the value "MARKET_PLACE" changes behaviour. Every other value, including the default
 * "OTHER", follows the plain path with no selector entry.
 */
abstract class GettingFileImageWithFragment(val gettingImageType: String = "OTHER") : BaseFragment() {

    var adapterPhoto: PhotoListAdapter? = null
    private var rvPhoto: RecyclerView? = null
    private var clAddImage: ConstraintLayout? = null
    /**
     * Incremented once per successful compression. The camera button refuses new shots once it
     * reaches 5, and compressImage compares it with imageList.size to decide whether to append the
     * selector entry.
     */
    var countPhotos: Int = 0
    /**
     * Written by showDialogSourceImage and read by galleryImage below API 33, where it chooses
     * between the EasyImage gallery and the documents picker.
     */
    private var isMultipleImagePicker: Boolean = true
    /**
     * The same list instance is handed to PhotoListAdapter, mutated in place here and then pushed
     * again through updateImageFileList.
     */
    var imageList: ArrayList<Image> = ArrayList()

    abstract fun sendImages()

    /**
     * This is registered as a property initializer because registerForActivityResult has to be
     * called before the fragment is created. A multi-select result comes in clipData and a single
     * pick in data. URIs that checkFileFromURI cannot turn into a file are dropped.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                context?.let { mContext ->
                    val clipData = it.data?.clipData
                    val imageFileList = ArrayList<File>()
                    if (clipData != null) {
                        for (i in 0 until clipData.itemCount) {
                            val imageUri = clipData.getItemAt(i).uri
                            val imageFile = Utils.checkFileFromURI(mContext, imageUri)
                            imageFile?.let { image -> imageFileList.add(image) }
                        }
                    } else {
                        it.data?.data?.let { uri ->
                            val imageFile = Utils.checkFileFromURI(mContext, uri)
                            imageFile?.let { image -> imageFileList.add(image) }
                        }
                    }
                    // The marketplace selector entry is removed before compression so new photos
                    // land ahead of it, and addImageSelectorIcon re-adds it at the end.
                    if (gettingImageType == "MARKET_PLACE" && imageFileList.isNotEmpty()) {
                        resetUriList()
                    }
                    compressImage(imageFileList)
                }

            }
        }

    /**
     * Stores both views for later updatePhotos calls and builds the adapter over imageList.
     * Nothing is built when the fragment has no context, and later updates then reach no adapter.
     */
    fun initPhotoAdapter(rvPhoto: RecyclerView, clAddImage: ConstraintLayout) {
        this.rvPhoto = rvPhoto
        this.clAddImage = clAddImage
        context?.let { mContext ->
            adapterPhoto = PhotoListAdapter(
                imageList = imageList,
                context = mContext,
                gettingImageType = gettingImageType
            )
            adapterPhoto?.setListener(object : PhotoListAdapter.PhotoListListener {
                override fun onBtnDelete(position: Int) {
                    // The range check ignores stale positions, such as a click that arrives after
                    // the list has shrunk.
                    if (position in 0 until imageList.size) {
                        // The last item of a marketplace list is the "add image" selector and cannot be deleted
                        if (gettingImageType == "MARKET_PLACE") {
                            if (position < imageList.size - 1) {
                                showAlertDialogDeleteImage(position)
                            }
                        } else {
                            showAlertDialogDeleteImage(position)
                        }
                    }
                }

                override fun onImageClick(position: Int) {
                    // In marketplace mode, tapping an empty list or the last entry (the selector)
                    // opens the source dialog. Any other entry opens a full-size preview.
                    if (gettingImageType == "MARKET_PLACE") {
                        if (imageList.isEmpty()) {
                            showDialogSourceImage()
                        } else if (position in imageList.indices) {
                            if (position == imageList.size - 1) {
                                showDialogSourceImage()
                            } else {
                                context?.let { mContext ->
                                    if (imageList[position].filePath?.isNotEmpty() == true) {
                                        imageList[position].filePath?.let { path ->
                                            ViewUtil.showBigPhotoFromUriFragment(
                                                Uri.fromFile(
                                                    File(
                                                        path
                                                    )
                                                ),
                                                "", childFragmentManager
                                            )
                                        }
                                    } else {
                                        BaseUtil.getResourceUrl(mContext, imageList[position].url)
                                            ?.let { imageUrl ->
                                                ViewUtil.showBigPhotoFromUriFragment(
                                                    null, imageUrl, childFragmentManager
                                                )
                                            }
                                    }
                                }

                            }
                        }
                    } else if (position in imageList.indices) {
                        context?.let { mContext ->
                            if (imageList[position].filePath?.isNotEmpty() == true) {
                                imageList[position].filePath?.let { path ->
                                    ViewUtil.showBigPhotoFromUriFragment(
                                        Uri.fromFile(
                                            File(
                                                path
                                            )
                                        ),
                                        "", childFragmentManager
                                    )
                                }
                            } else {
                                BaseUtil.getResourceUrl(mContext, imageList[position].url)
                                    ?.let { imageUrl ->
                                        ViewUtil.showBigPhotoFromUriFragment(
                                            null, imageUrl, childFragmentManager
                                        )
                                    }
                            }
                        }

                    }
                }
            })
            val mLayoutManager =
                WrapContentLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            rvPhoto.layoutManager = mLayoutManager
            rvPhoto.adapter = adapterPhoto
            // A marketplace list that already holds images before setup gets its selector entry
            // and visible views straight away.
            if (imageList.isNotEmpty() && gettingImageType == "MARKET_PLACE") {
                addImageSelectorIcon()
                updatePhotos()
            }
        }
    }

    /**
     * Confirms with the user before removing an image, and subclasses may override it. In
     * marketplace mode removal only happens below lastIndex, which protects the trailing selector.
     * For example, with 3 photos plus the selector (size 4), positions 0–2 can be removed but 3
     * cannot.
     */
    open fun showAlertDialogDeleteImage(position: Int) {
        context?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle(it.resources.getString(R.string.common_alert))
            builder.setMessage(it.resources.getString(R.string.common_delete_image))
            builder.setNegativeButton(it.resources.getString(R.string.common_cancel)) { _, _ -> }
            builder.setPositiveButton(resources.getString(R.string.common_ok)) { dialogInterface, _ ->
                dialogInterface?.let { dlg ->
                    dlg.dismiss()
                    if (gettingImageType == "MARKET_PLACE") {
                        if (position < imageList.lastIndex && imageList.removeAt(position).filePath?.isNotEmpty() == true)
                            countPhotos -= 1
                    } else {
                        if (imageList.removeAt(position).filePath?.isNotEmpty() == true)
                            countPhotos -= 1
                    }
                    // When the list becomes empty, updatePhotos only refreshes the adapter and
                    // leaves view visibility as it was.
                    updatePhotos()
                }

            }
            builder.create()
            builder.show()
        }

    }

    /**
     * Receives EasyImage results for the camera, the gallery and the documents picker. Returned
     * files that no longer exist on disk are skipped before compression.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(
            requestCode,
            resultCode,
            data,
            activity,
            object : DefaultCallback() {
                override fun onImagesPicked(
                    images: List<File>,
                    source: EasyImage.ImageSource?,
                    type: Int
                ) {
                    val imageFileList = ArrayList<File>()
                    for (item in images) {
                        if (item.exists()) {
                            imageFileList.add(item)
                        }
                    }
                    if (gettingImageType == "MARKET_PLACE" && imageFileList.isNotEmpty()) {
                        resetUriList()
                    }
                    compressImage(imageFileList)
                }
            })
    }

    /**
     * Configures EasyImage once per creation, with multi-pick allowed in the gallery. This is
     * skipped when no context is attached yet.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            EasyImage.configuration(it)
                .setImagesFolderName("rise_living")
                .setAllowMultiplePickInGallery(true)
        }
    }

    /**
     * In marketplace mode, appends a drawable-only Image as the add entry and scrolls to it. In
     * every mode it then calls sendImages, so it marks the end of a batch for subclasses.
     */
    fun addImageSelectorIcon() {
        if (gettingImageType == "MARKET_PLACE") {
            val image = Image()
            image.isDrawableImage = true
            imageList.add(image)
            adapterPhoto?.updateImageFileList(imageList)
            rvPhoto?.scrollToPosition(imageList.size - 1)
        }
        sendImages()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The request codes match the requestPermissions calls in this class: 3 comes from
        // galleryImage (storage) and 1 from the camera button. The gallery branch checks only the
        // first grant, while the camera branch needs every requested permission.
        when (requestCode) {
            3 -> {
                if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    galleryImage()
                } else {
                    context?.let {
                        Utils.showPermissionDeniedAlertBox(
                            it, Utils.getStoragePermissionName(it)
                        )
                    }
                }
            }

            1 -> {
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    EasyImage.openCameraForImage(this, 0)
                } else {
                    context?.let {
                        Utils.showPermissionDeniedAlertBox(
                            it, it.resources.getString(R.string.common_camera)
                        )
                    }
                }
            }
        }
    }


    /**
     * Inflates the choose-source layout with three buttons: gallery, camera and cancel. The chosen
     * multi-pick flag is stored before either picker can run.
     */
    fun showDialogSourceImage(
        imageCompressionNeeded: Boolean = false,
        isMultipleImagePicker: Boolean = true
    ) {
        this.isMultipleImagePicker = isMultipleImagePicker
        val builder = AlertDialog.Builder(context)
        val binding = DialogChooseAvatarBinding.inflate(LayoutInflater.from(context))
        builder.setView(binding.root)
        val alertDialog = builder.create()
        binding.btnGallery.setOnClickListener {
            alertDialog.dismiss()
            galleryImage()
        }
        binding.btnCamera.setOnClickListener {
            alertDialog.dismiss()
            // New camera shots are refused once 5 images have been added. The gallery path is not
            // limited by countPhotos.
            if (countPhotos < 5) {
                // On API 33+ only the camera permission is requested. Older versions also request
                // the storage permission.
                val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(Manifest.permission.CAMERA)
                } else {
                    arrayOf(Manifest.permission.CAMERA, getStoragePermission())
                }
                context?.let { mContext ->
                    Utils.generateTimeStampPhotoFileUri(mContext)
                    // The camera opens directly only when both permission checks pass. Otherwise
                    // permission is requested under code 1, and onRequestPermissionsResult
                    // continues the flow.
                    if (isCameraPermissionGranted(mContext) && isStoragePermissionGranted(mContext)
                    ) {
                        EasyImage.openCameraForImage(this, 0)
                    } else {
                        requestPermissions(permissions, 1)
                    }
                }
            } else {
                showDialogAlert(
                    context?.resources?.getString(R.string.common_max_photo_count),
                    context?.resources?.getString(R.string.common_alert)
                )
            }
        }
        // Int.toDrawable() gives a ColorDrawable of colour 0, which is fully transparent, so only
        // the inflated layout's own background shows.
        alertDialog.window?.setBackgroundDrawable(0.toDrawable())
        binding.btnCancel.setOnClickListener { alertDialog.dismiss() }
        alertDialog.show()
    }

    /**
     * On API 33+ this uses the system photo picker through resultLauncher, capped at 5 items and
     * needing no permission. Below that it first asks for storage permission under code 3, and
     * only opens an EasyImage picker once permission is held.
     */
    private fun galleryImage() {
        context?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val intent = Intent(MediaStore.ACTION_PICK_IMAGES).apply {
                    type = "image/*"
                    putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 5)
                }
                resultLauncher.launch(intent)
            } else {
                val permissions = arrayOf(getStoragePermission())
                if (ContextCompat.checkSelfPermission(
                        it, getStoragePermission()
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermissions(permissions, 3)
                } else {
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
     * Shows the list once it has entries. In marketplace mode it also hides the separate add-image
     * view, because the trailing selector entry takes over that role.
     */
    private fun updatePhotos() {
        adapterPhoto?.updateImageFileList(imageList)
        if (imageList.isNotEmpty()) {
            rvPhoto?.visible()
            if (gettingImageType == "MARKET_PLACE") {
                clAddImage?.gone()
            }
        }
    }

    /**
     * Each file is compressed on the io scheduler, and results come back on the main thread, so
     * imageList and countPhotos are only changed there. totalImage counts successes down to zero
     * to detect the end of the batch. For example, two files picked into an empty list give
     * countPhotos 2 and size 2 after both succeed, so the selector is appended and sendImages
     * runs.
     */
    fun compressImage(imageFileList: ArrayList<File>) {
        var totalImage = imageFileList.size
        for (file in imageFileList) {
            // File size in whole megabytes
            val lengthMB = file.length() / 1048576
            if (lengthMB > 50.0) {
                showDialogAlert(
                    getString(R.string.common_loading_large_image) + " 50.0 Mb",
                    getString(R.string.common_alert)
                )
                totalImage -= 1
            } else {
                // These catches only cover errors thrown while the stream is built and subscribed.
                // Failures inside the stream reach the error lambda below and are logged.
                try {
                    context?.let { mContext ->
                        ImageCompressor.getInstance(mContext.applicationContext).compressToFileAsObservable(
                            file, file.name
                        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ imageFile ->
                                imageFile?.let {
                                    countPhotos += 1
                                    val image = Image()
                                    image.filePath = it.absolutePath
                                    imageList.add(image)
                                    updatePhotos()
                                    totalImage -= 1
                                    if (totalImage <= 0) {
                                        // When the two counts differ, imageList holds entries that
                                        // were not added by compression here, and the selector
                                        // plus sendImages step is skipped.
                                        if (countPhotos == imageList.size) {
                                            addImageSelectorIcon()
                                        }
                                    }
                                }
                            }, { errMessage ->
                                Timber.e("GettingFileImageWithFragment - compressImage - errMessage: " + errMessage.message)
                            })
                    }
                } catch (e: Exception) {
                    showDialogAlert(
                        getString(R.string.common_image_too_large_message),
                        getString(R.string.common_alert)
                    )
                } catch (e: OutOfMemoryError) {
                    showDialogAlert(
                        getString(R.string.common_image_too_large_message),
                        getString(R.string.common_alert)
                    )
                }
            }
        }
        if (totalImage <= 0 && imageFileList.isNotEmpty() && countPhotos == imageList.size) addImageSelectorIcon()
    }

    /**
     * Removes only the first drawable entry, and does nothing when the list has none.
     */
    fun resetUriList() {
        val item = imageList.firstOrNull { it.isDrawableImage }
        if (item != null) {
            imageList.remove(item)
        }

    }

}
