/*
 * Shows one form, chosen by the "service_id" extra, as a list of question rows, and sends the
 * answers back as a multipart request. onCreate builds the adapter and button handlers and fills
 * the header from the locally stored form item. onContentLoadStart then fetches the full form, and
 * getDetails decides whether blank questions or a stored response are shown, filling the shared
 * items list the adapter displays. The binders edit the Question objects in place, so submitForm
 * reads the answers straight from those objects, checks required fields and posts either a new
 * submission or an edit. initAdapter must run before getDetails, because the response handler
 * writes to adapter.
 */
package com.garlero.riseliving.ui.resident.forms.formsDetails

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.MimeTypeMap
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.createPdfFile
import com.garlero.riseliving.databinding.ActivityFormsDetailsBinding
import com.garlero.riseliving.getFileName
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.isValidUri
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.forms.EditFormResponse
import com.garlero.riseliving.models.common.forms.FormListItem
import com.garlero.riseliving.models.common.forms.FormsDetailsResponse
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.forms.FormDBHelper
import com.garlero.riseliving.ui.resident.forms.questionsBinders.CheckBoxBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.DateBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.DateTimeBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.DropdownBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.EmptyBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.FileUploadBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.MultiChoiceBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.ParagraphAnswerBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.SectionHeaderBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.ShortAnswerBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.SignatureAnswerBinder
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithSelectActivity
import com.garlero.riseliving.ui.staff.packageDetails.PackageSignatureFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.views.SnackbarUtil
import me.drakeet.multitype.MultiTypeAdapter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import timber.log.Timber
import java.io.File

/**
 * A "type" extra, when present, forces the mode: 1 shows the blank questions for a new submission,
 * and 2 shows the response whose id equals the "state_id" extra, for editing. Without the extra,
 * the mode is worked out from the form's submitted responses.
 */
@Suppress("LocalVariableName", "UNCHECKED_CAST", "DEPRECATION")
class FormDetailsActivity : GettingImagesWithSelectActivity() {

    lateinit var binding: ActivityFormsDetailsBinding
    /**
     * Locally stored copy of the form, looked up through FormDBHelper. It is used only to fill the
     * header before the network response arrives, and stays null when the id is not found.
     */
    var formListItem: FormListItem? = null
    /**
     * Set in getDetails when the current user already has a response and the form does not allow
     * multiple responses; Save then edits that response instead of creating one. Only read when
     * there is no "type" extra.
     */
    var isSubmittedForm: Boolean = false

    lateinit var adapter: MultiTypeAdapter
    /**
     * Rows shown by the adapter: Question objects plus the cloned header rows added by initList.
     * It is only assigned in a successful getDetails response, and btnSave stays invisible until
     * that point, so the click handler runs only after the list exists.
     */
    lateinit var items: MutableList<Any>

