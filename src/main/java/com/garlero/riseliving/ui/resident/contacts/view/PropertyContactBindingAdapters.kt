package com.garlero.riseliving.ui.resident.contacts.view

import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil

/** A contact's picture, a path relative to the base URL; a contact without one shows none. */
@BindingAdapter("propertyContactImage")
fun loadPropertyContactImage(view: ImageView, path: String?) {
    view.visibility = if (path.isNullOrEmpty()) View.GONE else View.VISIBLE
    if (!path.isNullOrEmpty()) ImageLoader.loadImage(view, BaseUtil.getBaseUrl(view.context) + path, null)
}
