/*
 * Dispatches a LiveData emission by id to one of three handlers. Id 0 forwards the value into a
 * NetworkBoundResource through Resource.a, id 1 merges a page of assignments into an
 * AssignmentsListFragment, and any other id applies a notification count to a FeaturesFragment.
 * Target and value are cast without checks, so an id paired with the wrong target throws
 * ClassCastException. In id 1 the fragment's numberOfPages, isUpdateSingleItem and updateIndex
 * decide whether a page replaces, appends to or is inserted into listAssignments.
 */
package app.callbacks

import androidx.lifecycle.Observer
import com.sollarix.core.livedata.api.Resource
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.models.staff.notification.NotificationCountResponse
import com.garlero.riseliving.ui.common.assignments.model.AssignmentsListResponse
import com.garlero.riseliving.ui.common.assignments.model.Assignments
import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment
import com.garlero.riseliving.ui.common.assignments.view.RemoveLoadMoreLoader
import com.garlero.riseliving.ui.common.login.view.LoginFragmentObserver
import com.garlero.riseliving.ui.staff.features.views.FeaturesFragment
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity

/** Observer shared by several screens; [id] selects the callback that runs. */
class ListResponseObserver(val target: Any, val id: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (id) {
            0 -> {
                target as NetworkBoundResource<Any?, Any?>
                target.setValue(Resource.a(value))
            }
            1 -> {
                value as AssignmentsListResponse
                target as AssignmentsListFragment
                target.run {
                    // Drops the load-more placeholder before new rows arrive, and refreshes the
                    // list if anything is left.
                    listAssignments.removeAll(RemoveLoadMoreLoader)
                    if (!listAssignments.isEmpty()) recyclerViewAdapter?.notifyDataSetChanged()
                    onContentLoadEnd()
                    value.assignmentsList.run {
                        // A page is applied only when errorMessage is null or empty and the list
                        // is non-null; otherwise the error goes to a snackbar and the list keeps
                        // its current rows.
                        if (value.errorMessage.isNullOrEmpty() && this != null) {
                            isServerDataLoaded = true
                            // Fewer than 10 rows marks the last page, e.g. 7 rows on page 3 stops
                            // further paging; single-item updates never change paging.
                            if ((this.isNullOrEmpty() || this.size <10) && !isUpdateSingleItem) {
                                setLastPage(true)
                            }
                            // Page 1 of a normal load replaces the whole list instead of appending
                            // to it.
                            if (numberOfPages == 1 && !isUpdateSingleItem) {
                                listAssignments.clear()
                            }
                            // A single-item update inserts its rows at updateIndex, or at the top
                            // when updateIndex is -1.
                            if (isUpdateSingleItem) {
                                if (updateIndex == -1) listAssignments.addAll(
                                    0,
                                    this as MutableList<Assignments>
                                ) else this?.let {
                                    listAssignments.addAll(
                                        updateIndex,
                                        it
                                    )
                                }
                            } else {
                                this?.let { listAssignments.addAll(it) }
                            }
                            recyclerViewAdapter?.notifyDataSetChanged()
                            // Only the first page of a normal load is written to the database, and
                            // only after it has replaced the list.
                            if (numberOfPages == 1 && !isUpdateSingleItem) dbHelper.saveArrayToDBAsync(
                                listAssignments
                            )
                            // The page counter advances only on normal loads, so a single-item
                            // refresh does not skip a page; the flag is reset at the end for the
                            // next emission.
                            if (!isUpdateSingleItem) numberOfPages++
                            assignmentsListBinding?.tvNoResults?.setVisible(listAssignments.isEmpty())
                            isUpdateSingleItem = false
                        } else {
                            showSnackBarWithAction(value.errorMessage)
                        }
                    }
                }
            }
            else -> {
                value as NotificationCountResponse
                target as FeaturesFragment
                target.run {
                    if (value.errorMessage.isNullOrEmpty()) {
                        // On success, rebuilds the feature list with the counts and observes it
                        // through LoginFragmentObserver id 3, stores the counts in the shared view
                        // model, and passes myTaskCount to the host if it is a StaffHostActivity;
                        // an error response is ignored.
                        featureViewModel?.getFeatureListWithNotificationCount(featureServiceCategoryList, value)?.observe(viewLifecycleOwner, LoginFragmentObserver(this, 3))
                        notificationCountViewModel?.mutableTaskCountLiveData?.value = value

                        val myTaskCount = value.myTaskCount
                        (activity as? StaffHostActivity)?.updateMyTaskCount(myTaskCount)
                    }
                }
            }
        }
    }
}
