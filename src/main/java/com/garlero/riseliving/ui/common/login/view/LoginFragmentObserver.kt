package com.garlero.riseliving.ui.common.login.view

import androidx.lifecycle.Observer
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.feature.FeatureServiceCategory
import com.garlero.riseliving.ui.staff.features.views.FeaturesFragment

/**
 * Observes the login screen's events; classId picks the branch and the type target is cast to.
 * 0: the login request on a LoginFragment (progress while it runs, the server's message when it
 * is refused; the screen stays open).
 * 3: the staff features list with its badge counts merged in, on a FeaturesFragment.
 */
class LoginFragmentObserver(
    private val target: Any,
    private val classId: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> {
                value as Result<*>
                (target as LoginFragment).run {
                    when (value) {
                        is Result.Loading -> loginProgressDialog?.show()
                        is Result.Failure -> {
                            loginProgressDialog?.dismiss()
                            displayError(value.exception.message ?: getString(com.garlero.riseliving.R.string.common_something_went_wrong))
                        }
                        else -> {}
                    }
                }
            }
            3 -> {
                val features = value as ArrayList<FeatureServiceCategory>
                (target as FeaturesFragment).run {
                    if (features !== featureServiceCategoryList) {
                        featureServiceCategoryList.clear()
                        featureServiceCategoryList.addAll(features)
                    }
                    recyclerViewAdapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
