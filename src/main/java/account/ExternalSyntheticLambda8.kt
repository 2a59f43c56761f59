/*
 * Runs one of eight unrelated tasks chosen by kind, casting target to the type each task needs.
 * The tasks are: flagging the account through a synchronous update, refreshing a toolbar menu, and
 * sending a keep-alive event to a RUM monitor. Others move focus from a search field and hide the
 * keyboard, throw a runtime exception with target as the message, configure a reader after a
 * pause, load or request reader data, or update an endpoint.
 */
package account

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.datadog.android.rum.internal.domain.scope.RumRawEvent
import com.datadog.android.rum.internal.monitor.DatadogRumMonitor
import com.google.android.material.internal.ViewUtils
import com.google.android.material.search.SearchView
import com.sollarix.core.model.account.Account
import com.sollarix.core.service.request.AccountBody
import com.sollarix.core.service.response.AccountResponse
import com.dallanex.kastlesdk.telmetia.KSBLETelmetiaProcessor
import com.dallanex.kastlesdk.ble.KSTelmetiaTouringController
import com.dallanex.kastlesdk.logging.KSLogger
import com.dallanex.kastlesdk.services.api.KSFetchReadersAPI
import com.dallanex.kastlesdk.services.api.KSFetchRemoteReaders
import com.dallanex.kastlesdk.services.api.common.Utils
import com.dallanex.kastlesdk.services.api.model.KSAPIServiceDataModel
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData
import com.garlero.riseliving.ui.resident.automation.hid.HidHelper
import retrofit2.Response
import timber.log.Timber

class ExternalSyntheticLambda8(
    val target: Any,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val repository = target as AccountRepositoryImpl
                // The cached account supplies the id, the update body is AccountBody(true), and a
                // good response replaces the cached account.
                val account: Account = repository.accountStore.getAccount()
                val response: Response<AccountResponse>
                try {
                    response = repository.accountService.updateAccount(account.id, AccountBody(true)).execute()
                } catch (e: Exception) {
                    // Failures are only logged; no result reaches any caller.
                    Timber.e(e, "Account update call failed: ")
                    return
                }
                val accountResponse: AccountResponse? = response.body()
                if (response.isSuccessful && accountResponse != null) {
                    repository.saveAccount(accountResponse)
                } else {
                    // A non-2xx or empty response leaves the cached account untouched.
                    Timber.e(response.message(), "Account update failed: ")
                }
            }
            1 -> {
                (target as Toolbar).invalidateMenu()
            }
            2 -> {
                val monitor = target as DatadogRumMonitor
                monitor.handleEvent(RumRawEvent.KeepAlive())
            }
            3 -> {
                val searchView = target as SearchView
                val editText: View = searchView.editText
                // Focus leaves the text field before the search bar, if there is one, takes it,
                // and only then is the keyboard hidden for that field.
                editText.clearFocus()
                val searchBar: View? = searchView.searchBar
                searchBar?.requestFocus()
                ViewUtils.hideKeyboard(editText, searchView.useWindowInsetsController)
            }
            4 -> {
                // target must be a String; it becomes the message of an exception thrown on the
                // running thread.
                throw RuntimeException(target as String)
            }
            5 -> {
                val processor = target as KSBLETelmetiaProcessor
                try {
                    // Waits two seconds before configuring. An interrupt ends the wait early and
                    // restores the interrupt flag, and configuration still goes ahead.
                    Thread.sleep(2000L)
                } catch (e: InterruptedException) {
                    KSLogger.exception(null, "KSBLETelmetiaProcessor", e)
                    Thread.currentThread().interrupt()
                }
                KSTelmetiaTouringController.getInstance().configureReader(processor.mTelmetiaDevice)
            }
            6 -> {
                val readers = target as KSFetchRemoteReaders
                // Cached data is loaded first, and a valid cache is answered at once without a
                // network request.
                readers.loadDataFromDatabase()
                var dataLoaded = false
                var requestStarted = false
                if (readers.isValidData()) {
                    dataLoaded = true
                } else {
                    val cardHolderData: KSCardHolderData? = KSAPIServiceDataModel.getInstance()
                        .getCardHolderData(readers.mCardHolderId)
                    if (cardHolderData != null) {
                        // The request is given the readers object; this branch sends no response
                        // itself.
                        KSFetchReadersAPI(cardHolderData, readers).executeRequest()
                        requestStarted = true
                    }
                }
                // Each run ends in exactly one outcome: a cached answer, a started request, or the
                // error below.
                if (dataLoaded) {
                    readers.mReadersDataLoaded = true
                    readers.sendResponse(null)
                } else if (!requestStarted) {
                    // Without valid cached data or card-holder data for mCardHolderId, an error
                    // built from code 9003 is sent.
                    readers.sendResponse(Utils.prepareError(9003))
                }
            }
            else -> {
                val helper = target as HidHelper
                helper.updateEndpoint()
            }
        }
    }
}
