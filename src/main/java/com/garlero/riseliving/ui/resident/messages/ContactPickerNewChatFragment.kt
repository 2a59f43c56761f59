/*
 * A full-screen dialog that builds one or two ParticipantFragment tabs and routes their events to
 * AddChatActivity. One shared listener serves both tabs. A tap on a contact starts a direct chat
 * with that id, and a change in selection enables Next from the union of both tabs' selections.
 * The contact type argument set by show decides the title, the chatType and whether Next is
 * visible.
 */
package com.garlero.riseliving.ui.resident.messages

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentContactPickerNewChatBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.requestcode.RequestCodes
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantPagerAdapter
import com.garlero.riseliving.ui.resident.messages.participants.participant.ParticipantFragment

/**
 * Picks the contacts of a new chat from a neighbors tab (for staff, or where the property allows
 * neighbor chats) and a staff tab. A direct chat goes on to AddChatActivity as soon as a contact
 * is tapped; a group goes on with the selected contacts from Next. AddChatActivity is started from
 * the fragment that showed the picker (request MESSAGE_LIST_REQUEST_CODE), so that fragment
 * receives the new chat.
 */
class ContactPickerNewChatFragment : BaseDialogFragment() {

    private var binding: FragmentContactPickerNewChatBinding? = null
    private val neighborsFragment = ParticipantFragment()
    private val staffFragment = ParticipantFragment()

    companion object {
        const val TAG = "contact_picker_new_chat"

        fun show(fragmentManager: FragmentManager, contactType: ContactType) {
            val fragment = ContactPickerNewChatFragment()
            fragment.arguments = Bundle().apply { putString("contact_type", contactType.name) }
            fragment.show(fragmentManager, TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentContactPickerNewChatBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog's window exists only by then; it makes the picker fill
        // the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any value other than GROUP's name, including no argument at all, means a direct chat:
        // chatType 1, the direct title and no Next.
        val isGroup = arguments?.getString("contact_type") == ContactType.GROUP.name
        val chatType = if (isGroup) 2 else 1
        // Shadows the nullable field, so the listener below can use binding without null checks.
        val binding = binding ?: return
        binding.tvTitle.text = getString(if (isGroup) R.string.messages_group_message else R.string.messages_direct_message)
        binding.btnClose.setOnClickListener { dismiss() }
        binding.btnNext.setVisible(isGroup)
        // Starts disabled; onSelectContact enables it once either tab has a selection.
        binding.btnNext.isEnabled = false
        binding.btnNext.setOnClickListener {
            // Neighbor selections come first, then staff ones; contacts without an id are dropped.
            val ids = (neighborsFragment.selectedItem + staffFragment.selectedItem).mapNotNull { it.id }
            openAddChat(Bundle().apply {
                // Always 2 here, since Next is shown only for groups.
                putInt("chatType", 2)
                putStringArrayList("itemList", ArrayList(ids))
            })
        }

        val listener = object : ParticipantFragment.Listener {
            // Whatever the picker's mode, this opens a one-to-one chat with the tapped id.
            override fun onClickContact(id: String?, userContact: UserContact?) {
                openAddChat(Bundle().apply {
                    putInt("chatType", 1)
                    putString("item", id)
                })
            }

            override fun onSelectContact() {
                binding.btnNext.isEnabled = neighborsFragment.selectedItem.isNotEmpty() || staffFragment.selectedItem.isNotEmpty()
            }
        }
        val adapter = ParticipantPagerAdapter(childFragmentManager, requireContext())
        // Staff always see the neighbors tab; a resident sees it only when the property setting is
        // true, and a null setting hides it.
        if (!dataManager.isResident || dbHelper.validateSettingPropertyData?.isNeighborsChatAllowed == true) {
            neighborsFragment.arguments = Bundle().apply {
                putInt("contacts_type", 4)
                putInt("chatType", chatType)
            }
            neighborsFragment.listener = listener
            adapter.addFragment(neighborsFragment)
        } else {
            // With only the staff tab left, the tab strip is hidden.
            binding.tlTabs.gone()
        }
        staffFragment.arguments = Bundle().apply {
            putInt("contacts_type", 3)
            putInt("chatType", chatType)
        }
        staffFragment.listener = listener
        adapter.addFragment(staffFragment)
        binding.vpPager.adapter = adapter
        binding.tlTabs.setupWithViewPager(binding.vpPager)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /** AddChatActivity is started by name, as the other chat screens start it. */
    private fun openAddChat(extras: Bundle) {
        val intent = Intent().setClassName(requireContext(), "com.garlero.riseliving.ui.resident.messages.addChat.AddChatActivity")
            .putExtras(extras)
        // Started from the parent fragment when there is one, so that fragment's onActivityResult
        // gets the result; without a parent it falls back to a plain start, and no result comes
        // back.
        parentFragment?.startActivityForResult(intent, RequestCodes.MESSAGE_LIST_REQUEST_CODE) ?: startActivity(intent)
        // Dismissed right after the start, so the picker is gone when the chat screen returns.
        dismiss()
    }
}
