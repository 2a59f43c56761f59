package com.garlero.riseliving.ui.staff.packagesScan.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The number of photos taken for a new package. */
class PackageImageViewModel : ViewModel() {
    val mutablePackageImage = MutableLiveData<Int>()

    fun observeOnPackageImage(): LiveData<Int> = mutablePackageImage
}
