/*
 * Shows one group chat's name, admins and participants. Admins can also add members or admins,
 * remove members or admin roles, and delete the group. onCreate reads the chat id, wires the
 * buttons to one click dispatcher, sets up a ParticipantAdapter over each list and calls
 * loadDetails. The add observers and the picker result call loadDetails again, and its observer
 * rebuilds both lists from the server's ChatDetail. The two id lists hold the last server ids plus
 * local additions and are handed to the pickers. isGroupDetailsUpdate records whether anything
 * changed and is returned when the screen closes.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityGroupInfoBinding
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.common.dialogs.ProgressAlertDialog
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetail
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetailsResponse
import com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithCompressor
import com.garlero.riseliving.ui.resident.messages.participants.participant.ParticipantAdapter
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragmentClickListener4
import androidx.activity.result.contract.ActivityResultContracts
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.Utils

/**
 * A group chat's details (service_id names the chat): its name and members. Changes made here
 * are reported to the conversation through the result extra isGroupDetailsUpdate.
 */
class ChatDetailActivity : GettingImagesWithCompressor() {

    lateinit var activityGroupInfoBinding: ActivityGroupInfoBinding
    var groupDetailViewModel: GroupDetailViewModel? = null
    var progressAlertDialog: ProgressAlertDialog? = null
    /**
     * This is empty when the intent has no service_id, and every call then uses the empty id.
     */
    var chatId: String = ""
    /**
     * Once true, this stays true for the life of the screen. onBackPressed returns it to the
     * caller.
     */
    var isGroupDetailsUpdate = false
    /**
     * Ids from the last details plus users added through addParticipantUser. They are passed to
     * both pickers.
     */
    var currentParticipantsIdList: ArrayList<String> = arrayListOf()
    var currentAdminsIdList: ArrayList<String>? = arrayListOf()
    /**
     * checkGroupLeaveOption recomputes this after each load. showMemberOptions checks it before
     * offering anything.
     */
    var isCurrentUserAdmin = false
    val adminsList = ArrayList<UserContact>()
    val participantsList = ArrayList<UserContact>()
    var adminsAdapter: ParticipantAdapter? = null
    var participantsAdapter: ParticipantAdapter? = null

