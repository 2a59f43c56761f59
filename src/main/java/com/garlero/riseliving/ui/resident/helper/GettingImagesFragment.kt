/*
 * Collects photos from the camera, the gallery or the Android 13+ photo picker, and turns each
 * accepted file into a small preview URI and a full-size URI kept in parallel position-indexed
 * lists. showDialogSourceImage starts a pick, checking or requesting permissions first; results
 * come back through resultLauncher, onActivityResult, or onRequestPermissionsResult followed by a
 * new launch. All of them end in setSelectedImages, which appends to the lists and refreshes the
 * adapter. initPhotoAdapter must receive the RecyclerView before results arrive for thumbnails to
 * appear, and deleting an image removes the same index from each list.
 */
package com.garlero.riseliving.ui.resident.helper

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogChooseAvatarBinding
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.resizeByHeight
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.staff.visitorsManualEnrty.PhotoListAdapter
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import io.realm.RealmList
import java.io.File
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import timber.log.Timber

/**
 * gettingImageType picks which list a thumbnail tap opens: previews for "ASSIGNMENT", full-size
 * URIs for anything else.
 */
open class GettingImagesFragment(private val gettingImageType: String = "ASSIGNMENT") : BaseFragment() {
    private var rvPhoto: RecyclerView? = null
    var adapterPhoto: PhotoListAdapter? = null
    val deletedImages = arrayListOf<String>()
    /**
     * Full-size image URIs, index-aligned with photoListSmallUri, filePath, photoListFiles and
     * workingImageList.
     */
    var photoListUri: ArrayList<Uri> = arrayListOf()
    /**
     * Counts images accepted by setSelectedImages minus those deleted; only the camera button is
     * limited by it, at 5.
     */
    private var countPhotos = 0
    /**
     * Preview URIs passed to the adapter; the list tap handlers index into it by adapter position.
     */
    var photoListSmallUri: ArrayList<Uri?> = arrayListOf()
    private val photoListFiles = arrayListOf<File>()
    var filePath: ArrayList<String?> = arrayListOf()
    var imagesOnService = RealmList<Image>()
    /**
     * One Image per accepted file, holding only its absolute path.
     */
    var workingImageList = RealmList<Image>()

