package com.garlero.riseliving.ui.staff.workorderAddNormal.selectProperty.viewModel

import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectProperty.repository.ISelectPropertyRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The staff user's properties, one of which a new work order is added at. */
@HiltViewModel
class SelectPropertyViewModel @Inject constructor(private val repo: ISelectPropertyRepository) : ViewModel() {

    fun getPropertyList(): Result<ArrayList<AssociatedProperty>> = repo.getPropertyList()
}
