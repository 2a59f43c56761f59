package com.garlero.riseliving.ui.resident.helper.coments

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R

/**
 * Tints the send icon while the comment field holds text (trimmed), and greys it when it is empty.
 */
class CommentsControllerTextWatcher(
    private val etComment: EditText,
    private val ivSend: ImageView,
    private val context: Context
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val color = if (etComment.text.toString().trim().isNotEmpty()) R.color.colorPrimary else R.color.inactiveTabTextColor
        ivSend.setColorFilter(ContextCompat.getColor(context, color))
    }

    override fun afterTextChanged(s: Editable?) {}
}
