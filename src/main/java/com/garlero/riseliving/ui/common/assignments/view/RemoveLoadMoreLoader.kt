package com.garlero.riseliving.ui.common.assignments.view

import com.garlero.riseliving.ui.common.assignments.model.Assignments

/** Matches the load-more placeholder row of the assignment list. */
object RemoveLoadMoreLoader : (Assignments) -> Boolean {
    override fun invoke(item: Assignments): Boolean = item.showLoading
}
