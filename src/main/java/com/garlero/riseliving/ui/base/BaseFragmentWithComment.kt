/*
 * Adds a comment bar (text field, send button, camera button) to a fragment and passes what the
 * user posts through a CommentSharedViewModel scoped to the activity, where other observers of
 * that model receive the text, documents and images. onViewCreated gets the shared model, resets
 * it, finds the three views by id and attaches their listeners. The keyboard listener scrolls when
 * the keyboard opens and hides the comment view when it closes, but only while this fragment is
 * the last one in the activity's fragment manager. Subclasses do the actual scrolling and hiding
 * by overriding the three empty open hooks.
 */
package com.garlero.riseliving.ui.base

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.comments.viewModel.CommentSharedViewModel
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithFragment
import com.garlero.riseliving.utils.BaseUtility
import com.garlero.riseliving.utils.KeyboardUtils
import com.garlero.riseliving.utils.MediaPickerUtil
import timber.log.Timber

/**
 * When isDocumentRequired is true, send goes through even with blank text and posts an empty
 * string together with the attached documents.
 */
abstract  class BaseFragmentWithComment (private val isDocumentRequired:Boolean = false) :
    GettingImagesWithFragment() {
    var commentSharedViewModel: CommentSharedViewModel? = null
    var etComment: EditText? = null
    var ivSend: ImageView? = null
    var ivCamera: ImageView? = null
    /**
     * Set to false when the user taps the text field; nothing in this class reads it.
     */
    var isHideKeyboard = true
    /**
     * The renamed setter keeps the property setter from having the same JVM signature as
     * setScrollOnKeyBoardOpen(Boolean) below. The flag is one-shot: the next keyboard open, or
     * openKeyBoardAndScroll, scrolls at once and then clears it.
     */
    @set:JvmName("setScrollOnKeyBoardOpenValue")
    var isScrollOnKeyBoardOpen = false

    /** For callers that set the flag by its setter name. */
    fun setScrollOnKeyBoardOpen(open: Boolean) {
        isScrollOnKeyBoardOpen = open
    }

    override fun onDestroyView() {
        activity?.let { hideKeyboard(it) }
        KeyboardUtils.removeAllKeyboardToggleListeners()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // Using the activity as the owner gives every fragment of that activity the same model
            // instance.
            commentSharedViewModel = ViewModelProvider(it)[CommentSharedViewModel::class.java]
            commentSharedViewModel?.resetPreviousInstances()
            Timber.d( " BaseFragmentWithComment: onCreate: $commentSharedViewModel")
        }


        // Tying the observer to viewLifecycleOwner detaches it when this view is destroyed, so
        // every list update scrolls only a live view.
        commentSharedViewModel?.mutableIsCommentListUpdate?.observe(viewLifecycleOwner) {
            scrollToView()
        }

        etComment = view.findViewById(R.id.etComment)
        ivSend = view.findViewById(R.id.ivSend)
        ivCamera = view.findViewById(R.id.ivCamera)

        etComment?.setOnClickListener {
            isHideKeyboard=false
        }
        etComment?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // The send button is shown only while there is text to send
                if (editable.toString().trim { it <= ' ' }.isNotEmpty()) {
                    ivSend?.visibility = View.VISIBLE
                } else {
                    ivSend?.visibility = View.INVISIBLE
                }
            }
        })

        // React to the keyboard only while this fragment is the topmost one
        KeyboardUtils.addKeyboardToggleListener(activity) { isOpen ->
            activity?.supportFragmentManager?.fragments?.last()?.run {
                if (this == this@BaseFragmentWithComment) {
                    if (isOpen) {
                        if (isScrollOnKeyBoardOpen) {
                            scrollToView()
                        }
                        // After the immediate scroll, scrolls again 200 ms later and also scrolls
                        // to the comment block.
                        Handler().postDelayed({
                            scrollToView()
                            scrollToCommentBlock()
                        }, 200)
                    } else {
                        etComment?.clearFocus()
                        hideCommentView()
                    }
                    // The flag is cleared whether the keyboard opened or closed, so it affects
                    // only one toggle.
                    isScrollOnKeyBoardOpen = false
                }
            }
        }

        ivSend?.setOnClickListener {
            val commentText = etComment?.text.toString().trim()
            // For example, "  hi " is sent as "hi", while "   " is sent only when
            // isDocumentRequired is true.
            if (commentText.isNotEmpty() || isDocumentRequired) {
                hideKeyboard()
                hideCommentView()
                commentSharedViewModel?.mutableCommentPostTextLiveData?.postValue(commentText)
                commentSharedViewModel?.mutableCommentPostDocumentLiveData?.postValue(documentList)

                scrollToView()
                etComment?.setText("")
                // The attachments are cleared after posting so the next comment starts with none.
                documentPath = null
                documentList.clear()
                compressedImages.clear()
            }
        }

        ivCamera?.setOnClickListener {
            // Marks the next keyboard open for an immediate scroll.
            isScrollOnKeyBoardOpen = true
            scrollToView()
            hideKeyboard(false)
            if (BaseUtility.isMediaPermissionGranted(activity)) {
                activity?.run {
                    MediaPickerUtil.openMediaSelectionBottomSheet(this, false, true)
                }
            } else {
                // Without media permission the picker is not opened here; only the request is
                // made.
                BaseUtility.requestMediaPermission(this)
            }
        }

        Timber.d(
            "BaseFragmentWithComment: onViewCreated " +
                    "commentSharedViewModel:- ${commentSharedViewModel} " +
                    ""
        )
        Timber.d("BaseFragmentWithComment: onViewCreated etComment:- $etComment ")
    }

    fun openKeyBoardAndScroll() {
        // When etComment is null the comparison is false and the else branch runs. When the field
        // is not focused, showing the keyboard leaves the scrolling to the keyboard listener.
        if (etComment?.hasFocus() == false) {
            showKeyboard()
        } else {
            if (isScrollOnKeyBoardOpen) {
                scrollToView()
            }
            Handler().postDelayed({
                scrollToView()
                scrollToCommentBlock()
            }, 200)
            isScrollOnKeyBoardOpen = false
        }
    }

    open fun scrollToView() {

    }

    open fun scrollToCommentBlock() {

    }

    open fun hideCommentView() {

    }

    override fun sendImages() {
        // An empty image list posts nothing and does not scroll.
        if (compressedImages.isNotEmpty()) {
            commentSharedViewModel?.mutableCommentPostMediaLiveData?.postValue(compressedImages)
            scrollToView()
        }
    }

    override fun sendDocument() {
        if (documentList.isNotEmpty()) {
            commentSharedViewModel?.mutableCommentPostDocumentLiveData?.postValue(documentList)
            scrollToView()
        }
    }

    /** This screen as the internet check's owner, for callers that ask it by that name. */
    val connectivityIdentifier: BaseFragment get() = this

    /** Runs [action] when the user may use the service category [slug]; otherwise says so. */
    fun onServiceCategoryAction(slug: String, showProgress: Boolean = true, action: () -> Unit) {
        // The progress indicator is shown only for the isServiceCategoryAccess check and is hidden
        // before action runs. Without access nothing further happens here.
        if (showProgress) showProgress()
        val hasAccess = isServiceCategoryAccess(slug)
        if (showProgress) hideProgress()
        if (hasAccess) action()
    }
}
