package app.async

import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

/**
 * Runnable that calls onFontRetrieved(typeface) on a callback with an already retrieved typeface.
 */
class FontRetrievedTask constructor(private val callback: ResourcesCompat.FontCallback, private val typeface: Typeface) : Runnable {

    override fun run() {
        // The typeface is already loaded. This only delivers it, on whichever thread runs this
        // Runnable.
        callback.onFontRetrieved(typeface)
    }
}
