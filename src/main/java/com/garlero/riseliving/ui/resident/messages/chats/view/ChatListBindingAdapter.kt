/*
 * Binding adapter that shows a chat message in an expandable text view, rewriting a trailing
 * "null" word as "image".
 */
package com.garlero.riseliving.ui.resident.messages.chats.view

import androidx.databinding.BindingAdapter
import com.garlero.riseliving.utils.views.ExpandCollapseTextView
import java.util.regex.Pattern

@BindingAdapter("comment")
fun bindMessageText(
    tvComment: ExpandCollapseTextView,
    message: String?
) {
    // For example, "Sent you null" becomes "Sent you image", because the text is cut at its last
    // whitespace before "null" and " image" is appended.
    val p = Pattern.compile("\\s(null)$")
    val m = p.matcher(message.orEmpty())
    if (m.find()) {
        tvComment.displayExpandableText("${
            message?.substring(
                0,
                m.start()
            )
        } image")
    } else {
        tvComment.displayExpandableText(message)
    }
}
