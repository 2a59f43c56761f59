/*
 * Loads the property's visitor categories through ApiHelper.enqueueWithRetry and keeps them in
 * visitorDataList, a plain field that nothing is notified about: readers see null until the first
 * answer has arrived. A failed call publishes the server's error text on errorMessage. Choosing a
 * category turns it into a VisitorCategory and publishes it on selectedVisitorCategory for the
 * guest form to observe.
 */
package com.garlero.riseliving.ui.common.visitor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.visitor.VisitorCategoryData
import com.garlero.riseliving.models.common.visitor.VisitorCategoryResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import retrofit2.Call
import javax.inject.Inject

/**
 * The property's visitor categories and the one chosen for a guest. A category is sent by its
 * value and shown by its key.
 */
@HiltViewModel
class VisitorViewModel @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI
) : ViewModel() {

    /**
     * Carries the chosen category's value as id and its key as name, the pair the form sends and
     * shows.
     */
    class VisitorCategory(val id: String?, val name: String?)

    /**
     * Null before any answer; it becomes an empty list when the response or its results are null,
     * so null still means not loaded.
     */
    var visitorDataList: ArrayList<VisitorCategoryData>? = null
        private set

    private val _selectedVisitorCategory = MutableLiveData<VisitorCategory?>()
    val selectedVisitorCategory: LiveData<VisitorCategory?> = _selectedVisitorCategory

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    fun getVisitorCategoryList() {
        ApiHelper.enqueueWithRetry(serverResidentAPI.getVisitorCategories(),
            object : OnCallbackListener<VisitorCategoryResponse> {
                override fun onResponse(response: VisitorCategoryResponse?) {
                    visitorDataList = response?.data?.results ?: arrayListOf()
                }

                override fun onFailure(call: Call<VisitorCategoryResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    _errorMessage.value = errorModel?.errorResponse
                }
            })
    }

    fun selectVisitorCategory(category: VisitorCategoryData) {
        // Value and key change places here: a category with key "Guest" and value "4" becomes id
        // "4", name "Guest".
        _selectedVisitorCategory.value = VisitorCategory(category.value, category.key)
    }
}
