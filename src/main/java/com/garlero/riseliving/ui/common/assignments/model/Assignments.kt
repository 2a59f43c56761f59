package com.garlero.riseliving.ui.common.assignments.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One assignment of the list; showLoading marks the loader row at the end of a page. */
class Assignments {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("category_name")
    @Expose
    var categoryName: String? = null

    @SerializedName("image")
    @Expose
    var assignmentImage: String? = null

    @Transient
    var showLoading: Boolean = false
}
