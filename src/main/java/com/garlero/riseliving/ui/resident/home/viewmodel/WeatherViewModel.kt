/*
 * Hands the weather details load to the resident home repository and keeps no state of its own, so
 * each screen observes its own LiveData.
 */
package com.garlero.riseliving.ui.resident.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.resident.home.weather.WeatherAPIResponse
import com.garlero.riseliving.ui.resident.home.repository.IResidentHomeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Hilt builds it with the repository through the injected constructor.
 */
@HiltViewModel
class WeatherViewModel @Inject constructor(
    private val repository: IResidentHomeRepository
) : ViewModel() {

    /** A new load each call; observe the LiveData it returns. */
    fun getWeatherDetail(): LiveData<WeatherAPIResponse> = repository.getWeatherDetail()
}