    /**
     * Leaves the screen through onBackPressed when access to the "form" category is missing.
     * Otherwise it fetches the form with retries, refills the header from server data, picks which
     * question set to show, and hides Save when no further change is allowed.
     */
    fun getDetails() {
        if (isServiceCategoryAccess("form")) {
            binding.progressBar.visible()
            val call = App.appComponent.getServerAPI().getFormDetails(intent.getStringExtra("service_id"))
            ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<FormsDetailsResponse> {
                override fun onFailure(
                    call: Call<FormsDetailsResponse>?,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    displayErrorFromErrorModel(errorModel)
                    hideProgress()
                    binding.progressBar.gone()
                }

                @SuppressLint("NotifyDataSetChanged")
                override fun onResponse(response: FormsDetailsResponse?) {
                    if (response != null && response.code == 200) {
                        binding.btnSave.visible()
                        binding.progressBar.gone()
                        val form = response.result
                        val logo = form?.logo
                        // A form logo takes precedence; without one, the creator's profile image
                        // or symbol is shown.
                        if (!logo.isNullOrEmpty()) {
                            ViewUtil.loadImage(logo, binding.ivAvatar, applicationContext, false, binding.progressBarAvatar)
                        } else {
                            ViewUtil.loadAvatarImage(form?.createdBy?.profileImg, form?.createdBy?.symbolName, binding.ivAvatar, applicationContext, binding.progressBarAvatar)
                        }
                        binding.tvUserName.text = form?.title
                        binding.tvDescription.displayExpandableText(form?.description)
                        form?.createdAt?.let {
                            binding.tvDate.text = TimeUtil.getDateFromLists(
                                it
                            )
                        }
                        if (form?.description.isNullOrEmpty()) binding.tvDescription.gone()
                        // A fresh list on every response, so rows from an earlier load are never
                        // appended to; initList relies on this for its header comparison.
                        items = ArrayList()
                        if (intent.hasExtra("type")) {
                            when (intent.getIntExtra("type", 0)) {
                                1 -> {
                                    initList(form?.questions, form?.isResponseEditAllowed, false)
                                }
                                2 -> {
                                    // When no submitted response matches "state_id", questions is
                                    // null, initList adds nothing, and the empty list makes the
                                    // Save click do nothing.
                                    initList(form?.submittedResponses?.firstOrNull { it.id == intent.getStringExtra("state_id") }?.questions, form?.isResponseEditAllowed, true)
                                }
                            }
                        } else {
                            // Example without a "type" extra: with no submitted responses the
                            // blank questions are shown. With a "state_id" that response is shown.
                            // Otherwise the current user's own response is looked up by user id.
                            if (isNullOrEmpty(form?.submittedResponses)) {
                                initList(form?.questions, form?.isResponseEditAllowed, false)
                            } else {
                                if (intent.hasExtra("state_id")) {
                                    initList(form?.submittedResponses?.firstOrNull { it.id == intent.getStringExtra("state_id") }?.questions, form?.isResponseEditAllowed, true)
                                    this@FormDetailsActivity.isSubmittedForm = true
                                    binding.btnSave.text = resources.getString(R.string.common_save)
                                    if (form?.isResponseEditAllowed != true) binding.btnSave.gone()
                                } else {
                                    val submittedResponse = form?.submittedResponses?.firstOrNull { it.userId?.id == dataManager.userId }
                                    if (submittedResponse != null) {
                                        // A user with a response on a multi-response form gets
                                        // false here, so the blank questions with Submit are shown
                                        // below instead of the old answers.
                                        this@FormDetailsActivity.isSubmittedForm = form?.isMultiResponseAllowed != true
                                        if (isSubmittedForm) {
                                            initList(submittedResponse.questions, form?.isResponseEditAllowed, true)
                                            binding.btnSave.text = resources.getString(R.string.common_save)
                                        }
                                    }
                                    if (!isSubmittedForm) {
                                        initList(form?.questions, form?.isResponseEditAllowed, false)
                                        binding.btnSave.text = resources.getString(R.string.common_submit)
                                    }
                                }
                            }
                        }
                        // The adapter shares the same list object, so later in-place edits by
                        // binders are visible to submitForm through both items and adapter.items.
                        adapter.items = items
                        adapter.notifyDataSetChanged()
                        try {
                            if (intent.hasExtra("type")) {
                                // With type 2, Save is hidden when the form forbids editing
                                // responses.
                                if ((form?.isResponseEditAllowed != true) && intent.getIntExtra("type", 0) == 2) {
                                    binding.btnSave.gone()
                                }
                            } else {
                                // Without a "type" extra, Save is hidden only when the user's own
                                // response is shown and the form allows neither editing nor
                                // multiple responses.
                                if ((form?.isMultiResponseAllowed != true) && (form?.isResponseEditAllowed != true)) {
                                    if (isSubmittedForm) {
                                        binding.btnSave.gone()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("FormDetailsActivity - getDetails - onResponse, errMessage: ${e.message}")
                        }
                    } else if (response != null) {
                        // Codes other than 400 and 401 go to the generic error handling and return
                        // early. For 400 and 401 the server message is shown and the screen closes
                        // after 1.5 seconds, leaving time to read it.
                        if (response.code != 400 && response.code != 401) {
                            handleError()
                            hideProgress()
                            return
                        }
                        showSnackBarMessage(response.message)
                        Handler(Looper.getMainLooper()).postDelayed({
                            finish()
                        }, 1500)
                    } else {
                        handleError()
                    }
                    hideProgress()
                }
            })
        } else {
            // Without access to the category the screen is closed before any request is made.
            onBackPressed()
        }
    }

    /**
     * Every binder is registered for the one Question class, and the class linker picks one per
     * row from question.type. Ids not listed fall back to EmptyBinder. The section-header id is
     * the one initList writes into cloned header rows, and submitForm filters it out again.
     */
    fun initAdapter() {
        adapter = MultiTypeAdapter()
        adapter.register(Question::class.java)
            .to(
                MultiChoiceBinder(this),
                CheckBoxBinder(this),
                DropdownBinder(this),
                ShortAnswerBinder(this),
                ParagraphAnswerBinder(this),
                FileUploadBinder(this, this),
                DateBinder(this, supportFragmentManager),
                DateTimeBinder(this),
                SectionHeaderBinder(this),
                SignatureAnswerBinder(this, "SIGNATURE_FORM_TYPE", addSignatureListener()),
                EmptyBinder()
            )
            .withClassLinker { _, question: Question ->
                // Picks the binder from the question type id
                when (question.type) {
                    "5bd007fdb4a34fbfed9d3777" -> MultiChoiceBinder::class.java
                    "5bd007fdb4a34fbfed9d3778" -> CheckBoxBinder::class.java
                    "5bd007fdb4a34fbfed9d3779" -> DropdownBinder::class.java
                    "5bd007fdb4a34fbfed9d377a" -> ShortAnswerBinder::class.java
                    "5bd007fdb4a34fbfed9d377b" -> ParagraphAnswerBinder::class.java
                    "5bd007fdb4a34fbfed9d377c" -> FileUploadBinder::class.java
                    "5bd007fdb4a34fbfed9d377d" -> DateBinder::class.java
                    "5bd007fdb4a34fbfed9d377e" -> DateTimeBinder::class.java
                    "5bd007fdb4a34fbfed9d37791111111" -> SectionHeaderBinder::class.java
                    "5f96afe5ae495c694ba440e7" -> SignatureAnswerBinder::class.java
                    else -> EmptyBinder::class.java
                }
            }

        val layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // A wrap-content vertical layout manager is used for the list.
        binding.rvData.layoutManager = layoutManager
        binding.rvData.adapter = adapter
    }

    /**
     * Returned lambda handed to SignatureAnswerBinder, which calls it with its question to open
     * the signature pad.
     */
    private fun addSignatureListener() = { question: Question ->
        openPackageSignaturePad(question)
    }

    /**
     * Prefers the first local signature path, then the last server file turned into a resource
     * URL, and otherwise opens an empty pad. When a signature is saved, the local path list is
     * cleared and refilled with the new path. If options or filesPathOnPhone is null, nothing is
     * stored. The whole list is then redrawn so the binder shows the new image.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun openPackageSignaturePad(question: Question) {
        val fragment = if (!isNullOrEmpty(question.options) && !isNullOrEmpty(question.options?.get(0)?.filesPathOnPhone)) {
            PackageSignatureFragment("SIGNATURE_FORM_TYPE", question.options?.get(0)?.filesPathOnPhone?.get(0))
        } else if (!isNullOrEmpty(question.options) && !isNullOrEmpty(question.options?.get(0)?.files)) {
            PackageSignatureFragment(
                "SIGNATURE_FORM_TYPE",
                BaseUtil.getResourceUrl(this, question.options?.firstOrNull()?.files?.lastOrNull()).toString()
            )
        } else {
            PackageSignatureFragment("SIGNATURE_FORM_TYPE")
        }
        fragment.show(supportFragmentManager, "PackageSignatureFragment")
        fragment.setSignature(object : PackageSignatureFragment.SignatureListener {
            override fun onSubmitSignature(filePath: String?) {
                question.options?.firstOrNull()?.filesPathOnPhone?.apply {
                    clear()
                    if (filePath != null) add(filePath)
                }
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Copies the edit and submitted flags onto each question for the binders, then appends it to
     * items. Example: A("Info"), B("Info"), C("Pets") gives header Info, A, B, header Pets, C.
     * Because a question is compared with the last row only, A("Info"), X(no section), B("Info")
     * gives header Info, A, X, header Info, B.
     */
    fun initList(questions: List<Question>?, isResponseEditAllowed: Boolean?, isSubmittedForm: Boolean?) {
        if (questions != null) {
            questions.forEach {
                it.responseEditAllowed = isResponseEditAllowed
                it.submittedForm = isSubmittedForm
                val section = it.section
                val sectionTitle = section?.title
                // A header row is inserted before the first question of each section
                if (sectionTitle != null && sectionTitle.isNotEmpty()) {
                    if (items.isNotEmpty()) {
                        // The cast holds because only Question objects are ever added to items.
                        if (sectionTitle != (items.last() as Question).section?.title) {
                            // The header row is a clone with an empty id and the header type, so
                            // it keeps the question's section and other fields while being drawn
                            // by SectionHeaderBinder.
                            val sectionTitleOb = it.clone()
                            sectionTitleOb.id = ""
                            sectionTitleOb.type = "5bd007fdb4a34fbfed9d37791111111"
                            items.add(sectionTitleOb)
                        }
                    } else {
                        val sectionTitleOb = it.clone()
                        sectionTitleOb.id = ""
                        sectionTitleOb.type = "5bd007fdb4a34fbfed9d37791111111"
                        items.add(sectionTitleOb)
                    }
                }

                items.add(it)
            }
        }
    }

    /**
     * Save starts invisible and is only shown by a successful getDetails. Its label depends on the
     * "type" extra. Its click does nothing while items is empty; otherwise it submits new answers
     * or edits a response, according to the same mode rules as getDetails.
     */
    override fun initUi() {
        initAdapter()
        binding.ivBack.setOnClickListener {
            onBackPressed()
        }
        binding.btnSave.invisible()
        if (intent.hasExtra("type")) {
            when (intent.getIntExtra("type", 0)) {
                1 -> {
                    binding.btnSave.text = resources.getString(R.string.common_submit)
                }
                2 -> {
                    binding.btnSave.text = resources.getString(R.string.common_save)
                }
            }
        } else {
            binding.btnSave.text = resources.getString(R.string.common_submit)
        }
        binding.btnSave.setOnClickListener {
            if (items.isNotEmpty()) {
                if (intent.hasExtra("type")) {
                    when (intent.getIntExtra("type", 0)) {
                        1 -> {
                            submitForm(false)
                        }
                        2 -> {
                            submitForm(true)
                        }
                    }
                } else {
                    if (isSubmittedForm) {
                        submitForm(true)
                    } else {
                        submitForm(false)
                    }
                }
            }
        }
    }

    /**
     * Without a connection the form is not requested; only the progress bar is hidden.
     */
    override fun onContentLoadStart() {
        if (checkConnection()) {
            getDetails()
        } else {
            onContentLoadEnd()
        }
    }

    override fun onContentLoadEnd() {
        binding.progressBar.gone()
    }

    /**
     * The order matters: the binding must be inflated before initUi touches views, and initUi
     * creates the adapter that getDetails later fills. onContentLoadStart runs after the lookup
     * block in every case.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFormsDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()

        try {
            val serviceId = intent.getStringExtra("service_id")
            if (serviceId != null) {
                // Exceptions from the local lookup are only printed, so the network load still
                // runs.
                formListItem = FormDBHelper(applicationContext, mRealm).getFormById(serviceId)
                setQuickInfo()
            } else {
                BaseUtil.showContentNotFoundToast(this)
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        onContentLoadStart()
    }

    /**
     * Fills the header from the cached list item so it appears before the request finishes. On any
     * exception the toolbar is hidden and the error is logged.
     */
    private fun setQuickInfo() {
        if (formListItem == null) {
            return
        }

        try {
            binding.tvUserName.text = formListItem?.title
            binding.tvDescription.displayExpandableText(formListItem?.description)
            formListItem?.createdAt?.let { binding.tvDate.text = TimeUtil.getDateFromLists(it) }
            val logo = formListItem?.logo

            if (!logo.isNullOrEmpty()) {
                ViewUtil.loadImage(logo, binding.ivAvatar, applicationContext, false, binding.progressBarAvatar)
            } else {
                ViewUtil.loadAvatarImage(formListItem?.createdBy?.profileImg, formListItem?.createdBy?.symbolName, binding.ivAvatar, applicationContext, binding.progressBarAvatar)
            }
        } catch (e: Exception) {
            binding.toolbar.invisible()
            e.printStackTrace()
            Timber.e("FormDetailsActivity - setQuickInfo - errMessage: ${e.message}")
        }
    }

    /**
     * Shows the alert text as a snackbar on the content view. Two seconds later it hides progress,
     * but only when the text is non-empty and the activity is not finishing.
     */
    override fun showDialogAlert(alertText: String?, title: String) {
        SnackbarUtil.displaySnackbar(findViewById(android.R.id.content), alertText)
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            if (!alertText.isNullOrEmpty() && !isFinishing) hideProgress()
        }, 2000)
    }

