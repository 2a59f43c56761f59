/*
 * Serves as a LiveData mapping function and a Realm transaction over two captured values. apply
 * turns a unit resource into a building manager name stream: on success it switches to a building
 * loader whose results BuildingLambda5 formats into the captured MutableLiveData, on ERROR it
 * writes an error there, and while loading it returns that MutableLiveData unchanged. execute
 * saves captured task results into the repository's Realm.
 */
@file:Suppress("UNCHECKED_CAST")

package app.building

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.unit.UnitWithHubs
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.ui.staff.taskManager.completeTask.repository.CompleteTaskRepositoryImpl
import io.realm.Realm

class BuildingLambda1(val first: Any?, val second: Any?) : Realm.Transaction, Function<Any?, Any?> {

    override fun apply(input: Any?): Any? {
        val unitResource = input as Resource<*>
        val buildingManagerNameLiveData = first as MutableLiveData<Any?>
        var result: LiveData<*> = buildingManagerNameLiveData
        val repository = second as BuildingRepositoryImpl
        val unitWithHubs = unitResource.data as UnitWithHubs?
        if (unitResource.status == Status.SUCCESS && unitWithHubs != null) {
            val building = unitWithHubs.unit.building
            // Only a SUCCESS carrying a non-null UnitWithHubs reaches the loader, and its building
            // becomes the load key.
            result = Transformations.switchMap(
                BuildingLiveDataLoader(repository, building, repository.executorProvider).asLiveData() as LiveData<Any?>,
                BuildingLambda5(buildingManagerNameLiveData)
            )
        } else if (unitResource.status == Status.ERROR) {
            buildingManagerNameLiveData.value = Resource.error(
                unitResource.message, null, unitResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
            )
        }
        return result
    }

    override fun execute(realm: Realm) {
        val repository = second as CompleteTaskRepositoryImpl
        val resultTasks = first as ResultTasks
        if (resultTasks.isValid) {
            // copyToRealmOrUpdate replaces an existing object with the same primary key instead of
            // failing on the duplicate.
            repository.dbHelper.mRealm.copyToRealmOrUpdate(resultTasks)
        }
    }
}
