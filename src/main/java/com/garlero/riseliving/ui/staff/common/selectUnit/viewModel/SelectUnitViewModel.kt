package com.garlero.riseliving.ui.staff.common.selectUnit.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.ui.util.data.DBHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The property's units stored locally, for the unit pickers. */
@HiltViewModel
class SelectUnitViewModel @Inject constructor(private val dbHelper: DBHelper) : ViewModel() {

    /** The stored units, detached from the store and ordered by number. */
    fun getUnitListCache(): LiveData<List<UnitModel>>? {
        val stored = dbHelper.getObjectListByClass(UnitModel())?.filterIsInstance<UnitModel>() ?: return null
        return MutableLiveData(dbHelper.mRealm.copyFromRealm(stored).sortedBy { it.unitNumber })
    }
}
