/*
 * Runs the screen for starting a chat. onCreate fills the shared participantsList from the
 * launching intent: a single contact id under "item" and/or a list of ids under "itemList", each
 * looked up through dbHelper. The list is shown in a RecyclerView whose adapter holds that same
 * list. Adding participants opens ChatParticipantsActivity, and onActivityResult rebuilds the list
 * from the ids it returns. The chatContainsParticipant flag decides the done icon's tint and
 * whether done does anything. addChat turns the participants and the two text fields into an
 * AddChatRequest and attaches a ChatObserver, which calls back into chatCreatedSuccessMsg on
 * success.
 */
package com.garlero.riseliving.ui.resident.messages.addChat

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityAddChatBinding
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.resident.chat.AddChatRequest
import com.garlero.riseliving.requestcode.RequestCodes
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.messages.addChat.viewModel.AddChatViewModel
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.views.SnackbarUtil

import java.util.ArrayList

class AddChatActivity : BaseActivity() {

    /*------------------------------------------------------------------------------*
       |                            PROPERTIES
    *-------------------------------------------------------------------------------*/

    private var itemList: MutableList<String> = mutableListOf()
    /**
     * Done menu item, found in onCreateOptionsMenu; it stays null until the menu has been created.
     */
    var ivDone: MenuItem? = null
    private var addChatViewModel: AddChatViewModel? = null
    /**
     * Read from the "chatType" extra. In addChat, 1 builds a one-to-one request and 2 a
     * one-to-many request, and 2 also requires a group name before done is accepted. Any other
     * value sends a request with no chat type or recipients set.
     */
    var chatType = 0
    /**
     * True once at least one contact id has been resolved to a UserContact; it gates the done
     * action and picks the icon tint.
     */
    private var chatContainsParticipant = false
    private var participantsAdapter: ParticipantsAdapter? = null
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private val participantsList = ArrayList<UserContact>()

     /**
     * Add View Binding
     */
     private lateinit var binding: ActivityAddChatBinding


    /*------------------------------------------------------------------------------*
       |                    OVERRIDDEN FUNCTIONS
    *-------------------------------------------------------------------------------*/

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addChatViewModel = ViewModelProvider(this).get(AddChatViewModel::class.java)
        binding.run {

            // initAdapter reads binding.rvParticipants, so it must run after binding is assigned.
            // It also runs before the intent is parsed so that participantsAdapter exists when
            // notifyDataSetChanged is called below.
            initAdapter()
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)

            // A missing extra gives 0, which matches neither branch in addChat.
            chatType = intent.getIntExtra("chatType", 0)

            Utils.getGradientDrawable(this@AddChatActivity, R.drawable.rectangle_button_background, R.color.residentDarkSkyBlue)?.let {
                btnAddParticipant.background = it
            }

            val item: String? = intent.getStringExtra("item")
            // When present, this list replaces the empty default and is later passed back to the
            // participant picker.
            val stringArrayList: ArrayList<String>? = intent.getStringArrayListExtra("itemList")
            stringArrayList?.let {
                itemList = it
            }

            // Any exception while prefilling the name and description is ignored, and the fields
            // keep their inflated state.
            try {
                etGroupDescription.setText(intent.getStringExtra("description_chat"))
                etGroupName.setText(intent.getStringExtra("name_chat"))
            } catch (e: Exception) {
            }

