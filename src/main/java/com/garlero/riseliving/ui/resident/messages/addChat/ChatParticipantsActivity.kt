/*
 * Shows neighbors and staff tabs of ParticipantFragment and closes with a RESULT_OK intent
 * carrying the picked ids. A tapped contact closes it at once with that single id. The submit
 * button, shown only while either tab has a selection, closes it with both tabs' selections
 * combined. Each tab gets its contact type plus the caller's chatType and itemList extras.
 */
package com.garlero.riseliving.ui.resident.messages.addChat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityNeighborsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantPagerAdapter
import com.garlero.riseliving.ui.resident.messages.participants.participant.ParticipantFragment

/**
 * Picks the participants of a new chat for AddChatActivity: one tapped contact for a one-to-one
 * chat (chatType 1), or the selected contacts of a group, starting from the ids of the itemList
 * extra. The ids go back as the "itemList" extra.
 */
class ChatParticipantsActivity : BaseActivity() {

    private lateinit var binding: ActivityNeighborsBinding
    private val neighborsFragment = ParticipantFragment()
    private val staffFragment = ParticipantFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNeighborsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Hidden until onSelectContact sees a selection in either tab.
        binding.fabSubmit.gone()
        binding.fabSubmit.setOnClickListener {
            returnParticipants((neighborsFragment.selectedItem + staffFragment.selectedItem).mapNotNull { it.id })
        }
        val listener = object : ParticipantFragment.Listener {
            override fun onClickContact(id: String?, userContact: UserContact?) {
                // A contact without an id is ignored and the screen stays open.
                id?.let { returnParticipants(listOf(it)) }
            }

            override fun onSelectContact() {
                binding.fabSubmit.setVisible(neighborsFragment.selectedItem.isNotEmpty() || staffFragment.selectedItem.isNotEmpty())
            }
        }
        val adapter = ParticipantPagerAdapter(supportFragmentManager, this)
        // Staff always get the neighbors tab; a resident gets it only when the property allows it,
        // and otherwise only staff are listed, under the staff title.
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
        // The up arrow acts as back, so the screen closes without setting a result.
        onBackPressed()
        return true
    }

    private fun tabArguments(contactsType: Int) = Bundle().apply {
        putInt("contacts_type", contactsType)
        // chatType falls back to 0 when the caller sends none.
        putInt("chatType", intent.getIntExtra("chatType", 0))
        putStringArray("itemList", intent.getStringArrayExtra("itemList"))
    }

    /**
     * Both ways out go through here: one id from a tap, or the combined selection from submit.
     */
    private fun returnParticipants(ids: List<String>) {
        setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("itemList", ArrayList(ids)))
        finish()
    }
}
