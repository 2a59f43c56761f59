package com.garlero.riseliving.ui.resident.messages.participants.participant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentParticipantBinding
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ParticipantNameComparator
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * One tab of contacts to pick from, read from the local database: contacts_type 4 for residents
 * (neighbors), 3 for staff. With is_selected_admins only the group's members that are not admins
 * yet are listed; otherwise the group's current members are left out. A one-to-one chat (chatType
 * 1) reports the tapped contact; otherwise taps toggle the contact in selectedItem, which starts
 * with the contacts whose ids the itemList argument holds.
 */
@AndroidEntryPoint(BaseFragment::class)
class ParticipantFragment : Hilt_ParticipantFragment(), BaseServerDataHelper.UsersDataListener {

    @Inject
    lateinit var serverAPIResident: ServerResidentAPI

    interface Listener {
        fun onClickContact(id: String?, userContact: UserContact?)
        fun onSelectContact()
    }

    var listener: Listener? = null
    val searchResult = ArrayList<UserContact>()
    val selectedItem = ArrayList<UserContact>()
    private val contacts = ArrayList<UserContact>()
    private var query = ""
    private var binding: FragmentParticipantBinding? = null
    private var adapter: ParticipantAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentParticipantBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ParticipantAdapter(searchResult, requireContext())
        binding?.rvData?.layoutManager = LinearLayoutManager(context)
        binding?.rvData?.adapter = adapter
        RvItemClickSupport.addTo(binding?.rvData).setOnItemClickListener { _, position, _ -> onContactClicked(position) }
        dbHelper.getUsersByTypeId(arguments?.getInt("contacts_type", 3).toString(), this)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onUsersLoaded(result: ArrayList<UserContact>?) {
        val participantsId = arguments?.getStringArrayList("currentParticipantsId").orEmpty()
        val adminsId = arguments?.getStringArrayList("currentAdminsId").orEmpty()
        val isSelectingAdmins = arguments?.getBoolean("is_selected_admins", false) == true
        val selectedIds = selectedItem.map { it.id } + arguments?.getStringArray("itemList").orEmpty()
        contacts.clear()
        result.orEmpty().filter { contact ->
            contact.id != null && if (isSelectingAdmins) contact.id in participantsId && contact.id !in adminsId
            else contact.id !in participantsId
        }.sortedWith(ParticipantNameComparator()).forEach { contact ->
            contact.isSelected = contact.id in selectedIds
            if (contact.isSelected) {
                // The loaded copy replaces the one kept, so a later tap finds it.
                selectedItem.removeAll { it.id == contact.id }
                selectedItem.add(contact)
            }
            contacts.add(contact)
        }
        search(query)
    }

    /** Lists the contacts whose name contains [text], ignoring case; an empty text lists all. */
    fun search(text: String) {
        query = text
        searchResult.clear()
        searchResult.addAll(contacts.filter { text.isEmpty() || it.userDisplayName.contains(text, true) })
        adapter?.notifyDataSetChanged()
        binding?.tvNoResults?.setVisible(searchResult.isEmpty())
    }

    private fun onContactClicked(position: Int) {
        val contact = searchResult.getOrNull(position) ?: return
        if (contact.id == dataManager.userId) {
            showDialogAlert(getString(R.string.messages_chat_not_allowed))
            return
        }
        if (arguments?.getInt("chatType", 0) == 1 && arguments?.getBoolean("is_selected_admins", false) != true) {
            listener?.onClickContact(contact.id, contact)
            return
        }
        contact.isSelected = !contact.isSelected
        if (contact.isSelected) selectedItem.add(contact) else selectedItem.removeAll { it.id == contact.id }
        adapter?.notifyItemChanged(position)
        listener?.onSelectContact()
    }
}
