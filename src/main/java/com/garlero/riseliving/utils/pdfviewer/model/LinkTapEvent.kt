package com.garlero.riseliving.utils.pdfviewer.model

/** A tapped link: the page it is on and where it points. */
class LinkTapEvent(val page: Int, val link: Link?) {
    class Link(val uri: String?)
}
