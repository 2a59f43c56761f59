package com.garlero.riseliving.ui.resident.automation.vingcard.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.ui.resident.automation.ui.model.MobileAccessKey
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** State of the VingCard key card: VingCardHelper posts its flow states and the keys it holds here. */
@HiltViewModel
class VingCardViewModel @Inject constructor() : ViewModel() {

    private val vingcardState = MutableLiveData<String>()
    private val vingcardKeysList = MutableLiveData<List<MobileAccessKey>>()

    fun observeOnVingcardState(): MutableLiveData<String> = vingcardState

    fun observeOnVingcardKeysList(): MutableLiveData<List<MobileAccessKey>> = vingcardKeysList
}
