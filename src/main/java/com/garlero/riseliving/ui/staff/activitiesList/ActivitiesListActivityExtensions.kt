package com.garlero.riseliving.ui.staff.activitiesList

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/** Opens screen T with bundleOptions as its extras, closing this one when finishCurrent is set. */
inline fun <reified T : Activity> Activity.startActivity(finishCurrent: Boolean = false, bundleOptions: Bundle? = null) {
    val intent = Intent(this, T::class.java)
    bundleOptions?.let { intent.putExtras(it) }
    startActivity(intent)
    if (finishCurrent) finish()
}

/** The type a new entry starts on: the one the list is filtered by, else normal (1). */
fun ActivitiesListActivity.getSaveActivityType(): Int =
    if (searchFragment.type > 0) searchFragment.type else 1
