package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The changed fields of an existing assignment (api/assignments/{id}); id is the path, not the body. */
class EditAssignmentsRequest : AddAssignmentsRequest() {
    @Transient
    var id: String? = null
}
