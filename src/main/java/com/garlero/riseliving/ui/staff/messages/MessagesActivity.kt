/*
 * Shows the staff chat list as two tabs, each holding a ChatFragment created with type 1 or 2, and
 * offers buttons to start a new chat or place a call. onCreate inflates the binding before initUi,
 * which reads every view through it and builds the pager last. The add button opens a
 * chat-creation screen chosen by the visible tab's type through resultCreateChatLauncher. When
 * that screen returns a "channel.SID" extra, the SID is handed to the visible tab's fragment.
 */
package com.garlero.riseliving.ui.staff.messages

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityMessagesStaffBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.messages.MessagesPageAdapter
import com.garlero.riseliving.ui.resident.messages.CallPickerFragment
import com.garlero.riseliving.ui.resident.messages.chats.ChatFragment
import com.garlero.riseliving.ui.resident.messages.addChat.AddChatActivity
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantActivity
import com.garlero.riseliving.utils.Utils

class MessagesActivity : BaseActivity() {

    /**
     * Null until onCreate inflates it. Every use goes through ?., so view access before that does
     * nothing.
     */
    var activityMessagesStaffBinding: ActivityMessagesStaffBinding? = null
    /**
     * A fragment's index in adapter.fragments is treated as its pager position and compared
     * against currentItem.
     */
    val adapter = MessagesPageAdapter(supportFragmentManager, this)
    /**
     * Registered as a property initializer, so it exists before the activity starts, as the result
     * API requires. A result with no data or no "channel.SID" extra, such as when the user backs
     * out, is ignored.
     */
    val resultCreateChatLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        it.data?.getStringExtra("channel.SID")?.let { channelSID ->
            adapter.fragments.forEachIndexed { index, fragment ->
                activityMessagesStaffBinding?.vpPager?.let {
                    // Only the visible tab gets the SID, and only once attached. With currentItem
                    // 1, only the type-2 fragment is updated.
                    if (index == it.currentItem && fragment.isAdded) {
                        fragment.updateChats(channelSID)
                    }
                }
            }
        }
    }

    fun initAdapter() {
        adapter.addFragment(ChatFragment.newInstance(1))
        adapter.addFragment(ChatFragment.newInstance(2))
        // Both fragments are added before the adapter is attached, so the pager sees two pages
        // from the start.
        activityMessagesStaffBinding?.vpPager?.adapter = adapter
        activityMessagesStaffBinding?.tlTabs?.setupWithViewPager(activityMessagesStaffBinding?.vpPager)
        // The first colour is for unselected tabs, the second for the selected one.
        activityMessagesStaffBinding?.tlTabs?.setTabTextColors(ContextCompat.getColor(this, R.color.inactiveTabTextColor), ContextCompat.getColor(this, R.color.activeTabTextColor))
    }

    override fun initUi() {
        setSupportActionBar(activityMessagesStaffBinding?.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // The button keeps its default background if no drawable is returned.
        Utils.getGradientDrawable(this, R.drawable.rectangle_button_background, R.color.residentDarkSkyBlue)?.let { gradientDrawable ->
            activityMessagesStaffBinding?.btnAdd?.background = gradientDrawable
        }
        // Opens the screen for a new chat of the type shown on the current tab
        activityMessagesStaffBinding?.btnAdd?.setOnClickListener {
            adapter.fragments.forEachIndexed { index, fragment ->
                activityMessagesStaffBinding?.vpPager?.let {
                    if (index == it.currentItem) {
                        // Type 1 opens ParticipantActivity marked as a new chat, and type 2 opens
                        // AddChatActivity. Any other type does nothing. Both go through the
                        // launcher so their result reaches the SID handler.
                        when (fragment.type) {
                            1 -> {
                                val intent = Intent(this, ParticipantActivity::class.java)
                                val bundle = Bundle()
                                bundle.putInt("chatType", 1)
                                bundle.putBoolean("isNewChat", true)
                                intent.putExtras(bundle)
                                resultCreateChatLauncher.launch(intent)
                            }
                            2 -> {
                                val intent = Intent(this, AddChatActivity::class.java)
                                val bundle = Bundle()
                                bundle.putInt("chatType", 2)
                                intent.putExtras(bundle)
                                resultCreateChatLauncher.launch(intent)
                            }
                        }
                    }
                }
            }
        }

        activityMessagesStaffBinding?.ivMicro?.setOnClickListener {
            val callPickerFragment = CallPickerFragment()
            callPickerFragment.setListener(CallPickerListener(this))
            callPickerFragment.show(supportFragmentManager, "call_picker")
        }

        initAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityMessagesStaffBinding = ActivityMessagesStaffBinding.inflate(layoutInflater)
        setContentView(activityMessagesStaffBinding?.root)

        // Must follow setContentView, because initUi reads views from the binding.
        initUi()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffChatsList)
    }

    /**
     * The Up arrow acts as Back and closes this screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * A null or empty number shows an alert instead. Otherwise ACTION_DIAL opens the dialer with
     * the number filled in but does not place the call.
     */
    fun runCall(number: String?) {
        if (number.isNullOrEmpty()) {
            val message = resources.getString(R.string.common_no_phone_number)
            val title = resources.getString(R.string.common_alert)
            showDialogAlert(message, title)
        } else {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
            // Needed because the dialer is started from the application context rather than from
            // this activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ContextCompat.startActivity(applicationContext, intent, null);
        }
    }

    /**
     * Refreshes the pages through the adapter. This is public, so other code can trigger it.
     */
    fun updateChats() {
        adapter.notifyItems()
    }
}
