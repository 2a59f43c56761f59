package com.garlero.riseliving.ui.resident.packages.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The packages the user has ticked: un-picked and picked ones on the lists, and the additional
 * un-picked ones on a package detail. The LiveData tell the screens which action button to show.
 */
class PackageSelectViewModel : ViewModel() {

    val selectedUnpickedPackages = ArrayList<String>()
    val selectedPickedPackages = ArrayList<String>()
    val selectedUnpickedDetailPackages = ArrayList<String>()

    /** true: picked packages are selected ("mark unpicked"); false: un-picked ones ("sign off"). */
    val mutableButtonMarkedSignOffVisible = MutableLiveData<Boolean>()
    val mutableButtonMarkedSignOffVisibleOnDetail = MutableLiveData<Boolean>()
    val mutableIsAllPackageSelected = MutableLiveData<Boolean>()
    val mutableIsAllPackageSelectedOnDetail = MutableLiveData<Boolean?>()

    var isPackagesSelectedFromDetail = false
    var isPackagesSelectEnabledOnDetail = true

    /** Toggles one additional package of the detail screen. */
    fun addSelectedPackageOnDetail(id: String) {
        if (!selectedUnpickedDetailPackages.remove(id)) selectedUnpickedDetailPackages.add(id)
    }

    fun cleanUpSelectedUnpickedDetailPackages() {
        selectedUnpickedDetailPackages.clear()
    }

    fun refreshSelectedUnpickedPackages() {
        mutableButtonMarkedSignOffVisible.value = false
    }

    fun refreshSelectedPickedPackages() {
        mutableButtonMarkedSignOffVisible.value = true
    }

    fun resetPreviousInstances() {
        selectedUnpickedPackages.clear()
        selectedPickedPackages.clear()
        selectedUnpickedDetailPackages.clear()
        mutableIsAllPackageSelected.value = false
    }
}