    /**
     * Reports the screen view under the resident or the staff name, depending on the current
     * user's role.
     */
    override fun onResume() {
        super.onResume()
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentFormsDetails)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffFormsDetails)
        }
    }

    /**
     * Finds the file-upload question with the given id and drops the attachment at position, if
     * that index exists. When link is given, it also removes the first server file whose path
     * contains it. indexOfFirst gives -1 when nothing matches, and the indices check then skips
     * the removal. Any exception is logged and the remaining rows are left as they are.
     */
    fun removeItems(
        questionId: String?, position: Int, link: String?
    ) {
        try {
            items.forEach { item ->
                if (item is Question) {
                    if (item.type == "5bd007fdb4a34fbfed9d377c") {
                        if (item.id == questionId) {
                            if (!isNullOrEmpty(item.options)) {
                                val option = item.options?.get(0)
                                if (option?.formsAttachmentList?.indices?.contains(position) == true) {
                                    option.formsAttachmentList?.removeAt(position)
                                }
                                if (link != null && option != null) {
                                    val files = option.files
                                    if (files != null) {
                                        val index = files.indexOfFirst { value -> value!!.contains(link) }
                                        if (option.files?.indices?.contains(index) == true) {
                                            option.files?.removeAt(index)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e("FormDetailsActivity - removeItems - errMessage: ${e.message}")
        }
    }

    /**
     * True only shows the progress bar. False hides it, passes the selected files to the first
     * FileUploadBinder in the adapter's type pool, then clears the shared selection so the next
     * pick starts empty.
     */
    override fun sendAttachmentToForms(showLoading: Boolean) {
        if (showLoading) {
            binding.progressBar.visible()
        } else {
            binding.progressBar.gone()
            for (i in 0 until adapter.typePool.size()) {
                if (adapter.typePool.getItemViewBinder(i) is FileUploadBinder) {
                    (adapter.typePool.getItemViewBinder(i) as FileUploadBinder).updateAttachmentList(
                        selectedPhotoProfileItem
                    )
                    selectedPhotoProfileItem.clear()
                    return
                }
            }
        }
    }

    /**
     * Builds the request from the edited Question objects: header rows are dropped, the user
     * fields and the questions as JSON are always sent, and "response_id" is added for edits.
     * Files are attached, required fields are checked, and only then is the submit or edit
     * endpoint called.
     */
    fun submitForm(isUpdateForm: Boolean) {
        val payload = ArrayList<Question>()
        items.forEach {
            if (it is Question) {
                if (it.type != "5bd007fdb4a34fbfed9d37791111111") {
                    payload.add(it)
                }
            }
        }

        val multiPart: MutableList<MultipartBody.Part> = ArrayList()
        // Missing user fields are sent as empty strings rather than left out.
        multiPart.add(MultipartBody.Part.createFormData("user_id", dataManager.userId ?: ""))
        multiPart.add(MultipartBody.Part.createFormData("property_id", dataManager.propertyId ?: ""))
        multiPart.add(MultipartBody.Part.createFormData("firstname", dataManager.firstName ?: ""))
        multiPart.add(MultipartBody.Part.createFormData("lastname", dataManager.lastName ?: ""))
        multiPart.add(MultipartBody.Part.createFormData("questionsModel", BaseUtil.toJson(payload)))
        if (isUpdateForm) {
            if (intent.hasExtra("state_id")) {
                val stateId = intent.getStringExtra("state_id")
                if (stateId != null) {
                    multiPart.add(MultipartBody.Part.createFormData("response_id", stateId))
                }
            }
        }
        // Only attachments with an empty url and a non-empty local path are uploaded, since ones
        // already on the server carry a url. Images are read straight from their path. Other files
        // must be a valid URI and are first copied to a file with createPdfFile.
        val mime = MimeTypeMap.getSingleton()
        payload.filter { it.type == "5bd007fdb4a34fbfed9d377c" }.forEach {
            if (!isNullOrEmpty(it.options)) {
                val option = it.options?.get(0)
                option?.formsAttachmentList?.forEach { item ->
                    val filePathOnPhone = item.filePath
                    if (filePathOnPhone != null) {
                        if (item.url.isEmpty() && filePathOnPhone.isNotEmpty()) {
                            if (item.isImage) {
                                val file = File(filePathOnPhone)
                                val ext =
                                    filePathOnPhone.substring(filePathOnPhone.lastIndexOf(".") + 1)
                                val type = mime.getMimeTypeFromExtension(ext) ?: "image/jpeg"
                                val requestFile: RequestBody = file.asRequestBody(type.toMediaTypeOrNull())
                                multiPart.add(
                                    MultipartBody.Part.createFormData(
                                        it.id + "-" + "file" + "-" + Math.random(),
                                        file.name,
                                        requestFile
                                    )
                                )
                            } else if (isValidUri(this, filePathOnPhone)) {
                                val newUri: Uri = Uri.parse(filePathOnPhone)
                                val file: File = createPdfFile(newUri, this)
                                val name = getFileName(newUri, this)
                                val ext =
                                    name.substring(name.lastIndexOf(".") + 1)
                                val type = mime.getMimeTypeFromExtension(ext) ?: "image/jpeg"
                                val requestFile: RequestBody = file.asRequestBody(type.toMediaTypeOrNull())
                                multiPart.add(MultipartBody.Part.createFormData(it.id + "-" + "file" + "-" + Math.random(),file.name,requestFile))
                            }
                        }
                    }
                }
            }
        }

        // Only the first local signature path of each signature question is sent. Its part name
        // ends with the index among signature questions, e.g. "<id>-file-0". A question whose
        // signature exists only as a server file adds no part.
        payload.filter { it.type == "5f96afe5ae495c694ba440e7" }.forEachIndexed{ i, it ->
            if (!isNullOrEmpty(it.options?.firstOrNull()?.filesPathOnPhone)) {
                val s: String? = it.options?.firstOrNull()?.filesPathOnPhone?.get(0)
                val singleton = MimeTypeMap.getSingleton()
                val file = if (s != null) File(s) else null
                val isTypeContains = s?.substring(s.lastIndexOf(".") + 1)
                val mimeType = singleton.getMimeTypeFromExtension(isTypeContains) ?: "image/jpeg"

                val body = file?.asRequestBody(mimeType.toMediaTypeOrNull())
                val signPart = file?.let { singleFile ->
                    body?.let { singleBody ->
                        MultipartBody.Part.createFormData(
                            it.id + "-" + "file" + "-" + i,
                            singleFile.name,
                            singleBody,
                        )
                    }
                }
                signPart?.let { it1 -> multiPart.add(it1) }
            }
        }

        // Each required question adds an entry that turns false when its answer is missing
        val items = adapter.items as? List<Question>

        // This reads adapter.items, so header rows are included. A header cloned from a required
        // question adds a true entry that no branch changes, because its type matches no case.
        // When items is null the check is skipped.
        val requirementCheckList: ArrayList<Boolean> = ArrayList()
        if (items != null) {
            for (item in items) {
                val isRequired = item.isRequired
                if (isRequired == true) {
                    requirementCheckList.add(true)
                }

                when (item.type) {
                    "5bd007fdb4a34fbfed9d3777" -> {
                        try {
                            // Choice questions count as answered when any option has booleanValue
                            // true, and a null options list counts as answered. Example: options
                            // [false, false] set the entry to false, which blocks the submission.
                            if (item.isRequired == true) requirementCheckList[requirementCheckList.size - 1] = item.options?.any { value -> value.booleanValue == true } ?: true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("FormDetailsActivity - checkRequiredFields - Question Type MultipleChoice, errMessage: ${e.message}")
                        }
                    }
                    "5bd007fdb4a34fbfed9d3778" -> {
                        try {
                            if (item.isRequired == true) requirementCheckList[requirementCheckList.size - 1] = item.options?.any { value -> value.booleanValue == true } ?: true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("FormDetailsActivity - checkRequiredFields - Question Type Checkbox, errMessage: ${e.message}")
                        }
                    }
                    "5bd007fdb4a34fbfed9d3779" -> {
                        try {
                            if (item.isRequired == true) requirementCheckList[requirementCheckList.size - 1] = item.options?.any { value -> value.booleanValue == true } ?: true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("FormDetailsActivity - checkRequiredFields - Question Type Dropdown, errMessage: ${e.message}")
                        }
                    }
                    "5bd007fdb4a34fbfed9d377a" -> {
                        try {
                            // Text answers are read from the first option's value, and a null or
                            // empty value marks the entry missing. An empty options list throws in
                            // get(0); the catch logs it and the entry stays true.
                            val mValue = item.options?.get(0)?.value
                            if (mValue.isNullOrEmpty() && item.isRequired == true) requirementCheckList[requirementCheckList.size - 1] = false
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("FormDetailsActivity - checkRequiredFields - Question Type Short, errMessage: ${e.message}")
                        }
                    }
                    "5bd007fdb4a34fbfed9d377b" -> {
                        try {
                            val mValue = item.options?.get(0)?.value
                            if (mValue.isNullOrEmpty() && item.isRequired == true) requirementCheckList[requirementCheckList.size - 1] = false
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("FormDetailsActivity - checkRequiredFields - Question Type Paragraph, errMessage: ${e.message}")
                        }
                    }
                    "5bd007fdb4a34fbfed9d377c" -> {
                        try {
                            // File questions are only checked when they have options; a required
                            // one with no attachments marks the entry missing.
                            if (item.options.isNullOrEmpty().not()) {
                                val selectedFiles = item.options?.get(0)?.formsAttachmentList
                                if (isNullOrEmpty(selectedFiles) && item.isRequired == true) requirementCheckList[requirementCheckList.size - 1] = false
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("FormDetailsActivity - checkRequiredFields - Question Type File Upload, errMessage: ${e.message}")
                        }
                    }
                    "5bd007fdb4a34fbfed9d377d" -> {
                        try {
                            // The date type is checked through datetimeValue, while the date-time
                            // type below is checked through value.
                            val mValue = item.options?.get(0)?.datetimeValue
                            if (mValue.isNullOrEmpty() && item.isRequired == true) requirementCheckList[requirementCheckList.size - 1] = false
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("FormDetailsActivity - checkRequiredFields - Question Type Date, errMessage: ${e.message}")
                        }
                    }
                    "5bd007fdb4a34fbfed9d377e" -> {
                        try {
                            val mValue = item.options?.get(0)?.value
                            if (mValue.isNullOrEmpty() && item.isRequired == true) requirementCheckList[requirementCheckList.size - 1] = false
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("FormDetailsActivity - checkRequiredFields - Question Type DateTime, errMessage: ${e.message}")
                        }
                    }
                    "5f96afe5ae495c694ba440e7" -> {
                        try {
                            // A signature is satisfied by either a server file or a local path.
                            if (!isNullOrEmpty(item.options)) {
                                val files = item.options?.get(0)?.files
                                if (isNullOrEmpty(files)) {
                                    val filesPathOnPhone = item.options?.get(0)?.filesPathOnPhone
                                    if (isNullOrEmpty(filesPathOnPhone) && item.isRequired == true) requirementCheckList[requirementCheckList.size - 1] = false
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("FormDetailsActivity - checkRequiredFields - Question Type Signature, errMessage: ${e.message}")
                        }
                    }
                }
            }
        }

        // One missing answer is enough to show the fill-all-fields alert and stop before any
        // request is sent.
        if (requirementCheckList.isNotEmpty() && requirementCheckList.contains(false)) {
            showDialogAlert(resources.getString(R.string.common_fill_all_fields), resources.getString(R.string.common_alert))
            return
        }

        showProgress()

        // Both endpoints take the same parts; only the edit path can include "response_id".
        val call = if (isUpdateForm) {
            App.appComponent.getServerAPI().editFormDetails(intent.getStringExtra("service_id"), multiPart)
        } else {
            App.appComponent.getServerAPI().submitFormDetails(intent.getStringExtra("service_id"), multiPart)
        }

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<EditFormResponse> {
            override fun onFailure(
                call: Call<EditFormResponse>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                hideProgress()
                handleError()
            }

            override fun onResponse(response: EditFormResponse?) {
                hideProgress()
                // On 200 the caller gets RESULT_OK, and the screen closes after 1.5 seconds so the
                // success snackbar can be seen. Any other response shows the server message, if
                // there is one, and keeps the screen open.
                if (response != null && response.code == 200) {
                    SnackbarUtil.displaySnackbar(findViewById(android.R.id.content), response.message)
                    setResult(RESULT_OK)
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        finish()
                    }, 1500)
                } else {
                    response?.message?.let { showDialogAlert(it, title = resources.getString(R.string.common_alert)) }
                }
            }
        })
    }
}
