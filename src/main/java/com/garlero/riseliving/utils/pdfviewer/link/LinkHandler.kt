package com.garlero.riseliving.utils.pdfviewer.link

import com.garlero.riseliving.utils.pdfviewer.model.LinkTapEvent

/** Told when a link of the shown document is tapped. */
fun interface LinkHandler {
    fun handleLinkEvent(event: LinkTapEvent)
}
