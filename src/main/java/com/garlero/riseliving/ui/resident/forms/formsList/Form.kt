/*
 * Holds one form entry's text, author details, date, avatar and identifier as mutable fields.
 */
package com.garlero.riseliving.ui.resident.forms.formsList

data class Form(
        var username: String,
        var description: String,
        var title: String,
        var date: String,
        var avatar: String = "",
        var id: String,
        var symbolsName: String
)
