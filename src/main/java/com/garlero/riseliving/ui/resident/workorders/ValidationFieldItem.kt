/*
 * Holds one field's validity flag, its error text and its int id.
 */
package com.garlero.riseliving.ui.resident.workorders

data class ValidationFieldItem(var isValid: Boolean, var textError: String, var idField: Int)