    /** Members or admins added on the next screen: the details are fetched again. */
    private val addMembersLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Any result other than RESULT_OK, such as a cancelled picker, changes nothing.
        if (it.resultCode == Activity.RESULT_OK) {
            isGroupDetailsUpdate = true
            loadDetails()
        }
    }

    /**
     * A success answer whose chatDetail is null leaves the screen as it was.
     */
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
        // An errorMessage that is null or empty marks success.
        if (response.errorMessage.isNullOrEmpty()) {
            isGroupDetailsUpdate = true
            EventBus.passEvent(Event().updateSingleChatEvent(chatId, 2))
            loadDetails()
        } else {
            displayErrorSnackBar(response.errorMessage)
        }
    }

    /** Admins stored (or given back with Undo): the chat list is told, and the details are fetched again. */
    val addGroupAdminObserver = Observer<Boolean> { isSuccessful ->
        progressAlertDialog?.dismiss()
        // false covers both a failed call and an empty body.
        if (isSuccessful) {
            isGroupDetailsUpdate = true
            EventBus.passEvent(Event().updateSingleChatEvent(chatId, 2))
            loadDetails()
        } else {
            displayErrorSnackBar(getString(R.string.common_something_went_wrong))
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
            // All seven views share one listener, which tells them apart itself.
            listOf(btnLeaveGroup, btnDeleteGroup, ivAddParticipantsIcon, tvAddParticipants,
                ivAddAdminIcon, tvAddMoreAdmin, ivEditProfileImage).forEach { it.setOnClickListener(clickListener) }
        }
        // The adapters hold the same list objects that setChatDetail clears and refills. The lists
        // are vals and are changed in place so the adapters keep seeing them.
        adminsAdapter = ParticipantAdapter(adminsList, this)
        participantsAdapter = ParticipantAdapter(participantsList, this)
        activityGroupInfoBinding.rvAdmins.layoutManager = LinearLayoutManager(this)
        activityGroupInfoBinding.rvAdmins.adapter = adminsAdapter
        activityGroupInfoBinding.rvParticipants.layoutManager = LinearLayoutManager(this)
        activityGroupInfoBinding.rvParticipants.adapter = participantsAdapter
        // getOrNull ignores a position that is outside the current list.
        RvItemClickSupport.addTo(activityGroupInfoBinding.rvAdmins)
            .setOnItemClickListener { _, position, _ -> adminsList.getOrNull(position)?.let { showMemberOptions(it, true) } }
        RvItemClickSupport.addTo(activityGroupInfoBinding.rvParticipants)
            .setOnItemClickListener { _, position, _ -> participantsList.getOrNull(position)?.let { showMemberOptions(it, false) } }
        // The view model must exist before loadDetails runs, because that call goes through a safe
        // call and does nothing while it is null.
        groupDetailViewModel = ViewModelProvider(this)[GroupDetailViewModel::class.java]
        loadDetails()
    }

    /**
     * Each call observes a new LiveData with the same observer. Every reload therefore adds one
     * more observation tied to this activity's lifecycle.
     */
    private fun loadDetails() {
        groupDetailViewModel?.getChatDetails(chatId)?.observe(this, chatDetailsObserver)
    }

    private fun setChatDetail(detail: ChatDetail) {
        // A name that is empty or missing shows the generic group-chat label.
        activityGroupInfoBinding.tvGroupName.text =
            if (detail.chatGroupName.isNullOrEmpty()) getString(R.string.user_settings_group_chat) else detail.chatGroupName
        // The lists are copied, so local additions do not change the response's own lists.
        currentParticipantsIdList = ArrayList(detail.chatUserIdsList.orEmpty())
        currentAdminsIdList = ArrayList(detail.chatUserAdminIdsList.orEmpty())
        val members = detail.chatUsersList.orEmpty()
        adminsList.clear()
        // Members whose id is an admin id go to adminsList, and all others go to participantsList,
        // so no member appears in both. An admin id without a matching contact appears in neither
        // list.
        adminsList.addAll(members.filter { it.id in currentAdminsIdList.orEmpty() }.sortedWith(AddAdminsIntoListComparator()))
        participantsList.clear()
        participantsList.addAll(members.filter { it.id !in currentAdminsIdList.orEmpty() }.sortedWith(ParticipantNameComparator()))
        adminsAdapter?.notifyDataSetChanged()
        participantsAdapter?.notifyDataSetChanged()
        // The photo click listener is replaced on every load and is given the newest detail.
        activityGroupInfoBinding.ivGroupImage.setOnClickListener(ChatDetailPhotoClickListener(this, detail))
        // This must run after adminsList is refilled, because the leave rule counts the admins.
        checkGroupLeaveOption()
    }

    /**
     * Shows the admin actions to admins only (adding members or admins, deleting the group); the
     * last admin cannot leave the group.
     */
    fun checkGroupLeaveOption() {
        // Comparing with == true turns a null id list into false.
        isCurrentUserAdmin = currentAdminsIdList?.contains(dataManager.userId) == true
        val adminVisibility = if (isCurrentUserAdmin) View.VISIBLE else View.GONE
        activityGroupInfoBinding.apply {
            listOf(btnDeleteGroup, ivAddParticipantsIcon, tvAddParticipants, ivAddAdminIcon, tvAddMoreAdmin)
                .forEach { it.visibility = adminVisibility }
            // For example, with admins [A] and A viewing, Leave is hidden; with admins [A, B] it
            // shows. A non-admin always sees it.
            btnLeaveGroup.setVisible(!isCurrentUserAdmin || adminsList.size > 1)
        }
    }

    /** A member (or a demoted admin) shown among the participants, in name order. */
    fun addParticipantUser(user: UserContact) {
        // Ids are added without duplicates, so adding the same user twice keeps one entry. A user
        // with a null id is left out of the id list.
        user.id?.let { if (!currentParticipantsIdList.contains(it)) currentParticipantsIdList.add(it) }
        if (participantsList.none { it.id == user.id }) {
            participantsList.add(user)
            // After each addition the whole list is sorted again with
            // AddParticipantUserComparator.
            participantsList.sortWith(AddParticipantUserComparator())
            participantsAdapter?.notifyDataSetChanged()
        }
    }

    fun removeParticipantUser(user: UserContact?) {
        // This removes every row with the user's id and notifies only when something was removed.
        // A null user removes rows whose id is null. currentParticipantsIdList is left unchanged.
        if (participantsList.removeAll { it.id == user?.id }) {
            participantsAdapter?.notifyDataSetChanged()
        }
    }

    /** An admin's choices for another member: remove from the group, and for admins also remove the admin role. */
    private fun showMemberOptions(contact: UserContact, isAdmin: Boolean) {
        // Only admins get these options, and never for themselves.
        if (!isCurrentUserAdmin || contact.id == dataManager.userId) return
        val removeOption = TextView(this).apply {
            text = getString(R.string.messages_remove_participant)
            // setPadding takes pixels, so this spacing does not scale with screen density.
            setPadding(48, 32, 48, 32)
        }
        val builder = AlertDialog.Builder(this).setTitle(contact.userDisplayName).setView(removeOption)
        if (isAdmin) {
            // Remove admin asks for confirmation with isRemoveFromGroup false, which takes away
            // only the admin role.
            builder.setPositiveButton(R.string.messages_remove_admin) { _, _ -> showRemoveParticipantsAlert(false, contact) }
        }
        val dialog = builder.create()
        // RemoveParticipantClickListener gets the dialog, this activity and the contact.
        removeOption.setOnClickListener(RemoveParticipantClickListener(dialog, this, contact))
        dialog.show()
    }

    /**
     * Asks before taking [contact] out of the group ([isRemoveFromGroup]) or only out of the
     * admins; the result goes to ExitChatObserver or RemoveAdminObserver.
     */
    fun showRemoveParticipantsAlert(isRemoveFromGroup: Boolean, contact: UserContact) {
        Utils.showAlertDialog(
            this,
            getString(R.string.common_alert),
            getString(R.string.messages_remove_participant_confirmation, contact.userDisplayName),
            getString(R.string.common_yes),
            getString(R.string.common_cancel),
            {
                progressAlertDialog?.show()
                // The last argument is the inverse of isRemoveFromGroup. false calls the exit
                // endpoint for contact.id, and true calls the admin-removal endpoint. The contact
                // comes back on the response as removedUser.
                val removal = groupDetailViewModel?.exitChat(false, chatId, contact.id, contact, !isRemoveFromGroup)
                // The observer is chosen by the same flag as the endpoint.
                if (isRemoveFromGroup) removal?.observe(this, ExitChatObserver(this))
                else removal?.observe(this, RemoveAdminObserver(this))
            }
        )
    }

    /** The group picture is not changed from here. */
    override fun sendImages() {}

    /**
     * Up goes through onBackPressed, so the result extra is set either way.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // RESULT_OK is set on every back press, and the extra carries whether anything changed.
        setResult(Activity.RESULT_OK, Intent().putExtra("isGroupDetailsUpdate", isGroupDetailsUpdate))
        super.onBackPressed()
    }

    /** Opens the contact picker (ParticipantActivity, of the messages screens) to add members. */
    fun redirectOnAddParticipants() {
        // The screen is started by class name, so a wrong name fails only at run time.
        addMembersLauncher.launch(
            Intent().setClassName(this, "com.garlero.riseliving.ui.resident.messages.participants.ParticipantActivity")
                .putExtras(membersExtras(false))
        )
    }

    /** Opens AddAdminsActivity (started by name, as the contact picker) to make more members admins. */
    fun redirectOnAddAdmins() {
        // Both pickers share one launcher, so a RESULT_OK from either one reloads the details.
        addMembersLauncher.launch(
            Intent().setClassName(this, "com.garlero.riseliving.ui.common.messages.groupInfo.AddAdminsActivity")
                .putExtras(membersExtras(true))
        )
    }

    /**
     * The two pickers get the same extras and differ only in is_selected_admins. chatType is
     * always 2.
     */
    private fun membersExtras(isSelectedAdmins: Boolean) = Bundle().apply {
        putString("service_id", chatId)
        putInt("chatType", 2)
        putStringArrayList("currentParticipantsId", currentParticipantsIdList)
        putStringArrayList("currentAdminsId", currentAdminsIdList)
        putBoolean("is_selected_admins", isSelectedAdmins)
    }
}