            // check chat is one to one OR group/one to many
            if (item != null && item.isNotEmpty()) {
                try {
                    // The "item" contact is added before any itemList ids, so when it resolves it
                    // becomes participantsList[0], the only recipient addChat sends for a
                    // one-to-one chat.
                    dbHelper.getUserContactIdById(item)?.let {
                        participantsList.add(it)
                        chatContainsParticipant = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Ids are appended in list order without checking for duplicates, and ids that
            // dbHelper cannot resolve are skipped.
            if (itemList.isNotEmpty()) {
                for (contactId in itemList) {
                    try {
                        dbHelper.getUserContactIdById(contactId)?.let {
                            participantsList.add(it)
                            chatContainsParticipant = true
                        }
                        participantsAdapter?.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            btnAddParticipant.setOnClickListener {
             openParticipantList()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.done_menu, menu)

        ivDone = menu.findItem(R.id.action_done)

        // This runs after onCreate and again after each invalidateOptionsMenu, so the tint follows
        // the current flag. mutate() keeps the tint from spreading to other users of the same
        // drawable.
        if (chatContainsParticipant) {
            ivDone?.icon?.mutate()?.setTint(ContextCompat.getColor(this, R.color.textColorSecondary))
        } else {
            ivDone?.icon?.mutate()?.setTint(ContextCompat.getColor(this, R.color.textHintColor))
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // With no participants, tapping done does nothing. For chatType 2, a name that is
            // blank after trimming shows an alert instead of sending. Any other type sends
            // directly.
            R.id.action_done -> if (chatContainsParticipant) {
                if (chatType == 2) {
                    if (binding.etGroupName.text!!.trim().isEmpty()) {
                        showDialogAlert(resources.getString(R.string.messages_enter_group_name), resources.getString(R.string.common_alert))
                    } else {
                        addChat()
                    }
                } else {
                    addChat()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow behaves like back, so the caller receives no chat_id.
        onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()
        // The screen-view event name depends on whether the current user is a resident or staff.
        if(dataManager.isResident()){
            sendFirebaseAnalyticsScreenView(getAnalyticsNames().getResidentCreateChat())
        }else{
            sendFirebaseAnalyticsScreenView(getAnalyticsNames().getStaffCreateChat())
        }
    }



    /*------------------------------------------------------------------------------*
       |                            PUBLIC FUNCTIONS
    *-------------------------------------------------------------------------------*/

    // init adapter and its properties for recycler view
    fun initAdapter() {
        this@AddChatActivity.participantsAdapter = ParticipantsAdapter(this@AddChatActivity.applicationContext, participantsList)

        val participantsLayoutManager = WrapContentLinearLayoutManager(this@AddChatActivity, LinearLayoutManager.VERTICAL, false)

        val dividerParticipantItemDecoration =
            DividerItemDecoration(binding.rvParticipants.context, participantsLayoutManager.orientation)
        ContextCompat.getDrawable(this@AddChatActivity, R.drawable.grey_theme_divider)?.let {
            dividerParticipantItemDecoration.setDrawable(it)
        }
        binding.rvParticipants.addItemDecoration(dividerParticipantItemDecoration)

        binding.rvParticipants.adapter = participantsAdapter
        binding.rvParticipants.layoutManager = participantsLayoutManager
        // This turns off nested scrolling, so the list does not take part in the nested scrolling
        // of an enclosing scroll container.
        binding.rvParticipants.isNestedScrollingEnabled = false
    }


    // add chat
    fun addChat() {
        // The progress shown here is hidden by ChatObserver when the response arrives.
        showProgress()
        hideKeyboard()

        val addChatRequest = AddChatRequest()
        addChatRequest.setPropertyId(dataManager.getPropertyId())
        when (chatType) {
            1 -> {
                // One to one chat
                addChatRequest.setChatType(1)
                addChatRequest.setToUsersId(ArrayList())
                // Only the first participant is sent. If its id is null, the recipient list stays
                // empty.
                participantsList[0].id?.let { addChatRequest.getToUsersId()?.add(it) }
            }
            2 -> {
                // One to many chat
                addChatRequest.setChatType(2)
                addChatRequest.setToUsersId(ArrayList())
                // Every participant with a non-null id is added, in list order.
                for (i in participantsList.indices) {
                    participantsList[i].id?.let { addChatRequest.getToUsersId()?.add(it) }

                }
            }
        }

        // The group name and description are sent for both chat types, and the description goes
        // out as the message.
        addChatRequest.setChatGroupName(binding.etGroupName.text.toString())
        addChatRequest.setMessage(binding.etGroupDescription.text.toString())
        // Each call attaches a new ChatObserver to the LiveData returned for this request, bound
        // to this activity's lifecycle.
        addChatViewModel?.observeOnAddChat(addChatRequest)
            ?.observe(this@AddChatActivity, ChatObserver(this@AddChatActivity, ChatObserver.TYPE_ADD_CHAT))
    }


    fun chatCreatedSuccessMsg(alertText: String, id: String?) {
        try {
            SnackbarUtil.displaySnackbar(findViewById<View>(android.R.id.content), alertText)
            // The activity finishes 2000 ms after the snackbar appears, so the message stays
            // visible briefly. It returns RESULT_OK with the new id under "chat_id".
            val handler = Handler()
            handler.postDelayed({
                val resultIntent = Intent()
                resultIntent.putExtra("chat_id", id)
                setResult(RESULT_OK, resultIntent)
                finish()
            }, 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the current participants unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                RequestCodes.ADD_PARTICIPANTS_REQUEST -> {
                    if (data != null) {
                        val stringArrayList: ArrayList<String>? = data.getStringArrayListExtra("itemList")
                        stringArrayList?.let {
                            itemList = it
                        }
                    }
                    // If the returned list is empty, the previous participants stay as they are.
                    // Otherwise the list is rebuilt from scratch.
                    if (itemList.isNotEmpty()) {
                        participantsList.clear()
                        for (contactId in itemList) {
                            try {
                                dbHelper.getUserContactIdById(contactId)?.let {
                                    participantsList.add(it)
                                }
                                participantsAdapter?.notifyDataSetChanged()
                                chatContainsParticipant = true
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // The flag is recomputed after the loop. It ends false if none of the ids
                        // resolved, overriding the true set inside the loop.
                        chatContainsParticipant = participantsList.isNotEmpty()
                    }
                    // This forces onCreateOptionsMenu to run again so the done icon is retinted
                    // for the new flag.
                    invalidateOptionsMenu()
                }
            }
        }
    }


    /*------------------------------------------------------------------------------*
       |                                LISTENERS
    *-------------------------------------------------------------------------------*/

    private fun openParticipantList() {
        val intent = Intent(this@AddChatActivity, ChatParticipantsActivity::class.java)
        intent.putExtra("chatType", chatType)

        if (itemList.isNotEmpty()) {
            // The current selection is passed so the picker can start from it.
            intent.putExtra("itemList", itemList.toTypedArray())
        }
        startActivityForResult(intent, RequestCodes.ADD_PARTICIPANTS_REQUEST)
    }
}
