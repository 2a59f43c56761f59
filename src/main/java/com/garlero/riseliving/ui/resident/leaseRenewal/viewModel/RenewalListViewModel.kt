package com.garlero.riseliving.ui.resident.leaseRenewal.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffers
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The renewal offers list: a tapped offer goes to selectedOffer, which the list screen opens. */
@HiltViewModel
class RenewalListViewModel @Inject constructor() : ViewModel() {
    val selectedOffer = MutableLiveData<LeaseOffers?>()

    fun onItemClick(offer: LeaseOffers) {
        selectedOffer.value = offer
    }
}
