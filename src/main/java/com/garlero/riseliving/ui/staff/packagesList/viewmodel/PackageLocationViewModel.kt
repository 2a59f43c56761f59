/*
 * Wraps the package room and package creation calls of the server API. Each call returns its own
 * new LiveData, which enqueuePackageCall fills when the answer arrives. Because each request has
 * its own LiveData, observers of one request never see another's answer. Failures fall back to
 * values: an empty room list, an empty response carrying the error, or the request itself.
 */
package com.garlero.riseliving.ui.staff.packagesList.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.models.common.property.PackageRoomResponse
import com.garlero.riseliving.models.staff.newpackage.NewPackageRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.staff.packageDetails.viewmodel.enqueuePackageCall
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import javax.inject.Inject

/** The property's package rooms, and the registering of a new package. */
@HiltViewModel
class PackageLocationViewModel @Inject constructor(private val serverAPI: ServerAPI) : ViewModel() {

    fun getPackageLocations(propertyId: String): LiveData<List<PackageRoom>>? {
        val result = MutableLiveData<List<PackageRoom>>()
        // A missing body or result becomes an empty list, so observers cannot tell a failed call
        // from a property with no rooms.
        enqueuePackageCall(serverAPI.getPackageRooms(propertyId)) { body, _ ->
            result.value = body?.data?.result ?: emptyList()
        }
        return result
    }

    /** Emits the request back only when it failed, so the screen can name whose package it was. */
    fun createNewPackage(request: NewPackageRequest): LiveData<Any>? {
        val result = MutableLiveData<Any>()
        // The request data is sent as one JSON part, and each photo path becomes a package_images
        // part named after its file. A null image list sends no photo parts.
        val data = Gson().toJson(request.data).toRequestBody("application/json".toMediaType())
        val images = request.packageImages.orEmpty().map { path ->
            val file = File(path)
            MultipartBody.Part.createFormData("package_images", file.name, file.asRequestBody("image/*".toMediaType()))
        }
        enqueuePackageCall(serverAPI.createPackage(data, images)) { _, error ->
            if (error != null) result.value = request
        }
        return result
    }

    /** The whole rooms answer, for observers that read its result and error themselves. */
    fun getPackageRoomResponse(propertyId: String?): LiveData<Any?> {
        val result = MutableLiveData<Any?>()
        enqueuePackageCall(serverAPI.getPackageRooms(propertyId)) { body, error ->
            result.value = body?.data ?: PackageRoomResponse().apply { errorMessage = error }
        }
        return result
    }
}
