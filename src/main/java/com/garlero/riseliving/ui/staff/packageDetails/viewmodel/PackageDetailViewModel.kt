package com.garlero.riseliving.ui.staff.packageDetails.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.packages.PackageDetailsResponse
import com.garlero.riseliving.models.common.packages.PackageLocationRequest
import com.garlero.riseliving.network.ServerAPI
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** Loads one package; a failure comes back as a response with errorMessage set. */
@HiltViewModel
class PackageDetailViewModel @Inject constructor(private val serverAPI: ServerAPI) : ViewModel() {

    fun getPackageDetail(id: String?): LiveData<Any>? {
        val result = MutableLiveData<Any>()
        enqueuePackageCall(serverAPI.getPackageDetail(id)) { body, error ->
            result.value = body?.data ?: PackageDetailsResponse().apply { errorMessage = error ?: "" }
        }
        return result
    }

    /** Moves the package to another room; answers the server's message, or null when it failed. */
    fun changePackageLocation(id: String?, request: PackageLocationRequest): LiveData<Any?> {
        val result = MutableLiveData<Any?>()
        enqueuePackageCall(serverAPI.changePackageLocation(id, request)) { body, error ->
            result.value = if (error == null) body?.msg ?: "" else null
        }
        return result
    }
}
