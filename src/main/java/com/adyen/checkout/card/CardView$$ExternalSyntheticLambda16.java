package com.adyen.checkout.card;

import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorPreauthorizedSearchFragment;
import com.garlero.riseliving.utils.TimeUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Locale;

/**
 * The date picker of the preauthorized-visitor search sheet (the build placed this app lambda under
 * this name): the picked day is kept as "yyyy-MM-dd" in the sheet's selectedDate and shown as
 * "MMM d, yyyy".
 */
public final class CardView$$ExternalSyntheticLambda16 implements DatePickerDialog.OnDateSetListener {

    private final VisitorPreauthorizedSearchFragment fragment;

    public CardView$$ExternalSyntheticLambda16(VisitorPreauthorizedSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based.
        String date = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
        fragment.setSelectedDate(date);
        if (fragment.getBinding() != null) {
            fragment.getBinding().tvSelectedDate.setText(TimeUtil.Companion.convertFormatToFormat("yyyy-MM-dd", "MMM d, yyyy", date));
        }
    }
}
