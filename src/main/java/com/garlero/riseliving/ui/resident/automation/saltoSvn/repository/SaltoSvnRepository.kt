/*
 * Wraps the Salto SVN server calls in LiveData. Each public request method creates a fresh
 * MutableLiveData, enqueues the call through ApiHelper.enqueueWithRetry and returns the LiveData
 * at once, so the caller observes the result later. On success the response body is published. On
 * failure or exception an otherwise empty response object is published, carrying only a message
 * that falls back to a generic unexpected-error string. Fetching the mobile key and registering
 * both save the key's date, user flag and expiry through DataManager and pass the key to
 * SaltoSvnHelper before publishing.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.BaseCallback
import com.garlero.riseliving.ui.resident.automation.saltoSvn.SaltoSvnHelper
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorOpenResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.TimeUtil
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import retrofit2.Response

/**
 * The class and its request methods are open, so a subclass can override any single call.
 */
open class SaltoSvnRepository @Inject constructor(
    @ApplicationContext @JvmField val context: Context,
    @JvmField val serverResidentAPI: ServerResidentAPI,
    @JvmField val dataManager: DataManager,
) {

    /**
     * The returned LiveData holds no value until a callback fires. Every call makes a new
     * instance, so observers of an earlier one never see later results.
     */
    open fun getMkeyData(): MutableLiveData<SaltoSvnMKeyDataResponse> {
        val mkeyDataResponse = MutableLiveData<SaltoSvnMKeyDataResponse>()
        ApiHelper.enqueueWithRetry(
            serverResidentAPI.getSaltoSvnMkeyData(),
            object : BaseCallback<SaltoSvnMKeyDataResponse>() {
                override fun onSuccess(response: Response<SaltoSvnMKeyDataResponse>) {
                    // Saving runs before the value is set, so observers already find DataManager
                    // and the helper updated. With a null body it still runs on null data, setting
                    // the user flag and storing a null expiry and key.
                    saveMkeyData(response.body()?.data)
                    mkeyDataResponse.value = response.body()
                }

                override fun onFailure(code: Int, msg: String?, e: Throwable?, isTimeout: Boolean) {
                    // Failures carry the server's message, while exceptions pass none and fall
                    // back to the generic string.
                    setSaltoSvnMkeyErrorDataValue(mkeyDataResponse, msg)
                }

                override fun onException(e: Throwable?) {
                    setSaltoSvnMkeyErrorDataValue(mkeyDataResponse)
                }
            },
        )

        return mkeyDataResponse
    }

    open fun getSaltoSvnDoors(): MutableLiveData<SaltoSvnDoorResponse> {
        val saltoSvnDoorResponse = MutableLiveData<SaltoSvnDoorResponse>()
        ApiHelper.enqueueWithRetry(
            serverResidentAPI.getSaltoSvnDoorList(),
            object : BaseCallback<SaltoSvnDoorResponse>() {

                override fun onSuccess(response: Response<SaltoSvnDoorResponse>) {
                    // A successful call with a null body posts null, not an error object, so
                    // observers must handle both.
                    saltoSvnDoorResponse.value = response.body()
                }

                override fun onFailure(code: Int, msg: String?, e: Throwable?, isTimeout: Boolean) {
                    setSaltoDoorListResponseErrorDataValue(saltoSvnDoorResponse, msg)
                }

                override fun onException(e: Throwable?) {
                    setSaltoDoorListResponseErrorDataValue(saltoSvnDoorResponse)
                }
            },
        )
        return saltoSvnDoorResponse
    }

    /**
     * doorId is passed to the API unchanged, including when it is null.
     */
    open fun openSaltoSvnDoor(doorId: String?): MutableLiveData<SaltoSvnDoorOpenResponse> {
        val saltoSvnDoorOpenResponse = MutableLiveData<SaltoSvnDoorOpenResponse>()
        ApiHelper.enqueueWithRetry(
            serverResidentAPI.openSaltoSvnDoor(doorId),
            object : BaseCallback<SaltoSvnDoorOpenResponse>() {
                override fun onSuccess(response: Response<SaltoSvnDoorOpenResponse>) {
                    saltoSvnDoorOpenResponse.value = response.body()
                }

                override fun onFailure(code: Int, msg: String?, e: Throwable?, isTimeout: Boolean) {
                    setSaltoDoorOpenResponseErrorDataValue(saltoSvnDoorOpenResponse, msg)
                }

                override fun onException(e: Throwable?) {
                    setSaltoDoorOpenResponseErrorDataValue(saltoSvnDoorOpenResponse)
                }
            },
        )

        return saltoSvnDoorOpenResponse
    }

    /**
     * Registration uses the same response type and handling as getMkeyData, so the key returned on
     * success is saved in the same way.
     */
    open fun registerUserOnSalto(): MutableLiveData<SaltoSvnMKeyDataResponse> {
        val saltoSvnMKeyDataResponse = MutableLiveData<SaltoSvnMKeyDataResponse>()
        ApiHelper.enqueueWithRetry(
            serverResidentAPI.registerUserOnSaltoSvn(),
            object : BaseCallback<SaltoSvnMKeyDataResponse>() {
                override fun onSuccess(response: Response<SaltoSvnMKeyDataResponse>) {
                    saveMkeyData(response.body()?.data)
                    saltoSvnMKeyDataResponse.value = response.body()
                }

                override fun onFailure(code: Int, msg: String?, e: Throwable?, isTimeout: Boolean) {
                    setSaltoSvnMkeyErrorDataValue(saltoSvnMKeyDataResponse, msg)
                }

                override fun onException(e: Throwable?) {
                    setSaltoSvnMkeyErrorDataValue(saltoSvnMKeyDataResponse)
                }
            },
        )

        return saltoSvnMKeyDataResponse
    }

    // Stores the mobile key metadata locally and hands the key to the Salto helper
    private fun saveMkeyData(data: SaltoSvnMKeyDataResponse.SaltoSvnMkeyData?) {
        // This records the day the key was saved, as an eight-digit year-month-day string, not the
        // key's expiry.
        val todayByFormat = TimeUtil.getTodayByFormat("yyyyMMdd")
        dataManager.setSaltoSvnMkeySavedDate(todayByFormat)
        dataManager.setSaltoSvnUser(true)
        dataManager.setSaltoSvnMkeyExpiration(data?.expireAt)
        // The application context is passed so the helper instance does not hold on to a
        // shorter-lived context.
        SaltoSvnHelper.getInstance(context.applicationContext).resetSaltoMkeyData(data?.mobileKey)
    }

    /**
     * This error setter and the two below each publish a freshly built response with only msg set.
     * They are public, so other callers can post errors into the same LiveData.
     */
    fun setSaltoDoorListResponseErrorDataValue(
        data: MutableLiveData<SaltoSvnDoorResponse>,
        msg: String? = null,
    ) {
        data.value = SaltoSvnDoorResponse().apply {
            this.msg = msg ?: context.resources.getString(R.string.common_unexpected_error)
        }
    }

    fun setSaltoDoorOpenResponseErrorDataValue(
        data: MutableLiveData<SaltoSvnDoorOpenResponse>,
        msg: String? = null,
    ) {
        data.value = SaltoSvnDoorOpenResponse().apply {
            this.msg = msg ?: context.resources.getString(R.string.common_unexpected_error)
        }
    }

    fun setSaltoSvnMkeyErrorDataValue(
        data: MutableLiveData<SaltoSvnMKeyDataResponse>,
        msg: String? = null,
    ) {
        data.value = SaltoSvnMKeyDataResponse().apply {
            this.msg = msg ?: context.resources.getString(R.string.common_unexpected_error)
        }
    }
}