    // Receives the images picked with the Android 13+ photo picker
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            // Extract the list of selected image URIs from the Intent
            val clipData = data?.clipData
            val imageFiles = arrayListOf<File>()
            // When the picker returns no clipData, as for a single selection, the code falls back
            // to the single URI in data.data.
            context?.let { context ->
                // Create file depending of count imageUris
                clipData?.let { clipData ->
                    val count = clipData.itemCount
                    // Files for which Utils.checkFileFromURI returns null are skipped silently.
                    for (i in 0 until count) {
                        val imageUri: Uri = clipData.getItemAt(i).uri
                        Utils.checkFileFromURI(context, imageUri)?.let { file ->
                            imageFiles.add(file)
                        }
                    }
                } ?: result.data?.data?.let { uri ->
                    Utils.checkFileFromURI(context, uri)?.let { file ->
                        imageFiles.add(file)
                    }
                }
                // Runs even with an empty list, in which case it only refreshes the adapter.
                setSelectedImages(imageFiles)
            }
        }
    }

    /**
     * Does nothing if the fragment has no context yet; keeps the view so setSelectedImages can
     * make it visible later.
     */
    fun initPhotoAdapter(rvPhoto: RecyclerView) {
        this.rvPhoto = rvPhoto
        context?.let { context ->
            adapterPhoto = PhotoListAdapter(photoListSmallUri, context = context, gettingImageType = gettingImageType)
            val photoLayoutmanager = WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapterPhoto?.let { adapter ->
                adapter.setListener(object : PhotoListAdapter.PhotoListListener {
                    override fun onImageClick(position: Int) {
                        // Both branches read by the same position, so the preview and full-size
                        // lists must stay the same length and order.
                        if (gettingImageType == "ASSIGNMENT") {
                            val model = photoListSmallUri[position]
                            ViewUtil.showBigPhotoFromUriFragment(model, "", childFragmentManager)
                        } else {
                            val imageUrl = photoListUri[position]
                            ViewUtil.showBigPhotoFromUriFragment(imageUrl, "", childFragmentManager)
                        }
                    }

                    override fun onBtnDelete(position: Int) {
                        showAllertDialogDeleteImage(position)
                    }
                })
            }
            rvPhoto.layoutManager = photoLayoutmanager
            rvPhoto.adapter = adapterPhoto
        }
    }

    // Result of camera and gallery picks made through EasyImage
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activity?.let {
            // EasyImage maps the request and result codes to picked files; only onImagesPicked is
            // overridden, so other outcomes are left to DefaultCallback.
            EasyImage.handleActivityResult(requestCode, resultCode, data, it, object : DefaultCallback() {
                override fun onImagesPicked(images: MutableList<File>, imageSource: EasyImage.ImageSource?, type: Int) {
                    setSelectedImages(images)
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any pick so EasyImage stores images in the "rise_living" folder and allows
        // multiple gallery selection.
        context?.let { context ->
            EasyImage.configuration(context) // context
                .setImagesFolderName("rise_living") // folder name
                .setAllowMultiplePickInGallery(true)
        }
    }

    //  permission result
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Request codes match showDialogSourceImage: 1 for the camera, 3 for the gallery.
        when (requestCode) {
            1 -> {
                // The camera opens only if every requested permission was granted, which below
                // Android 13 includes storage.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    EasyImage.openCameraForImage(this, 0)
                    return
                }

                context?.let { context ->
                    Utils.showPermissionDeniedAlertBox(context, context.resources.getString(R.string.common_camera))
                }
            }

            3 -> {
                // Only the first result is checked because the gallery path requests a single
                // permission.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EasyImage.openGallery(this, 0)
                } else {
                    context?.let { context ->
                        Utils.showPermissionDeniedAlertBox(context, Utils.getStoragePermissionName(context))
                    }
                }
            }
            else -> {}
        }
    }

    // Set image and change UI
    fun setSelectedImages(imageFiles: List<File>) {
        for (imageFile in imageFiles) {
            // Integer division truncates, so 52,428,800 bytes gives 50 and passes, while
            // 53,477,376 bytes gives 51 and is rejected with an alert.
            val fileSizeInMb = imageFile.length() / (1024 * 1024)
            if (fileSizeInMb > 50f) {
                showDialogAlert(getString(R.string.common_loading_large_image) + " 50.0 Mb", getString(R.string.common_alert))
                continue
            }

            try {
                val flip = ViewUtil.getImageOrientation(imageFile)
                var bitmapSmall = BitmapFactory.decodeFile(imageFile.absolutePath)
                // A file that cannot be decoded is skipped without an alert and is added to no
                // list.
                if (bitmapSmall == null) continue
                // Preview is scaled to a height of 480 before rotation, so the rotation works on
                // the smaller bitmap.
                bitmapSmall = bitmapSmall?.resizeByHeight(480)
                if (flip != 0f) {
                    val m = Matrix()
                    // The orientation is read again here rather than reusing flip; the bitmap is
                    // rotated by that angle.
                    m.postRotate(ViewUtil.getImageOrientation(imageFile))
                    bitmapSmall?.let { small ->
                        bitmapSmall = Bitmap.createBitmap(small, 0, 0, small.width, small.height, m, true)
                    }
                }
                // The preview URI is added only while the fragment has a context.
                bitmapSmall?.let { small ->
                    context?.let {
                        photoListSmallUri.add(ViewUtil.getImageUri(it, small))
                    }
                }
                // Full-size bitmap is decoded a second time from the file, without resizing, and
                // rotated the same way.
                var bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
                if (flip != 0f) {
                    val m = Matrix()
                    m.postRotate(ViewUtil.getImageOrientation(imageFile))
                    bitmap?.let { bmap ->
                        bitmap = Bitmap.createBitmap(bmap, 0, 0, bmap.width, bmap.height, m, true)
                    }
                }
                bitmap?.let { big ->
                    context?.let {
                        photoListUri.add(ViewUtil.getImageUri(it, big))
                    }
                }
                // These appends put the file, its path and its Image at the same index as its
                // URIs.
                photoListFiles.add(imageFile)
                filePath.add(imageFile.absolutePath)

                val image = Image()
                image.filePath = imageFile.absolutePath
                workingImageList.add(image)
                countPhotos++
                Timber.d("countPhotos")
            } catch (e: java.lang.Exception) {
                // Any exception or OutOfMemoryError shows an alert and the loop moves on to the
                // next file.
                e.printStackTrace()
                showDialogAlert(getString(R.string.common_image_too_large_message), getString(R.string.common_alert))
            } catch (e: OutOfMemoryError) {
                showDialogAlert(getString(R.string.common_image_too_large_message), getString(R.string.common_alert))
            }
        }

        // The adapter is refreshed once after the whole batch; the list becomes visible only when
        // at least one preview exists.
        adapterPhoto?.updatePhotoList(photoListSmallUri)
        if (photoListSmallUri.isNotEmpty()) rvPhoto?.visible()
    }

    /**
     * Open so subclasses can replace the delete confirmation.
     */
    open  fun showAllertDialogDeleteImage(position: Int) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle(resources.getString(R.string.common_alert))
        builder.setMessage(resources.getString(R.string.common_delete_image))
        builder.setNegativeButton(resources.getString(R.string.common_cancel)) { _, _ ->

        }
        // On confirmation the index is removed from each list where it is in range; the bounds
        // checks stop a shorter list from throwing.
        builder.setPositiveButton(resources.getString(R.string.common_ok)) { _, _ ->
            countPhotos--
            if (position in photoListUri.indices) photoListUri.removeAt(position)
            if (position in filePath.indices) filePath.removeAt(position)
            if (position in photoListFiles.indices) photoListFiles.removeAt(position)
            if (position in workingImageList.indices) workingImageList.removeAt(position)
            // The listener is detached during removal and then replaced with one that also does
            // nothing when the fragment has no activity.
            adapterPhoto?.setListener(null)
            adapterPhoto?.removeItemPhotoList(position)
            adapterPhoto?.setListener(object : PhotoListAdapter.PhotoListListener {
                override fun onImageClick(position: Int) {
                    activity?.let {
                        if (gettingImageType == "ASSIGNMENT") {
                            val model = photoListSmallUri[position]
                            ViewUtil.showBigPhotoFromUriFragment(model, "", childFragmentManager)
                        } else {
                            val imageUrl = photoListUri[position]
                            ViewUtil.showBigPhotoFromUriFragment(imageUrl, "", childFragmentManager)
                        }
                    }
                }

                override fun onBtnDelete(position: Int) {
                    showAllertDialogDeleteImage(position)
                }
            })
        }
        builder.create()
        builder.show()
    }

    // import photo or make a photo from dialog
    fun showDialogSourceImage() {
        // Uses the choose-avatar layout with gallery, camera and cancel buttons.
        val builder = AlertDialog.Builder(context)
        val binding = DialogChooseAvatarBinding.inflate(LayoutInflater.from(context))
        builder.setView(binding.root)

        val dialog = builder.create()

        // listener for button gallery
        binding.btnGallery.setOnClickListener {
            dialog.dismiss()
            // On Android 13+ the system picker is used with no runtime permission and at most 5
            // images per pick; older versions use EasyImage's gallery after the storage
            // permission, requesting it with code 3 if needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
                intent.type = "image/*"
                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 5)
                resultLauncher.launch(intent)
            } else {
                val permissionArray = arrayOf(storagePermission)
                context?.let { context ->
                    if (ContextCompat.checkSelfPermission(context, storagePermission) == PackageManager.PERMISSION_GRANTED) {
                        EasyImage.openGallery(this, 0)
                    } else {
                        requestPermissions(permissionArray, 3)
                    }
                }
            }
        }

        // listener for button camera
        binding.btnCamera.setOnClickListener {
            dialog.dismiss()
            // Example: after 5 accepted images the button only shows an alert; deleting one brings
            // countPhotos to 4 and the camera opens again.
            if (countPhotos < 5) {
                context?.let { context ->
                    // check if we have permission for Android 13+
                    val permissionArray = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // if Android 13,we need only 1 permission for make photo
                        arrayOf(Manifest.permission.CAMERA)
                    } else {
                        arrayOf(Manifest.permission.CAMERA, storagePermission)
                    }
                    Utils.generateTimeStampPhotoFileUri(context)

                    // With both permissions held the camera opens at once; otherwise the request
                    // with code 1 resumes in onRequestPermissionsResult.
                    if (isCameraPermissionGranted(context) && isStoragePermissionGranted(context)) {
                        EasyImage.openCameraForImage(this, 0)
                    } else {
                        requestPermissions(permissionArray, 1)
                    }
                }
            } else {
                showDialogAlert("Max count photos is 5", "Alert")
            }
        }

        // Transparent window background so only the inflated layout's own drawing is visible.
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        binding.btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
}
