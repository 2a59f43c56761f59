/*
 * Collects photos from the camera or the gallery, keeps them in parallel lists and shows them in a
 * horizontal RecyclerView where each one can be enlarged or deleted. Picks arrive through
 * EasyImage's onActivityResult callback or, on Android 13 and later, through the photo-picker
 * launcher, and both paths feed setSelectedImages. In "PACKAGE" mode files are compressed
 * asynchronously and an add-icon URI is kept as the last entry of the displayed list. Other modes
 * decode thumbnails and full-size copies synchronously. A subclass must call initPhotoAdapter
 * before picked photos can appear, because the adapter and views stay null until then.
 */
package com.garlero.riseliving.ui.resident.helper

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogChooseAvatarBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.resizeByHeight
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.staff.packagesScan.viewmodel.PackageImageViewModel
import com.garlero.riseliving.ui.staff.visitorsManualEnrty.PhotoListAdapter
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor
import com.garlero.riseliving.visible
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.RealmList
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import timber.log.Timber
import java.io.File

/**
 * gettingImageType is compared against "PACKAGE" and "ASSIGNMENT" throughout; any other value,
 * including the default, takes the generic branches.
 */
open class GettingImagesActivity(private val gettingImageType: String = "OTHER") : BaseActivity() {

    /**
     * Collects the uuid of each server image removed by position, or an empty string when that
     * uuid is null.
     */
    private val deletedImages: ArrayList<String> = ArrayList()
    var adapterPhoto: PhotoListAdapter? = null

    /**
     * Full-size image URIs, index-aligned with photoListSmallUri in the non-PACKAGE modes; the
     * PACKAGE compression path never appends here.
     */
    var photoListUri: ArrayList<Uri> = ArrayList()
    /**
     * Filled only by the synchronous non-PACKAGE branch of setSelectedImages.
     */
    var photoListFiles: ArrayList<File> = ArrayList()

    /**
     * The list the adapter displays; in PACKAGE mode its last entry is the add icon from getUri,
     * so it holds one more item than there are photos.
     */
    var photoListSmallUri: ArrayList<Uri> = ArrayList()
    /**
     * Absolute paths of accepted photos; in PACKAGE mode its size is the photo count posted to the
     * view model.
     */
    var filePath: ArrayList<String> = ArrayList()

    /**
     * Incremented per accepted photo and decremented on deletion outside ASSIGNMENT mode; the
     * camera button refuses to open once it reaches 5.
     */
    var countPhotos = 0
    private var rvPhoto: RecyclerView? = null
    private var clAddImage: ConstraintLayout? = null
    /**
     * Removed from by position together with the displayed lists, so index i here is treated as
     * displayed photo i.
     */
    private val imagesOnService: RealmList<Image> = RealmList()
    var packageImageViewModel: PackageImageViewModel? = null
    /**
     * Holds every compression subscription so onDestroy can drop them before results reach a
     * destroyed activity.
     */
    private val compressDisposables = CompositeDisposable()

