/*
 * Loads the resident home screen's news feed, quick actions, social feed and weather from the
 * resident API. The news-feed, social-feed and weather loaders return a new MutableLiveData at
 * once and fill it later from an enqueueWithRetry callback. The quick-action loader is a suspend
 * function that returns a Result instead. On code 200 each response is written to the local
 * database asynchronously and then published. Otherwise a newly built response that carries only
 * an errorMessage is published, so observers tell failure from data by that field. The
 * set*ErrorDataValue helpers build these error objects and fall back to a generic unexpected-error
 * string.
 */
package com.garlero.riseliving.ui.resident.home.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsListResponse
import com.garlero.riseliving.models.resident.home.property.HomePageResponse
import com.garlero.riseliving.models.resident.home.property.SocialFeedResponse
import com.garlero.riseliving.models.resident.home.weather.WeatherAPIResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import javax.inject.Inject
import retrofit2.Call

open class ResidentHomeRepository @Inject constructor(
    private val context: Context,
    private val dbHelper: DBHelper,
    private val dataManager: DataManager,
    private val serverResidentAPI: ServerResidentAPI
): IResidentHomeRepository {

    /**
     * Each call starts its own request and returns a LiveData that is empty until the callback
     * sets it.
     */
    override fun getHomePageFeed(): MutableLiveData<HomeNewsListResponse> {

        val homePageFeedMutableLiveData: MutableLiveData<HomeNewsListResponse> = MutableLiveData()

        val userId = dataManager.userId
        val propertyId = dataManager.propertyId
        // The resident role id comes from preferences stored under this key, not from a
        // DataManager property.
        val residentId = dataManager.getPreferenceValueByKey("resident_roles_id")

        val popularNewPostsResponse = serverResidentAPI.getHomePageFeeds(userId, propertyId, residentId)

        ApiHelper.enqueueWithRetry(
            popularNewPostsResponse,
            object : OnCallbackListener<HomeNewsListResponse?> {

                // A failure without an error description falls back to the generic message in
                // setErrorDataValue.
                override fun onFailure(call: Call<HomeNewsListResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    setErrorDataValue(homePageFeedMutableLiveData, errorModel?.error?.description)
                }

                override fun onResponse(response: HomeNewsListResponse?) {
                    val code = response?.code

                    // There are three outcomes: a null body gives the generic message, a non-200
                    // code gives the server's errorMessage (or the generic one if that is null),
                    // and 200 is cached and published.
                    when {
                        response != null -> {
                            if (code == 200) {

                                // The database write runs asynchronously, so publishing the
                                // response does not wait for it. The home feed uses its own update
                                // method, while the other loaders use updateObjectToDBAsync.
                                dbHelper.updateHomePageToDBAsync(response)

                                // LiveData.setValue must be called on the main thread, so this
                                // relies on the callback being delivered there.
                                homePageFeedMutableLiveData.value = response
                            } else {
                                setErrorDataValue(homePageFeedMutableLiveData, response.errorMessage)
                            }
                        }
                        else -> {
                            setErrorDataValue(homePageFeedMutableLiveData)
                        }
                    }
                }
            }
        )

        return homePageFeedMutableLiveData
    }


    /**
     * Both errors and non-200 codes become Result.Failure. For example, a response with code 500
     * gives a Failure with the something-went-wrong string, not the server's message.
     */
    override suspend fun getQuickActionList(): Result<HomePageResponse?> {
        try {
            val userId = dataManager.userId
            val propertyId = dataManager.propertyId
            val residentId = dataManager.getPreferenceValueByKey("resident_roles_id")

            val quickActionListResponse = serverResidentAPI.getQuickActionList(userId, propertyId, residentId)

            val responseData = processNetworkCall(context, quickActionListResponse)
            val code = responseData.code

            // Only code 200 is cached and returned as Success.
            if (code == 200) {
                // Update local database
                dbHelper.updateObjectToDBAsync(responseData)
                return Result.Success(responseData)
            } else {
                return Result.Failure(
                    Exception(
                        context.resources.getString(R.string.common_something_went_wrong)
                    )
                )
            }
        } catch (e: Exception) {
            // A thrown exception passes its own message through, and the generic string is used
            // only when that message is null.
            return Result.Failure(
                Exception(
                    e.message
                        ?: context.getString(R.string.common_something_went_wrong)
                )
            )
        }
    }


    /**
     * The social feed is requested by user id alone, without property or resident ids, and follows
     * the same null, non-200 and 200 branches as the news feed.
     */
    override fun getSocialPost(): MutableLiveData<SocialFeedResponse> {

        val socialFeeds: MutableLiveData<SocialFeedResponse> = MutableLiveData()

        val userId = dataManager.userId
        val response = serverResidentAPI.getSocialFeeds(userId)

        ApiHelper.enqueueWithRetry(
            response,
            object : OnCallbackListener<SocialFeedResponse?> {

                override fun onFailure(call: Call<SocialFeedResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    setSocialPostErrorDataValue(socialFeeds, errorModel?.error?.description)
                }

                override fun onResponse(response: SocialFeedResponse?) {
                    val code = response?.code

                    when {
                        response != null -> {
                            if (code == 200) {

                                dbHelper.updateObjectToDBAsync(response)

                                socialFeeds.value = response
                            } else {
                                setSocialPostErrorDataValue(socialFeeds, response.errorMessage)
                            }
                        }
                        else -> {
                            setSocialPostErrorDataValue(socialFeeds)
                        }
                    }
                }
            }
        )

        return socialFeeds

    }

    /**
     * The weather is also requested by user id alone, and a 200 response is cached before it is
     * published.
     */
    override fun getWeatherDetail(): MutableLiveData<WeatherAPIResponse> {

        val weatherData: MutableLiveData<WeatherAPIResponse> = MutableLiveData()

        val userId = dataManager.userId
        val response = serverResidentAPI.getCurrentWeather(userId)

        ApiHelper.enqueueWithRetry(
            response,
            object : OnCallbackListener<WeatherAPIResponse?> {

                override fun onFailure(call: Call<WeatherAPIResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    setWeatherErrorDataValue(weatherData, errorModel?.error?.description)
                }

                override fun onResponse(response: WeatherAPIResponse?) {
                    val code = response?.code

                    when {
                        response != null -> {
                            if (code == 200) {

                                dbHelper.updateObjectToDBAsync(response)

                                weatherData.value = response
                            } else {
                                setWeatherErrorDataValue(weatherData, response.errorMessage)
                            }
                        }
                        else -> {
                            setWeatherErrorDataValue(weatherData)
                        }
                    }
                }
            }
        )

        return weatherData

    }

    /**
     * For example, a null msg publishes a response whose errorMessage is the
     * common_unexpected_error text. The text is read through ResourceProvider rather than the
     * injected context.
     */
    fun setErrorDataValue(data: MutableLiveData<HomeNewsListResponse>, msg: String? = null) {
        val response = HomeNewsListResponse()
        response.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = response
    }

    /**
     * Builds the same kind of error-only response for a HomePageResponse LiveData, with the same
     * fallback text.
     */
    fun setQuickActionErrorDataValue(data: MutableLiveData<HomePageResponse>, msg: String? = null) {
        val response = HomePageResponse()
        response.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = response
    }

    fun setSocialPostErrorDataValue(data: MutableLiveData<SocialFeedResponse>, msg: String? = null) {
        val response = SocialFeedResponse()
        response.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = response
    }

    fun setWeatherErrorDataValue(data: MutableLiveData<WeatherAPIResponse>, msg: String? = null) {
        val response = WeatherAPIResponse()
        response.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = response
    }
}
