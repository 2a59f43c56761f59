package com.garlero.riseliving.ui.resident.assignments.addAssignment

import com.garlero.riseliving.models.common.assignments.CustomField
import io.realm.RealmList
import io.realm.RealmObject

/** An assignment category as cached and listed for picking; isChecked marks the picked row. */
open class CategoryAssignments(
    var name: String = "",
    var id: String = "",
    var isChecked: Boolean = false,
    var isResidentFacing: Boolean = true,
    var customFields: RealmList<CustomField>? = null
) : RealmObject()
