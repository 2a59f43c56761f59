/*
 * Builds the notification-settings screen from the service categories stored in Realm. Each known
 * slug becomes a titled item with a fixed sort index, and the four work-order slugs merge into one
 * "wo" entry. The items are shown in a RecyclerView under a select-all switch. The done action, or
 * the turnOnAll/turnOffAll extras, send the unchecked categories to the server. Two flags shared
 * with DisAllowNotificationsCheckedListener and changedTo stop item toggles and the select-all
 * switch from re-triggering each other.
 */
package com.garlero.riseliving.ui.resident.profile.notificationsSettings

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityNotificationsSettingsBinding
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.SaveNotificationsSettingsRequest
import com.garlero.riseliving.models.staff.SaveNotificationsSettingsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.hello.HelloActivity
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import io.realm.RealmResults
import retrofit2.Call
import timber.log.Timber

class NotificationsSettingsActivity : BaseActivity(), NotifyChangeListener {

    lateinit var binding: ActivityNotificationsSettingsBinding

    /**
     * The adapter and DisAllowNotificationsCheckedListener work on this same instance. Changing
     * isChecked in place and then calling notifyDataSetChanged is how the rows get refreshed.
     */
    val listNotifySettings = ArrayList<NotificationItem>()
    var adapter: NotificationSettingAdapter? = null
    /**
     * Set to true for 200 ms by changedTo. While it is set, DisAllowNotificationsCheckedListener
     * ignores the switch change that changedTo itself makes.
     */
    var isCheckedItemFromAdapter = false
    /**
     * Set to true while DisAllowNotificationsCheckedListener rewrites every item, so changedTo
     * ignores the item callbacks that the rewrite causes. showDialogAlert also clears it after 2
     * s.
     */
    var isCheckedItemFromSelectAllAdapter = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationsSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Stays null if the query throws or returns an invalid result. In that case no items are
        // built and the screen shows an empty list.
        var datasList: RealmResults<ServiceCategoryData>? = null
        try {
            mRealm.beginTransaction()
            datasList = mRealm.where(ServiceCategoryData::class.java).findAll()
            if (datasList == null || !datasList.isValid) {
                datasList = null
            }
            mRealm.commitTransaction()
        } catch (e: Exception) {
            Timber.d("Exception ${e.message}")
            datasList = null
        }

