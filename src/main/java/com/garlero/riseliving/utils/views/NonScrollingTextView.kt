package com.garlero.riseliving.utils.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A list row's text that never scrolls inside itself: long text is cut to its first lines with an
 * ellipsis, and taps go to the click listener the row sets.
 */
class NonScrollingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun displayExpandableText(text: String?) {
        maxLines = COLLAPSED_LINES
        ellipsize = TextUtils.TruncateAt.END
        setText(text)
    }

    override fun scrollTo(x: Int, y: Int) {}

    companion object {
        private const val COLLAPSED_LINES = 3
    }
}
