package com.garlero.riseliving.ui.resident.discover.view

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil

/** A Discover row's image, a path relative to the base URL; none leaves the placeholder. */
@BindingAdapter("discoverImage")
fun loadDiscoverImage(view: ImageView, path: String?) {
    if (path.isNullOrEmpty()) {
        view.setImageDrawable(null)
        return
    }
    ImageLoader.loadImage(view, BaseUtil.getBaseUrl(view.context) + path, null)
}
