package com.garlero.riseliving.ui.resident.features.viewModel

import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.resident.home.property.QuickAction
import com.garlero.riseliving.ui.util.data.DBHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The resident's features (the service categories stored at sign-in) as the home screen needs
 * them.
 */
@HiltViewModel
class FeatureViewModel @Inject constructor(
    private val dbHelper: DBHelper
) : ViewModel() {

    /** The quick actions whose feature (slug) the resident has. */
    fun getEnabledQuickActions(quickActions: List<QuickAction>?): List<QuickAction> {
        return quickActions.orEmpty().filter { action ->
            action.slug?.let { dbHelper.getFeatureBySlugFromDB(it) } != null
        }
    }
}
