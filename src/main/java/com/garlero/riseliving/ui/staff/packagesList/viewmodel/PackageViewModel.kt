package com.garlero.riseliving.ui.staff.packagesList.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.models.staff.AddSignatureRequest
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.models.staff.packages.AdditionalPackageResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.staff.packageDetails.viewmodel.enqueuePackageCall
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The package lists and the status changes of packages. A status change answers with a
 * PackagePickedUnPickedResponse whose messageKey is the id of the string to show on success.
 */
@HiltViewModel
class PackageViewModel @Inject constructor(private val serverAPI: ServerAPI) : ViewModel() {

    /** Posted when a list has to be loaded again (a package changed elsewhere). */
    val mutableRefreshPackageListLiveData = MutableLiveData<Boolean>()

    fun changePackageStatusPicked(request: AddSignatureRequest): LiveData<PackagePickedUnPickedResponse>? =
        changeStatus(request, R.string.package_picked_up)

    fun changePackageStatusUnPicked(request: AddSignatureRequest): LiveData<PackagePickedUnPickedResponse>? =
        changeStatus(request, R.string.package_not_picked_up)

    private fun changeStatus(request: AddSignatureRequest, messageId: Int): LiveData<PackagePickedUnPickedResponse> {
        val result = MutableLiveData<PackagePickedUnPickedResponse>()
        enqueuePackageCall(serverAPI.changePackageStatus(request)) { body, error ->
            val response = PackagePickedUnPickedResponse()
            if (error == null) {
                response.message = body?.msg
                response.messageKey = messageId.toString()
            } else {
                response.errorMessage = error
            }
            result.value = response
        }
        return result
    }

    /** One page of packages; url is built with RequestHelper from "api/packages?". */
    fun getPackages(url: String): LiveData<AdditionalPackageResponse> {
        val result = MutableLiveData<AdditionalPackageResponse>()
        enqueuePackageCall(serverAPI.getPackages(url)) { body, error ->
            result.value = body?.data ?: AdditionalPackageResponse().apply { errorMessage = error ?: "" }
        }
        return result
    }

    /** The packages of the lists, by id, for the screens that act on a selection. */
    val packages = HashMap<String, AdditionalPackageItem>()
}
