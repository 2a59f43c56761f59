/*
 * Adapts two captured values to three callback interfaces: a LiveData mapping function chosen by
 * kind, a Realm transaction and a date picker listener. In apply, kind 0 turns a unit resource
 * into the building's temperature-units stream, and any other kind turns a unit-id resource into a
 * scene stream. Both branches write an error resource into the captured MutableLiveData on ERROR
 * and otherwise return that same MutableLiveData, so callers keep observing one object until a
 * success swaps in a new source. What first and second hold depends on which interface is called.
 */
@file:Suppress("UNCHECKED_CAST")

package app.building

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.eventtype.SceneFetcher
import app.eventtype.SceneLambda8
import app.eventtype.SceneViewModel
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.unit.UnitWithHubs
import com.garlero.riseliving.databinding.FragmentAddEditNormalWorkOrderBinding
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.view.AddEditNormalWorkOrderFragment
import com.garlero.riseliving.ui.staff.taskManager.completeTask.repository.CompleteTaskRepositoryImpl
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineOperationModel
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import io.realm.Realm
import java.text.SimpleDateFormat

class BuildingLambda0(val first: Any?, val second: Any?, val kind: Int) :
    DatePickerDialog.OnDateSetListener, Realm.Transaction, Function<Any?, Any?> {

    // kind selects which captured body apply() runs
    override fun apply(input: Any?): Any? {
        // Every kind expects a Resource; a null or non-Resource input throws at this cast, before
        // any branch is chosen.
        val resource = input as Resource<*>
        when (kind) {
            0 -> {
                val buildingTemperatureUnitsLiveData = first as MutableLiveData<Any?>
                // Default result: a LOADING resource, or a SUCCESS without data, returns the
                // captured LiveData unchanged.
                var result: LiveData<*> = buildingTemperatureUnitsLiveData
                val repository = second as BuildingRepositoryImpl
                val unitWithHubs = resource.data as UnitWithHubs?
                if (resource.status == Status.SUCCESS && unitWithHubs != null) {
                    // The queued disk task (BuildingLambda6 kind 0) posts a loading resource with
                    // the stored building's temperature units when the DAO has that building, so a
                    // value can show before the loader finishes.
                    val building = unitWithHubs.unit.building
                    repository.executorProvider.diskIO()
                        .execute(BuildingLambda6(repository, building, buildingTemperatureUnitsLiveData, 0))
                    // BuildingLambda7 writes each loaded building's temperatureUnits, or its
                    // error, into the captured MutableLiveData and returns it as the switched
                    // source.
                    result = Transformations.switchMap(
                        BuildingLiveDataLoader(repository, building, repository.executorProvider).asLiveData() as LiveData<Any?>,
                        BuildingLambda7(buildingTemperatureUnitsLiveData)
                    )
                } else if (resource.status == Status.ERROR) {
                    // A missing error code is reported as UNKNOWN_ERROR_CODE; data is always null
                    // in this error.
                    buildingTemperatureUnitsLiveData.value = Resource.error(
                        resource.message, null, resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                }
                return result
            }
            else -> {
                val scenesLiveData = first as MutableLiveData<Any?>
                var result: LiveData<*> = scenesLiveData
                val viewModel = second as SceneViewModel
                // Here the resource carries the unit id as a nullable Long, so a SUCCESS with null
                // data falls through and returns scenesLiveData unchanged.
                val unitId = resource.data as Long?
                if (resource.status == Status.SUCCESS && unitId != null) {
                    // The scene loader and SceneLambda8 are both built for the same unit id.
                    result = Transformations.switchMap(
                        SceneFetcher(viewModel, unitId, viewModel.executorProvider).asLiveData() as LiveData<Any?>,
                        SceneLambda8(viewModel, unitId)
                    )
                } else if (resource.status == Status.ERROR) {
                    scenesLiveData.value = Resource.error(
                        resource.message, null, resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                }
                return result
            }
        }
    }

    /**
     * Realm transaction body that writes the captured offline operation through
     * repository.dbHelper.mRealm.
     */
    override fun execute(realm: Realm) {
        val completeTasksOfflineOperation = first as TasksOfflineOperationModel
        val repository = second as CompleteTaskRepositoryImpl
        // An invalid object is skipped, so the transaction then writes nothing.
        if (completeTasksOfflineOperation.isValid) {
            repository.dbHelper.mRealm.copyToRealm(completeTasksOfflineOperation)
        }
    }

    /**
     * The +1 turns the picker's month index into the 1-based month the dd/MM/yyyy pattern expects;
     * e.g. monthOfYear 0 and dayOfMonth 5 build the text "5/1/" followed by the year.
     */
    override fun onDateSet(datePickerDialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val fragment = first as AddEditNormalWorkOrderFragment
        val binding = second as FragmentAddEditNormalWorkOrderBinding
        // This pattern only re-serializes the parsed date so TimeUtil can convert it into the two
        // target formats.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.appLocale)
        val dateFinal = SimpleDateFormat("dd/MM/yyyy", LocaleHelper.appLocale)
            .parse("$dayOfMonth/${monthOfYear + 1}/$year")
        if (dateFinal != null) {
            // The MM/dd/yyyy text goes to the visible field, while the yyyy-MM-dd form feeds the
            // due-date computation.
            val formatType = TimeUtil.convertFormatToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MM/dd/yyyy", simpleDateFormat.format(dateFinal))
            val formatTime = TimeUtil.convertFormatToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd", simpleDateFormat.format(dateFinal))
            // The stored due date is the end of the chosen day in the property's time zone, not
            // the device's.
            fragment.addEditWOViewModel.formattedDueDate =
                TimeUtilsPropertyTimeZone.getEndTimeOfDate(formatTime, fragment.dataManager.propertyTimezone)
            binding.edDueDate.setText(formatType)
        }
    }
}
