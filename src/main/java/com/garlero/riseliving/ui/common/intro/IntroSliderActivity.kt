/*
 * Walks through pages built from two string arrays, intro_titles and intro_descriptions, indexed
 * by the same page number. The page number survives recreation through the saved state. Next moves
 * forward until the last page, where it becomes the start button; Skip or that button opens
 * HelloActivity and closes the tour.
 */
package com.garlero.riseliving.ui.common.intro

import android.content.Intent
import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityIntroSliderBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.hello.HelloActivity

/**
 * The short tour a resident sees after logging in: one page at a time, Next to go on, Skip or the
 * last page's button to leave for the greeting.
 */
class IntroSliderActivity : BaseActivity() {

    lateinit var binding: ActivityIntroSliderBinding
    private var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIntroSliderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Restored so a rotation keeps the current page; a fresh start shows page 0.
        page = savedInstanceState?.getInt("page") ?: 0
        showPage()
        binding.btnNext.setOnClickListener {
            // The page count comes from the titles array; descriptions are read at the same index,
            // so both arrays need at least as many entries.
            if (page < resources.getStringArray(R.array.intro_titles).size - 1) {
                page++
                showPage()
            } else {
                finishIntro()
            }
        }
        binding.tvSkip.setOnClickListener { finishIntro() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("page", page)
    }

    private fun showPage() {
        val titles = resources.getStringArray(R.array.intro_titles)
        binding.tvTitle.text = titles[page]
        binding.tvDescription.text = resources.getStringArray(R.array.intro_descriptions)[page]
        // The last page's button reads as the start label, the others as next.
        binding.btnNext.text = getString(if (page == titles.size - 1) R.string.intro_get_started else R.string.intro_next)
    }

    private fun finishIntro() {
        startActivity(Intent(this, HelloActivity::class.java))
        finish()
    }
}
