/*
 * Runs one of two jobs chosen by kind. Kind 0 fetches the account with a synchronous call, caches
 * it and posts whether onboarding is complete. Any other kind rebuilds a debug container listing
 * the active RUM view names, each older one more transparent.
 */
package account

import android.content.Context
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import com.datadog.android.rum.internal.debug.UiRumDebugListener
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.account.Account
import com.sollarix.core.service.response.AccountResponse
import kotlin.math.pow
import okhttp3.ResponseBody
import retrofit2.Response
import timber.log.Timber

class ExternalSyntheticLambda3(
    val target: Any,
    val argument: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val repository = target as AccountRepositoryImpl
                val onboardingCompletedLiveData = argument as MutableLiveData<Resource<*>?>
                // A thrown exception is logged and turns into a null response, which takes the
                // error branch below with a null message.
                val response: Response<AccountResponse>? = try {
                    repository.accountService.getAccount().execute()
                } catch (e: Exception) {
                    Timber.e(e, "Error getting account information: ")
                    null
                }
                val accountResponse: AccountResponse? = response?.body()
                val resource: Resource<*>
                // Success needs a response, a 2xx status and a non-null body. Only then is the
                // account saved, before its onboarding flag is published.
                if (response != null && response.isSuccessful && accountResponse != null) {
                    repository.saveAccount(accountResponse)
                    val account = Account(accountResponse)
                    resource = Resource.success(account.onboardingComplete)
                } else {
                    val errorBody: ResponseBody? = response?.errorBody()
                    // The error text is read from the error body, which may be null. The code is
                    // always UNKNOWN_ERROR_CODE, whatever the server sent, and the data is null.
                    resource = Resource.error(errorBody?.string(), null, SollarixErrorCode.UNKNOWN_ERROR_CODE)
                }
                // postValue lets this job run from a worker thread while observers receive the
                // value on the main thread.
                onboardingCompletedLiveData.postValue(resource)
            }
            else -> {
                val listener = target as UiRumDebugListener
                val viewNames = argument as List<*>
                val rumViewsContainer: LinearLayout? = listener.rumViewsContainer
                if (rumViewsContainer != null) {
                    rumViewsContainer.removeAllViews()
                    // An empty list shows a single placeholder line with alpha 200 instead of view
                    // names.
                    if (viewNames.isEmpty()) {
                        val context: Context = rumViewsContainer.context
                        rumViewsContainer.addView(UiRumDebugListener.createDebugTextView(context, 200, "No active RUM View"))
                    } else {
                        // Newest view first; each older view is drawn more transparent
                        for (indexedValue in viewNames.reversed().withIndex()) {
                            val context: Context = rumViewsContainer.context
                            val viewName = indexedValue.value as String
                            // Alpha is 255 × 0.75^(index+1), truncated, so the first row gets 191,
                            // the second 143 and the third 107.
                            rumViewsContainer.addView(
                                UiRumDebugListener.createDebugTextView(
                                    context,
                                    (0.75.pow(indexedValue.index + 1) * 255).toInt(),
                                    viewName
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
