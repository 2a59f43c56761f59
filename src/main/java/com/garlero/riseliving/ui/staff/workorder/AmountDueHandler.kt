/*
 * Fills the work order's amount due row from a Float value. It picks the amount and label from
 * property settings and formats a positive amount with the currency string. It shows the row only
 * when showWoAmountFieldsTo is 2 and otherwise hides it. It reads dbHelper settings,
 * workOrderItemData and validateSettingPropertyData from the fragment and writes to its binding
 * views.
 */
package com.garlero.riseliving.ui.staff.workorder

import com.garlero.riseliving.R
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.util.MathUtil

/**
 * Handles the amount due data for the work order detail fragment.
 *
 * Depending on the property settings, this handler computes the amount to be displayed:
 *  - It formats and rounds the amount.
 *  - Updates the label text between "Total" and "Amount Due".
 *  - Displays or hides the amount due view based on criteria.
 *
 * @param fragment The instance of [WorkOrderStaffDetailFragment].
 */
class AmountDueHandler(
    private val fragment: WorkOrderStaffDetailFragment
) : (Any?) -> Unit {

    /**
     * Invoked when new amount due data is provided.
     *
     * @param data The amount due data as a Float.
     */
    override fun invoke(data: Any?) {
        // The unchecked cast throws for null or any value that is not a Float.
        val amountDue = data as Float
        // Retrieve property settings from the local database.
        val settingPropertyData = fragment.dbHelper.getValidateSettingPropertyData()
        val isEnhancedBillingEnabled = (settingPropertyData?.enhancedBillingEnabled == true)
        var finalAmount: Double

        // If enhanced billing is enabled and an amount breakup exists, calculate total.
        if (isEnhancedBillingEnabled && fragment.workOrderItemData?.amountBreakup != null) {
            val total = fragment.workOrderItemData?.amountBreakup?.total
            finalAmount = total?.let { MathUtil.roundAndShowDouble(it.toDouble(), 2).toDouble() }
                ?: MathUtil.roundAndShowDouble(amountDue.toDouble(), 2).toDouble()
            fragment.binding.tvAmountDueLabel.text =
                fragment.context?.resources?.getString(R.string.common_total)
        } else {
            finalAmount = MathUtil.roundAndShowDouble(amountDue.toDouble(), 2).toDouble()
            fragment.binding.tvAmountDueLabel.text =
                fragment.context?.resources?.getString(R.string.common_amount_due_small)
        }

        // Display the final amount only if it is greater than 0.
        if (finalAmount > 0) {
            val text = "${fragment.context?.resources?.getString(R.string.common_currency_dollar)}" +
                    MathUtil.roundToDigit(finalAmount.toFloat(), "###,###,##0.00")
            fragment.binding.tvAmountDue.text = text
            // Show the view only if showWoAmountFieldsTo equals 2.
            fragment.binding.clAmountDue.setVisible(fragment.validateSettingPropertyData?.showWoAmountFieldsTo == 2)
        } else {
            // Hide the amount due view if the amount is not positive.
            fragment.binding.clAmountDue.gone()
        }
    }
}
