/*
 * Hosts two tabbed pages, the guest list and the visit history, and runs a search field whose
 * queries go only to the guest list. Typed text reaches the guest list through a debounced
 * text-change stream. Spoken text comes back from the speech recognizer through resultLauncher,
 * which fills the field and searches at once, and isSearchCall keeps the stream from repeating
 * that search. As VisitorsOwner, the activity also provides database writes, shimmer state and
 * navigation to the detail screens. Pages are taken from the fragment manager when it already
 * holds them, so after recreation the adapter lists the fragments that are shown.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsPager

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.databinding.ActivityVisitorsHistoryPagerBinding
import com.garlero.riseliving.models.common.NotificationsResidentItem
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.GuestDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsDetails.VisitorsDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.history.VisitorsHistoryFragment
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.preauthorized.GuestListFragment

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class VisitorsPagerActivity: BaseActivity(), VisitorsOwner {

    lateinit var binding: ActivityVisitorsHistoryPagerBinding

    /**
     * Created empty when the activity is constructed; onCreate adds the pages, and the order it
     * adds them in sets their positions.
     */
    private val pagerAdapter = VisitorsPagerAdapter(
        supportFragmentManager,
        this
    )

    // Read after onCreate's super call, so a recreated screen keeps the pages the fragment
    // manager restored, which are the ones shown.
    private val guestListFragment: GuestListFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<GuestListFragment>().firstOrNull() ?: GuestListFragment.newInstance()
    }

    private val visitorsHistoryFragment: VisitorsHistoryFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<VisitorsHistoryFragment>().firstOrNull() ?: VisitorsHistoryFragment.newInstance()
    }

    /**
     * Registered as a field because an activity must register result callbacks before it reaches
     * STARTED. On RESULT_OK the first recognizer match is used, and the flag is cleared before
     * setText so the debounced stream skips the text change this causes.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val result = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (result?.isNotEmpty() == true) {
                isSearchCall = false
                val spokenText: String? = result[0]
                binding.etSearchQuery.setText(spokenText)
                // Searches here directly, passing false as the second argument, instead of waiting
                // out the one-second debounce.
                guestListFragment.search(spokenText!!, false)
            }
        }
    }
    /**
     * Read by the text-change subscription; false only until the text change from a voice result
     * has been skipped.
     */
    private var isSearchCall = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first: the lazy fragment lookups rely on the fragment manager having restored
        // its fragments.
        super.onCreate(savedInstanceState)
        binding = ActivityVisitorsHistoryPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        val showAddNewVisitor = intent.hasExtra("showAddNewVisitor")
        // The extra must be present and true; the arguments are set before the guest list is added
        // to the adapter.
        if (showAddNewVisitor && intent.getBooleanExtra("showAddNewVisitor", false)) {
            val bundle = Bundle()
            bundle.putBoolean("showAddNewVisitor", true)
            guestListFragment.arguments = bundle
        }

        // Guest list becomes position 0 and history position 1, which fixes the tab order.
        pagerAdapter.addFragment(guestListFragment)
        pagerAdapter.addFragment(visitorsHistoryFragment)

        binding.visitorsHistoryTabs.setTabTextColors(
            ContextCompat.getColor(this, R.color.inactiveTabTextColor),
            ContextCompat.getColor(this, R.color.activeTabTextColor)
        )
        binding.visitorsHistoryTabs.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    binding.vpPager.currentItem = tab.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabReselected(tab: TabLayout.Tab) {}
            }
        )

        binding.vpPager.adapter = pagerAdapter
        // Tabs are built from the adapter's getPageTitle, so each tab label follows the fragment
        // type at that position.
        binding.visitorsHistoryTabs.setupWithViewPager(binding.vpPager)

        binding.ivSearch.setOnClickListener {
            // Replace the search icon with the search field
            binding.ivSearch.visibility = View.GONE
            binding.etSearchQuery.visibility = View.VISIBLE
            binding.ivCloseSearch.visibility = View.VISIBLE
            binding.ivVoiceSearch.visibility = View.VISIBLE
        }

        // Clearing the text also sends an empty value through the debounced stream. By the time it
        // arrives, ivSearch is shown again, so the isVisible check on ivSearch is expected to stop
        // that repeat, and the explicit search("") resets the list at once.
        binding.ivCloseSearch.setOnClickListener {
            binding.etSearchQuery.setText("")
            binding.etSearchQuery.visibility = View.GONE
            binding.ivCloseSearch.visibility = View.GONE
            binding.ivVoiceSearch.visibility = View.GONE
            binding.ivSearch.visibility = View.VISIBLE
            guestListFragment.search("")
        }

        // debounce emits only after the text has been unchanged for 1000 ms, so typing "ann"
        // quickly gives one search for "ann" a second after the last key. debounce delivers on a
        // background scheduler, which is why the body is posted to the UI thread before views are
        // read.
        rxAddSubscription(
            RxTextView.textChanges(binding.etSearchQuery)
                .debounce(1000, TimeUnit.MILLISECONDS)
                .subscribe {
                    runOnUiThread {
                        if (!isSearchCall) {
                            // The voice result already searched this text; skip it once and re-enable.
                            isSearchCall = true
                        } else if (!isVisible(binding.ivSearch)) {
                            guestListFragment.search(binding.etSearchQuery.text.toString())
                        }
                    }
                }
        )

        binding.ivVoiceSearch.setOnClickListener {
            // Start speech recognition; the recognized text is handled by resultLauncher
            val voiceIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            resultLauncher.launch(voiceIntent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a detail screen logs another screen view.
        sendFirebaseAnalyticsScreenView(analyticsNames.residentVisitors)
    }


    /**
     * This screen provides no name, email or phone, so all three getters return null.
     */
    override fun getName(): String? {
        return null
    }

    override fun getEmail(): String? {
        return null
    }

    override fun getPhone(): String? {
        return null
    }

    override fun saveArrayToDbAsync(arrayList: ArrayList<*>?) {
        // Both database methods pass the item straight to dbHelper and add no logic.
        dbHelper.saveArrayToDBAsync(arrayList)
    }

    override fun addObjectToDb(item: NotificationsResidentItem) {
        dbHelper.saveObjectToDB(item)
    }

    override fun shimmeringIsHided(): Boolean {
        // Copied to a local so the null check and the visibility read see the same value; a null
        // layout yields false.
        val shimmeringLayout = shimmeringLayout
        return shimmeringLayout != null && shimmeringLayout.visibility == View.GONE
    }

    override fun startGuestDetail(serviceId: String?) {
        // The id may be null; it is passed under "service_id", the key both detail screens are
        // started with.
        val intent = Intent(this, GuestDetailsActivity::class.java)
        intent.putExtra("service_id", serviceId)
        startActivity(intent)
    }

    override fun startVisitorsDetail(serviceId: String?) {
        val intent = Intent(this, VisitorsDetailsActivity::class.java)
        intent.putExtra("service_id", serviceId)
        startActivity(intent)
    }

    override fun getActivityOwner() = this

    /**
     * The toolbar up arrow acts as back, and returning true marks the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

}
