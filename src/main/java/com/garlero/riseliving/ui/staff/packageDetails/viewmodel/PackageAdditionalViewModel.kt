package com.garlero.riseliving.ui.staff.packageDetails.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.staff.packages.AdditionalPackageResponse
import com.garlero.riseliving.network.ServerAPI
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The other un-picked packages of the same resident, offered on a package detail. */
@HiltViewModel
class PackageAdditionalViewModel @Inject constructor(private val serverAPI: ServerAPI) : ViewModel() {

    /** Whether every additional package is selected; the list rows read it. */
    val isAllPackageSelectedOnDetail = MutableLiveData<Boolean>()

    fun getAdditionalPackageList(url: String): LiveData<AdditionalPackageResponse>? {
        val result = MutableLiveData<AdditionalPackageResponse>()
        enqueuePackageCall(serverAPI.getPackages(url)) { body, error ->
            result.value = body?.data ?: AdditionalPackageResponse().apply { errorMessage = error ?: "" }
        }
        return result
    }
}
