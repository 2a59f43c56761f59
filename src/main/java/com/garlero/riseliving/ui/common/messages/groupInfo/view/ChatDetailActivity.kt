package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityGroupInfoBinding
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.ui.common.dialogs.ProgressAlertDialog
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetail
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetailsResponse
import com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithCompressor
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragmentClickListener4
import androidx.activity.result.contract.ActivityResultContracts

/**
 * A group chat's details (service_id names the chat): its name and members. Changes made here
 * are reported to the conversation through the result extra isGroupDetailsUpdate.
 */
class ChatDetailActivity : GettingImagesWithCompressor() {

    lateinit var activityGroupInfoBinding: ActivityGroupInfoBinding
    var groupDetailViewModel: GroupDetailViewModel? = null
    var progressAlertDialog: ProgressAlertDialog? = null
    var chatId: String = ""
    var isGroupDetailsUpdate = false
    var currentParticipantsIdList: ArrayList<String> = arrayListOf()
    var currentAdminsIdList: ArrayList<String>? = arrayListOf()
    var isCurrentUserAdmin = false

    /** Members or admins added on the next screen: the details are fetched again. */
    private val addMembersLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            isGroupDetailsUpdate = true
            loadDetails()
        }
    }

    private val chatDetailsObserver = Observer<ChatDetailsResponse> { response ->
        progressAlertDialog?.dismiss()
        if (response.errorMessage.isNullOrEmpty()) {
            response.chatDetail?.let { setChatDetail(it) }
        } else {
            displayErrorSnackBar(response.errorMessage)
        }
    }

    /** A member added (or added back): the chat list is told, and the details are fetched again. */
    val addGroupMemberObserver = Observer<AddGroupChatMemberResponse> { response ->
        progressAlertDialog?.dismiss()
        if (response.errorMessage.isNullOrEmpty()) {
            isGroupDetailsUpdate = true
            EventBus.passEvent(Event().updateSingleChatEvent(chatId, 2))
            loadDetails()
        } else {
            displayErrorSnackBar(response.errorMessage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityGroupInfoBinding = ActivityGroupInfoBinding.inflate(layoutInflater)
        setContentView(activityGroupInfoBinding.root)
        setSupportActionBar(activityGroupInfoBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        chatId = intent.getStringExtra("service_id") ?: ""
        progressAlertDialog = ProgressAlertDialog.Builder(this).build()
        // Leave, delete, add participants/admins and the group photo go through one dispatcher.
        val clickListener = SearchCriteriaFragmentClickListener4(this, 2)
        activityGroupInfoBinding.apply {
            listOf(btnLeaveGroup, btnDeleteGroup, ivAddParticipantsIcon, tvAddParticipants,
                ivAddAdminIcon, tvAddMoreAdmin, ivEditProfileImage).forEach { it.setOnClickListener(clickListener) }
        }
        groupDetailViewModel = ViewModelProvider(this)[GroupDetailViewModel::class.java]
        loadDetails()
    }

    private fun loadDetails() {
        groupDetailViewModel?.getChatDetails(chatId)?.observe(this, chatDetailsObserver)
    }

    private fun setChatDetail(detail: ChatDetail) {
        activityGroupInfoBinding.tvGroupName.text =
            if (detail.chatGroupName.isNullOrEmpty()) getString(R.string.user_settings_group_chat) else detail.chatGroupName
        currentParticipantsIdList = ArrayList(detail.chatUserIdsList.orEmpty())
        currentAdminsIdList = ArrayList(detail.chatUserAdminIdsList.orEmpty())
        isCurrentUserAdmin = currentAdminsIdList?.contains(dataManager.userId) == true
        // Only admins add members or admins and delete the group.
        val adminVisibility = if (isCurrentUserAdmin) View.VISIBLE else View.GONE
        activityGroupInfoBinding.apply {
            listOf(btnDeleteGroup, ivAddParticipantsIcon, tvAddParticipants, ivAddAdminIcon, tvAddMoreAdmin)
                .forEach { it.visibility = adminVisibility }
        }
        activityGroupInfoBinding.tvParticipants.text =
            detail.chatUsersList.orEmpty().joinToString("\n") { it.userDisplayName }
    }

    /** The group picture is not changed from here. */
    override fun sendImages() {}

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, Intent().putExtra("isGroupDetailsUpdate", isGroupDetailsUpdate))
        super.onBackPressed()
    }

    /** Opens the contact picker (ParticipantActivity, of the messages screens) to add members. */
    fun redirectOnAddParticipants() {
        addMembersLauncher.launch(
            Intent().setClassName(this, "com.garlero.riseliving.ui.resident.messages.participants.ParticipantActivity")
                .putExtras(membersExtras(false))
        )
    }

    /** Opens AddAdminsActivity (started by name, as the contact picker) to make more members admins. */
    fun redirectOnAddAdmins() {
        addMembersLauncher.launch(
            Intent().setClassName(this, "com.garlero.riseliving.ui.common.messages.groupInfo.AddAdminsActivity")
                .putExtras(membersExtras(true))
        )
    }

    private fun membersExtras(isSelectedAdmins: Boolean) = Bundle().apply {
        putString("service_id", chatId)
        putInt("chatType", 2)
        putStringArrayList("currentParticipantsId", currentParticipantsIdList)
        putStringArrayList("currentAdminsId", currentAdminsIdList)
        putBoolean("is_selected_admins", isSelectedAdmins)
    }
}
