package com.garlero.riseliving.ui.resident.rent.cards

import android.app.Activity
import android.content.Intent

/**
 * cardId may be null; isSelected and isDefault default to false.
 */
data class Card(var number: String, var id: String, var type: String, var cardId: String?, var isSelected: Boolean = false, var isDefault : Boolean = false) {
    /** The dispatch listeners' name for isSelected. */
    var selected: Boolean
        @JvmName("selected") get() = isSelected
        @JvmName("select") set(value) { isSelected = value }

    companion object {
        /** Opens the list where the resident manages the saved cards. */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CardsListActivity::class.java))
        }
    }
}
