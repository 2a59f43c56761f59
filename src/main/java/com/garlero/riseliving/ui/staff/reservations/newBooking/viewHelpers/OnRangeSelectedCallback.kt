/*
 * The range listener of CalendarMultiDayController: DateBinderCallback(controller, calendar type,
 * range decorator) checks a picked range against bookings and holidays and draws it.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers

import com.garlero.riseliving.ui.resident.forms.questionsBinders.DateBinderCallback

typealias OnRangeSelectedCallback = DateBinderCallback
