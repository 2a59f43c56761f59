package com.garlero.riseliving.utils.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A long text folded to its first lines; a tap on the text unfolds it, another tap folds it again.
 * A text that fits in the folded lines is shown whole and ignores taps.
 */
class ExpandCollapseTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var isExpanded = false

    init {
        setOnClickListener {
            if (lineCount > COLLAPSED_LINES || isExpanded) {
                isExpanded = !isExpanded
                maxLines = if (isExpanded) Int.MAX_VALUE else COLLAPSED_LINES
            }
        }
    }

    /** Shows [text] folded; null shows nothing. */
    fun displayExpandableText(text: String?) {
        isExpanded = false
        maxLines = COLLAPSED_LINES
        setText(text.orEmpty())
    }

    companion object {
        private const val COLLAPSED_LINES = 4
    }
}
