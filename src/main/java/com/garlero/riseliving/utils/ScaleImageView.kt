package com.garlero.riseliving.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose height follows its width at the image's aspect ratio; without an image it
 * measures as a plain image view.
 */
class ScaleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val image = drawable
        val width = MeasureSpec.getSize(widthMeasureSpec)
        if (image == null || image.intrinsicWidth <= 0 || image.intrinsicHeight <= 0 || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val height = width * image.intrinsicHeight / image.intrinsicWidth
        setMeasuredDimension(width, height)
    }
}
