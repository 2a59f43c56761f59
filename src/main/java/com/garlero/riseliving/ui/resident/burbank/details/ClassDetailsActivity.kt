package com.garlero.riseliving.ui.resident.burbank.details

import android.os.Bundle
import com.garlero.riseliving.databinding.ActivityClassDetailsBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.burbank.list.ClassesDBHelper
import com.garlero.riseliving.ui.resident.events.addEvent.EventClickListener
import io.realm.Realm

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
        val dbHelper = ClassesDBHelper(this, Realm.getDefaultInstance())
        binding.tvTitle.text = dbHelper.getClassById(intent.getIntExtra("itemId", -1))?.title ?: ""
        dbHelper.closeRealm()
        binding.btnAlertOk.setOnClickListener(EventClickListener(this, 2))
    }
}
