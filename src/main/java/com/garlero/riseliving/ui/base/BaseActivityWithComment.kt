/*
 * Base activity that wires a comment bar (text field, send icon, camera icon) to a shared
 * CommentSharedViewModel. Either setContentView overload looks up the three views and calls
 * handleCommentBlockView, which attaches the listeners. onCreate creates the view model and reacts
 * to comment list updates. Typed text and compressed images are posted to the view model's live
 * data. Subclasses override scrollToView and scrollToCommentBlock to move their own content.
 */
package com.garlero.riseliving.ui.base

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.common.comments.viewModel.CommentSharedViewModel
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithCompressor
import com.garlero.riseliving.utils.KeyboardUtils
import com.garlero.riseliving.visible
import timber.log.Timber

open class BaseActivityWithComment : GettingImagesWithCompressor() {

    /**
     * One-shot flag: when true, the next keyboard opening (or a tap on an already focused field)
     * calls scrollToView, and it is then reset to false.
     */
    var isScrollOnKeyBoardOpen = false
    var etComment: EditText? = null
    var ivSend: ImageView? = null
    var ivCamera: ImageView? = null
    var commentViewModel: CommentSharedViewModel? = null
    /**
     * When false, tapping send or camera leaves the keyboard as it is.
     */
    var isHideKeyboard = true

    open fun scrollToView() {

    }

    open fun scrollToCommentBlock() {
        //Scroll to bottom of comment block
    }

    fun handleCommentBlockView() {

        etComment?.setOnClickListener {
            etComment?.requestFocus()
            openKeyBoardAndScroll()
        }

        etComment?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(commentText: CharSequence?, p1: Int, p2: Int, p3: Int) {

                // Reads the field itself and trims it, so whitespace-only text such as "  " keeps
                // the send icon in the inactive colour.
                val text = etComment?.text?.toString()?.trim()
                if (!text.isNullOrEmpty()) {
                    ivSend?.setColorFilter(ContextCompat.getColor(this@BaseActivityWithComment, R.color.colorPrimary))
                } else {
                    ivSend?.setColorFilter(ContextCompat.getColor(this@BaseActivityWithComment, R.color.inactiveTabTextColor))
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Untrimmed check, so "  " hides the camera icon even though the send icon stays
                // inactive.
                if (s != null && s.isNotEmpty()) {
                    if (ivCamera != null) {
                        ivCamera?.gone()
                    }
                } else {
                    if (ivCamera != null) {
                        ivCamera?.visible()
                    }
                }
            }
        })

        KeyboardUtils.addKeyboardToggleListener(this) { isShown ->
            if (isShown) {
                if (isScrollOnKeyBoardOpen) {
                    scrollToView()
                }
                // After a 200 ms delay, focus is put back on the field if it was lost while the
                // keyboard opened.
                Handler().postDelayed({
                    etComment?.let {
                        if (!it.hasFocus()) {
                            it.requestFocus()
                        }
                    }
                }, 200)
            } else {
                etComment?.clearFocus()
            }

            // Cleared after every toggle, shown or hidden, so a scroll request applies only once.
            isScrollOnKeyBoardOpen = false
        }

        ivSend?.setOnClickListener {
            val commentText = etComment?.text?.toString()?.trim()
            if (!commentText.isNullOrEmpty()) {
                //Hide keyboard
                if (isHideKeyboard)
                    hideKeyboard(etComment)

                etComment?.clearFocus()

                // Captured before setText("") empties the field. The untrimmed text is posted,
                // because trimming is only used for the empty check.
                val strCommentedText = "${etComment?.text}"
                Timber.d("Commented Text is: $strCommentedText")
                etComment?.setText("")

                //Below code will scroll to bottom of comment block
                scrollToCommentBlock()

                //Post new comment text
                commentViewModel?.mutableCommentPostLiveData?.postValue(strCommentedText)
            }
        }

        ivCamera?.setOnClickListener {

            if (isHideKeyboard)
                hideKeyboard()

            // Both lists are cleared before a new pick, so sendImages posts only the images from
            // this pick.
            compressedImages.clear()
            photoListUri.clear()
            showDialogSourceImage(true)
        }
    }

    fun openKeyBoardAndScroll() {
        // Without focus, showKeyboard is called and the keyboard toggle listener does the scroll
        // and refocus. With focus, the same steps run directly here.
        if (etComment != null && !etComment?.hasFocus()!!) {
            showKeyboard()
        } else {
            if (isScrollOnKeyBoardOpen) {
                scrollToView()
            }

            Handler().postDelayed({
                etComment?.let {
                    if (!it.hasFocus()) {
                        it.requestFocus()
                    }
                }
            }, 200)
            isScrollOnKeyBoardOpen = false
        }
    }


    fun setToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        title = ""
        toolbar.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.bringToFront()
    }

    /**
     * Used by the layout-id overload of setContentView, where the views are searched in the whole
     * activity rather than in a given root view.
     */
    fun initCommentUI() {
        etComment = findViewById<EditText>(R.id.etComment)
        ivSend = findViewById<ImageView>(R.id.ivSend)
        ivCamera = findViewById<ImageView>(R.id.ivCamera)

        handleCommentBlockView()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)

        etComment = view?.findViewById<EditText>(R.id.etComment)
        ivSend = view?.findViewById<ImageView>(R.id.ivSend)
        ivCamera = view?.findViewById<ImageView>(R.id.ivCamera)

        handleCommentBlockView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        commentViewModel = ViewModelProvider(this)[CommentSharedViewModel::class.java]
        // Each list update drops focus from whatever view holds it and lets the subclass scroll.
        commentViewModel?.mutableIsCommentListUpdate?.observe(this) {
            val view = currentFocus
            view?.clearFocus()
            scrollToView()
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        initCommentUI()
    }

    override fun onDestroy() {
        KeyboardUtils.removeAllKeyboardToggleListeners()
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returning true reports that up navigation was handled by the back action.
        onBackPressed()

        return true
    }

    override fun sendImages() {
        //Post the compressed images as a comment

        if (compressedImages.isNotEmpty()) {
            commentViewModel?.mutableCommentPostMediaLiveData?.postValue(compressedImages)

            //Below code will scroll to bottom of comment block
            scrollToCommentBlock()
        }
    }
}
