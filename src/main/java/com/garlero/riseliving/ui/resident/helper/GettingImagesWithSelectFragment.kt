/*
 * Collects image and PDF attachments into selectedPhotoItem, a RealmList shown in a horizontal
 * RecyclerView strip. The bottom sheet (showOptionBottomSheet) and the source dialog
 * (showDialogSourceImage) lead to the camera, a gallery picker or a PDF document picker. On
 * Android 13 and later, gallery picks return through resultLauncher as content URIs. The camera
 * path and the older gallery path return through EasyImage in onActivityResult and are compressed
 * in setSelectedImages before they are added. initPhotoAdapter must run first to bind the strip,
 * and deletions go through a confirm dialog that records removed ids for images and documents
 * separately.
 */
package com.garlero.riseliving.ui.resident.helper

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogChooseAvatarBinding
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetAttachmentFragment
import com.garlero.riseliving.ui.util.CommonContract
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor
import com.garlero.riseliving.visible

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.RealmList

import java.io.File
import java.io.InputStream

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

import timber.log.Timber

/**
 * Subclasses supply gettingAttachmentType, which defaults to "IMAGE" and is stamped on every
 * picked or captured image; PDFs get their own type in addPDF instead.
 */
open class GettingImagesWithSelectFragment(private val gettingAttachmentType: String = "IMAGE") : BaseFragment() {

    var adapterPhoto: PhotoSelectedListAdapter? = null
    /**
     * One list is shared by every pick path, the adapter and the delete dialog. Items are only
     * appended, or removed by position, so adapter positions map directly to indexes here.
     */
    var selectedPhotoItem: RealmList<Image> = RealmList()
    /**
     * Ids of removed items whose isImage is true collect here, and the others go to
     * deletedDocumentIdsList; nothing in this class clears either list.
     */
    var deletedImageIdsList = arrayListOf<String>()
    var deletedDocumentIdsList = arrayListOf<String>()

    /**
     * Null until initPhotoAdapter runs. Every refresh goes through ?., so items added earlier are
     * kept but not shown.
     */
    private var rvPhoto: RecyclerView? = null

    /**
     * Registered as a field so the launcher exists before the fragment starts, as the Activity
     * Result API requires; only galleryImage on Android 13+ launches it. A result code other than
     * RESULT_OK changes nothing.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent = result.data!!
            // Multi-select results arrive in clipData; a single pick leaves it null and puts the
            // uri in data instead.
            val selectedImageUris0 = data.clipData
            if (selectedImageUris0 != null) {
                for (i in 0 until selectedImageUris0.itemCount) {
                    selectedImageUris0.getItemAt(i)?.uri?.let {
                        Timber.d("First Uri $it")
                        // The content uri string is kept as filePath unchanged, with no
                        // compression step, unlike the camera path.
                        selectedPhotoItem.add(
                            Image(
                                filePath = it.toString(),
                                attachmentType = gettingAttachmentType
                            )
                        )
                        // The check runs after the add. With four items before the pick, the add
                        // makes size 5, so this refresh and visibility change are skipped for that
                        // item.
                        if (selectedPhotoItem.size < 5) {
                            rvPhoto?.visible()
                            adapterPhoto?.notifyDataSetChanged()
                        }
                    }
                }
            } else {

                val selectedImageUris = data.data
                // Wrapping the single uri in a list lets a null data uri fall through the let
                // below and add nothing.
                val uris = listOf(selectedImageUris)

                // Add selected image URIs to adapter
                for (uri in uris) {
                    uri?.let {
                        selectedPhotoItem.add(
                            Image(
                                filePath = it.toString(),
                                attachmentType = gettingAttachmentType
                            )
                        )
                        if (selectedPhotoItem.size < 5) {
                            rvPhoto?.visible()
                            adapterPhoto?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Launched from the bottom sheet with a PDF mime type array; a null uri means no document came
     * back.
     */
    private val actionOpenDocument =
        registerForActivityResult(
            CommonContract()
        ) { uri ->
            if (uri != null) {
                // The provider query supplies the display name and the byte size, and use closes
                // the cursor after addPDF returns.
                context?.contentResolver?.query(uri, null, null, null, null)
                    ?.use { cursor ->
                        val nameIndex =
                            cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        cursor.moveToFirst()
                        val uriName = cursor.getString(nameIndex)
                        // SIZE is read as a string here and parsed as a number in addPDF.
                        val fileSize = cursor.getString(cursor.getColumnIndex(OpenableColumns.SIZE))
                        addPDF(uriName, fileSize, uri)
                    }
            }
        }

