/*
 * Runs a comment thread screen: it posts text, camera photos, gallery images and PDF documents,
 * and keeps a local list of messages in step with the list shown on screen. initController wires
 * the input, send and camera views and registers two activity-result launchers, then calls
 * initChat to attach a CommentAdapter over commentList. Each outgoing item is first added to
 * commentList for immediate display and then posted through ApiHelper.enqueueWithRetry; the
 * listener hears about server success. Images pass through processingImage, which fills a bitmap
 * list and imageListUri, and then through sendImages and sendAttachments. commentList,
 * imageListUri, isResizedImages, uriPath and tempPhotos are shared across these calls, so
 * initController must run first.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogChooseAvatarBinding
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.resizeByHeight
import com.garlero.riseliving.setImageDrawable
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.ThreadDatum
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.AddThreadRequest
import com.garlero.riseliving.models.staff.AddThreadResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetAttachmentFragment
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.CommentAdapter
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.Message
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.KeyboardUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.getFileSizeKb
import com.garlero.riseliving.utils.models.UriPath

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.RealmList

import java.io.File
import java.io.IOException

import retrofit2.Call

import timber.log.Timber

open class CommentsController {
    /**
     * URIs of images that processingImage decoded successfully; sendImages re-serializes them when
     * isResizedImages is false and clears the list in its finally block.
     */
    val imageListUri: ArrayList<Uri> = ArrayList()
    var progressBar: ProgressBar? = null
    /**
     * Backing list handed to CommentAdapter by reference; every append is followed by
     * notifyItemInserted at the last index, so the adapter and list stay aligned.
     */
    val commentList = ArrayList<Message>()
    val imageList = ArrayList<Bitmap>()
    /**
     * Pixel height limit: processingImage scales any decoded image taller than this down to
     * exactly this height.
     */
    val heightImageForResize = 1080
    var svMainScroll: NestedScrollView? = null
    var adapterComment: CommentAdapter? = null
    var etComment: EditText? = null
    var ivSend: ImageView? = null
    /**
     * Overwritten by every image processingImage decodes, so only the last image decides how
     * sendImages encodes a batch. For example, with one 4000 px and one 800 px image in that order
     * the flag ends false and both go out from imageListUri.
     */
    var isResizedImages = false
    /**
     * Fetched once in initController and reused for every text post; addThread overwrites only
     * message and serviceId on it.
     */
    var addThreadRequest: AddThreadRequest? = null
    var mListener: Listener?= null
    var rvChat: RecyclerView? = null
    var type: String? = null
    private var rootView: Window? = null
    lateinit var context: Context
    lateinit var activity: BaseActivity
    var contentResolver: ContentResolver? = null
    /**
     * Maps a local photo path to its File so clearTempPhotos can delete the copies after an upload
     * succeeds or fails.
     */
    private val tempPhotos: MutableMap<Any, Any> = mutableMapOf()
    /**
     * Target file for the current camera capture, or the most recent gallery copy; replaced by
     * each takePicture call, each permission-granted retry and each picked URI.
     */
    private var uriPath: UriPath? = null
    var supportFragmentManager: FragmentManager? = null
    var serviceId: String? = null
    private lateinit var takePictureResultLauncher: ActivityResultLauncher<Intent>
    lateinit var pickMultipleImagesResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Host callbacks: onCommentPosted fires right after a typed comment is inserted locally,
     * onCommentAdded after the server answers 200, and openDocumentPicker when the PDF option is
     * chosen; the last two default to no-ops.
     */
    interface Listener {
        fun onCommentAdded()
        fun openDocumentPicker() {}

        fun onCommentPosted() {}
    }

    /**
     * Must be called before any other method, because it sets the lateinit context and activity
     * and the launchers. registerForActivityResult only works before the activity reaches STARTED,
     * so this belongs early in the host's lifecycle. The type argument defaults to "OTHER".
     */
    open fun initController(progressBar: ProgressBar,
                       context: Context,
                       svMainScroll: NestedScrollView?,
                       serviceId: String?,
                       supportFragmentManager: FragmentManager,
                       contentResolver: ContentResolver,
                       etComment: EditText,
                       ivSend: ImageView,
                       ivCamera: ImageView,
                       rootView: Window,
                       activity: BaseActivity,
                       rvChat: RecyclerView?,
                       ivComment: ImageView?,
                       type: String = "OTHER",
                       ) {
        addThreadRequest = App.appComponent.getAddThreadRequest()
        this.progressBar = progressBar
        this.context = context
        this.svMainScroll = svMainScroll
        this.contentResolver = contentResolver
        this.activity = activity
        this.rvChat = rvChat
        this.rootView = rootView
        this.supportFragmentManager = supportFragmentManager
        this.serviceId = serviceId
        this.ivSend = ivSend
        this.etComment = etComment
        this.type = type
        // For work orders the camera button opens the attachment sheet directly, so its icon is
        // swapped to match.
        if (type == "WORK_ORDER") ivCamera.setImageDrawable(R.drawable.ic_attachment_icon)
        etComment.addTextChangedListener(CommentsControllerTextWatcher(etComment, ivSend, context))
        // When the keyboard opens (it is true), the thread is scrolled to the bottom and the input
        // is refocused so it stays in view.
        KeyboardUtils.addKeyboardToggleListener(activity) {
            if(it) {
                scrollToView()
                etComment.requestFocus()
            }
        }
        ivComment?.setOnClickListener {
            etComment.requestFocus()
            val imm =
                context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etComment, 0)
        }

        // Does nothing while BaseUtil.checkConnection reports no connection, and sends nothing
        // when the trimmed text is empty.
        ivSend.setOnClickListener {
            if (BaseUtil.checkConnection(context)) {
                etComment.requestFocus()
                val imm =
                    context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                if (etComment.text.toString().trim().isNotEmpty()) {
                    val imm2 =
                        context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm2.hideSoftInputFromWindow(rootView.currentFocus?.windowToken, 0)
                    etComment.clearFocus()
                    scrollToView()

                    // Seven empty strings are placeholders; any null profile field from
                    // App.dataManager leaves its placeholder unchanged.
                    val message = Message("", "", "", "", "", "", "")
                    App.dataManager.firstName?.let {
                        message.firstName = it
                    }
                    App.dataManager.lastName?.let {
                        message.lastName = it
                    }
                    message.message = etComment.text.toString()
                    App.dataManager.avatar?.let {
                        message.avatar = it
                    }
                    message.time = TimeUtil.msToServerFormat(System.currentTimeMillis())
                    message.imageList = ArrayList()
                    message.bitmapList = ArrayList()

                    // The comment is shown before the server call, so it stays in the list even if
                    // addThread later fails.
                    commentList.add(message)
                    adapterComment?.notifyItemInserted(commentList.size - 1)
                    mListener?.onCommentPosted()
                    scrollToView()
                    // The text is read for addThread before setText clears it; swapping these two
                    // lines would post an empty message.
                    addThread(etComment.text.toString())
                    etComment.setText("")
                }
            }
        }
        // A "WORK_ORDER" type opens the attachment sheet directly. Other types first show a
        // gallery, camera and cancel dialog, whose gallery button opens the same sheet.
        ivCamera.setOnClickListener {
            if (type == "WORK_ORDER") {
                val mBottomSheetFragment = BottomSheetAttachmentFragment()
                mBottomSheetFragment.show(
                    supportFragmentManager,
                    CommentsController::class.java.name
                )
                mBottomSheetFragment.setListener(object : BottomSheetAttachmentFragment.AttachmentActionListener {
                    override fun onSetValue(selectAction: Int) {
                        when (selectAction) {
                            // ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE can return several
                            // images as clip data or one as data; pickMultipleImagesResultLauncher
                            // handles both shapes.
                            R.id.tvSelectFromLibrary -> {
                                val intent = Intent()
                                intent.type = "image/*"
                                intent.putExtra(
                                    Intent.EXTRA_ALLOW_MULTIPLE,
                                    true
                                )
                                intent.action = Intent.ACTION_GET_CONTENT
                                pickMultipleImagesResultLauncher.launch(
                                    Intent.createChooser(
                                        intent,
                                        context.resources.getString(R.string.common_select_picture)
                                    )
                                )
                            }
                            R.id.tvTakePhoto -> {
                                takePicture()
                            }
                            R.id.tvUploadPDF -> {
                                mListener?.openDocumentPicker()
                            }
                        }
                    }

                })
            } else {
                val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                // The keyboard is hidden only when the window has a focused view with a token.
                this.rootView?.currentFocus?.windowToken?.let { imm.hideSoftInputFromWindow(it, 0) }
                val tvDeletePostLayout = AlertDialog.Builder(activity)
                val tvDeletePostBinding = DialogChooseAvatarBinding.inflate(
                    LayoutInflater.from(activity))
                tvDeletePostLayout.setView(tvDeletePostBinding.root)
                val dialog = tvDeletePostLayout.create()

                tvDeletePostBinding.btnGallery.setOnClickListener {
                    val mBottomSheetFragment = BottomSheetAttachmentFragment()
                    mBottomSheetFragment.show(
                        supportFragmentManager,
                        CommentsController::class.java.name
                    )
                    mBottomSheetFragment.setListener(object : BottomSheetAttachmentFragment.AttachmentActionListener {
                        override fun onSetValue(selectAction: Int) {
                            // Whichever sheet option is picked, the choice dialog is closed first.
                            dialog?.dismiss()
                            when (selectAction) {
                                R.id.tvSelectFromLibrary -> {
                                    val intent = Intent()
                                    intent.type = "image/*"
                                    intent.putExtra(
                                        Intent.EXTRA_ALLOW_MULTIPLE,
                                        true
                                    )
                                    intent.action = Intent.ACTION_GET_CONTENT
                                    pickMultipleImagesResultLauncher.launch(
                                        Intent.createChooser(
                                            intent,
                                            context.resources.getString(R.string.common_select_picture)
                                        )
                                    )
                                }
                                R.id.tvTakePhoto -> {
                                    takePicture()
                                }
                                R.id.tvUploadPDF -> {
                                    mListener?.openDocumentPicker()
                                }
                            }
                        }
                    })
                }

                tvDeletePostBinding.btnCamera.setOnClickListener {
                    dialog?.dismiss()
                    takePicture()
                }

                tvDeletePostBinding.btnCancel.setOnClickListener { dialog?.dismiss() }

                dialog?.window?.let { window ->
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                // Avoids showing a dialog over an activity that is already finishing.
                if(!activity.isFinishing) dialog.show()
            }
        }

        // The camera app writes to the file that uriPath names, so that field is read when the
        // result arrives. sendImages runs only when processingImage returns true.
        takePictureResultLauncher = this.activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val bitmapList = ArrayList<Bitmap>()
                if (processingImage(bitmapList, uriPath)) sendImages(bitmapList)
            }
        }

        // A result that is not RESULT_OK, or that carries no data, is ignored.
        pickMultipleImagesResultLauncher = this.activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    Timber.d("pickMultipleImagesResultLauncher data: $data")
                    val bitmapList = ArrayList<Bitmap>()
                    val clipData = data.clipData
                    val uris = ArrayList<Uri>()
                    // Multiple selection comes back in clipData and a single pick in data; clip
                    // items with a null uri are skipped.
                    if (clipData != null) {
                        for (i in 0 until clipData.itemCount) {
                            clipData.getItemAt(i).uri?.let { uris.add(it) }
                        }
                    } else {
                        data.data?.let { uris.add(it) }
                    }
                    val processPickedImage = ProcessPickedImageCallback(this, bitmapList)
                    // The error logger matches the shape of the result, logging either the clip
                    // data or the single URI.
                    val onError: (Throwable?) -> Unit =
                        if (clipData != null) PickImagesErrorLogger(clipData) else TakePictureErrorLogger(result)
                    // Picked images are copied into local photo files and decoded off the main thread
                    Completable.fromAction {
                        // Each URI is copied into a new timestamped local file and decoded from
                        // there, so uriPath ends on the last copy. With no URIs the loop does
                        // nothing and sendImages still runs with an empty list.
                        for (uri in uris) {
                            Timber.d("pickMultipleImagesResultLauncher uri: $uri")
                            Utils.generateTimeStampPhotoFileUri(context)
                            uriPath = Utils.generateTimeStampPhotoFileUriPath(context)
                            uriPath?.path?.let { path ->
                                context.contentResolver.openInputStream(uri)?.use { input ->
                                    File(path).outputStream().use { output -> input.copyTo(output) }
                                }
                            }
                            processPickedImage(uriPath)
                        }
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(onError)
                        .doOnComplete(SendImagesAction(this, bitmapList))
                        .subscribe({ }, { })
                }
            }
         }

        // Runs last, because the adapter needs context, activity and supportFragmentManager, which
        // are assigned above.
        initChat(type)
    }

    /**
     * The adapter is created only when supportFragmentManager is set; otherwise rvChat receives a
     * null adapter.
     */
    open fun initChat(type: String) {
        supportFragmentManager?.let { fm ->
            adapterComment = CommentAdapter(commentList, context, activity,
                fm, type)
        }

        val llm = WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapterComment?.setListener(object : CommentAdapter.AdapterListener {
            override fun onClickPhoto(url: String, bitmap: Bitmap?) {
                supportFragmentManager?.let {
                    ViewUtil.showBigPhotoFragment(context, bitmap, url, it)
                }
            }
        })
        rvChat?.adapter = adapterComment
        rvChat?.layoutManager = llm
        // Nested scrolling is disabled so the list scrolls as part of svMainScroll rather than on
        // its own.
        rvChat?.isNestedScrollingEnabled = false
    }

    /**
     * For "PACKAGE" threads viewed by user type "3", the RecyclerView itself scrolls to the last
     * message, posted so it runs after layout. Every other case scrolls svMainScroll to its
     * bottom.
     */
    fun scrollToView(){
        if(type == "PACKAGE" && App.dataManager.userType == "3") {
            if (commentList.size > 0) {
                rvChat?.post(Runnable { rvChat?.scrollToPosition(commentList.size - 1) })
            }
        } else svMainScroll?.fullScroll(View.FOCUS_DOWN)
    }

    /**
     * A fresh target file is generated on every call. Without camera permission it requests
     * permissions with code 1 and returns, and onRequestPermissionsResult then launches the
     * camera.
     */
    fun takePicture() {
        // Storage permission is added to the request only below API 33 (TIRAMISU); only CAMERA is
        // checked for the grant.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.CAMERA)
        } else {
            arrayOf(Manifest.permission.CAMERA, activity.getStoragePermission())
        }
        Utils.generateTimeStampPhotoFileUri(context)
        uriPath = Utils.generateTimeStampPhotoFileUriPath(context)
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                permissions,
                1)
        } else {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // EXTRA_OUTPUT makes the camera app write the full-size image to this URI instead of
            // returning a thumbnail.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriPath?.uri)
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            takePictureResultLauncher.launch(takePictureIntent)
        }
    }

    /**
     * The host must forward its permission results here; code 1 matches takePicture. The camera
     * launches only if every entry is granted and the array is non-empty, so an interrupted
     * request counts as denied.
     */
    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1 -> {
                var grantedPermissions = true
                for (res in grantResults) {
                    if (res != PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions = false
                        break
                    }
                }
                if (grantedPermissions && grantResults.isNotEmpty()) {
                    Utils.generateTimeStampPhotoFileUri(context)
                    // A new file is generated instead of reusing the one from takePicture.
                    uriPath = Utils.generateTimeStampPhotoFileUriPath(context)
                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriPath?.uri)
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    takePictureResultLauncher.launch(takePictureIntent)
                } else {
                    val label = context.resources.getString(R.string.common_camera)
                    Utils.showPermissionDeniedAlertBox(activity, label)
                }
            }
        }
    }

    /**
     * Returns false when uriPath or its path is null, or when the file exceeds 50 MB. It returns
     * true otherwise, even if decoding threw IOException or OutOfMemoryError, in which case no
     * bitmap is added for that image.
     */
    fun processingImage(list: ArrayList<Bitmap>, uriPath: UriPath?): Boolean {
        if (uriPath != null) {
            val path = uriPath.path
            if (path != null) {
                // The file is registered before the size check, so a rejected file also stays
                // tracked until the next clearTempPhotos.
                tempPhotos[path] = File(path)
                // The size in KB is divided by 1024 to give MB; for example, 61440 KB gives 60.0
                // MB, which is over the 50.0 limit and is rejected.
                val fileSize: Double = getFileSizeKb(File(path)) * 1.0 / 1024.0
                if (fileSize > 50.0) {
                    val msg = context.getString(R.string.common_loading_large_image) + " 50.0 Mb"
                    val title = context.getString(R.string.common_alert)
                    activity.showDialogAlert(msg, title)
                    return false
                }
                try {
                    contentResolver?.let { resolver ->
                        uriPath.uri?.let { selectedImage ->
                            val imageStream = ViewUtil.getBitmap(resolver, selectedImage)
                            val correctBmp: Bitmap = Utils.orientationForCameraImage(selectedImage, imageStream)
                            // For example, a 3024 px tall photo is scaled to 1080 px and sets the
                            // flag true, while a 900 px photo is kept as is and sets it false.
                            if (correctBmp.height > heightImageForResize) {
                                list.add(correctBmp.resizeByHeight(heightImageForResize))
                                isResizedImages = true
                            } else {
                                isResizedImages = false
                                list.add(correctBmp)
                            }
                            // The URI is recorded only after a successful decode, so imageListUri
                            // and the bitmap list grow together.
                            imageListUri.add(selectedImage)
                        }
                    }
                }catch (e: IOException) {
                    e.printStackTrace()
                    Timber.d("Throwable: ${e.message}")
                    progressBar?.invisible()
                }catch (error: OutOfMemoryError) {
                    error.printStackTrace()
                    Timber.d("Throwable: ${error.message}")
                    activity.showDialogAlert(
                        activity.getString(R.string.common_image_too_large_message),
                        activity.getString(R.string.common_alert)
                    )
                    progressBar?.invisible()
                }
                return true
            }
        }
        return false
    }

    fun removeKeyboardListeners() {
        KeyboardUtils.removeAllKeyboardToggleListeners()
    }

    /**
     * Builds the local entry for an attachment post; it has no text, and the passed bitmapList is
     * stored by reference. A null bitmapList leaves an empty list, and document becomes
     * documentUri.
     */
    open fun addMessageItem(bitmapList: ArrayList<Bitmap>?, document: Uri? = null) {
        Timber.d("addMessageItem commentList.size ${commentList.size}")

        // Scrolls both before and after the insert, so the view is at the bottom before and after
        // the new row appears.
        scrollToView()

        val message = Message("", "", "", "", "", "", "")
        App.dataManager.firstName?.let {
            message.firstName = it
        }
        App.dataManager.lastName?.let {
            message.lastName = it
        }
        App.dataManager.avatar?.let {
            message.avatar = it
        }
        message.time = TimeUtil.msToServerFormat(System.currentTimeMillis())
        message.bitmapList = ArrayList()
        message.imageList = ArrayList()
        if(bitmapList != null) {
            message.bitmapList = bitmapList
        }
        message.documentUri = document

        commentList.add(message)

        Timber.d("addMessageItem commentList.size ${commentList.size}")
        adapterComment?.notifyItemInserted(commentList.size - 1)
        scrollToView()
    }

    /**
     * Does nothing when serviceId is null or empty. On failure it only hides the progress bar; on
     * a 200 code it scrolls and calls onCommentAdded.
     */
    open fun addThread(message: String) {
        val serverApi = App.appComponent.getServerAPI()
        serviceId?.let {
            if (it.isNotEmpty()) {
                // The shared request is mutated in place, so a second post overwrites message and
                // serviceId for any later use of this object.
                addThreadRequest?.message = message
                addThreadRequest?.serviceId = serviceId
                addThreadRequest?.let { addThreadRequest ->
                    val addThread = serverApi.addThread(addThreadRequest)
                    ApiHelper.enqueueWithRetry(
                        addThread,
                        object : OnCallbackListener<AddThreadResponse> {
                            override fun onFailure(
                                call: Call<AddThreadResponse>?,
                                errorModel: ErrorModel?,
                                isRetryOption: Boolean
                            ) {
                                progressBar?.invisible()
                            }

                            override fun onResponse(response: AddThreadResponse?) {
                                if(response?.code?.toInt() == 200) {
                                    scrollToView()
                                    mListener?.onCommentAdded()
                                }
                            }

                        })
                }
            }
        }

    }

    /**
     * Sets serviceId on the request and shows the progress bar before enqueueing. Both callbacks
     * delete the temp photos and hide the bar; only a 200 code also scrolls and notifies the
     * listener.
     */
    fun sendAttachments(addThreadRequest: AddThreadRequest) {
        val serverApi = App.appComponent.getServerAPI()
        addThreadRequest.serviceId = serviceId
        Timber.d("isResizedImages %s", isResizedImages)
        Timber.d("imageUriList.size ${imageListUri.size}")
        try {
            progressBar?.visible()
            val addThread = serverApi.addThread(addThreadRequest)
            ApiHelper.enqueueWithRetry(addThread, object : OnCallbackListener<AddThreadResponse>{
                override fun onFailure(call: Call<AddThreadResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    clearTempPhotos()
                    progressBar?.invisible()
                }

                override fun onResponse(response: AddThreadResponse?) {
                    if(response?.code?.toInt() == 200) {
                        scrollToView()
                        mListener?.onCommentAdded()
                    }
                    clearTempPhotos()
                    progressBar?.invisible()
                }
            })
        }catch (e: Exception){
            e.printStackTrace()
        }catch (error: OutOfMemoryError){
            error.printStackTrace()
        }
    }

    /**
     * Deletes every tracked file and empties the map; the cast to File holds because
     * processingImage stores only File values.
     */
    fun clearTempPhotos() {
        if (tempPhotos.isNotEmpty()) {
            for (e in tempPhotos.entries) {
                val file = e.value as File
                file.delete()
            }
            tempPhotos.clear()
        }
    }

    /**
     * Reads the whole document into memory and sends it as a PDF data URI, e.g.
     * "data:application/pdf;base64,<encoded bytes>". If the stream can't be opened or read,
     * documentURI stays as the bare prefix and is still sent.
     */
    open fun sendDocument(documentUri: Uri) {
        var documentURI = "data:application/pdf;base64,"
        Timber.d("sendDocument, documentUri: $documentUri")
        try {
            val inputStream = contentResolver?.openInputStream(documentUri)
            val bytes = if (contentResolver != null && inputStream != null) {
                inputStream.use { it.readBytes() }
            } else {
                null
            }
            documentURI = "data:application/pdf;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
        } catch (e: IOException) {
            e.printStackTrace()
        }catch (e: Exception){
            e.printStackTrace()
        }catch (error: OutOfMemoryError){
            activity.displayErrorSnackBar(activity.getString(R.string.common_image_too_large_message))
        }

        val request = App.appComponent.getAddThreadRequest()
        request.documents = arrayListOf(documentURI)

        // The local entry is added before the upload, so it appears even if sendAttachments fails.
        addMessageItem(null, documentUri)
        sendAttachments(request)
    }

    /**
     * When isResizedImages is true, the in-memory scaled bitmaps are base64-encoded; otherwise the
     * images are re-read from imageListUri. The local message is added only after encoding
     * succeeds, and imageListUri is cleared whatever the outcome so the next batch starts empty.
     */
    open fun sendImages(bitmapList: ArrayList<Bitmap>?) {
        val request = App.appComponent.getAddThreadRequest()
        // Removes any images already on the request before this batch is added.
        request.images.clear()
        Timber.d("imageUriList.size ${imageListUri.size}")
        try {
            progressBar?.visible()
            if (isResizedImages) {
                if(bitmapList != null) for (bitmap in bitmapList) {
                    request.images.add(ViewUtil.bitmapToBase64(activity, bitmap))
                }
            } else {
                request.images = ViewUtil.prepareSerializedBitmaps(imageListUri, context, activity)
            }

            addMessageItem(bitmapList, null)
            sendAttachments(request)
        }catch (e: Exception){
            activity.showDialogAlert(context.getString(R.string.common_image_too_large_message), context.getString(R.string.common_alert))
            // On an encoding failure nothing is posted, so the temp copies are deleted here
            // instead of in sendAttachments.
            clearTempPhotos()
        }catch (error: OutOfMemoryError){
            activity.showDialogAlert(activity.getString(R.string.common_image_too_large_message), activity.getString(R.string.common_alert))
            clearTempPhotos()
        } finally {
            imageListUri.clear()
        }
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    /**
     * Replaces commentList with the server's thread; any field missing from a ThreadDatum keeps
     * its empty-string placeholder.
     */
    open fun setMessageList(threadData: RealmList<ThreadDatum>?, isAddedNewPost: Boolean) {
        commentList.clear()
        threadData?.indices?.forEach { i ->
            val message = Message("", "", "", "", "", "", "")
            threadData[i]?.usersId?.firstName?.let {
                message.firstName = it
            }
            threadData[i]?.usersId?.lastName?.let {
                message.lastName = it
            }
            threadData[i]?.message?.let { text ->
                message.message = threadData[i]?.let { updateCommentsToBeDisplayed(activity, it) } ?: text
            }
            threadData[i]?.usersId?.userTypeId?.let {
                message.userType = it.toInt().toString()
            }
            threadData[i]?.usersId?.profileImg?.let {
                message.avatar = it
            }
            threadData[i]?.usersId?.colour?.let {
                message.userColor = it
            }
            threadData[i]?.created?.let {
                message.time = it
            }
            threadData[i]?.isBackground?.let {
                message.background = it
            }
            message.bitmapList = ArrayList()
            message.imageList = ArrayList()
            // A non-empty resident signature is placed first in imageList and flagged, ahead of
            // the thread's own images.
            threadData[i]?.residentSignature?.let {
                if (it.isNotEmpty()) {
                    message.isSignatureAdded = true
                    message.imageList?.add(it)
                }
            }
            threadData[i]?.images?.forEach {
                message.imageList?.add(it.url)
            }
            // Only the first document's url is kept for display.
            if (!threadData[i]?.documents.isNullOrEmpty()) message.documentUrl = threadData[i]?.documents?.get(0)?.url

            commentList.add(message)
        }
        // Only a non-empty result triggers the full adapter refresh and, when isAddedNewPost is
        // true, the scroll to the bottom.
        if(!commentList.isNullOrEmpty()) {
            adapterComment?.notifyDataSetChanged()

            if (isAddedNewPost) scrollToView()
        }
    }

    // Visitor responses come as a message key plus dynamic values and are shown with the localized text
    @SuppressLint("StringFormatMatches")
    fun updateCommentsToBeDisplayed(context: Context?, itemResponse: ThreadDatum): String {
        // Falls back to the raw message when the key is null or empty, when there are no dynamic
        // values, when the key is unknown, or when the first dynamic value is null.
        val messageKey = itemResponse.messageKey
        if (messageKey != null && messageKey.isNotEmpty() && !itemResponse.messageDynamicKeys.isNullOrEmpty()) {
            // The key is lowercased with the app locale, so
            // "VISITOR_ALLOW_RESPONSE_FULL_NAME_CONFIRMED" matches the first branch and its first
            // dynamic value fills the name placeholder.
            when (itemResponse.messageKey?.lowercase(LocaleHelper.getLocale())) {
                "visitor_allow_response_full_name_confirmed" -> {
                    itemResponse.messageDynamicKeys?.get(0)?.let { name ->
                        return context?.resources?.getString(R.string.visitor_allow_response_full_name_confirmed, name).toString()
                    }
                }
                "visitor_allow_response_full_name_declined" -> {
                    itemResponse.messageDynamicKeys?.get(0)?.let { name ->
                        return context?.resources?.getString(R.string.visitor_allow_response_full_name_declined, name).toString()
                    }
                }
            }
        }
        return itemResponse.message
    }

}
