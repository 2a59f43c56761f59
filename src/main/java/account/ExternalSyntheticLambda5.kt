/*
 * Runs one of two repository jobs. The constructor used fixes the kind, and both kinds share the
 * id, value and liveData fields. Kind 0 updates the account's profile picture with a synchronous
 * call and posts the outcome. Kind 1 toggles an id in an assortment's favorite list, then hands
 * the new list and the same liveData to a follow-up job on the network executor.
 */
package account

import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.assortment.Assortment
import com.sollarix.core.service.request.AccountBody
import com.sollarix.core.service.response.AccountResponse
import favorite.ExternalSyntheticLambda4
import app.account.FavoriteRepository
import retrofit2.Response

class ExternalSyntheticLambda5 : Runnable {
    val kind: Int
    val target: Any?
    val id: Long
    /**
     * Holds the picture string for kind 0 and the assortment id for kind 1, and run casts it back
     * according to kind.
     */
    val value: Any?
    val liveData: MutableLiveData<Resource<*>?>

    constructor(repository: AccountRepositoryImpl?, id: Long, value: String?, liveData: MutableLiveData<Resource<*>?>) {
        kind = 0
        target = repository
        this.id = id
        this.value = value
        this.liveData = liveData
    }

    constructor(repository: FavoriteRepository?, assortmentId: Long?, id: Long, liveData: MutableLiveData<Resource<*>?>) {
        kind = 1
        target = repository
        this.value = assortmentId
        this.id = id
        this.liveData = liveData
    }

    override fun run() {
        when (kind) {
            0 -> {
                val repository = target as AccountRepositoryImpl
                val response: Response<AccountResponse>
                try {
                    // Only the profile picture is set in the body; the other AccountBody fields
                    // keep their defaults.
                    response = repository.accountService.updateAccount(
                        id,
                        AccountBody(profilePicture = value as String?)
                    ).execute()
                } catch (e: Exception) {
                    // A thrown call reports the exception message with data false and returns, so
                    // nothing is saved.
                    liveData.postValue(Resource.error(e.message, false, SollarixErrorCode.UNKNOWN_ERROR_CODE))
                    return
                }
                val accountResponse: AccountResponse? = response.body()
                // The account is cached before success is posted, so observers reacting to success
                // read the new data.
                if (response.isSuccessful && accountResponse != null) {
                    repository.saveAccount(accountResponse)
                    liveData.postValue(Resource.success(true))
                    return
                }
                val message = response.errorBody()?.string()
                // Non-2xx statuses and empty bodies both end here with the raw error text, which
                // may be null.
                liveData.postValue(Resource.error(message, false, SollarixErrorCode.UNKNOWN_ERROR_CODE))
            }
            else -> {
                val repository = target as FavoriteRepository
                // Kind 1 requires a non-null assortment id; a null value fails this cast.
                val assortmentId = value as Long
                val assortment: Assortment? = repository.assortmentStore.getAssortment(assortmentId)
                // A missing assortment counts as an empty list, so the first toggle adds the id.
                val sortedIds: List<String> = assortment?.sortedIds ?: emptyList()
                val idString = id.toString()
                // Toggle: remove the id if it is already a favorite, otherwise append it
                val updatedIds: List<String> = if (sortedIds.contains(idString)) {
                    // Example: ids ["3","7"] and id 7 give ["3"], and every copy of the id is
                    // removed; id 9 instead gives ["3","7","9"].
                    sortedIds.filter { it != idString }
                } else {
                    sortedIds + idString
                }
                // The toggled list is not stored here; it goes, with the same liveData, to the
                // next job on the network executor.
                repository.executors.networkIO().execute(ExternalSyntheticLambda4(repository, assortmentId, updatedIds, liveData))
            }
        }
    }
}
