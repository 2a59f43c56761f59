/*
 * Lets the user choose the server the app talks to. They can pick one of four fixed base URLs
 * shown as radio buttons, or type a subdomain that gets wrapped into a full URL. The list click
 * handler and the text field share baseURL and the selected flags in baseUrlList, and choosing a
 * list entry clears the typed text. Pressing the Done menu item saves the chosen URL to
 * dataManager, refreshes the server API and the feature-flag client, then closes the screen.
 */
package com.garlero.riseliving.ui.common.welcome.selectBaseUrl

import android.os.Bundle
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivitySelectServerUrlBinding
import com.garlero.riseliving.onTextChanged
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.welcome.selectBaseUrl.model.UrlItem
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.featureFlags.FeatureFlagHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseActivity::class)
class SelectBaseUrlActivity : Hilt_SelectBaseUrlActivity() {
    lateinit var binding: ActivitySelectServerUrlBinding
    @Inject
    lateinit var featureFlagHelper: FeatureFlagHelper
    private var selectUrlAdapter: SelectUrlAdapter? = null

    /**
     * Set only once the options menu is created. Until then the text watcher's null-safe calls
     * change nothing.
     */
    private var ivDone: MenuItem? = null

    /**
     * Default Base URL
     */
    private var baseURL: String = "https://stg.service.example/"
    /**
     * The first entry takes its URL from BaseUtil.prodUrl. Selection is kept in each UrlItem's
     * selected flag, which onCreate and list clicks update.
     */
    private val baseUrlList: ArrayList<UrlItem> = arrayListOf(UrlItem(BaseUtil.prodUrl),
                                                              UrlItem("https://stg.service.example/"),
                                                              UrlItem("https://uat.service.example/"),
                                                              UrlItem("https://dev.service.example/")
                                                              )

    override fun initUi() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        binding.rvData.layoutManager = WrapContentLinearLayoutManager(this@SelectBaseUrlActivity)
        binding.etEnterSubdomain.onTextChanged { text ->
            if (text.isNotEmpty()) {
                ivDone?.isEnabled = Patterns.WEB_URL.matcher("https://" + binding.etEnterSubdomain.text + ".service.example/").matches()
            } else {
                ivDone?.isEnabled = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectServerUrlBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
        // A previously saved URL replaces the default, so pressing Done without changes keeps the
        // current server.
        dataManager.baseUrl?.let {
            baseURL = it
        }
        // A radio button is checked only when the saved URL equals one of the listed entries. A
        // saved custom subdomain URL leaves every entry unchecked.
        baseUrlList.find { it.baseUrl == dataManager.baseUrl }?.selected = true
        selectUrlAdapter = SelectUrlAdapter(this@SelectBaseUrlActivity, baseUrlList, object : OnRecyclerItemClickListener {
            override fun onItemClick(position: Int) {
                // Rejects positions outside the list, such as RecyclerView.NO_POSITION (-1), which
                // a holder reports when it is no longer bound.
                if (position in baseUrlList.indices) {
                    baseUrlList[position].baseUrl?.let {
                        baseURL = it
                    }
                    baseUrlList.forEach {
                        it.selected = false
                    }
                    baseUrlList[position].selected = true
                    // Clearing the field lets the list choice win at Done, since a non-empty field
                    // would override baseURL.
                    binding.etEnterSubdomain.text.clear()
                    selectUrlAdapter?.notifyDataSetChanged()
                }
            }
        })
        binding.rvData.adapter = selectUrlAdapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.done_menu, menu)
        ivDone = menu.findItem(R.id.action_done)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_done -> {
                // Typed text takes precedence over the list selection.
                if (binding.etEnterSubdomain.text.isNullOrEmpty().not()) {
                    baseURL = "https://" + binding.etEnterSubdomain.text + ".service.example/"
                }
                // The URL is stored first, so the API update and feature-flag call below run after
                // dataManager holds the new value.
                dataManager.baseUrl = baseURL
                App.updateServerAPI(applicationContext)
                featureFlagHelper.setLDClientForEnv()
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.getSelectBaseUrlActivity())
    }

    /**
     * The toolbar up arrow acts like back, which leaves the stored URL unchanged.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
