package com.garlero.riseliving.ui.common.carousel.model

/**
 * One image of a carousel, by its full URL. Two images with the same URL are the same image.
 */
data class CarouselImage(val imageUrl: String?)