        if (datasList != null && datasList.isNotEmpty()) {
            for (data in datasList) {
                // Slugs not matched here are dropped. The last argument is the index that initUi
                // sorts on. For example, bgfd gets 0 and pckg gets 1, so visitors is listed above
                // packages. actm and actl both use 14, and because the sort is stable they keep
                // their Realm order.
                when (data.slug) {
                    "actm" -> listNotifySettings.add(
                        NotificationItem(
                            getString(R.string.common_activity_manager),
                            data.slug,
                            data.status,
                            data.id,
                            14
                        )
                    )
                    "actl" -> listNotifySettings.add(
                        NotificationItem(
                            getString(R.string.common_activity_user),
                            data.slug,
                            data.status,
                            data.id,
                            14
                        )
                    )
                    "assignments" -> {
                        val title = getString(R.string.assignments)
                        listNotifySettings.add(
                            NotificationItem(
                                title,
                                data.slug,
                                data.status,
                                data.id,
                                15
                            )
                        )
                    }
                    "chat" -> {
                        val title = getString(R.string.common_messages_title)
                        listNotifySettings.add(
                            NotificationItem(
                                title,
                                data.slug,
                                data.status,
                                data.id,
                                19
                            )
                        )
                    }
                    "tasks" -> {
                        val title = getString(R.string.common_task_management)
                        listNotifySettings.add(
                            NotificationItem(
                                title,
                                data.slug,
                                data.status,
                                data.id,
                                13
                            )
                        )
                    }
                    "cl" -> {
                        val title = getString(R.string.valet)
                        listNotifySettings.add(
                            NotificationItem(
                                title,
                                data.slug,
                                data.status,
                                data.id,
                                2
                            )
                        )
                    }
                    "rsvt" -> {
                        val title = getString(R.string.reservations)
                        listNotifySettings.add(
                            NotificationItem(
                                title,
                                data.slug,
                                data.status,
                                data.id,
                                3
                            )
                        )
                    }
                    "news" -> {
                        // news, poll, emrgncy, gnrl, mrktplc and form use the server-given name.
                        // They fall back to a string resource only when that name is null.
                        val title = data.name ?: getString(R.string.common_news)
                        listNotifySettings.add(
                            NotificationItem(
                                title,
                                data.slug,
                                data.status,
                                data.id,
                                5
                            )
                        )
                    }
                    "poll" -> {
                        val title = data.name ?: getString(R.string.polls)
                        listNotifySettings.add(
                            NotificationItem(
                                title,
                                data.slug,
                                data.status,
                                data.id,
                                6
                            )
                        )
                    }
                    "emrgncy" -> {
                        val title = data.name ?: getString(R.string.common_emergency)
                        listNotifySettings.add(
                            NotificationItem(
                                title,
                                data.slug,
                                data.status,
                                data.id,
                                7
                            )
                        )
                    }
                    "gnrl" -> {
                        val title = data.name ?: getString(R.string.common_general)
                        listNotifySettings.add(
                            NotificationItem(
                                title,
                                data.slug,
                                data.status,
                                data.id,
                                8
                            )
                        )
                    }
                    "mrktplc" -> {
                        val title = data.name ?: getString(R.string.common_marketplace)
                        listNotifySettings.add(
                            NotificationItem(
                                title,
                                data.slug,
                                data.status,
                                data.id,
                                9
                            )
                        )
                    }
                    "concierge" -> {
                        val title = getString(R.string.common_concierge)
                        listNotifySettings.add(
                            NotificationItem(
                                title,
                                data.slug,
                                data.status,
                                data.id,
                                11
                            )
                        )
                    }
                    "pay" -> {
                        val title = getString(R.string.common_payments)
                        listNotifySettings.add(
                            NotificationItem(
                                title,
                                data.slug,
                                data.status,
                                data.id,
                                10
                            )
                        )
                    }
                    "cmng" -> {
                        val title = getString(R.string.common_contacts)
                        listNotifySettings.add(
                            NotificationItem(
                                title,
                                data.slug,
                                data.status,
                                data.id,
                                12
                            )
                        )
                    }
                    // All work order categories are shown as a single "wo" entry
                    "ewo", "nwo", "wom", "pmwo" -> {
                        // The any check means the first work-order category read creates the
                        // merged entry, so its status decides whether the entry starts checked.
                        // Later work-order slugs add nothing. The entry carries a fixed category
                        // id instead of data.id.
                        val exists = listNotifySettings.any {
                            it.slug == "wo"
                        }
                        if (!exists) {
                            listNotifySettings.add(
                                NotificationItem(
                                    getString(R.string.workorders),
                                    "wo",
                                    data.status,
                                    "5629c4143949c780667d5c5b",
                                    4
                                )
                            )
                        }
                    }
                    "community" -> {
                        listNotifySettings.add(
                            NotificationItem(
                                BaseUtil.getCommunityString(this),
                                data.slug,
                                data.status,
                                data.id,
                                17
                            )
                        )
                    }
                    "form" -> {
                        listNotifySettings.add(
                            NotificationItem(
                                data.name ?: getString(R.string.forms),
                                data.slug,
                                data.status,
                                data.id,
                                16
                            )
                        )
                    }
                    "pckg" -> {
                        listNotifySettings.add(
                            NotificationItem(
                                getString(R.string.packages),
                                data.slug,
                                data.status,
                                data.id,
                                1
                            )
                        )
                    }
                    "events" -> {
                        listNotifySettings.add(
                            NotificationItem(
                                getString(R.string.events),
                                data.slug,
                                data.status,
                                data.id,
                                18
                            )
                        )
                    }
                    "bgfd" -> {
                        listNotifySettings.add(
                            NotificationItem(
                                getString(R.string.visitors),
                                data.slug,
                                data.status,
                                data.id,
                                0
                            )
                        )
                    }
                }
            }
        }

        // Opens the do-not-disturb screen. Nothing here reads a result back from it.
        binding.llDoNotDisturbMode.setOnClickListener {
            startActivity(
                Intent(this, DoNotDisturbActivity::class.java)
            )
        }

        // Either extra starts HelloActivity, sets every item the same way and saves straight away;
        // if both are true, turnOnAll wins. Only unchecked items are sent, so turning everything
        // on sends an empty notificationSettings list, while turning everything off sends one
        // entry per item.
        val turnOnAll = intent.getBooleanExtra("turnOnAll", false)
        val turnOffAll = intent.getBooleanExtra("turnOffAll", false)

        if (turnOnAll) {
            startActivity(Intent(this, HelloActivity::class.java))
            for (item in listNotifySettings) {
                item.isChecked = true
            }
            saveNotificationsSettings()
        } else if (turnOffAll) {
            startActivity(Intent(this, HelloActivity::class.java))
            for (item in listNotifySettings) {
                item.isChecked = false
            }
            saveNotificationsSettings()
        }

        // initUi builds the adapter from the list as it is now. Any items or flags changed by the
        // extras above are already in place when it runs.
        initUi()
        // Shows the progress again after initUi hid it, then requests home data with a
        // DisAllowNotificationsCallback that holds this activity.
        binding.progress.visible()

