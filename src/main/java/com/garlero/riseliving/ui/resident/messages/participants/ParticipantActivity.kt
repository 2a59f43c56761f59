/*
 * Runs one of two flows over neighbors and staff tabs of ParticipantFragment, chosen by the
 * isNewChat extra. A tapped contact, in new-chat mode only, creates a one-to-one chat through
 * AddChatViewModel. The submit button, shown while either tab has a selection, sends the group's
 * full member list through GroupDetailViewModel. Both flows show progress, wait for their LiveData
 * answer, broadcast an update event on success and finish; on error they stay open with a
 * snackbar.
 */
package com.garlero.riseliving.ui.resident.messages.participants

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityNeighborsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.resident.chat.AddChatRequest
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberRequest
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.messages.addChat.viewModel.AddChatViewModel
import com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.messages.participants.participant.ParticipantFragment

/**
 * Picks contacts from a neighbors tab (for staff, or where the property allows neighbor chats)
 * and a staff tab. With isNewChat (chatType 1) a one-to-one chat is made with the tapped contact
 * and its id returned as "channel.SID"; otherwise the selected contacts join the group service_id
 * and RESULT_OK tells the group screen to load its details again.
 */
class ParticipantActivity : BaseActivity() {

    private lateinit var binding: ActivityNeighborsBinding
    private var addChatViewModel: AddChatViewModel? = null
    private var groupDetailViewModel: GroupDetailViewModel? = null
    private val neighborsFragment = ParticipantFragment()
    private val staffFragment = ParticipantFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNeighborsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Scoped to this activity, so the view models outlive configuration changes.
        addChatViewModel = ViewModelProvider(this)[AddChatViewModel::class.java]
        groupDetailViewModel = ViewModelProvider(this)[GroupDetailViewModel::class.java]
        // Hidden until onSelectContact sees a selection in either tab.
        binding.fabSubmit.gone()
        binding.fabSubmit.setOnClickListener { addMembers() }

        val listener = object : ParticipantFragment.Listener {
            override fun onClickContact(id: String?, userContact: UserContact?) {
                createChat(id)
            }

            override fun onSelectContact() {
                binding.fabSubmit.setVisible(neighborsFragment.selectedItem.isNotEmpty() || staffFragment.selectedItem.isNotEmpty())
            }
        }
        val adapter = ParticipantPagerAdapter(supportFragmentManager, this)
        // Staff always get the neighbors tab; a resident gets it only when the property setting is
        // true, and otherwise the toolbar shows the staff title.
        if (!dataManager.isResident || dbHelper.validateSettingPropertyData?.isNeighborsChatAllowed == true) {
            neighborsFragment.arguments = tabArguments(4)
            neighborsFragment.listener = listener
            adapter.addFragment(neighborsFragment)
        } else {
            binding.tlTabs.gone()
            binding.toolbar.title = getString(R.string.common_staff_label)
        }
        staffFragment.arguments = tabArguments(3)
        staffFragment.listener = listener
        adapter.addFragment(staffFragment)
        binding.vpPager.adapter = adapter
        binding.tlTabs.setupWithViewPager(binding.vpPager)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun tabArguments(contactsType: Int) = Bundle().apply {
        putInt("contacts_type", contactsType)
        // The caller's chatType (0 when absent), participant and admin lists and admin flag are
        // passed unchanged to both tabs.
        putInt("chatType", intent.getIntExtra("chatType", 0))
        putStringArrayList("currentParticipantsId", intent.getStringArrayListExtra("currentParticipantsId"))
        putStringArrayList("currentAdminsId", intent.getStringArrayListExtra("currentAdminsId"))
        putBoolean("is_selected_admins", intent.getBooleanExtra("is_selected_admins", false))
    }

    /** A one-to-one chat with the tapped contact; the caller gets its id. */
    private fun createChat(userId: String?) {
        // A tap does nothing outside new-chat mode or without an id, so in group mode only
        // selection and submit act.
        if (!intent.getBooleanExtra("isNewChat", false) || userId == null) return
        showProgress()
        val request = AddChatRequest()
        request.setPropertyId(dataManager.propertyId)
        request.setChatType(1)
        request.setToUsersId(arrayListOf(userId))
        addChatViewModel?.observeOnAddChat(request)?.observe(this) { response ->
            hideProgress()
            val chatId = response.getChatData()?.getChatId()
            // Success needs a non-empty chat id; a response without one is shown as an error.
            if (!chatId.isNullOrEmpty()) {
                // Broadcast with type 1, the same chat type used in the request above.
                EventBus.passEvent(Event().updateSingleChatEvent(chatId, 1))
                setResult(Activity.RESULT_OK, Intent().putExtra("channel.SID", chatId))
                finish()
            } else {
                displayErrorSnackBar(response.getErrorMessage())
            }
        }
    }

    /** The group's member list with the selected contacts added is stored. */
    private fun addMembers() {
        val chatId = intent.getStringExtra("service_id")
        // The LinkedHashSet keeps the current members first, in their order, and drops duplicates:
        // with members [u1,u2] and selections [u2,u3] the list sent is [u1,u2,u3].
        val members = LinkedHashSet(intent.getStringArrayListExtra("currentParticipantsId").orEmpty())
        (neighborsFragment.selectedItem + staffFragment.selectedItem).mapNotNullTo(members) { it.id }
        val request = AddGroupChatMemberRequest()
        // The full member list is sent, not only the new members.
        request.chatMembersList = ArrayList(members)
        showProgress()
        groupDetailViewModel?.addGroupMember(chatId, request)?.observe(this) { response ->
            hideProgress()
            // A null or empty errorMessage counts as success.
            if (response.errorMessage.isNullOrEmpty()) {
                // Type 2 here, for the group, where a direct chat uses 1.
                EventBus.passEvent(Event().updateSingleChatEvent(chatId, 2))
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                // On failure the screen stays open with the selections kept, so the resident can
                // submit again.
                displayErrorSnackBar(response.errorMessage)
            }
        }
    }
}
