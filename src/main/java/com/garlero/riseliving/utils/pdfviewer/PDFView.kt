package com.garlero.riseliving.utils.pdfviewer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import com.garlero.riseliving.utils.pdfviewer.link.LinkHandler
import com.garlero.riseliving.utils.pdfviewer.listener.OnErrorListener
import com.garlero.riseliving.utils.pdfviewer.model.LinkTapEvent
import java.io.File

/**
 * Shows a PDF file as its pages, one under the other (or side by side with swipeHorizontal), drawn
 * with the platform's PdfRenderer at the view's width. A tap on a link of a page goes to the link handler.
 */
class PDFView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    private var renderer: PdfRenderer? = null
    private val pagesLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var horizontalScroll: HorizontalScrollView? = null

    init {
        addView(pagesLayout)
    }

    fun fromFile(file: File) = Configurator(file)

    /** Releases the open document and its drawn pages. */
    fun recycle() {
        pagesLayout.removeAllViews()
        horizontalScroll?.removeAllViews()
        renderer?.close()
        renderer = null
    }

    inner class Configurator(private val file: File) {
        private var swipeEnabled = true
        private var horizontal = false
        private var doubleTap = true
        private var page = 0
        private var errorListener: OnErrorListener? = null
        private var linkHandler: LinkHandler? = null

        fun enableSwipe(enable: Boolean) = apply { swipeEnabled = enable }
        fun swipeHorizontal(horizontal: Boolean) = apply { this.horizontal = horizontal }
        fun enableDoubletap(enable: Boolean) = apply { doubleTap = enable }
        fun defaultPage(page: Int) = apply { this.page = page }
        fun onError(listener: OnErrorListener?) = apply { errorListener = listener }
        fun linkHandler(handler: LinkHandler?) = apply { linkHandler = handler }

        fun load() {
            recycle()
            try {
                val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                val pdf = try { PdfRenderer(descriptor) } catch (t: Throwable) { descriptor.close(); throw t }
                renderer = pdf
                val target = if (horizontal) LinearLayout(context).also {
                    horizontalScroll = HorizontalScrollView(context).apply { addView(it) }
                    pagesLayout.addView(horizontalScroll)
                } else pagesLayout
                val width = if (this@PDFView.width > 0) this@PDFView.width else resources.displayMetrics.widthPixels
                var defaultPageView: ImageView? = null
                for (index in 0 until pdf.pageCount) {
                    val pageView = drawPage(pdf, index, width)
                    target.addView(pageView)
                    if (index == page) defaultPageView = pageView
                }
                defaultPageView?.let { view -> post { if (horizontal) horizontalScroll?.scrollTo(view.left, 0) else scrollTo(0, view.top) } }
                isEnabled = swipeEnabled
            } catch (t: Throwable) {
                recycle()
                errorListener?.onError(t)
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun drawPage(pdf: PdfRenderer, index: Int, width: Int): ImageView {
            val page = pdf.openPage(index)
            val scale = width.toFloat() / page.width
            val bitmap = Bitmap.createBitmap(width, (page.height * scale).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.WHITE)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            val links = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) page.linkContents.map { it.bounds to it.uri.toString() } else emptyList()
            page.close()
            val view = ImageView(context).apply { setImageBitmap(bitmap); adjustViewBounds = true }
            val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent) = true
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    val x = e.x / scale
                    val y = e.y / scale
                    val uri = links.firstOrNull { (bounds, _) -> bounds.any { it.contains(x, y) } }?.second ?: return false
                    linkHandler?.handleLinkEvent(LinkTapEvent(index, LinkTapEvent.Link(uri)))
                    return true
                }
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    if (!doubleTap) return false
                    val zoom = if (view.scaleX > 1f) 1f else 2f
                    view.pivotX = e.x; view.pivotY = e.y
                    view.scaleX = zoom; view.scaleY = zoom
                    return true
                }
            })
            view.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
            return view
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isEnabled && super.onInterceptTouchEvent(ev)

    override fun onDetachedFromWindow() {
        recycle()
        super.onDetachedFromWindow()
    }
}
