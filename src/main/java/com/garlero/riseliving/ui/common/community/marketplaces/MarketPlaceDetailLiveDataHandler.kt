/*
 * Sends a LiveData value to one of four owners, selected by classId: a marketplace detail
 * fragment, a sign-up binding, a Schlage view holder, or an estimate report fragment. Only classId
 * 1 returns a meaningful value; every other branch returns Unit.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import com.garlero.riseliving.databinding.FragmentSignUpStepTwoBinding
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.common.tasks.estimation.Estimation
import com.garlero.riseliving.ui.resident.automation.schlage.holder.SchlageViewHolder
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation.EstimateReportDetailFragment

class MarketPlaceDetailLiveDataHandler(val owner: Any, val classId: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (classId) {
            0 -> {
                val item = value as NewsFeedItem
                // An item with an empty id is ignored; otherwise a clone is stored rather than the
                // emitted item itself, and the details are redrawn.
                if (item.id.length > 0) {
                    val post = item.clone()
                    val fragment = owner as MarketPlaceDetailFragment
                    fragment.marketPlaceDetailResponse= post
                    fragment.setMarketPlaceDetails()
                }
            }
            1 -> {
                // Returns true only when the value has at least 10 characters, the password is
                // non-empty and the confirmation equals it; for example, a 9-character value gives
                // false whatever the passwords are.
                return if ((value as CharSequence).length >= 10) {
                    val binding = owner as FragmentSignUpStepTwoBinding
                    val password = binding.etPassword.text?.toString()
                    !password.isNullOrEmpty() && binding.etConfirmPassword.text.toString() ==
                            binding.etPassword.text.toString()
                } else {
                    false
                }
            }
            2 -> {
                val viewHolder = owner as SchlageViewHolder
                viewHolder.onBluetoothLocationPermissionChanges()
            }
            else -> {
                // A null estimate is passed through unchanged to setEstimateReport.
                val estimateDetails = value as Estimation?
                val fragment = owner as EstimateReportDetailFragment
                fragment.setEstimateReport(estimateDetails)
            }
        }
        return Unit
    }
}