    /**
     * Receives the Android 13+ photo-picker result; it is registered as a field initializer
     * because launchers must be registered before the activity starts.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultCallback<ActivityResult> { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                // A multi-selection arrives as clipData, while a single selection arrives only in
                // data, so both shapes are handled.
                var clipData: ClipData? = data?.clipData

                val files = ArrayList<File>()
                if (clipData != null) {
                    val count = clipData.itemCount
                    for (i in 0 until count) {
                        val mClipData = clipData.getItemAt(i)
                        val imageUri = mClipData.uri
                        // URIs that checkFileFromURI cannot turn into a File are skipped without
                        // any message.
                        Utils.checkFileFromURI(this, imageUri)?.let {
                            files.add(it)
                        }
                    }
                } else {
                    val imageUri = result.data?.data
                    imageUri?.let {
                        Utils.checkFileFromURI(this, it)?.let { file ->
                            files.add(file)
                        }
                    }
                }
                setSelectedImages(files)
            }
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model exists only in PACKAGE mode; elsewhere the postValue calls below do
        // nothing because of the safe calls.
        if (gettingImageType == "PACKAGE") {
            packageImageViewModel = ViewModelProvider(this)[PackageImageViewModel::class.java]
        }
        // Configuration for easy image
        EasyImage.configuration(this)
            .setImagesFolderName("rise_living")
            .setAllowMultiplePickInGallery(true)
    }

    override fun onDestroy() {
        // Clearing before super disposes pending compressions, so their callbacks no longer touch
        // the lists or the adapter.
        compressDisposables.clear()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Codes 1 and 3 match the requests made in showDialogSourceImage; the pickers themselves
        // are opened with request code 0.
        when (requestCode) {
            // Camera permission request
            1 -> {
                // Every result must be granted because below Android 13 the camera request also
                // asks for storage permission.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    EasyImage.openCameraForImage(this@GettingImagesActivity, 0 /* requestCode */)
                } else {
                    val permission =  resources.getString(R.string.common_camera)
                    Utils.showPermissionDeniedAlertBox(this, permission)
                }
            }
            // Storage permission request
            3 -> {
                // Only the first result is checked because this request carries a single storage
                // permission.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EasyImage.openGallery(this@GettingImagesActivity, 0 /* requestCode */)
                } else {
                    // Show alert dialog
                    Utils.showPermissionDeniedAlertBox(this, Utils.getStoragePermissionName(this))
                }
            }
        }
    }

    /**
     * Camera shots and pre-13 gallery picks return here; EasyImage turns the result into files and
     * hands them to setSelectedImages.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(
            requestCode,
            resultCode,
            data,
            this@GettingImagesActivity,
            object : DefaultCallback() {
                override fun onImagesPicked(
                    imageFiles: List<File>,
                    source: EasyImage.ImageSource?,
                    type: Int,
                ) {
                    setSelectedImages(imageFiles)
                }
            },
        )
    }

    /**
     * Set selected images
     */
    private fun setSelectedImages(imageFiles: List<File>) {
        if (gettingImageType == "PACKAGE") {
            if (gettingImageType == "PACKAGE") {
                // The add icon is taken out first so new photos are appended before it; it is
                // appended again after compression finishes.
                val defaultImage = getUri()
                if (photoListSmallUri.contains(defaultImage)) {
                    photoListSmallUri.remove(defaultImage)
                }
            }
            compressImage(imageFiles as ArrayList<File>)
        } else {

            for (file in imageFiles) {

                // Integer division floors the size to whole MiB, so a 52 MiB file is rejected
                // while a 50.9 MiB file floors to 50 and passes.
                if ((file.length() / 1048576) > 50.0) { // Limit
                    showDialogAlert(
                        getString(R.string.common_loading_large_image) + " 50.0 Mb",
                        getString(R.string.common_alert),
                    )
                    continue
                }

                try {
                    if (gettingImageType == "PACKAGE") {
                        val defaultImage = getUri()
                        if (photoListSmallUri.contains(defaultImage)) {
                            photoListSmallUri.remove(defaultImage)
                        }
                    }
                    // The same orientation angle is later applied to both the thumbnail and the
                    // full-size bitmap.
                    val rotationAngle: Float = ViewUtil.getImageOrientation(file)
                    var bitmap = BitmapFactory.decodeFile(file.absolutePath)
                    if (bitmap != null) {
                        // The thumbnail is scaled to a height of 480 before any rotation is
                        // applied.
                        bitmap = resizeByHeight(bitmap, 480)
                    }
                    if (rotationAngle != 0f) {
                        val mat = Matrix()
                        mat.postRotate(ViewUtil.getImageOrientation(file))
                        if (bitmap != null) {
                            bitmap = Bitmap.createBitmap(
                                bitmap,
                                0,
                                0,
                                bitmap.width,
                                bitmap.height,
                                mat,
                                true,
                            )
                        }
                    }

                    if (bitmap != null) {
                        // The thumbnail is written out through getImageUri and its URI becomes the
                        // displayed entry.
                        photoListSmallUri.add(ViewUtil.getImageUri(applicationContext, bitmap))
                    }

                    // The file is decoded a second time at full size for the enlarged view, which
                    // costs memory and can throw OutOfMemoryError.
                    var bitmapOriginalSize = BitmapFactory.decodeFile(file.absolutePath)
                    if (rotationAngle != 0f) {
                        val mat = Matrix()
                        mat.postRotate(ViewUtil.getImageOrientation(file))
                        if (bitmapOriginalSize != null) {
                            bitmapOriginalSize = Bitmap.createBitmap(
                                bitmapOriginalSize,
                                0,
                                0,
                                bitmapOriginalSize.width,
                                bitmapOriginalSize.height,
                                mat,
                                true,
                            )
                        }
                    }
                    if (bitmapOriginalSize != null) {
                        photoListUri.add(
                            ViewUtil.getImageUri(
                                applicationContext,
                                bitmapOriginalSize,
                            ),
                        )
                    }
                    // File and path are recorded only after both bitmaps are handled; an exception
                    // skips the whole file.
                    photoListFiles.add(file)
                    filePath.add(file.absolutePath)
                    countPhotos++
                } catch (ex: Exception) {
                    showDialogAlert(
                        getString(R.string.common_image_too_large_message),
                        getString(R.string.common_alert),
                    )
                } catch (ex: OutOfMemoryError) {
                    showDialogAlert(
                        getString(R.string.common_image_too_large_message),
                        getString(R.string.common_alert),
                    )
                }
            }
            addImageSelectorIcon()

            // The adapter is refreshed once after every file has been handled.
            updatePhotos()
        }
    }

    /**
     * Show dialog for get images from source
     */
    private fun showDialogSourceImage() {
        val alertDialog = AlertDialog.Builder(this@GettingImagesActivity)
        val binding = DialogChooseAvatarBinding.inflate(LayoutInflater.from(this))
        alertDialog.setView(binding.root)
        val dialog = alertDialog.create()

        binding.apply {
            btnGallery.setOnClickListener {
                dialog.dismiss()
                // On Android 13+ the system photo picker needs no storage permission, is capped at
                // 5 items and reports to resultLauncher.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
                    intent.type = "image/*"
                    intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 5)
                    resultLauncher.launch(intent)
                } else {
                    // Below Android 13 the gallery needs storage permission; a denied check
                    // requests it with code 3, and onRequestPermissionsResult opens the gallery
                    // once granted.
                    val permissions = arrayOf(getStoragePermission())
                    if (ContextCompat.checkSelfPermission(
                            this@GettingImagesActivity,
                            getStoragePermission(),
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        ActivityCompat.requestPermissions(
                            this@GettingImagesActivity,
                            permissions,
                            3,
                        )
                    } else {
                        EasyImage.openGallery(this@GettingImagesActivity, 0)
                    }
                }
            }
            btnCamera.setOnClickListener {
                dialog.dismiss()
                // The five-photo cap is checked only for the camera; neither gallery branch here
                // consults countPhotos.
                val maxCountPhotos = 5
                if (countPhotos < maxCountPhotos) {
                    // Below Android 13 storage is requested along with the camera so the shot can
                    // be saved.
                    val cameraPermission: Array<String> = when {
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> {
                            arrayOf(Manifest.permission.CAMERA, getStoragePermission())
                        }
                        else -> {
                            arrayOf(Manifest.permission.CAMERA)
                        }
                    }
                    Utils.generateTimeStampPhotoFileUri(applicationContext)

                    when {
                        // Both checks must pass to open the camera directly; otherwise code 1 is
                        // requested and the camera opens from onRequestPermissionsResult.
                        isCameraPermissionGranted(this@GettingImagesActivity) &&
                            isStoragePermissionGranted(this@GettingImagesActivity) -> {
                            EasyImage.openCameraForImage(
                                this@GettingImagesActivity,
                                0,
                            )
                        }
                        else -> {
                            ActivityCompat.requestPermissions(
                                this@GettingImagesActivity,
                                cameraPermission,
                                1,
                            )
                        }
                    }
                } else {
                    showDialogAlert("Max count photos is $maxCountPhotos", "Alert")
                }
            }
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            btnCancel.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }

    /**
     * Compress image
     */
    fun compressImage(imageFileList: ArrayList<File>) {
        var fileCount = imageFileList.size
        var mFile: File
        for (i in imageFileList) {
            mFile = i

            // Uses the same floored-MiB limit as setSelectedImages.
            if ((mFile.length() / 1048576) > 50.0) {
                showDialogAlert("${getString(R.string.common_loading_large_image)} 50.0 Mb", getString(R.string.common_alert))
                fileCount -= 1
                continue
            }

            try {
                // Compression runs on the IO scheduler, and its results are delivered on the main
                // thread after this loop has returned.
                compressDisposables.add(ImageCompressor.getInstance(applicationContext)
                    .compressToFileAsObservable(mFile, mFile.name) // Getting compressed image
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { file ->
                            file?.let {
                                Uri.fromFile(it)?.let { bitmapUri ->
                                    photoListSmallUri.add(bitmapUri) // Add compressed image in list of images
                                    // Each compressed file's path is added here, so filePath.size
                                    // grows by one per successful result.
                                    filePath.add(it.absolutePath)
                                    // updatePhotos runs for every result, so the list grows as
                                    // each compression finishes.
                                    countPhotos++
                                    updatePhotos()
                                    fileCount -= 1
                                    if (fileCount <= 0) {
                                        // The icon is appended only when no extra entry is
                                        // present. Example: two photos with the icon removed gives
                                        // size 2 and countPhotos 2, so the icon is added and the
                                        // size becomes 3.
                                        if (countPhotos == photoListSmallUri.size) addImageSelectorIcon()
                                    }
                                }
                            }
                        },
                        Consumer { it ->
                            Timber.d("ImageCompressionError : $it")
                            showDialogAlert(getString(R.string.common_image_too_large_message), getString(R.string.common_alert))
                            fileCount -= 1
                            // The error path does not compare counts; addImageSelectorIcon's own
                            // contains check still prevents a duplicate icon.
                            if (fileCount <= 0) addImageSelectorIcon()
                        }))

            } catch (ex: Exception) {
                // Catches failures thrown while building the subscription, as opposed to errors
                // delivered to the Consumer.
                showDialogAlert(getString(R.string.common_image_too_large_message), getString(R.string.common_alert))
                fileCount -= 1
            } catch (ex: OutOfMemoryError) {
                showDialogAlert(getString(R.string.common_image_too_large_message), getString(R.string.common_alert))
                fileCount -= 1
            }
        }
        // Covers an empty list and the case where every file was skipped synchronously, since then
        // no callback would ever re-add the icon.
        if (fileCount <= 0) addImageSelectorIcon()
    }

    /**
     * Show photos on screen
     */
    private fun updatePhotos() {
        // The adapter receives the same list instance each time, so later changes to
        // photoListSmallUri are what it shows.
        adapterPhoto?.updatePhotoList(photoListSmallUri) // Update adapter with images

        if (photoListSmallUri.isNotEmpty()) {
            rvPhoto?.visible()
            // In PACKAGE mode the separate add-image container is hidden because the in-list add
            // icon takes its place.
            if (gettingImageType == "PACKAGE") {
                clAddImage?.gone()
            }
        }
    }

    /**
     * Show alert dialog to confirm image deletion
     */
    open fun showAllertDialogDeleteImage(position: Int) {
        Timber.d("Before deletion confirmation, photoListUri: $photoListUri")

        val builder = AlertDialog.Builder(this)

        builder.setTitle(resources.getString(R.string.common_alert))
        builder.setMessage(resources.getString(R.string.common_delete_image))
        builder.setNegativeButton(
            resources.getString(R.string.common_cancel),
        ) { dialog, _ ->
            dialog.dismiss()
        }
        builder.setPositiveButton(
            resources.getString(R.string.common_ok),
        ) { _, _ ->
            removeItemFromList(position)
            Timber.d("After deletion confirmation, photoListUri: $photoListUri")
        }
        builder.create()
        builder.show()
    }

    /**
     * Remove image from list and update adapter
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun removeItemFromList(position: Int) {
        photoListSmallUri.removeAt(position)

        // In ASSIGNMENT mode photoListUri is removed without a bounds check, so it must be at
        // least as long as the displayed list.
        if ((gettingImageType == "ASSIGNMENT")) {
            photoListUri.removeAt(position)
            // A position below imagesOnService.size is treated as a server image, and its uuid is
            // recorded in deletedImages.
            if (position < imagesOnService.size) {
                deletedImages.add(imagesOnService[position]?.uuid ?: "")
                imagesOnService.removeAt(position)
            }
            if (photoListSmallUri.isEmpty()) {
                clAddImage?.visible()
            }
        } else if (gettingImageType == "PACKAGE") {
            // PACKAGE entries are bounds-checked because photoListUri is not filled by
            // compression.
            if (position < photoListUri.size) photoListUri.removeAt(position)
            if (position < imagesOnService.size) {
                deletedImages.add(imagesOnService[position]?.uuid ?: "")
                imagesOnService.removeAt(position)
            }
            if (position < filePath.size) filePath.removeAt(position)
            // Re-appends the icon if it is missing and posts the reduced filePath size as the new
            // photo count.
            addImageSelectorIcon()
            countPhotos--
            packageImageViewModel?.mutablePackageImage?.postValue(filePath.size)
        } else {
            // Generic mode removes from all lists without checks, relying on them having been
            // filled together in setSelectedImages.
            photoListUri.removeAt(position)
            photoListFiles.removeAt(position)
            filePath.removeAt(position)
            countPhotos--
        }

        // A full refresh is used because removal shifts every later index.
        adapterPhoto?.notifyDataSetChanged()
    }

    /**
     * Add image selector icon at the end of list of images
     */
    private fun addImageSelectorIcon() {
        // Only PACKAGE mode keeps an add icon; in other modes this method does nothing.
        if (gettingImageType == "PACKAGE") {
            val defaultImage = getUri()
            // The contains check keeps the icon unique even when this method runs several times,
            // as it does during compression.
            if (!photoListSmallUri.contains(defaultImage)) {
                photoListSmallUri.add(defaultImage)
            }
            adapterPhoto?.updatePhotoList(photoListSmallUri)

            rvPhoto?.let {
                // Scrolls to the last item, which is the icon; for example, two photos and the
                // icon give itemCount 3 and a scroll to index 2.
                rvPhoto?.adapter?.itemCount?.minus(1)?.let { it1 -> rvPhoto?.smoothScrollToPosition(it1) }
            }
            // filePath holds no entry for the icon, so the posted value counts only real photos.
            packageImageViewModel?.mutablePackageImage?.postValue(filePath.size)
        }
    }

    /**
     * Get default add icon uri
     */
    fun getUri(): Uri {
        // Builds the same android.resource URI string on every call, so Uri equality finds the
        // icon entry in photoListSmallUri.
        return Uri.parse(
            "android.resource://" + packageName + "/drawable/ic_add_circle",
        )
    }

    /**
     * Show photos in RecyclerView
     *
     * @param rvPhoto RecyclerView to display images
     * @param clAddImage Container of the add image view
     * */
    fun initPhotoAdapter(
        rvPhoto: RecyclerView,
        clAddImage: ConstraintLayout? = null,
    ) {
        // Stored so updatePhotos, addImageSelectorIcon and removeItemFromList can toggle
        // visibility and scroll later.
        this.rvPhoto = rvPhoto
        this.clAddImage = clAddImage

        adapterPhoto = PhotoListAdapter(
            photoListSmallUri,
            null,
            applicationContext,
            false,
            gettingImageType = gettingImageType,
        )
        val wrapContentLinearLayoutManager =
            WrapContentLinearLayoutManager(this@GettingImagesActivity, RecyclerView.HORIZONTAL, false)

        adapterPhoto?.setListener(object : PhotoListAdapter.PhotoListListener {

            override fun onBtnDelete(position: Int) {
                // Positions outside the displayed list are ignored.
                if (position >= 0 && position < photoListSmallUri.size) {
                    if (gettingImageType == "PACKAGE") {
                        if (position < photoListSmallUri.size) {
                            // The last PACKAGE entry is the add icon, so delete on it returns
                            // without a dialog.
                            if (position >= photoListSmallUri.size - 1) {
                                return
                            }
                            showAllertDialogDeleteImage(position)
                        }
                    } else {
                        showAllertDialogDeleteImage(position)
                    }
                }
            }

            // In PACKAGE mode the last item opens the source dialog, and an empty list does too;
            // other items open the enlarged photo.
            override fun onImageClick(position: Int) {
                if (gettingImageType == "PACKAGE") {
                    if (photoListSmallUri.isEmpty()) {
                        showDialogSourceImage()
                        return
                    }
                    if (position >= 0 && position < photoListSmallUri.size) {
                        if (position == (photoListSmallUri.size - 1)) {
                            showDialogSourceImage()
                        } else {
                            val imageUri = photoListSmallUri[position]
                            ViewUtil.showBigPhotoFromUriFragment(imageUri,"",supportFragmentManager)
                        }
                    }
                } else if (gettingImageType == "ASSIGNMENT") {
                    if (position >= 0 && position < photoListSmallUri.size) {
                        val imageUri = photoListSmallUri[position]
                        // ASSIGNMENT enlarges the displayed URI itself.
                        ViewUtil.showBigPhotoFromUriFragment(imageUri,"",supportFragmentManager)
                    }
                } else {
                    // Generic mode enlarges the full-size URI at the same index, relying on the
                    // lists being aligned.
                    if (position >= 0 && position < photoListUri.size) {
                        val imageUri = photoListUri[position]
                        ViewUtil.showBigPhotoFromUriFragment(imageUri,"",supportFragmentManager)
                    }
                }
            }
        })

        rvPhoto.layoutManager = wrapContentLinearLayoutManager
        rvPhoto.adapter = adapterPhoto

        // When PACKAGE photos are already present in photoListUri, the icon is appended and the
        // list shown right away.
        if (photoListUri.isNotEmpty() &&
            (gettingImageType == "PACKAGE")
        ) {
            addImageSelectorIcon()
            updatePhotos()
        }
    }

    /** Offers the camera or the gallery for a photo of the package. */
    fun onPickupImage() {
        showDialogSourceImage()
    }
}
