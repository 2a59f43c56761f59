/*
 * Bundles five callback roles over one captured value: a synchronized section that resets uploader
 * health metrics, a LiveData mapping to the facility name, a colour transfer function, a Realm
 * transaction and a click handler for the history filter list. Each role casts first to its own
 * type, so an instance only works for the interface it was built for. The click handler marks the
 * tapped filter, refreshes the adapter, sets fromDate and toDate for that filter and then starts
 * the content load.
 */
@file:Suppress("UNCHECKED_CAST")

package app.building

import android.graphics.ColorSpace
import android.view.View
import androidx.arch.core.util.Function
import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.building.Building
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.ui.resident.rent.history.HistoryFragment
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import io.realm.Realm
import timber.log.Timber

class BuildingLambda9(val first: Any?) : DoubleFunction, SynchronizationGuard.CriticalSection<Any?>,
    RvItemClickSupport.OnItemClickListener, Realm.Transaction, Function<Any?, LiveData<Any?>> {

    override fun execute(): Any? {
        (first as Uploader).clientHealthMetricsStore.resetClientMetrics()
        // The critical section has no result beyond the reset, so it returns null.
        return null
    }

    override fun apply(input: Any?): LiveData<Any?> {
        val buildingResource = input as Resource<*>
        val facilityName = first as MutableLiveData<Any?>
        val building = buildingResource.data as Building?
        val newValue: Any?
        if (buildingResource.status == Status.SUCCESS && building != null) {
            newValue = Resource.success(building.facilityName)
        } else {
            if (buildingResource.status != Status.ERROR) {
                // A LOADING resource, or a SUCCESS without a building, returns facilityName
                // without writing.
                return facilityName
            }
            newValue = Resource.error(
                buildingResource.message, null, buildingResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
            )
        }
        facilityName.value = newValue
        return facilityName
    }

    override fun invoke(double: Double): Double {
        // Applies the RGB colour space's opto-electronic transfer function to one component; a
        // ColorSpace that is not Rgb fails the cast.
        return ((first as ColorSpace) as ColorSpace.Rgb).oetf.applyAsDouble(double)
    }

    override fun execute(realm: Realm) {
        val dbHelper = first as DBHelper
        // Runs as a Realm transaction body, which deleteAllFromRealm needs because it writes;
        // every ServiceCategoryData object is removed.
        dbHelper.mRealm.where(ServiceCategoryData::class.java).findAll().deleteAllFromRealm()
    }

    override fun onItemClicked(recyclerView: RecyclerView, i: Int, view: View) {
        val fragment = first as HistoryFragment
        Timber.d("setOnItemClickListener position $i")
        // Without a connection the tap does nothing: no selection change and no reload.
        if (fragment.checkConnection(fragment.context)) {
            val filterList = fragment.filterList
            for (item in filterList) {
                item.isSelected = false
            }
            // Every item is cleared first and only an in-range position is then selected, so one
            // item or none ends up selected.
            if (i >= 0 && i < filterList.size) {
                filterList[i].isSelected = true
            }
            val filterAdapter = fragment.filterAdapter
            if (filterAdapter != null) {
                filterAdapter.notifyDataSetChanged()
            }
            // Position 0 clears both bounds, 1 uses the current month in the property's time zone,
            // and 2 to 4 take their bounds from DateUtils' quarter, half-year and year helpers in
            // the shown pattern. Any position past 4 keeps the previous bounds.
            if (i == 0) {
                fragment.fromDate = ""
                fragment.toDate = ""
            } else if (i == 1) {
                fragment.fromDate = TimeUtilsPropertyTimeZone.getFirstDateOfTheMonth(fragment.dataManager.propertyTimezone)
                fragment.toDate = TimeUtilsPropertyTimeZone.getLastDateOfTheMonth(fragment.dataManager.propertyTimezone)
            } else if (i == 2) {
                fragment.fromDate = DateUtils.getDateToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.getFirstDayOfQuarter())
                fragment.toDate = DateUtils.getDateToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.getLastDayOfQuarter())
            } else if (i == 3) {
                fragment.fromDate = DateUtils.getDateToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.getDatesForHalfYearFilter().first)
                fragment.toDate = DateUtils.getDateToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.getDatesForHalfYearFilter().second)
            } else if (i == 4) {
                fragment.fromDate = DateUtils.getDateToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.getDatesForYearFilter().first)
                fragment.toDate = DateUtils.getDateToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.getDatesForYearFilter().second)
            }
            // Called after the bounds are set, so the load uses the new range.
            fragment.onContentLoadStart()
        }
    }
}
