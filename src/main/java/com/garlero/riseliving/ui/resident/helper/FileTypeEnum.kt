package com.garlero.riseliving.ui.resident.helper

/** The kinds of attachment the pickers add; getType gives the value kept in an Image's attachmentType. */
enum class FileTypeEnum(private val type: String) {
    IMAGE("IMAGE"),
    PDF("PDF");

    fun getType(): String = type
}
