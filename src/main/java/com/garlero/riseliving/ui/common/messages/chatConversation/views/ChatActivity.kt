/*
 * Shows one chat thread in a RecyclerView and sends new messages to it. Pages of messages arrive
 * newest first through ChatConversationViewModel LiveData. createMessageItem turns each one into a
 * MessageChat row, and the row is appended to messageChatList; the reversed layout draws index 0
 * of that list at the bottom. Outgoing text and image posts come from CommentSharedViewModel. They
 * are inserted at index 0 before the server answers and are later matched to the reply by a random
 * unique id. Chat details from GroupDetailViewModel set the header, the add and delete buttons and
 * whether the input is shown, while EventBus events and onActivityResult decide when page 1 is
 * fetched again and when the caller gets RESULT_OK.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityChatBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.requestcode.RequestCodes
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.base.BaseActivityWithComment
import com.garlero.riseliving.ui.common.comments.viewModel.CommentSharedViewModel
import com.garlero.riseliving.ui.common.messages.chatConversation.model.AddChatThreadRequest
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatResults
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatThreadResponse
import com.garlero.riseliving.ui.common.messages.chatConversation.viewModel.ChatConversationViewModel
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetail
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetailsResponse
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocalizationUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.UUID
import timber.log.Timber

class ChatActivity : BaseActivityWithComment() {
    private var commentSharedViewModel: CommentSharedViewModel? = null
    /**
     * Filled by setChatDetailsData with addAll on each details reply, together with
     * currentAdminsId; nothing in this class clears either list.
     */
    private val currentParticipantsId = arrayListOf<String>()
    private val currentAdminsId = arrayListOf<String>()
    private var disposable: Disposable? = null
    private var groupDetailViewModel: GroupDetailViewModel? = null
    /**
     * prevDate, preUserId and preUserIdNew are neighbour values read by createMessageItem: the
     * date and user of the older neighbour and the user of the newer one. setChatThreadData,
     * sendMessage and updateChatObserver set them before each call.
     */
    private var prevDate = ""
    private var preUserId = ""
    private var preUserIdNew = ""
    var chatId: String = ""
    private var viewModel: ChatConversationViewModel? = null

    lateinit var binding: ActivityChatBinding
    private lateinit var layoutManager: WrapContentLinearLayoutManager

    var chatAdapter: ChatAdapter? = null
    /**
     * The newest message sits at index 0 and older pages are appended at the end, so the reversed
     * layout shows index 0 at the bottom of the screen.
     */
    val messageChatList = arrayListOf<MessageChat>()
    /**
     * Placeholder row that gets viewType 0 in initAdapter and is appended while the next page
     * loads; any viewType 0 entry in the list counts as a pending load.
     */
    private val loadingItem = MessageChat()

    /**
     * Read from the intent in initUi and then overwritten by setChatDetailsData; value 2 enables
     * sender names and the group detail screen.
     */
    var chatType: Int = 0
    /**
     * Next page to request: starts at 1, goes up after each page in setChatThreadData and is reset
     * to 1 before every full reload.
     */
    private var pageCount = 1
    /**
     * Total message count reported by the server, used to spot the oldest message, which always
     * shows its date and, in type 2 chats, its sender name.
     */
    private var chatItemCount: Int = 0
    /**
     * When true, onBackPressed sets RESULT_OK; seeded from the isChatUpdate extra and set on every
     * reload and every incoming message added by updateChatObserver.
     */
    var isChatListUpdate = false
    /**
     * Set once a page returns fewer than 20 items, which stops the scroll listener from asking for
     * more.
     */
    private var isLastPage: Boolean = false

    /**
     * Set by a matching EventBus refresh event and consumed in onActivityResult to fetch page 1
     * again.
     */
    private var isThreadRefresh = false

    // Observes
    private val chatThreadObserver =
        Observer<ChatThreadResponse> {
            // Every reply, success or error, ends the loading state: the spinner is hidden and the
            // load-more row is removed before new rows are appended, so that row never stays among
            // the messages.
            binding.progressBar.invisible()
            // Remove the load more loader
            messageChatList.removeAll { chat -> chat.viewType == 0 }
            if (messageChatList.isNotEmpty()) {
                chatAdapter?.notifyDataSetChanged()
            }
            // Only successful replies that carry results are appended; setChatThreadData reads the
            // whole response again rather than the unwrapped list.
            if (it.errorMessage.isNullOrEmpty()) {
                it.threadData?.let { chatData ->
                    // Add new data
                    val data = chatData.results
                    data?.let { chatDataResultList ->
                        setChatThreadData(it)
                    }
                }
            } else {
                displayErrorSnackBar(it.errorMessage)
            }
        }

    private val updateChatObserver =
        Observer<ChatThreadResponse> {
            binding.progressBar.invisible()
            // Remove the load more loader
            messageChatList.removeAll { chat -> chat.viewType == 0 }
            if (messageChatList.isNotEmpty()) {
                chatAdapter?.notifyDataSetChanged()
            }
            if (it.errorMessage.isNullOrEmpty()) {
                it.threadData?.let { threadData ->
                    threadData.results?.let { chatDataResultList ->
                        if (chatDataResultList.firstOrNull()?.usersId != dataManager.userId) {
                            if (chatDataResultList.isEmpty() || chatDataResultList.size < 20) {
                                isLastPage = true
                            }
                            // The current newest row becomes the older neighbour of the incoming
                            // one, so createMessageItem compares sender and date against it.
                            if (messageChatList.size > 0) {
                                preUserIdNew = messageChatList[0].userId
                                preUserId = preUserIdNew
                                prevDate = messageChatList[0].time
                            }
                            // Index -1 selects the new-message branch in createMessageItem, which
                            // also updates the avatar flag of the row it pushes up.
                            messageChatList.add(0, createMessageItem(chatDataResultList.firstOrNull(), -1))
                            chatAdapter?.notifyDataSetChanged()

                            binding.rvData.adapter?.itemCount?.let { itemCount ->
                                binding.rvData.scrollToPosition(itemCount - 1)
                            }
                            isChatListUpdate = true
                            // The last scroll goes to position 0, the newest message at the bottom
                            // of the reversed list.
                            binding.rvData.scrollToPosition(0)
                        }
                    }
                }
            } else {
                displayErrorSnackBar(it.errorMessage)
            }
        }

    private val chatDetailsObserver =
        Observer<ChatDetailsResponse> {
            // Failed detail requests are ignored and the header keeps its current values.
            if (it.errorMessage.isNullOrEmpty()) {
                it.chatDetail?.let { chatDetail ->
                    setChatDetailsData(chatDetail)
                }
            }
        }
    private val addChatThreadObserver =
        Observer<ChatMessage> {
            // A success value of "0" marks the post as failed: the matching local row, found by
            // the UUID that sendMessage gave it, gets its error flag and is moved to index 0.
            if (it?.success?.equals("0") == true) {
                it.messagePostUniqueId.let { uniqueId ->
                    if (uniqueId != null) {
                        // Find an Item with this uniqueId
                        val messagePostStatusChangeItem =
                            messageChatList.firstOrNull { chat ->
                                chat.messagePostUniqueId == uniqueId
                            }
                        if (messagePostStatusChangeItem != null) {
                            messagePostStatusChangeItem.isErrorVisible = true
                            messageChatList.remove(messagePostStatusChangeItem)
                            messageChatList.add(0, messagePostStatusChangeItem)
                            chatAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            } else {
                // Any other reply drops the locally inserted row with clear(), fetches the thread
                // again from page 1 and flags the caller to refresh on return.
                isChatListUpdate = true
                messageChatList.clear()
                chatAdapter?.notifyDataSetChanged()
                pageCount = 1
                getChatData()
                it.messagePostUniqueId.let { uniqueId ->
                    if (uniqueId != null) {
                        // Find an Item with this uniqueId
                        val messagePostStatusChangeItem =
                            messageChatList.firstOrNull { chat ->
                                chat.messagePostUniqueId == uniqueId
                            }
                        if (messagePostStatusChangeItem != null) {
                            messageChatList.remove(messagePostStatusChangeItem)
                            messagePostStatusChangeItem.messagePostUniqueId = ""
                            chatAdapter?.notifyItemRemoved(messageChatList.size)
                        }
                    }
                }
            }
        }

    private val exitChatObserver =
        Observer<Any> {
            // Tells listeners through EventBus that this chat changed, then closes the screen; the
            // reply value itself is not read.
            EventBus.passEvent(
                Event().updateSingleChatEvent(
                    chatId,
                    chatType,
                ),
            )
            finish()
        }

    private val recyclerViewScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                rvView: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                super.onScrolled(rvView, dx, dy)

                // With reverseLayout the highest position is at the top of the screen.
                // totalItemCount reduces to findLastVisibleItemPosition() + 1, and
                // visibleItemCount holds the adapter count. The test therefore passes when the
                // oldest loaded row is visible. For example, 20 rows with row 19 visible gives 20
                // == 20 and 20 >= 20, so page 2 is requested.
                val pastVisiblesItems: Int = layoutManager.findFirstVisibleItemPosition()
                val visibleItemCount: Int = layoutManager.itemCount
                val totalItemCount: Int =
                    layoutManager.findLastVisibleItemPosition() + 1 - pastVisiblesItems +
                        pastVisiblesItems

                if (totalItemCount == visibleItemCount && totalItemCount >= 20) {
                    // True if we are at the end of recycler view
                    if (messageChatList.size > 0 && !isLoadMoreInProgress() && !isLastPage) {
                        Timber.d("OnScrollListener Load More true")
                        if (!isLoadMoreInProgress()) {
                            // The loading row is added in a posted runnable so the adapter is not
                            // changed inside the scroll callback, while getChatData runs at once
                            // with the current pageCount.
                            binding.rvData.post {
                                messageChatList.add(loadingItem)
                                chatAdapter?.notifyItemInserted(messageChatList.size - 1)
                            }
                        }
                        getChatData()
                    }
                }
            }
        }

    /**
     * Broadcasts a delete event for the given chat, shows a toast and leaves the screen; ivDelete
     * calls it with this chat's id and type.
     */
    fun chatDeleted(
        pushNotificationChatId: String?,
        singleChatType: Int?,
    ) {
        EventBus.passEvent(
            Event().deleteSingleChatEvent(
                pushNotificationChatId,
                singleChatType,
            ),
        )
        Toast.makeText(
            applicationContext,
            resources.getString(R.string.messages_group_has_been_deleted_message),
            Toast.LENGTH_SHORT,
        ).show()
        onBackPressed()
    }

    /**
     * Shows the spinner and asks the server to remove the current user from this chat;
     * exitChatObserver closes the activity when the answer arrives.
     */
    private fun exitChat() {
        binding.progressBar.visible()
        groupDetailViewModel?.exitChat(true, chatId, dataManager.userId)
            ?.observe(this, exitChatObserver)
    }

    /**
     * Builds one display row from a server message, reading the neighbour fields that the caller
     * set beforehand. index is the position within the page for paged loads and -1 for a single
     * new message.
     */
    private fun createMessageItem(
        item: ChatResults?,
        index: Int,
    ): MessageChat {
        Timber.d("createMessageItem message ------ ${item?.message}")
        val messageItem = MessageChat("", "", "", "", "", "", "", 0, "", false, false, "", true, arrayListOf())

        // When a messageKey is present, the localized text is written back into item.message
        // before it is copied to the row.
        if (!item?.messageKey.isNullOrEmpty() && item != null) {
            item.message =
                LocalizationUtil.getChatListItemMessage(
                    this,
                    item.messageKey,
                    item.message,
                    item.messageDynamicChars,
                    item.messageDynamicTranslationList,
                )
        }
        item?.message?.let { messageItem.message = it }
        try {
            // Removes the literal that imageMessageObserver posts as the text of image messages,
            // so image posts show no text.
            messageItem.message = messageItem.message.replace("\uD83D\uDCF7", "")
        } catch (_: Exception) {
        }
        messageItem.username = item?.author?.getUserDisplayName().toString()
        try {
            messageItem.symbolsName = item?.author?.getSymbolName().toString()
        } catch (_: Exception) {
        }
        item?.author?.profileImg?.let { messageItem.avatar = it }
        item?.created?.let { messageItem.time = it }
        item?.id?.let { messageItem.id = it }
        val list = messageChatList
        item?.author?.let { author ->
            author.id?.let {
                messageItem.userId = it
                // set viewType
                messageItem.viewType =
                    if (dataManager.userIdEqualsCurrentUser(it)) {
                        2
                    } else {
                        1
                    }

                // set isNameVisible
                if (chatType == 2) {
                    messageItem.isNameVisible =
                        if (list.size == chatItemCount - 1) {
                            // last item
                            true
                        } else {
                            preUserId != item.usersId
                        }
                }

                // room detail
                // set isIvProfileVisible
                if (index >= 0 && list.size > 0 && index <= list.size) {
                    messageItem.isIvProfileVisible = preUserIdNew != item.usersId
                }

                // room List
                if (index == -1 && list.size > 1) {
                    val itemNew = list[0]
                    itemNew.isIvProfileVisible = item.usersId != itemNew.userId
                    list[0] = itemNew
                    messageItem.isIvProfileVisible = true
                }
            }
        }

        // set images
        item?.images?.let { imageList ->
            messageItem.imageList = arrayListOf()
            for (image in imageList) {
                messageItem.imageList?.add(baseUrl + image.url)
            }
        }

        // set isDateVisible
        messageItem.isDateVisible =
            if (list.size == chatItemCount - 1) {
                true
            } else {
                !DateUtils.isEqualsTwoDatesWithoutTimes(prevDate, item?.created)
            }
        return messageItem
    }

    /**
     * Requests page pageCount and reloads the chat details on every call, so each page load also
     * refreshes the header and the admin and participant lists.
     */
    private fun getChatData() {
        // Get messages of the current page for this chat
        viewModel?.getChatThreads(chatId, pageCount)
            ?.observe(this, chatThreadObserver)

        // Get detail for this chat
        groupDetailViewModel?.getChatDetails(chatId)
            ?.observe(this, chatDetailsObserver)
    }

    /**
     * Must run before any fetch, because the observers and the scroll listener use chatAdapter and
     * the lateinit layoutManager. reverseLayout places index 0 at the bottom.
     */
    private fun initAdapter() {
        loadingItem.viewType = 0
        chatAdapter = ChatAdapter(messageChatList, applicationContext, supportFragmentManager)
        layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        layoutManager.reverseLayout = true
        layoutManager.stackFromEnd = true

        binding.rvData.adapter = chatAdapter
        binding.rvData.layoutManager = layoutManager

        // Setup Click
        chatAdapter?.setListener(
            object : ChatAdapter.AdapterListener {
                override fun onClickPhoto(url: String) =
                    ViewUtil.showBigPhotoFragment(
                        null,
                        null,
                        url,
                        supportFragmentManager,
                    )
            },
        )

        binding.rvData.addOnScrollListener(recyclerViewScrollListener)
    }

    @SuppressLint("CheckResult")
    override fun initUi() {
        // Fills the header from intent extras until the chat details arrive and setChatDetailsData
        // replaces them.
        chatType = intent.getIntExtra("chatType", 0)
        intent.getStringExtra("chatTitle")?.let {
            binding.tvName.text = it
        }

        val chatIcon = intent.getStringExtra("chatIcon")
        val symbol = intent.getStringExtra("symbolName")

        ViewUtil.loadAvatarImage(
            chatIcon,
            symbol,
            binding.civAvatar,
            applicationContext,
            binding.progressBarAvatar,
        )
        // The add button, the avatar and the title all lead to openGroupDetail, which only acts
        // for type 2 chats.
        binding.ivAdd.setOnClickListener {
            openGroupDetail()
        }

        binding.ivDelete.setOnClickListener {
            chatDeleted(chatId, chatType)
        }

        initAdapter()

        // The spinner stays up until the first thread reply reaches chatThreadObserver.
        binding.progressBar.visible()

        binding.civAvatar.setOnClickListener { openGroupDetail() }
        binding.tvName.setOnClickListener { openGroupDetail() }
    }

    /**
     * Linear scan for the viewType 0 loading row; it runs on every scroll event that reaches the
     * end of the list.
     */
    private fun isLoadMoreInProgress(): Boolean {
        for (i in messageChatList) {
            if (i.viewType == 0) {
                return true
            }
        }
        return false
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 is the ChatDetailActivity started by openGroupDetail. With no data,
            // or without the isGroupDetailsUpdate flag, the result is passed on and this screen
            // closes. With the flag, the thread is reloaded from page 1.
            if (requestCode == 1) {
                if (data == null) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else if (data.getBooleanExtra("isGroupDetailsUpdate", false)) {
                    messageChatList.clear()
                    chatAdapter?.notifyDataSetChanged()
                    pageCount = 1
                    isChatListUpdate = true
                    getChatData()
                } else {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            // Adding participants reloads the whole thread from page 1 and flags the caller to
            // refresh.
            if (requestCode == RequestCodes.ADD_PARTICIPANT) {
                messageChatList.clear()
                chatAdapter?.notifyDataSetChanged()
                pageCount = 1
                isChatListUpdate = true
                getChatData()
            }
        }

        // Runs for every result, cancelled ones included, and fetches page 1 only if a refresh
        // event for this chat arrived meanwhile; updateChatObserver then adds just the newest
        // message.
        if (isThreadRefresh) {
            isThreadRefresh = false
            viewModel?.getChatThreads(chatId, 1)
                ?.observe(this, updateChatObserver)
        }
    }

    override fun onBackPressed() {
        // The toolbar up arrow, chatDeleted and the no-access path in onCreate all end here, so
        // each of them reports the update flag.
        if (isChatListUpdate) {
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is created first because initUi, the observers and the scroll listener all
        // use it.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_chat, null, false)
        setContentView(binding.root)

        chatId = intent.getStringExtra("service_id") ?: ""

        viewModel = ViewModelProvider(this)[ChatConversationViewModel::class.java]
        groupDetailViewModel = ViewModelProvider(this)[GroupDetailViewModel::class.java]
        commentSharedViewModel = ViewModelProvider(this)[CommentSharedViewModel::class.java]

        // Show up toolbar
        setSupportActionBar(binding.toolbar)

        // enable back home
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Without chat access the screen shows a toast and closes, and nothing is loaded.
        if (isServiceCategoryAccess("chat", false)) {
            isChatListUpdate = intent.getBooleanExtra("isChatUpdate", false)

            isHideKeyboard = false

            // initUi builds the adapter, so it has to come before getChatData, whose observers
            // touch the adapter and the binding.
            initUi()
            checkIsFromPush()
            getChatData()

            commentSharedViewModel?.getMutableCommentPostLiveData()
                ?.observe(this, textMessageObserver)
            commentSharedViewModel?.getMutableCommentPostMediaLiveData()
                ?.observe(this, imageMessageObserver)

            Timber.d("checkIsLoadedFromListScreen")
            if (intent != null) {
                val intentReceived = intent
                val extras = intentReceived.extras
                // When the screen was not opened from the list screen and the user is a resident,
                // resident and staff contacts are loaded if they are not loaded yet.
                if (extras != null && !extras.getBoolean("isFromListScreen", false)) {
                    Timber.d("IS_FROM_LIST_SCREEN")
                    if (dataManager.isResident()) {
                        if (!dataManager.isResidentUsersLoaded) {
                            App.baseServerDataHelper.getAllResidentsContacts()
                        }
                        if (!dataManager.isStaffUsersLoaded) {
                            App.baseServerDataHelper.getAllStaffsContacts()
                        }
                    }
                }
            }

            // Sets the refresh flag only for EVENT_SINGLE_CHAT_REFRESH events whose chat type and
            // id match this chat; a non-matching refresh event clears it. The subscription is
            // disposed in onDestroy.
            disposable = EventBus.events.ofType(Event::class.java).subscribe(
                { event ->
                    Timber.d("ChatActivity, Event : ${event.event}")
                    if (event.event == "EVENT_SINGLE_CHAT_REFRESH") {
                        isThreadRefresh = event.chatType != null && event.chatType == chatType && chatId == event.chatId
                    }
                },
                { throwable ->
                    Timber.d("ChatActivity, throwable : $throwable")
                },
            )
        } else {
            resources?.let {
                toast(it.getString(R.string.common_no_service_access_permission))
            }
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // The screen name sent to analytics depends on whether the user is a resident.
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentChatDetails)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffChatDetails)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun openGroupDetail() {
        // Only type 2 chats open ChatDetailActivity, with request code 1, which onActivityResult
        // handles.
        if (chatType == 2) {
            val i = Intent(this, ChatDetailActivity::class.java)
            i.putExtra("service_id", intent.getStringExtra("service_id"))
            startActivityForResult(i, 1)
        }
    }

    override fun scrollToView() {
        super.scrollToView()
        // Position 0 is the newest message, shown at the bottom of the reversed list.
        binding.rvData.scrollToPosition(0)
    }

    /**
     * Inserts the message at index 0 before the server answers, then posts it. The random
     * messagePostUniqueId lets addChatThreadObserver find this row again.
     */
    private fun sendMessage(
        string: String,
        images: ArrayList<String>,
    ) {
        val item = MessageChat("", "", "", "", "", "", "", 0, "", false, false, "", true)

        item.message = string
        item.messagePostUniqueId = UUID.randomUUID().toString()
        item.username = dataManager.userName
        dataManager.userId?.let { item.userId = it }
        dataManager.avatar?.let { item.avatar = it }
        item.symbolsName = dataManager.symbolName
        item.time = TimeUtil.msToServerFormat(System.currentTimeMillis())
        item.viewType = 2

        val list = messageChatList
        if (list.size > 0) {
            // to change an avatar
            val itemNew = list[0]
            // The previous newest row hides its avatar when the current user also sent it, because
            // the new row now sits directly below it in the same run.
            itemNew.isIvProfileVisible = itemNew.userId != dataManager.userId
            list[0] = itemNew
            chatAdapter?.notifyItemChanged(0)
            // The neighbour fields now point at the current user for the next createMessageItem
            // call.
            dataManager.userId?.let {
                preUserId = it
                preUserIdNew = it
            }
            prevDate = list[0].time
            // A date header shows only if the day differs from the previous newest message.
            item.isDateVisible = !DateUtils.isEqualsTwoDatesWithoutTimes(prevDate, item.time)
        } else {
            item.isDateVisible = true
        }

        if (images.isNotEmpty()) {
            item.imagesFilePathsList = images
        }

        list.add(0, item)
        chatAdapter?.notifyItemInserted(0)
        binding.rvData.smoothScrollToPosition(0)

        // The request repeats the unique id so the reply can be matched to the local row.
        val chatThread = AddChatThreadRequest()
        chatThread.serviceId = chatId
        chatThread.messagePostUniqueId = item.messagePostUniqueId
        chatThread.chatImagesList = images
        chatThread.chatThreadPostData.message = string

        // send message
        viewModel?.addChatMessage(chatThread)?.observe(this, addChatThreadObserver)
    }

    /**
     * Takes chatType from the server and lays out the header, the buttons and the input to match
     * it.
     */
    private fun setChatDetailsData(details: ChatDetail) {
        chatType = details.chatType

        if (chatType == 1) {
            // Set chat name and Image
            var username = ""
            // Type 1 chats show the first member whose id differs from the stored user's id; if no
            // such member is found, the current user's own name and avatar are shown.
            details.chatUsersList?.find { it.id != dbHelper.getUserData()?.id }?.let { contact ->
                username = contact.userDisplayName
                ViewUtil.loadAvatarImage(
                    contact.profileImg,
                    contact.symbolName,
                    binding.civAvatar,
                    applicationContext,
                    binding.progressBarAvatar,
                )
            }
            if (username.isNullOrEmpty()) {
                binding.tvName.text = dataManager.userName
                ViewUtil.loadAvatarImage(
                    dataManager.avatar,
                    dataManager.symbolName,
                    binding.civAvatar,
                    applicationContext,
                    binding.progressBarAvatar,
                )
            } else {
                binding.tvName.text = username
            }

            // Set visible / gone delete Chat option
            binding.ivDelete.visible()
        } else {
            // Set chat name and Image
            binding.tvName.text =
                if (details.chatGroupName.isNullOrEmpty()) {
                    // Other chat types show the group name, or a default string when it is empty.
                    // The avatar uses the first group image, with the title's first character as
                    // its symbol.
                    resources.getString(R.string.user_settings_group_chat)
                } else {
                    details.chatGroupName ?: ""
                }
            details.chatGroupImage?.let { chatImageList ->
                try {
                    val fileName = if (chatImageList.isNotEmpty()) chatImageList[0].imageUrl else ""
                    val symbolName = binding.tvName.text.toString().take(1)
                    ViewUtil.loadAvatarImage(
                        fileName,
                        symbolName,
                        binding.civAvatar,
                        applicationContext,
                        binding.progressBarAvatar,
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Set visible / gone add option
            details.chatUserAdminIdsList?.firstOrNull { it == dataManager.userId }?.let {
                binding.ivAdd.visible()
            }
        }
        if (dataManager.isResident()) {
            // Look up another chat user with user type 3
            details.chatUsersList?.firstOrNull { chatUserListItem ->
                chatUserListItem.id != dataManager.userId &&
                    chatUserListItem.userTypeId?.let { it.toInt() == 3 } == true
            }
        }

        // Set admins of this chat
        details.chatUserAdminIdsList?.let {
            currentAdminsId.addAll(it)
        }

        // Handle error
        if (details.neighborChatDisallowedText.isNullOrEmpty()) {
            // A non-empty neighborChatDisallowedText replaces the input with that message.
            // Otherwise the input shows, unless a type 1 chat has exactly one participant id left;
            // then the error view shows with its current text.
            binding.chatErrorMessage.gone()
            binding.commentLayout.visible()

            details.chatUserIdsList?.let {
                currentParticipantsId.addAll(it)
                if (chatType == 1 && it.size == 1) {
                    // only one participant is left in this chat
                    binding.chatErrorMessage.visible()
                    binding.commentLayout.gone()
                }
            }
        } else {
            binding.chatErrorMessage.visible()
            binding.chatErrorMessage.text = details.neighborChatDisallowedText
            binding.commentLayout.gone()
        }
    }

    /**
     * Appends one page of older messages to messageChatList and advances pageCount. Before
     * building row i it stores the user and date of row i + 1 in preUserId and prevDate.
     * Afterwards it stores row i's user in preUserIdNew. For example, for a type 2 page with
     * senders A, A, B, newest first, row 0 hides its name (older neighbour A) and row 1 shows it
     * (older neighbour B).
     */
    private fun setChatThreadData(chatThreadResponse: ChatThreadResponse?) {
        // Falls back to 0 when the reply has no count.
        chatItemCount = chatThreadResponse?.threadData?.count ?: 0
        chatThreadResponse?.threadData?.results?.let { chatData ->
            // Add new data
            if (chatData.isEmpty() || chatData.size < 20) {
                // last page
                isLastPage = true
            }

            for (i in chatData.indices) {
                if (i < chatData.size - 1) {
                    chatData[i + 1].usersId?.let {
                        preUserId = it
                    }
                    chatData[i + 1].created?.let {
                        prevDate = it
                    }
                }
                messageChatList.add(createMessageItem(chatData[i], i))
                chatData[i].usersId?.let {
                    preUserIdNew = it
                }
                chatAdapter?.notifyItemInserted(messageChatList.size - 1)
            }
            // Only the first page scrolls to the newest message; later pages keep the current
            // scroll position.
            if (pageCount == 1) {
                // Scroll to the bottom of the RecyclerView
                binding.rvData.scrollToPosition(0)
            }
            pageCount++
        }
    }

    /**
     * Forwards an update event for the pushed chat. When that chat is the one on screen, it
     * fetches page 1 so updateChatObserver can add the newest message.
     */
    fun updateChat(
        pushNotificationChatId: String?,
        singleChatType: Int?,
    ) {
        EventBus.passEvent(
            Event().updateSingleChatEvent(
                pushNotificationChatId,
                singleChatType,
            ),
        )
        val isCurrentChatVisibleIntent = singleChatType == chatType && chatId == pushNotificationChatId
        if (isCurrentChatVisibleIntent) {
            viewModel?.getChatThreads(chatId, 1)
                ?.observe(this, updateChatObserver)
        }
    }

    /**
     * Both message observers are built at construction time, before onCreate registers them, so
     * declaring them after onCreate changes nothing. Text posts are sent with no images.
     */
    private val textMessageObserver =
        Observer<Any> {
            sendMessage(it as String, arrayListOf())
        }

    /**
     * Image posts are sent with a fixed literal as their text, which createMessageItem strips when
     * rows are built from server data.
     */
    private val imageMessageObserver =
        Observer<Any> {
            @Suppress("UNCHECKED_CAST")
            sendMessage("\uD83D\uDCF7", it as ArrayList<String>)
        }
}
