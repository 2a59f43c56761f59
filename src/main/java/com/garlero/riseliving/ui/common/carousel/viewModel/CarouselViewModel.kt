package com.garlero.riseliving.ui.common.carousel.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage

/**
 * The images of the carousel on screen, shared (activity scope) by the screen that owns them, the
 * inline carousel and its full-screen pager.
 */
class CarouselViewModel : ViewModel() {

    val mutableCarouselImage = MutableLiveData<List<CarouselImage>>()

    /** Forgets the images of the carousel shown before, so a new screen starts empty. */
    fun resetPreviousInstance() {
        mutableCarouselImage.value = ArrayList()
    }
}
