/*
 * Lets staff pick the visit day for a guest whose details arrive as extras, then hands every
 * incoming extra on to ConfirmGuestDetailsActivity and closes itself. The chosen day is held in
 * visitDate as "yyyy-MM-dd". It starts as today and is replaced on each calendar change, so Next
 * always sends a day.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedAddNew

import android.content.Intent
import android.os.Bundle
import com.garlero.riseliving.databinding.ActivityCalendarBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails.ConfirmGuestDetailsActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Staff pick the day of a new guest's visit; the guest entered in AddNewGuestActivity then goes to
 * ConfirmGuestDetailsActivity with the chosen resident and unit, which adds it and leads to its schedule.
 */
class CalendarActivity : BaseActivity() {

    private lateinit var binding: ActivityCalendarBinding
    /**
     * Defaults to today, so a guest is sent for today when the calendar is never touched.
     */
    private var visitDate: String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCalendarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
    }

    override fun initUi() {
        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // listOfNotNull drops a missing name, so one name alone shows with no leading or trailing
        // space.
        binding.tvGuestName.text = listOfNotNull(
            intent.getStringExtra("GUEST_FIRST_NAME"), intent.getStringExtra("GUEST_LAST_NAME")
        ).joinToString(" ")
        // Days before today can't be picked. The limit is set one second before now.
        binding.calendarView.minDate = System.currentTimeMillis() - 1000
        binding.calendarView.setOnDateChangeListener { _, year, month, dayOfMonth ->
            visitDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth)
        }
        binding.tvNext.setOnClickListener {
            // putExtras copies all incoming extras, then the guest fields are repeated under the
            // keys the confirm screen reads.
            startActivity(Intent(this, ConfirmGuestDetailsActivity::class.java).putExtras(intent).apply {
                putExtra("first_name", intent.getStringExtra("GUEST_FIRST_NAME"))
                putExtra("last_name", intent.getStringExtra("GUEST_LAST_NAME"))
                putExtra("phone", intent.getStringExtra("GUEST_PHONE_NUMBER"))
                putExtra("email", intent.getStringExtra("GUEST_EMAIL"))
                putExtra("visit_date", visitDate)
            })
            // Closing here means going back from the confirm screen skips the calendar.
            finish()
        }
    }
}
