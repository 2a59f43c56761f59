package com.garlero.riseliving.ui.staff.packagesList.viewmodel

import android.content.Context
import android.util.Base64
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
import java.io.File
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
        request.signatureImage?.let { File(it) }?.takeIf { it.isFile }?.let {
            request.signatureImage = Base64.encodeToString(it.readBytes(), Base64.NO_WRAP)
        }
        enqueuePackageCall(serverAPI.changePackageStatus(request)) { body, error ->
            val response = PackagePickedUnPickedResponse()
            if (error == null) {
                response.message = body?.msg
                response.messageKey = messageId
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
            result.value = body?.data ?: AdditionalPackageResponse().apply { errorMessage = error ?: ""; message = error }
        }
        return result
    }

    /** The packages of the lists, by id, for the screens that act on a selection. */
    val packages = HashMap<String, AdditionalPackageItem>()

    /** Posted when a row's selection changed, so the select-all row is checked again. */
    val mutableChangeSelectAllState = MutableLiveData<Boolean>()
    val mutableShowHideSelectAll = MutableLiveData<Boolean>()
    /** The package status (0 not picked, 1 picked) whose list was loaded. */
    val mutablePackageLoadLiveData = MutableLiveData<Int>()
    /** The select-all state asked for on the not-picked (index 0) and picked (index 1) tabs. */
    val mutableSelectAllUnPicked = MutableLiveData<Boolean>()
    val mutableSelectAllPicked = MutableLiveData<Boolean>()

    fun resetPreviousInstances() {
        mutableShowHideSelectAll.value = false
        mutableSelectAllUnPicked.value = false
        mutableSelectAllPicked.value = false
    }

    fun updatePackageUnpickedByPackageId(id: String?) = updateSigned(id, false)

    fun updatePackagePickedByPackageId(id: String?) = updateSigned(id, true)

    private fun updateSigned(id: String?, isSigned: Boolean) {
        packages[id ?: return]?.isSigned = isSigned
        mutableRefreshPackageListLiveData.value = true
    }

    fun updateIsAllItemSelectedUnPicked(isChecked: Boolean, context: Context) {
        mutableSelectAllUnPicked.value = isChecked
    }

    fun updateIsAllItemSelectedPicked(isChecked: Boolean, context: Context) {
        mutableSelectAllPicked.value = isChecked
    }

    /** Marks the given picked packages not picked up; isApiCalling hears true when the call starts and false when it ends. */
    fun packageMarkedUnPickUpApiCall(ids: ArrayList<String>, isApiCalling: (Boolean?) -> Unit, showErrorMsg: (String?) -> Unit) {
        val request = AddSignatureRequest()
        request.addSignatureData.signed = 0
        request.packageId = ArrayList(ids)
        isApiCalling(true)
        enqueuePackageCall(serverAPI.changePackageStatus(request)) { _, error ->
            if (error == null) ids.forEach { packages[it]?.isSigned = false } else showErrorMsg(error)
            isApiCalling(false)
        }
    }

    fun getPackageListFromIds(ids: List<String>): ArrayList<AdditionalPackageItem> =
        ArrayList(ids.mapNotNull { packages[it] })

    /** The packages among ids whose resident is known, so the resident can be told by e-mail. */
    fun getEmailPackageOrDeliveryListFromIds(ids: List<String>): ArrayList<AdditionalPackageItem> =
        ArrayList(getPackageListFromIds(ids).filter { it.resident != null })

    fun getPackageList(): ArrayList<AdditionalPackageItem> = ArrayList(packages.values)

    fun getEmailPackageList(): ArrayList<AdditionalPackageItem> = ArrayList(packages.values.filter { it.resident != null })
}
