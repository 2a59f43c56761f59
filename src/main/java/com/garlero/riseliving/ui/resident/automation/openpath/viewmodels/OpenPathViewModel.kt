package com.garlero.riseliving.ui.resident.automation.openpath.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norvevik.mobileaccesscore.OpenpathItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * State of the OpenPath key card: OpenPathHelper posts its set-up stage (REGISTER_PROGRESS,
 * MOBILE_TOKEN_SUCCESS, SCANNING_SUCCESS, ...) and the doors the user may open here.
 */
@HiltViewModel
class OpenPathViewModel @Inject constructor() : ViewModel() {

    private val openPathState = MutableLiveData<String>()
    private val openPathDoorList = MutableLiveData<ArrayList<OpenpathItem>>()

    fun observeOnOpenPathState(): MutableLiveData<String> = openPathState

    fun observeOnOpenPathDoorList(): MutableLiveData<ArrayList<OpenpathItem>> = openPathDoorList
}
