package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.os.Bundle
import androidx.activity.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityTimeSelectBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.fetchPassType
import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Chooses the pass type of the visit held by GuestDetailScheduleViewModel: today, daily, weekly,
 * monthly, indefinitely (first visit only, as it stands alone) or a specific date. The choice is
 * written into that visit and the screen closes with RESULT_OK.
 */
class TimeSelectActivity : BaseActivity() {

    private lateinit var binding: ActivityTimeSelectBinding
    private val viewModel by viewModels<GuestDetailScheduleViewModel>()

    /**
     * Visitor pass type (as VisitInfo.visitorPassType) to scheduling type and option.
     */
    private val passTypes = mapOf(
        R.id.rbToday to Triple(1, 1, null),
        R.id.rbDaily to Triple(2, 2, 1),
        R.id.rbWeekly to Triple(3, 2, 2),
        R.id.rbMonthly to Triple(4, 2, 3),
        R.id.rbIndefinitely to Triple(5, 3, null),
        R.id.rbSpecificDate to Triple(6, 4, null)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTimeSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
    }

    override fun initUi() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (!intent.getBooleanExtra("is_first_visit", true)) binding.rbIndefinitely.gone()
        val current = intent.getIntExtra("time_type", 1)
        passTypes.entries.firstOrNull { it.value.first == current }?.let { binding.rgPassType.check(it.key) }
        binding.rgPassType.setOnCheckedChangeListener { _, checkedId ->
            val visitInfo = viewModel.getVisitInfo()
            val passType = passTypes[checkedId]
            if (visitInfo != null && passType != null) {
                visitInfo.visitorPassType = passType.first
                visitInfo.schedulingType = passType.second
                visitInfo.option = passType.third
                visitInfo.fetchPassType(this)
                setResult(RESULT_OK)
            }
            finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