    /**
     * Each sheet action reports the id of the tapped row through onSetValue. The camera and PDF
     * rows check the count against five, while the library row goes straight to galleryImage.
     */
    fun showOptionBottomSheet(){
        val bottomSheet = BottomSheetAttachmentFragment()
        bottomSheet.show(childFragmentManager, GettingImagesFragment::class.java.name)
        bottomSheet.setListener(object :
            BottomSheetAttachmentFragment.AttachmentActionListener {
            override fun onSetValue(value: Int) {
                when (value) {
                    R.id.tvTakePhoto -> {
                        if (selectedPhotoItem.size < 5) {
                            takePicture()
                        } else {
                            showDialogAlert(
                                resources.getString(R.string.common_max_photo_count),
                                resources.getString(R.string.common_alert)
                            )
                        }
                    }

                    R.id.tvSelectFromLibrary ->{
                        galleryImage()
                    }

                    R.id.tvUploadPDF -> {
                        if (selectedPhotoItem.size < 5) {
                            val mimeTypes = arrayOf("application/pdf")
// call function actionOpenDocument and pass pdf's mimetype
                            actionOpenDocument.launch(mimeTypes)
                        } else {
                            showDialogAlert(
                                resources.getString(R.string.common_max_photo_count),
                                resources.getString(R.string.common_alert)
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * Asks for the camera permission and, before Android 13, the storage permission under request
     * code 1. onRequestPermissionsResult resumes the capture once all are granted, and the capture
     * then returns through onActivityResult.
     */
    private fun takePicture() {
        context?.let { mContext ->
            val permissions: Array<String>
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = arrayOf(Manifest.permission.CAMERA)
            } else {
                permissions = arrayOf(
                    Manifest.permission.CAMERA,
                    getStoragePermission()
                )
            }
            Utils.generateTimeStampPhotoFileUri(mContext)
            // If either permission is missing, the whole array is requested rather than only the
            // missing one.
            if (!isCameraPermissionGranted(mContext) || !isStoragePermissionGranted(
                    mContext
                )
            )
                requestPermissions(permissions, 1)
            else {
                EasyImage.openCameraForImage(this, 0)
            }
        }
    }
    /**
     * position indexes selectedPhotoItem and chooses the image or PDF wording through isImage.
     * imageId is empty by default, and in that case the item is removed without being recorded.
     */
    open fun showAlertDialogDeleteImage(position: Int, imageId: String = "") {
        val alertDialogBuilder= AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(resources.getString(R.string.common_alert))
        if (selectedPhotoItem[position]?.isImage == true) {
            alertDialogBuilder.setMessage(resources.getString(R.string.common_delete_image))
        } else {
            alertDialogBuilder.setMessage(resources.getString(R.string.event_delete_pdf))
        }
        alertDialogBuilder.setNegativeButton(resources.getString(R.string.common_cancel))
        { _, _ ->
        }
        alertDialogBuilder.setPositiveButton(resources.getString(R.string.common_ok))
        { _, _ ->
            if (imageId.isNotEmpty()) {
                // isImage is read again when OK is pressed, so the id goes to the list that
                // matches the item at that position at that moment.
                if (selectedPhotoItem[position]?.isImage == true) {
                    deletedImageIdsList.add(imageId)
                } else {
                    deletedDocumentIdsList.add(imageId)
                }
            }
            selectedPhotoItem.removeAt(position)
            adapterPhoto?.notifyDataSetChanged()
            // Hides the strip once the last item is gone; the next add shows it again.
            if (selectedPhotoItem.isEmpty()) {
                rvPhoto?.visibility = View.GONE
            }
        }
        alertDialogBuilder.create()
        alertDialogBuilder.show()
    }

    /**
     * Receives EasyImage camera captures and pre-Android-13 gallery picks; Android 13+ gallery
     * picks go to resultLauncher instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //Handle the image
        EasyImage.handleActivityResult(
            requestCode,
            resultCode,
            data,
            activity,
            object : DefaultCallback() {
                override fun onImagesPicked(
                    images: MutableList<File>,
                    source: EasyImage.ImageSource?,
                    type: Int
                ) {
                    setSelectedImages(images)
                }
            })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            // EasyImage is configured before any capture or pick, so multi-select works in its
            // gallery path; without a context nothing is configured.
            EasyImage.configuration(it)
                .setImagesFolderName("example_app")
                .setAllowMultiplePickInGallery(true)
        }
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Request code 1 comes from takePicture and 3 from galleryImage; other codes are ignored.
        when (requestCode) {
            1 -> {
                // Every result must be granted, matching the one- or two-permission array that was
                // sent. An empty array, as on an interrupted request, counts as denied.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    EasyImage.openCameraForImage(this, 0)
                } else
                    context?.resources?.getString(R.string.common_camera)?.let {
                        context?.let { it1 -> Utils.showPermissionDeniedAlertBox(it1, it) }
                    }
            }
            3 -> {
                // Only one permission is requested under code 3, so the first result decides.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    galleryImage()
                } else {
                    context?.let {
                        Utils.showPermissionDeniedAlertBox(
                            it,
                            Utils.getStoragePermissionName(it)
                        )
                    }
                }
            }
        }
    }

    /**
     * Checks each file's size, then compresses it off the main thread and appends the result when
     * compression finishes, so items arrive after this method returns.
     */
    fun setSelectedImages(mSelectedImageFiles: List<File>) {
        for (image in mSelectedImageFiles) {
            val bytes: Long = image.length()
            // Sizes are in binary megabytes. 50,000,000 bytes is about 47.7 MB and passes, while
            // 60,000,000 bytes is about 57.2 MB and is refused with an alert that skips only that
            // file.
            val kb: Double = bytes / (1024.toDouble())
            val mb = kb / (1024.toDouble())
            if (mb > 50) {
                showDialogAlert("${resources.getString(R.string.common_loading_large_image)} 50.0 Mb", resources.getString(R.string.common_alert))
            } else {

                // The catches cover setting up the subscription. Errors raised during compression
                // reach the error lambda below and are only logged.
                try {
                    context?.let {
                        ImageCompressor.getInstance(it)
                            .compressToFileAsObservable(image, image.name)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                selectedPhotoItem.add(
                                    Image(
                                        filePath = it.toUri().toString(),
                                        url = it.toUri().toString(),
                                        attachmentType = gettingAttachmentType
                                    )
                                )
                                if (selectedPhotoItem.size < 5) {
                                    rvPhoto?.visible()
                                    adapterPhoto?.notifyDataSetChanged()
                                }
                            }) {
                                Timber.d("ImageCompressionError : $it")
                            }
                    }
                } catch (ex: Exception) {
                    showDialogAlert(
                        resources.getString(R.string.common_image_too_large_message),
                        resources.getString(R.string.common_alert)
                    )
                } catch (ex: OutOfMemoryError) {
                    showDialogAlert(
                        resources.getString(R.string.common_image_too_large_message),
                        resources.getString(R.string.common_alert)
                    )
                }
            }
        }
        // This runs before the compressions above complete, so it only reflects items already in
        // the list.
        if (selectedPhotoItem.isNotEmpty()) {
            rvPhoto?.visible()
        }
    }

     fun galleryImage() {
        // Android 13+ uses the system photo picker, which needs no storage permission and allows
        // five images per pick. Older versions need the storage permission and open EasyImage's
        // gallery, whose files come back through onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
            intent.type = "image/*"
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 5)
            resultLauncher.launch(intent)
        } else {
            val permissions = arrayOf(getStoragePermission())
            // A null context makes the comparison fail, which leads to a permission request.
            if (context?.let {
                    ContextCompat.checkSelfPermission(
                        it,
                        getStoragePermission()
                    )
                } == PackageManager.PERMISSION_GRANTED)
                EasyImage.openGallery(this, 0)
            else {
                requestPermissions(permissions, 3)
            }
        }
    }

    /**
     * Must be called with the strip RecyclerView before any pick so refreshes reach the view;
     * showProfileSelectedCB is passed through to the adapter unchanged.
     */
    fun initPhotoAdapter(showProfileSelectedCB: Boolean, rvPhoto: RecyclerView) {
        this.rvPhoto = rvPhoto
        context?.let {
            // The adapter is built over selectedPhotoItem itself and stays null when there is no
            // activity.
            adapterPhoto = activity?.let { activity ->
                PhotoSelectedListAdapter(selectedPhotoItem, activity, showProfileSelectedCB, gettingAttachmentType)
            }

            // Set layout manager
            val photoLayoutManager =
                WrapContentLinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)

            adapterPhoto?.let { adapter ->
                adapter.setListener(object : PhotoSelectedListAdapter.PhotoListListener {
                    override fun onCheckboxClick(position: Int) {
                    }

                    override fun onBtnDelete(position: Int) {
                        // The bounds check drops stale positions. An item whose id is null gets no
                        // dialog and cannot be deleted from here.
                        if (position >= 0 && position < selectedPhotoItem.size) {
                            selectedPhotoItem[position]?.id?.let { imageId ->
                                showAlertDialogDeleteImage(position, imageId)
                            }
                        }
                    }

                    override fun onImageClick(position: Int) {
                        if (position >= 0 && position < selectedPhotoItem.size) {
                            // An empty filePath means the item has only a url, which
                            // BaseUtil.getResourceUrl resolves before the full-size view opens.
                            if (selectedPhotoItem[position]?.filePath.isNullOrEmpty()) {
                                val imageUrl =
                                    BaseUtil.getResourceUrl(it, selectedPhotoItem[position]?.url)

                                imageUrl?.let { it1 -> ViewUtil.showBigPhotoFromUriFragment(null,
                                    it1, childFragmentManager) }
                            } else {
                                // A filePath holding a uri string is shown as it is; a plain path
                                // is wrapped as a File and shown through a file Uri.
                                selectedPhotoItem[position]?.filePath?.let { uriString ->
                                    val parsed = Uri.parse(uriString)
                                    val file = File(uriString)
                                    ViewUtil.showBigPhotoFromUriFragment(if (parsed.scheme.isNullOrEmpty()) Uri.fromFile(file) else parsed, "",
                                        childFragmentManager)
                                }
                            }
                        }
                    }
                })
            }

            // The layout manager and adapter are set only when a context exists, inside the let.
            rvPhoto.layoutManager = photoLayoutManager
            rvPhoto.adapter = adapterPhoto
        }
    }

    /**
     * Offers gallery or camera in an inflated view. Each button dismisses the dialog before
     * acting, and only the camera button checks the five-item count.
     */
    fun showDialogSourceImage() {
        val builder = AlertDialog.Builder(context)
        val binding = DialogChooseAvatarBinding.inflate(LayoutInflater.from(context))
        builder.setView(binding.root)
        val dialog = builder.create()
        binding.btnGallery.setOnClickListener {
            dialog.dismiss()
            galleryImage()
        }
        binding.btnCamera.setOnClickListener {
            dialog.dismiss()
            if (selectedPhotoItem.size < 5) {
                takePicture()
            } else {
                showDialogAlert(
                    resources.getString(R.string.common_max_photo_count),
                    resources.getString(R.string.common_alert)
                )
            }
        }

        dialog.window?.run {
            // Clears the dialog window's default background so only the inflated view is drawn.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        binding.btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /*
     * Adds the picked PDF to the attachment list.
     */
    private fun addPDF(fileName: String?, fileSize: String?, uri: Uri?) {
        //check filename contain extension or not
        if (fileName!!.contains(".")) {
            // lastIndexOf takes the text after the final dot, so "plan.v2.pdf" yields "pdf". The
            // match is case-sensitive, so "PLAN.PDF" gets the invalid type alert, and a name with
            // no dot adds nothing and shows no alert.
            val indexFirst = fileName.lastIndexOf(".")
            val extension = fileName.substring(indexFirst + 1)
            if (extension == "pdf") {
                // The limit is 50,000,000 bytes in decimal units, unlike the 50 binary MB used for
                // images; a 52,428,800-byte file is refused.
                if (fileSize!!.toDouble() > 50000000) {
                    showDialogAlert(resources.getString(R.string.common_loading_large_document),
                        resources.getString(R.string.common_alert)
                    )
                } else {
                    uri?.let {
                        // The stored display name is generated from System.nanoTime() and is not
                        // taken from the picked file's name.
                        val newFileName = "Example_PDF_${System.nanoTime()}.pdf"
                        lateinit var inputStream: InputStream
                        try {
                            // Opening and closing a stream confirms the uri can be read now. Any
                            // failure, including a null stream, shows the unknown error alert and
                            // returns before anything is added.
                            inputStream = context?.contentResolver?.openInputStream(it)!!
                            inputStream.close()
                        } catch (ex: Exception) {
                            showDialogAlert(resources.getString(R.string.common_attachment_unknown_error), resources.getString(R.string.common_alert))
                            return
                        }
                        // PDFs take FileTypeEnum.PDF's type instead of gettingAttachmentType, and
                        // filePath and url both hold the content uri.
                        selectedPhotoItem.add(
                            Image(
                                username = newFileName,
                                filePath = uri.toString(),
                                url = uri.toString(),
                                attachmentType = FileTypeEnum.PDF.getType()
                            )
                        )
                        // The adapter's data is reassigned to this same list before the refresh.
                        adapterPhoto?.data = selectedPhotoItem
                        if (selectedPhotoItem.size < 5) {
                            rvPhoto?.visible()
                            adapterPhoto?.notifyDataSetChanged()
                        }
                    }
                }
            }
            else {
                showInvalidFileTypeDialog()
            }
        }
    }

    private fun showInvalidFileTypeDialog() {
        showDialogAlert(resources.getString(R.string.common_invalid_file_type), resources.getString(R.string.common_alert))
    }
}
