package com.garlero.riseliving.utils.pdfviewer.listener

/** Told when a document can't be opened or drawn. */
fun interface OnErrorListener {
    fun onError(t: Throwable?)
}
