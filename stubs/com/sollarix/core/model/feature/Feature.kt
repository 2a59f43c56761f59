// Stand-in for the Sollarix smart-home SDK's device feature: its type name, current value and, for
// a mode feature, the mode names joined by ':' that the value indexes.
package com.sollarix.core.model.feature

data class Feature(val id: Long, val featureTypeName: String?, val value: Float?, val values: String?) {

    fun isLight(): Boolean = featureTypeName == "Light"
}
