/*
 * Drives a MaterialCalendarView for booking a span of days. It installs formatters and decorators,
 * turns taps into a yyyy-MM-dd start and end date, and colours each day from the availability
 * list. initCalendar must run first, because it wires the date, month and range listeners that
 * write dateFrom, dateTo and the selected day fields, and the host hears about every change
 * through Listener. When the page moves to another month, the host is told whether that month's
 * key is already loaded and then passes fetched data to setHolidaysAndBookings.
 * updateCurrentSelectedDates saves the current span, so picking the same span again calls
 * onSameDateSelected instead of onDateSelected.
 */
package com.garlero.riseliving.ui.common.reservation.calendarController

import android.content.Context

import androidx.core.content.ContextCompat

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.ui.common.events.list.view.decorators.EventPassedDayDecorator
import com.garlero.riseliving.ui.common.reservation.calendarController.decorators.AvailableDayDecorator
import com.garlero.riseliving.ui.common.reservation.calendarController.decorators.FutureDisableDayDecorator
import com.garlero.riseliving.ui.common.reservation.calendarController.decorators.PartiallyBookedDayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.newCalendarDecorators.HolidayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.newCalendarDecorators.SelectorDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.reservations.ReservationCheckInBookedDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.reservations.ReservationCheckOutBookedDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.reservations.ReservationRangeDayDecorator
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

import org.threeten.bp.LocalDate

import timber.log.Timber

/**
 * isRangeSelectionRequired chooses between the library's range mode and tap-by-tap start and end
 * tracking in single mode. isCheckInOutBooking lets 50% reserved days become check-in and
 * check-out markers.
 */
