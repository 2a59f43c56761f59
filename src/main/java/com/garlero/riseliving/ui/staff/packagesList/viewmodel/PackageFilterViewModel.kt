package com.garlero.riseliving.ui.staff.packagesList.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.staff.packages.PackageFilter

/** The staff package search criteria shared by the filter screen and the lists. */
class PackageFilterViewModel : ViewModel() {
    val mutablePackageFilter = MutableLiveData<PackageFilter?>()
    val mutableIsPackageFilterReset = MutableLiveData<Boolean>()
    val mutableIsPackageSearchOnApply = MutableLiveData<Boolean>()
    val mutableIsSearchApply = MutableLiveData<Boolean>()

    fun resetPreviousInstances() {
        mutablePackageFilter.value = null
        mutableIsSearchApply.value = false
    }
}
