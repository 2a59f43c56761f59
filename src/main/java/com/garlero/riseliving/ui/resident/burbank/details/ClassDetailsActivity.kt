package com.garlero.riseliving.ui.resident.burbank.details

import android.os.Bundle
import com.garlero.riseliving.databinding.ActivityClassDetailsBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.burbank.list.ClassesDBHelper
import com.garlero.riseliving.ui.resident.events.addEvent.EventClickListener

/**
 * One class of the schedule, opened with its "itemId". The alert shows first; its button
 * (EventClickListener, kind 2) hides it and shows the class.
 */
class ClassDetailsActivity : BaseActivity() {

    lateinit var binding: ActivityClassDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityClassDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvTitle.text = ClassesDBHelper(this, mRealm).getClassById(intent.getIntExtra("itemId", -1))?.title ?: ""
        binding.btnAlertOk.setOnClickListener(EventClickListener(this, 2))
    }
}
