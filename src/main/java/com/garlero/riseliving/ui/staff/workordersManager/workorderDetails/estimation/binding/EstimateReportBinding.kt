/*
 * Data-binding adapters that turn an Estimation into TextView text: notes, estimated time and
 * three dollar totals. Every adapter writes "-" when the estimate or the needed value is null. The
 * amount adapters share one path: they prefix the currency string resource to a number rounded to
 * two places.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation.binding

import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.tasks.estimation.Estimation
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil

import kotlin.math.roundToInt

@BindingAdapter("notes")
fun bindEstimateNotes(view: TextView?, estimate: Estimation?) {
    // Both null and empty notes show "-". Whitespace-only notes are shown unchanged.
    if (estimate?.notes.isNullOrEmpty()) {
        view?.text = "-"
    } else {
        view?.text = estimate?.notes
    }
}

@BindingAdapter("estimateTime")
fun bindEstimateTime(view: TextView?, estimate: Estimation?) {
    estimate?.hours?.let {
        if (view != null) {
            // Hours become whole minutes before formatting. For example, 1.5 hours becomes 90, and
            // 0.26 hours (15.6) rounds to 16.
            view.text = TimeUtil.getHoursMinutesFromMinutes(
                view.context,
                (it.toFloat() * 60).roundToInt()
            )
        }
    } ?: kotlin.run {
        view?.text = "-"
    }
}

@BindingAdapter("estimateTotalAmount")
fun bindEstimateTotalText(view: TextView?, estimate: Estimation?) {
    estimate?.cost?.let { number ->
        val total = number.toDouble()
        // The pattern asks for grouped thousands and exactly two decimals after rounding to 2
        // places.
        val formattedTotal = view?.context?.resources?.getString(R.string.common_currency_dollar) +
            MathUtil.roundAndShowDouble(total, 2, "###,###,##0.00")
        view?.text = formattedTotal
    } ?: run {
        view?.text = "-"
    }
}

@BindingAdapter("laborTotalAmount")
fun bindLaborTotalText(view: TextView?, estimate: Estimation?) {
    estimate?.amountBreakup?.labor?.total?.let { number ->
        val total = number.toFloat().toDouble()
        val formattedTotal = view?.context?.resources?.getString(R.string.common_currency_dollar) +
            MathUtil.roundAndShowDouble(total, 2, "###,###,##0.00")
        view?.text = formattedTotal
    } ?: run {
        view?.text = "-"
    }
}

@BindingAdapter("materialTotalAmount")
fun bindMaterialTotalText(view: TextView?, estimate: Estimation?) {
    // Same path as the labor total. A missing amountBreakup, material part or total all fall back
    // to "-".
    estimate?.amountBreakup?.material?.total?.let { number ->
        val total = number.toFloat().toDouble()
        val formattedTotal = view?.context?.resources?.getString(R.string.common_currency_dollar) +
            MathUtil.roundAndShowDouble(total, 2, "###,###,##0.00")
        view?.text = formattedTotal
    } ?: run {
        view?.text = "-"
    }
}
