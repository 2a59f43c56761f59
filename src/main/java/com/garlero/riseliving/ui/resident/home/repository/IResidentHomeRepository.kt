package com.garlero.riseliving.ui.resident.home.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsListResponse
import com.garlero.riseliving.models.resident.home.property.HomePageResponse
import com.garlero.riseliving.models.resident.home.property.SocialFeedResponse
import com.garlero.riseliving.models.resident.home.weather.WeatherAPIResponse

/**
 * The resident home screen's data from the server. Each LiveData gets one value: the response,
 * or an empty one whose errorMessage says what went wrong.
 */
interface IResidentHomeRepository {

    fun getHomePageFeed(): MutableLiveData<HomeNewsListResponse>

    suspend fun getQuickActionList(): Result<HomePageResponse?>

    fun getSocialPost(): MutableLiveData<SocialFeedResponse>

    fun getWeatherDetail(): MutableLiveData<WeatherAPIResponse>
}
