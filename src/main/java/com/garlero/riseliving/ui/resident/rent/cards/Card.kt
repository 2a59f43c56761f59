package com.garlero.riseliving.ui.resident.rent.cards

/**
 * cardId may be null; isSelected and isDefault default to false.
 */
data class Card(var number: String, var id: String, var type: String, var cardId: String?, var isSelected: Boolean = false, var isDefault : Boolean = false) {
    /** The dispatch listeners' name for isSelected. */
    var selected: Boolean
        @JvmName("selected") get() = isSelected
        @JvmName("select") set(value) { isSelected = value }
}
