package com.garlero.riseliving.ui.common.scrollview

/** Told of the scroll position of an [ObservableScrollView]. */
interface ObservableScrollViewCallbacks {
    /**
     * [scrollY] is the new vertical position, [firstScroll] is true on the first move of a drag
     * and [dragging] while a finger moves the view.
     */
    fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {}
}
