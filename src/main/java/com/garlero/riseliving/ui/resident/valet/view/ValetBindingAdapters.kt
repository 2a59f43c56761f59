package com.garlero.riseliving.ui.resident.valet.view

import android.view.View
import androidx.databinding.BindingAdapter

/** Shows a valet row's section header only on the first request of its group. */
@BindingAdapter("valetHeaderVisible")
fun setValetHeaderVisible(view: View, visible: Boolean?) {
    view.visibility = if (visible == true) View.VISIBLE else View.GONE
}