class CalendarMultiDayDynamicController(
	private val context: Context,
	private val isCheckInOutBooking: Boolean,
	private val isRangeSelectionRequired: Boolean,
	private val mcvCalendar: MaterialCalendarView,
	private val listener: Listener,
) {
	/**
	 * Span saved by updateCurrentSelectedDates. In single mode it is compared with dateFrom and
	 * dateTo after each tap to detect a repeated pick.
	 */
	private var currentSelectedDateFrom = ""
	private var currentSelectedDateTo = ""
	private val currentMonth: Int
	private val currentYear: Int
	/**
	 * One-based month, year and day of the last tapped date, starting at today.
	 */
	var selectedMonth: Int
	var selectedYear: Int
	var selectedDay: Int

	/**
	 * Chosen start and end as yyyy-MM-dd strings. An empty string means that end has not been
	 * chosen yet.
	 */
	var dateFrom = ""
	var dateTo = ""

	/**
	 * Unpadded year-month keys such as 2024-3 for months whose data is loaded, seeded with today's
	 * month. Strings passed in later must use the same form, or the month-change check never
	 * matches.
	 */
	private val currentMonthLoadedHolidayList = arrayListOf<String>()

	/**
	 * Kept across calls and never cleared here, so days disabled in earlier loads stay in every
	 * new HolidayDecorator.
	 */
	private val disabledDays = arrayListOf<CalendarDay>()
	/**
	 * Cleared on every month change, so only the newest load's half-booked days get check-in and
	 * check-out markers.
	 */
	private val checkedInPartial = arrayListOf<CalendarDay>()
	private val checkedOutPartial = arrayListOf<CalendarDay>()

	/**
	 * For hosts that take a CalenderCallback (see CalenderCallbackListener).
	 */
	constructor(
		context: Context,
		isCheckInOutBooking: Boolean,
		isRangeSelectionRequired: Boolean,
		mcvCalendar: MaterialCalendarView,
		callback: CalenderCallback,
	) : this(context, isCheckInOutBooking, isRangeSelectionRequired, mcvCalendar, CalenderCallbackListener(callback)) {
		(listener as CalenderCallbackListener).controller = this
	}

	init {
		val localDate = LocalDate.now()

		currentMonth = localDate.monthValue
		currentYear = localDate.year

		selectedDay = localDate.dayOfMonth
		selectedMonth = currentMonth
		selectedYear = currentYear

		currentMonthLoadedHolidayList.add("$currentYear-$currentMonth")
		Timber.d("selectedDay: $selectedDay, selectedMonth: $selectedMonth, selectedYear: $selectedYear")
	}

	/**
	 * Both branches set a Sunday week start; only the display mode differs.
	 */
	fun switchCalenderMode(showWeekMode: Boolean = true) {
		if (showWeekMode) {
			mcvCalendar.apply {
				state()
					.edit()
					.setFirstDayOfWeek(Calendar.SUNDAY)
					.setCalendarDisplayMode(CalendarMode.WEEKS)
					.commit()
			}
		} else {
			mcvCalendar.apply {
				state()
					.edit()
					.setFirstDayOfWeek(Calendar.SUNDAY)
					.setCalendarDisplayMode(CalendarMode.MONTHS)
					.commit()
			}
		}

		// Moves the visible page to the first selected day, so switching modes keeps the selection
		// on screen.
		if (mcvCalendar.selectedDates.isNotEmpty())
			mcvCalendar.currentDate = mcvCalendar.selectedDates[0]
	}

	/**
	 * Example: 2024, 3, 5 builds 2024-3-5. The inner call rewrites it through yyyy-MM-dd, and the
	 * outer call renders it with the MMM yyyy pattern.
	 */
	fun getCurrentMonthString(year: Int?, month: Int?, date: Int?): String {
		return TimeUtil.convertFormatToFormatWithoutAnyTimezones(
			"yyyy-MM-dd",
			"MMM yyyy",
			TimeUtil.convertFormatToFormatWithoutAnyTimezones(
				"yyyy-MM-dd", "yyyy-MM-dd", "$year-$month-$date",
			),
		)
	}

	fun initCalendar() = with(context) {
		mcvCalendar.setTitleFormatter(
			MonthArrayTitleFormatter(
				resources.getTextArray(R.array.custom_months),
			),
		)

		mcvCalendar.setWeekDayFormatter(
			ArrayWeekDayFormatter(
				resources.getTextArray(R.array.custom_weekdays),
			),
		)

		// One range decorator serves both selection paths, and each pick adds the range it
		// provides for the current dates.
		val rangeDecor = ReservationRangeDayDecorator(
			this,
			ContextCompat.getDrawable(this, R.drawable.left_drawable),
			ContextCompat.getDrawable(this, R.drawable.middle_drawable),
			ContextCompat.getDrawable(this, R.drawable.right_drawable),
		)

		mcvCalendar.addDecorator(SelectorDecorator(context))
		mcvCalendar.addDecorator(EventPassedDayDecorator(context))
		mcvCalendar.addDecorator(FutureDisableDayDecorator(context))

		// CalendarDay months are zero-based here, hence the +1 before any date string is built.
		mcvCalendar.setOnDateChangedListener { _, date, selected ->
			if (!isRangeSelectionRequired) {
				selectedYear = date.year
				selectedMonth = date.month + 1
				selectedDay = date.day

				val formattedDate = TimeUtil.convertFormatToFormatWithoutAnyTimezones(
					"yyyy-MM-dd",
					"yyyy-MM-dd",
					"$selectedYear-$selectedMonth-$selectedDay",
				)

				// A tap starts a new range unless a start date is still waiting for a later end date
				if (dateFrom.isEmpty() || dateTo.isNotEmpty() || formattedDate <= dateFrom) {
					dateFrom = formattedDate
					dateTo = ""

					mcvCalendar.addDecorator(
						rangeDecor.provideRange(
							RangeState(
								selected = listOf(
									formattedDate,
								), hoveredDate = null, showMiddleDates = false,
							),
						),
					)
				} else {
					// A second tap closes the span. For example, 2024-03-05 then 2024-03-08 gives
					// a two-date range with the middle days drawn, and a third tap starts over
					// through the branch above.
					dateTo = formattedDate

					mcvCalendar.addDecorator(
						rangeDecor.provideRange(
							RangeState(selected = listOf(dateFrom, dateTo), hoveredDate = null, showMiddleDates = true),
						),
					)
				}

				Timber.d("dateFrom: $dateFrom")
				Timber.d("dateTo: $dateTo")

				// An exact match with the saved span is reported as a repeat, not as a new pick.
				if (dateFrom == currentSelectedDateFrom && dateTo == currentSelectedDateTo) {
					listener.onSameDateSelected()
					return@setOnDateChangedListener
				}

				listener.onDateSelected(dateFrom.isNotEmpty(), dateTo.isNotEmpty())
			} else {
				// A tap that deselects clears the whole selection before the range listener
				// reports anything.
				if (!selected)
					mcvCalendar.clearSelection()

				selectedYear = date.year
				selectedMonth = date.month + 1
				selectedDay = date.day

				listener.onDateSelected(selected, false)
			}
		}

		mcvCalendar.setOnMonthChangedListener { _, date ->
			// Clear current Late check in checkout dots when it is another month
			checkedInPartial.clear()
			checkedOutPartial.clear()

			// The second argument is true when this month's key is already in the loaded list. For
			// example, zero-based month 2 checks the key 2024-3.
			val dateResponse = TimeUtil.convertFormatToFormatWithoutAnyTimezones(
				"yyyy-MM-dd",
				"yyyy-MM-dd",
				"${date.year}-${date.month + 1}-${date.day}",
			)

			listener.onMonthChange(dateResponse, (currentMonthLoadedHolidayList.contains("${date.year}-${date.month + 1}")))
		}

		if (isRangeSelectionRequired) {
			mcvCalendar.selectionMode = MaterialCalendarView.SELECTION_MODE_RANGE
			// dates holds the library's chosen days in order. One day marks only a start, and more
			// days mark first to last.
			mcvCalendar.setOnRangeSelectedListener { _, dates ->
				val firstDate = dates[0]

				dateFrom = TimeUtil.convertFormatToFormatWithoutAnyTimezones(
					"yyyy-MM-dd",
					"yyyy-MM-dd",
					"${firstDate.year}-${firstDate.month + 1}-${firstDate.day}",
				)

				if (dates.size == 1) {
					mcvCalendar.addDecorators(
						rangeDecor.provideRange(
							RangeState(
								selected = listOf(
									dateFrom,
								), hoveredDate = null, showMiddleDates = false,
							),
						),
					)
				} else {
					val lastDate = dates.last()

					dateTo = TimeUtil.convertFormatToFormatWithoutAnyTimezones(
						"yyyy-MM-dd",
						"yyyy-MM-dd",
						"${lastDate.year}-${lastDate.month + 1}-${lastDate.day}",
					)

					mcvCalendar.addDecorators(
						rangeDecor.provideRange(
							RangeState(
								selected = listOf(
									dateFrom,
									dateTo,
								), hoveredDate = null, showMiddleDates = true,
							),
						),
					)
				}

				listener.onDateSelected(
					isDateSelected = dates.isNotEmpty(),
					isRangeSelected = dates.size > 1,
				)
			}
		} else {
			mcvCalendar.selectionMode = MaterialCalendarView.SELECTION_MODE_SINGLE
		}
	}

	/**
	 * Sorts each returned day into one decoration group. The holiday or fully reserved test comes
	 * first, so a holiday is disabled whatever its percentage.
	 */
	fun setHolidaysAndBookings(
		loadedMonthYearString: String?,
		datesAvailabilityList: ArrayList<AmenityDateAvailabilityResponse.DateAvailabilityDetail>?,
	) {
		loadedMonthYearString?.let {
			currentMonthLoadedHolidayList.add(it)
		}

		val dateFormat = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.getAppLocale())

		val limitedBlockList = arrayListOf<CalendarDay>()
		val bookedBlockList = arrayListOf<CalendarDay>()

		datesAvailabilityList?.forEach { date ->
			try {
				// A null date becomes an empty string, which fails to parse. Parse failures are
				// printed and that day is skipped.
				val currentDateObject = dateFormat.parse(date.date.orEmpty())
				when {
					date.isHoliday || date.reservedPercentage == 100 -> {
						disabledDays.add(CalendarDay.from(currentDateObject))
					}

					// Only for check-in/out bookings, a half-reserved day joins the check-in list,
					// the check-out list, both or neither, by its flags. Otherwise a 50% day falls
					// to the partially booked case.
					isCheckInOutBooking && date.reservedPercentage == 50 -> {
						if (date.isCheckinAvailable == true) {
							checkedInPartial.add(CalendarDay.from(currentDateObject))
						}

						if (date.isCheckoutAvailable == true) {
							checkedOutPartial.add(CalendarDay.from(currentDateObject))
						}
					}

					date.reservedPercentage == 0 -> {
						limitedBlockList.add(CalendarDay.from(currentDateObject))
					}

					else -> {
						bookedBlockList.add(CalendarDay.from(currentDateObject))
					}
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}

		// HolidayDecorator is added even with an empty list; the other groups are added only when
		// they have days.
		mcvCalendar.addDecorator(HolidayDecorator(context, disabledDays))

		if (checkedInPartial.isNotEmpty()) {
			mcvCalendar.addDecorator(ReservationCheckInBookedDecorator(checkedInPartial, context, false))
		}
		if (checkedOutPartial.isNotEmpty()) {
			mcvCalendar.addDecorator(ReservationCheckOutBookedDecorator(checkedOutPartial, context, false))
		}

		if (limitedBlockList.isNotEmpty()) {
			mcvCalendar.addDecorator(AvailableDayDecorator(context, limitedBlockList))
		}
		if (bookedBlockList.isNotEmpty()) {
			mcvCalendar.addDecorator(PartiallyBookedDayDecorator(context, bookedBlockList))
		}
	}

	/**
	 * Call with false once a pick is accepted, to save it as the baseline for repeat detection, or
	 * with true to drop the baseline.
	 */
	fun updateCurrentSelectedDates(clearSelection: Boolean) {
		if (clearSelection) {
			currentSelectedDateFrom = ""
			currentSelectedDateTo = ""
		} else {
			currentSelectedDateFrom = dateFrom
			currentSelectedDateTo = dateTo
		}
	}

	/**
	 * onMonthChange gets the month's reported day as yyyy-MM-dd and whether that month's key is
	 * already loaded.
	 */
	interface Listener {
		fun onDateSelected(isDateSelected: Boolean, isRangeSelected: Boolean)
		fun onSameDateSelected()
		fun onMonthChange(date: String, onlyUpdateDate: Boolean)
	}
}