        BaseServerDataHelper.getHomeCheckAndSave(applicationContext, listener = DisAllowNotificationsCallback(this), dataManager = dataManager)
    }

    override fun initUi() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // sortBy is stable, so entries with the same index keep their insertion order.
        if (listNotifySettings.size > 1) {
            listNotifySettings.sortBy { it.index }
        }

        // The switch is only ever turned on here, never off. With an empty list, firstOrNull finds
        // nothing, so the switch starts on.
        val existFalseCheck = listNotifySettings.firstOrNull { it.isChecked == false }
        if (existFalseCheck == null) {
            binding.switchSelectAll.isChecked = true
        }

        binding.progress.invisible()
        // The adapter receives the same list instance and this activity, which implements
        // NotifyChangeListener.
        adapter = NotificationSettingAdapter(listNotifySettings, this)
        val layoutManager = WrapContentLinearLayoutManager(this, LinearLayout.VERTICAL, false)
        binding.rvNotifications.layoutManager = layoutManager
        binding.rvNotifications.adapter = adapter
        // Turned off so the list scrolls together with its parent layout rather than on its own.
        binding.rvNotifications.isNestedScrollingEnabled = false
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.done_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other menu item falls through to the default handling. The done item also still
        // calls super after starting the save.
        if (item.itemId == R.id.action_done) {
            saveNotificationsSettings()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only items with isChecked == false go into the request, each as an entry holding its
     * category id, together with the userId and app = true. For example, if chat is the only
     * unchecked item, the request holds one entry with chat's id. The work-order branch also uses
     * the fixed id that onCreate gave the merged entry.
     */
    fun saveNotificationsSettings() {
        binding.progress.visible()

        val obj = SaveNotificationsSettingsRequest()
        val api = App.appComponent.getServerAPI()
        obj.userId = dataManager.userId
        obj.app = true

        for (item in listNotifySettings) {
            if (item.isChecked == false) {
                if (item.slug in listOf("ewo",
                        "nwo",
                        "wom",
                        "pmwo")
                ) {
                    val notificationSetting = SaveNotificationsSettingsRequest.NotificationSetting()
                    notificationSetting.serviceCategoryId =
                        "5629c4143949c780667d5c5b"
                    obj.notificationSettings.add(notificationSetting)
                } else {
                    val notificationSetting = SaveNotificationsSettingsRequest.NotificationSetting()
                    notificationSetting.serviceCategoryId = item.serviceCategoryId
                    obj.notificationSettings.add(notificationSetting)
                }
            }
        }

        val call = api.saveNotificationsSettings(obj)
        // Both callbacks hide the progress. Only a successful response that carries a message
        // shows it, in a snackbar. A failure shows nothing to the user.
        ApiHelper.enqueueWithRetry(
            call,
            object : OnCallbackListener<SaveNotificationsSettingsResponse> {
                override fun onResponse(responseObj: SaveNotificationsSettingsResponse?) {
                    responseObj?.message?.let { showDialogAlert(it, getString(R.string.common_alert)) }
                    binding.progress.invisible()
                }

                override fun onFailure(
                    call: Call<SaveNotificationsSettingsResponse>?,
                    error: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    binding.progress.invisible()
                }
            }
        )
    }

    /**
     * Does nothing while select-all is rewriting items. Otherwise it raises
     * isCheckedItemFromAdapter before setting the switch; that order matters, because setting
     * isChecked fires the switch listener at once. The switch ends up on only when no item is
     * unchecked. For example, unchecking one of five items turns it off.
     */
    override fun changedTo(state: Boolean) {
        if (!isCheckedItemFromSelectAllAdapter) {
            isCheckedItemFromAdapter = true
            Handler().postDelayed({ isCheckedItemFromAdapter = false }, 200)
            binding.switchSelectAll.isChecked = listNotifySettings.firstOrNull { it.isChecked == false } == null
        }
    }

    /**
     * The title parameter is not used; the text appears as a snackbar on the content view. Both
     * feedback flags are cleared 2 s later, and any exception thrown here is swallowed.
     */
    override fun showDialogAlert(alertText: String?, title: String) {
        try {
            SnackbarUtil.displaySnackbar(findViewById(android.R.id.content), alertText)

            val handler = Handler()
            handler.postDelayed({
                isCheckedItemFromAdapter = false
                isCheckedItemFromSelectAllAdapter = false
            }, 2000)
        } catch (e: Exception) {
        }
    }

    /**
     * Logs the screen view under a resident or staff name, depending on the signed-in user type.
     */
    override fun onResume() {
        super.onResume()
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentNotificationSettings)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffNotificationSettings)
        }
    }

}
