package com.garlero.riseliving.ui.resident.notifications.view

import android.view.View
import androidx.databinding.BindingAdapter

/** Shows a notification's category label only where the list asks for it. */
@BindingAdapter("notificationCategoryVisible")
fun setNotificationCategoryVisible(view: View, visible: Boolean?) {
    view.visibility = if (visible == true) View.VISIBLE else View.GONE
}
