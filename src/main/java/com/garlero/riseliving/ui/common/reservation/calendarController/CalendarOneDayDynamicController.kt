/*
 * Drives a MaterialCalendarView for picking a single day. It installs formatters and decorators,
 * stores the tapped day as a yyyy-MM-dd string plus one-based year, month and day, and colours
 * days from the availability list. After initCalendar wires the listeners, each tap goes to
 * Listener.onDateSelected. Each page change goes to onMonthChange with a flag saying whether that
 * month's key was already loaded. The host then passes fetched data to setHolidaysAndBookings,
 * which also records the loaded key.
 */
package com.garlero.riseliving.ui.common.reservation.calendarController

import android.content.Context
import android.widget.LinearLayout

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.ui.common.events.list.view.decorators.EventPassedDayDecorator
import com.garlero.riseliving.ui.common.reservation.calendarController.decorators.AvailableDayDecorator
import com.garlero.riseliving.ui.common.reservation.calendarController.decorators.FutureDisableDayDecorator
import com.garlero.riseliving.ui.common.reservation.calendarController.decorators.PartiallyBookedDayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.newCalendarDecorators.HolidayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.newCalendarDecorators.SelectorDecorator
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

import org.threeten.bp.LocalDate

import timber.log.Timber

class CalendarOneDayDynamicController(
	val context: Context,
	val mcvCalendar: MaterialCalendarView,
	val listener: Listener,
) {
	var dateView = ""
	/**
	 * Last tapped day as yyyy-MM-dd, empty until the first tap.
	 */
	var selectedDate = ""
	private val currentMonth: Int
	private val currentYear: Int
	var selectedMonth: Int
	var selectedYear: Int
	var selectedDay: Int

	/**
	 * Unpadded year-month keys such as 2024-3, seeded with today's month. Strings passed to
	 * setHolidaysAndBookings must use the same form to be matched on month change.
	 */
	private val currentMonthLoadedHolidayList = arrayListOf<String>()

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
	 * Unlike the multi-day controller, this does not move the page to a selected day after
	 * switching.
	 */
	fun switchCalenderMode(showWeekMode: Boolean = true) {
		if (showWeekMode) {
			mcvCalendar.state()
				.edit()
				.setFirstDayOfWeek(Calendar.SUNDAY)
				.setCalendarDisplayMode(CalendarMode.WEEKS)
				.commit()
		} else {
			mcvCalendar.state()
				.edit()
				.setFirstDayOfWeek(Calendar.SUNDAY)
				.setCalendarDisplayMode(CalendarMode.MONTHS)
				.commit()
		}
	}

	/**
	 * Example: 2024, 3, 5 builds 2024-3-5, which is rewritten through yyyy-MM-dd and then rendered
	 * with the MMM yyyy pattern.
	 */
	fun getCurrentMonthString(year: Int?, month: Int?, date: Int?): String {
		return TimeUtil.convertFormatToFormatWithoutAnyTimezones(
			"yyyy-MM-dd",
			"MMM yyyy",
			TimeUtil.convertFormatToFormatWithoutAnyTimezones(
				"yyyy-MM-dd", "yyyy-MM-dd", "$year-$month-$date"
			)
		)
	}

	/**
	 * Reaches the view's private topbar field by reflection and hides it. If the field is missing
	 * or is not a LinearLayout, nothing is hidden, and any exception is only printed.
	 */
	fun hideTopBar() {
		try {
			MaterialCalendarView::class.java.getDeclaredField("topbar").apply {
				isAccessible = true
				(get(mcvCalendar) as? LinearLayout)?.gone()
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	fun initCalendar() = with(context) {
		mcvCalendar.setTitleFormatter(MonthArrayTitleFormatter(resources.getTextArray(R.array.custom_months)))
		mcvCalendar.setWeekDayFormatter(ArrayWeekDayFormatter(resources.getTextArray(R.array.custom_weekdays)))
		mcvCalendar.addDecorator(SelectorDecorator(this@with))
		mcvCalendar.addDecorator(EventPassedDayDecorator(this@with))
		mcvCalendar.addDecorator(FutureDisableDayDecorator(this@with))

		// CalendarDay months are zero-based, so +1 gives for example 2024-3-5, which is stored as
		// the converted yyyy-MM-dd string.
		mcvCalendar.setOnDateChangedListener { _, date, _ ->
			selectedDate = TimeUtil.convertFormatToFormatWithoutAnyTimezones(
				"yyyy-MM-dd",
				"yyyy-MM-dd",
				"${date.year}-${date.month + 1}-${date.day}"
			)

			selectedYear = date.year
			selectedMonth = date.month + 1
			selectedDay = date.day

			listener.onDateSelected(date)
		}

		// The second argument is true when this month's key is in the loaded list. For example,
		// zero-based month 2 checks 2024-3.
		mcvCalendar.setOnMonthChangedListener { _, date ->
			val dateResponse = TimeUtil.convertFormatToFormatWithoutAnyTimezones(
				"yyyy-MM-dd",
				"yyyy-MM-dd",
				"${date.year}-${date.month + 1}-${date.day}",
			)

			listener.onMonthChange(dateResponse, (currentMonthLoadedHolidayList.contains("${date.year}-${date.month + 1}")))
		}
	}

	/**
	 * The lists are built fresh on each call, so each load's decorators cover only the days it
	 * returned.
	 */
	fun setHolidaysAndBookings(
		loadedMonthYearString: String?,
		datesAvailabilityList: ArrayList<AmenityDateAvailabilityResponse.DateAvailabilityDetail>?,
	) {
		loadedMonthYearString?.let {
			currentMonthLoadedHolidayList.add(it)
		}

		val limitedBlockList = arrayListOf<CalendarDay>()
		val bookedBlockList = arrayListOf<CalendarDay>()
		val holidayDayList = arrayListOf<CalendarDay>()

		val dateFormat = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.getAppLocale())

		datesAvailabilityList?.forEach { dateAvailabilityDetailData ->
			try {
				val date = dateAvailabilityDetailData.date
				// Days with no date are skipped. Parse failures are printed and that day is
				// skipped too.
				if (date != null) {
					val currentDateObject = dateFormat.parse(date)
					when {
						// Holiday wins over any percentage. Every non-zero percentage, including
						// fully reserved, goes to the partially booked group.
						dateAvailabilityDetailData.isHoliday -> {
							holidayDayList.add(CalendarDay.from(currentDateObject))
						}

						dateAvailabilityDetailData.reservedPercentage == 0 -> {
							limitedBlockList.add(CalendarDay.from(currentDateObject))
						}

						else -> {
							bookedBlockList.add(CalendarDay.from(currentDateObject))
						}
					}
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}

		// HolidayDecorator is added even when empty; the other two only when they have days.
		mcvCalendar.addDecorator(HolidayDecorator(context, holidayDayList))

		if (limitedBlockList.isNotEmpty()) {
			mcvCalendar.addDecorator(AvailableDayDecorator(context, limitedBlockList))
		}
		if (bookedBlockList.isNotEmpty()) {
			mcvCalendar.addDecorator(PartiallyBookedDayDecorator(context, bookedBlockList))
		}
	}

	/**
	 * For hosts that take a CalendarDayCallback (see CalendarDayCallbackListener).
	 */
	constructor(context: Context, mcvCalendar: MaterialCalendarView, callback: CalendarDayCallback) :
		this(context, mcvCalendar, CalendarDayCallbackListener(callback)) {
		(listener as CalendarDayCallbackListener).controller = this
	}

	val year: Int
		get() = selectedYear

	/** Shows the view's own top bar again after hideTopBar. */
	fun showTopBar() {
		try {
			MaterialCalendarView::class.java.getDeclaredField("topbar").apply {
				isAccessible = true
				(get(mcvCalendar) as? LinearLayout)?.visibility = android.view.View.VISIBLE
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	interface CalendarDayCallback {
		fun onCalendarDaySelected(dayOfMonth: Int, month: Int, year: Int)
		fun onMonthChanged(topbarTitle: String)
		fun onDateImageClick(date: String, dayOfMonth: Int, month: Int, year: Int, taskType: DateTask)

		enum class DateTask { SHOW_DATE, CHANGE_DATE }
	}

	/**
	 * onDateSelected gets the raw CalendarDay, whose month is zero-based.
	 */
	interface Listener {
		fun onDateSelected(date: CalendarDay)
		fun onMonthChange(date: String, onlyUpdateDate: Boolean)
	}
}
