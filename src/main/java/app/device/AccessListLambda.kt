/*
 * Bundles several unrelated callbacks in one class and picks behaviour by casting the untyped
 * target to the type each callback expects. A RecyclerView item click is routed by classId: 2
 * opens the order details screen, 4 forwards to the visitors presenter, and any other value marks
 * a single staff entry as selected. The same object can also serve as a topic-operation
 * continuation (target is a topic string), an RxJava predicate (target is a Kotlin lambda), or a
 * LiveData mapper that turns a door-access API response into a Resource (target is the
 * MutableLiveData to fill). A target of the wrong type for the method being called fails with a
 * ClassCastException.
 */
package app.device

import androidx.arch.core.util.Function
import android.content.Intent
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiError
import app.api.ApiResponse
import app.api.ApiSuccess
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.TopicOperation
import com.google.firebase.messaging.TopicsSubscriber
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.amadeo.AmadeoDoorAccess
import com.sollarix.core.service.response.AmadeoDoorAccessResponse
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.details.OrderHistoryDetailsActivity
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.list.OrderHistoryListActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.history.VisitorsHistoryFragment
import com.garlero.riseliving.ui.staff.searchFilter.AssignedToFragment
import com.garlero.riseliving.utils.RvItemClickSupport
import io.reactivex.functions.Predicate
import timber.log.Timber

/**
 * classId is read only by onItemClicked; then, test and apply ignore it and depend only on the
 * runtime type of target.
 */
class AccessListLambda(
    private val target: Any,
    private val classId: Int
) : RvItemClickSupport.OnItemClickListener,
    SuccessContinuation<TopicsSubscriber, Void>,
    Predicate<Any>,
    Function<ApiResponse<List<AmadeoDoorAccessResponse>>, MutableLiveData<Resource<List<AmadeoDoorAccess>>>> {

    override fun onItemClicked(recyclerView: RecyclerView?, i: Int, v: View?) {
        when (classId) {
            2 -> {
                val activity: OrderHistoryListActivity = target as OrderHistoryListActivity
                // A position outside items, for example -1 or items.size, is ignored, so no screen
                // starts.
                if (i >= 0 && i < activity.items.size) {
                    val intent = Intent(activity, OrderHistoryDetailsActivity::class.java).apply {
                        // The clicked item's id is passed to the details screen as the
                        // "service_id" extra.
                        putExtra("service_id", activity.items[i].id)
                    }
                    activity.startActivity(intent)
                }
            }
            // The raw position is forwarded unchanged, and a null presenter drops the click.
            4 -> (target as VisitorsHistoryFragment).presenter?.onVisitorClick(i)
            else -> {
                // This bare cast smart-casts target to AssignedToFragment for the rest of the
                // branch, so staffList, searchResult and adapter resolve on it.
                target as AssignedToFragment
                Timber.d("Inside on TYPE_SINGLE click handler")
                // Selection is cleared in both the full list and the search results so only one
                // entry stays selected. The position i indexes searchResult, not staffList.
                for (staff in target.staffList) {
                    staff.isSelected = false
                }
                for (staff in target.searchResult) {
                    staff.isSelected = false
                }
                // There is no bounds check here, so i must be a valid searchResult index or the
                // call throws IndexOutOfBoundsException.
                target.searchResult[i].isSelected = true
                // A full refresh redraws both the previously selected row and the newly selected
                // one.
                target.adapter?.notifyDataSetChanged()
            }
        }
    }

    // Schedules an unsubscribe operation for the topic
    override fun then(subscriber: TopicsSubscriber): Task<Void> {
        val task = subscriber.scheduleTopicOperation(TopicOperation("U", target as String))
        // The caller receives the task of the scheduled operation; the sync is only triggered here
        // and is not awaited.
        subscriber.startTopicsSyncIfNecessary()
        return task
    }

    /**
     * target must be a (Any) -> Boolean lambda, and the predicate returns whatever that lambda
     * returns for obj.
     */
    override fun test(obj: Any): Boolean = (target as Function1<Any, Boolean>).invoke(obj)

    override fun apply(apiResponse: ApiResponse<List<AmadeoDoorAccessResponse>>): MutableLiveData<Resource<List<AmadeoDoorAccess>>> {
        val liveData = target as MutableLiveData<Resource<List<AmadeoDoorAccess>>>
        val resource: Resource<List<AmadeoDoorAccess>>
        // On success every response item is mapped to a domain object. On error an empty list is
        // kept as data along with the message and code. Any other response type, such as loading,
        // returns the LiveData without setting a value.
        when (apiResponse) {
            is ApiSuccess -> {
                resource = Resource.success(apiResponse.data.map { AmadeoDoorAccess(it) })
            }
            is ApiError -> {
                resource = Resource.error(apiResponse.message, emptyList(), apiResponse.errorCode)
            }
            else -> return liveData
        }
        // The value is set directly, so apply must run on the main thread, as LiveData.setValue
        // requires.
        liveData.value = resource
        return liveData
    }

}
