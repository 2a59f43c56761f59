/*
 * Supplies the assignment categories from the Realm store through categoryAssignmentsLiveData. A
 * call answers at once from the store when it holds any categories. Otherwise it fetches them,
 * writes the usable ones in one transaction, and then publishes whatever the store holds. A failed
 * fetch is not reported apart from that: observers simply get the store's contents, possibly
 * empty.
 */
package com.garlero.riseliving.ui.common.assignments.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.common.assignments.repository.AssignmentsRepository
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.util.data.DBHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import io.realm.RealmResults
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The assignment categories kept in the local store, shared by the add-assignment screens. When the
 * store holds none yet, they are fetched (api/assignment-categories) and stored first.
 */
@HiltViewModel
class AssignmentsViewModel @Inject constructor(
    private val dbHelper: DBHelper,
    private val assignmentsRepository: AssignmentsRepository,
) : ViewModel() {

    /**
     * Only this class sets it; screens observe the read-only categoryAssignmentsLiveData.
     */
    private val mutableCategoryAssignmentsLiveData = MutableLiveData<RealmResults<CategoryAssignments>>()
    val categoryAssignmentsLiveData: LiveData<RealmResults<CategoryAssignments>>
        get() = mutableCategoryAssignmentsLiveData

    fun getCategoryAssignmentFromCache() {
        // The query runs on the calling thread against dbHelper's Realm instance.
        val cached = dbHelper.mRealm.where(CategoryAssignments::class.java).findAll()
        if (cached.isNotEmpty()) {
            mutableCategoryAssignmentsLiveData.value = cached
            return
        }
        // Runs on viewModelScope's main dispatcher and is cancelled when the ViewModel is cleared;
        // only the repository call itself switches to IO.
        viewModelScope.launch {
            // Any exception becomes a Failure, so the store is still read and published
            // afterwards.
            val result = try {
                assignmentsRepository.getCategories()
            } catch (e: Exception) {
                Result.Failure(e)
            }
            if (result is Result.Success) {
                dbHelper.mRealm.executeTransaction { realm ->
                    // Categories without a name or an id are not stored, as the list screen skips them.
                    result.data.data?.forEach { category ->
                        val name = category.name ?: return@forEach
                        val id = category.id ?: return@forEach
                        realm.copyToRealm(CategoryAssignments(name, id, false, category.isResidentFacing, category.customFields))
                    }
                }
            }
            // Published after the transaction, and also after a failure, so an observer waiting on
            // categories is always answered.
            mutableCategoryAssignmentsLiveData.value = dbHelper.mRealm.where(CategoryAssignments::class.java).findAll()
        }
    }
}
