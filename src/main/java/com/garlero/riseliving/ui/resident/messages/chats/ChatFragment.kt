/*
 * Shows a paged list of chats of one type, filled first from the local Realm cache and then from
 * the server. onViewCreated reads the type, starts an async DB read and the first server request
 * together. onDBDataLoaded fills the list from the cache only until a server response has arrived.
 * chatListObserver and setChatListData then replace or extend the list page by page, and the first
 * page is written back to the cache. The list also reacts to other events: event-bus strings
 * remove a chat, a single-chat LiveData inserts one at the top, and a long click on a personal
 * chat leads to an exit that reloads the list; selectedPosition links the click handler to
 * onResume so the opened chat's unread flag is cleared on return.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPeopleBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.resident.chat.ChatListRequest
import com.garlero.riseliving.models.resident.chat.ChatListResponse
import com.garlero.riseliving.requestcode.RequestCodes
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel
import com.garlero.riseliving.ui.common.messages.viewModel.ChatListViewModel
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.utils.LocalizationUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import io.reactivex.disposables.Disposable
import io.realm.RealmObject
import io.realm.RealmResults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The adapter, the paging fields (numberOfPages, isPageRefreshing, isLastPage), dbHelper, mRealm
 * and the shimmer view are not declared here, so they come from the base class.
 */
class ChatFragment : BaseFragmentWithScrollRecyclerView(), SwipeRefreshLayout.OnRefreshListener,
    OnDBDataLoadedListener {

    //region Variables
    var fragmentPeopleBinding: FragmentPeopleBinding? = null
    /**
     * Both view models are scoped to this fragment through ViewModelProvider(this) in
     * onViewCreated.
     */
    private var chatListViewModel: ChatListViewModel? = null
    private var groupDetailViewModel: GroupDetailViewModel? = null
    var chatList: ArrayList<Chat> = ArrayList()
    /**
     * A single placeholder row is reused for the "loading more" footer; onViewCreated sets its
     * showLoading flag so it can be found and removed by that flag.
     */
    private val loadingItem = Chat()
    /**
     * Becomes true on the first successful server response; after that, cached DB results are
     * ignored and setMenuVisibility no longer starts a load.
     */
    private var isServerDataLoaded: Boolean = false
    /**
     * Set when a first-page request starts, and cleared here only on an error response;
     * setMenuVisibility checks it so it does not start a second request while one is running.
     */
    private var isAPIExecuting: Boolean = false
    var disposable: Disposable? = null
    /**
     * The branch comments below treat 1 as personal chat and 2 as group chat; the value comes from
     * the "type" argument and defaults to 1.
     */
    var type: Int = 1
    /**
     * Index of the chat that was tapped or selected, with -1 meaning none; onResume reads it and
     * then always resets it.
     */
    var selectedPosition: Int = -1
    //endregion

    companion object {
        /**
         * The "type" key written here must match the key that onViewCreated reads.
         */
        fun newInstance(type: Int): ChatFragment {
            val args = Bundle()
            args.putInt(
                "type",
                type
            )
            val fragment = ChatFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentPeopleBinding = FragmentPeopleBinding.inflate(inflater, container, false)
        context?.let {
        }
        return fragmentPeopleBinding?.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        chatListViewModel = ViewModelProvider(this)[ChatListViewModel::class.java]
        groupDetailViewModel = ViewModelProvider(this)[GroupDetailViewModel::class.java]
        // Without arguments the type stays at its default of 1.
        arguments?.let { args ->
            type = args.getInt(
                "type",
                1
            )
        }
        loadingItem.showLoading = true

        shimmerViewContainer?.visible()
        // When online, this starts the page-1 server request in parallel with the DB read below,
        // so either result may arrive first.
        onContentLoadStart()

        // get all chats of this type from DB
        dbHelper.getObjectListByClassAndFieldsAsync(
            "type",
            type,
            Chat(),
            this
        )
        // setting a listener
        if (type == 1) {
            (recyclerViewAdapter as ChatAdapter).setListener(chatListLongClick())
            // Returning true consumes every long press at the RecyclerView level, so the adapter's
            // own listener is what triggers the exit dialog.
            RvItemClickSupport.addTo(fragmentPeopleBinding?.rvData)
                .setOnItemLongClickListener { _, _, _ ->
                    true
                }
        }
        observeLiveData()
        addEventObservable()
    }

    private fun chatListLongClick(): OnItemClickListener {
        return object : OnItemClickListener {
            override fun onClick(position: Int) {
                displayExitChatAlert(position)
            }
        }
    }

    private fun observeLiveData() {
        // Only a Success result with at least one chat is used; any other result returns early and
        // leaves the list unchanged. The built chat goes to index 0, so it appears at the top.
        chatListViewModel?.singleChatEvent?.observe(viewLifecycleOwner) { result ->
            val chat = createSingleChatObject((result as? com.garlero.riseliving.models.common.Result.Success)?.data?.chatListData?.results?.firstOrNull() ?: return@observe)
            chatList.add(0, chat)
            recyclerViewAdapter?.notifyItemInserted(0)
        }
    }

    private fun addEventObservable() {
        // Disposing the old subscription first keeps repeated calls from stacking several
        // subscribers.
        disposable?.dispose()
        disposable = EventBus.getEvents().subscribe(
            { event ->
                if (event is String) {
                    // String events are treated as chat ids to remove; events of any other type
                    // are ignored.
                    deletePushNotificationChat(event)
                }
            },
            { err ->
                Timber.e("ChatFragment - addEventObservable - Exception at Chat List, errMessage : $err")
            }
        )
    }

    // Removes the chat with the given id from the list and stores the rest
    private fun deletePushNotificationChat(chatId: String) {
        // The bus subscription sets no scheduler, so the list change is posted to the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
        // forEachIndexed keeps overwriting the match, so the last matching index wins; for ids [a,
        // b, a] and id a, position becomes 2.
        var position = -1
        chatList.forEachIndexed { index, chat ->
            if (chat.id == chatId) {
                position = index
            }
        }
        if (position >= 0) {
            chatList.removeAt(position)
            recyclerViewAdapter?.notifyItemRemoved(position)
            // The remaining list, not just the removed entry, is written back to the DB.
            dbHelper.saveArrayToDBAsync(chatList)
        }
        }
    }

    private fun displayExitChatAlert(position: Int) {
        val message = "" + context?.resources?.getString(R.string.messages_delete_chat_confirmation)
        context?.let { context ->
            Utils.showAlertDialog(
                context,
                context.resources?.getString(R.string.common_alert),
                message,
                context.resources.getString(R.string.common_yes),
                context.resources.getString(R.string.common_cancel),
                { exitChat(position) },
                { }
            )
        }
    }

    /**
     * The position must still be a valid index into chatList. The progress bar stays visible until
     * exitChatObserver hides it and reloads the list.
     */
    private fun exitChat(position: Int) {
        fragmentPeopleBinding?.progressBar?.visible()
        groupDetailViewModel?.exitChat(
            chatId = chatList[position].id,
            userId = dataManager.userId
        )?.observe(viewLifecycleOwner, exitChatObserver)
    }

    /**
     * Cached rows are used only while no server page has arrived. The list is accepted only if
     * every Realm object is a Chat, which the size comparison checks. copyFromRealm detaches the
     * objects from Realm before they are added.
     */
    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        if (!isServerDataLoaded) {
            try {
                realmObject.filterIsInstance<Chat>()
                    .takeIf { it.size == realmObject.size }
                    ?.let { list ->
                        chatList.addAll(mRealm.copyFromRealm(list))
                        recyclerViewAdapter?.notifyDataSetChanged()
                        if (chatList.size > 0) {
                            shimmerViewContainer?.gone()
                            // When online, the refresh spinner stays on over the cached rows while
                            // the server request that onContentLoadStart started is still pending.
                            if (checkConnection(context)) {
                                fragmentPeopleBinding?.refreshLayout?.isRefreshing = true
                            }
                        }
                    }
            } catch (e: Exception) {
                Timber.e("ChatFragment - onDBDataLoaded - errMessage : ${e.message}")
            }
        }
    }

    override fun initAdapter() {
        context?.let { it ->
            recyclerViewAdapter =
                ChatAdapter(
                    it,
                    chatList,
                    object : OnItemClickListener {
                        override fun onClick(position: Int) {
                            // Ignores stale or out-of-range positions, for example from a click
                            // that arrives after the list has changed.
                            if (position < 0 || position >= chatList.size) {
                                return
                            }
                            val chat = chatList[position]
                            // Personal chats use single selection. Tapping the selected row
                            // deselects it and returns without opening the chat. Otherwise, any
                            // previous selection is cleared first. For example, if
                            // selectedPosition is 3 and row 5 is tapped, row 3 is refreshed as
                            // unselected, and then chat 5 opens with selectedPosition set to 5.
                            if (type == 1) {
                                if (chat.isItemSelected) {
                                    chat.isItemSelected = false
                                    recyclerViewAdapter?.notifyItemChanged(position)
                                    selectedPosition = -1
                                    return
                                } else {
                                    if (selectedPosition != -1) {
                                        chatList[selectedPosition].isItemSelected = false
                                        recyclerViewAdapter?.notifyItemChanged(selectedPosition)
                                        selectedPosition = -1
                                    }
                                }
                            }
                            val chatActivity = Intent(
                            it, ChatActivity::class.java
                        )
                            // Stored so that onResume can clear the unread flag of this chat when
                            // the user comes back.
                            selectedPosition = position
                            chatActivity.putExtra(
                            "chatType",
                            type
                        )
                        chatActivity.putExtra(
                            "isFromListScreen",
                            true
                        )
                        chatActivity.putExtra(
                            "chatIcon",
                            chat.avatar
                        )
                        chatActivity.putExtra(
                            "chatTitle",
                            chat.userName
                        )
                        chatActivity.putExtra(
                            "symbolName",
                            chat.symbolsName
                        )
                        chatActivity.putExtra(
                            "service_id",
                            chatList[position].id
                        )
                        startActivityForResult(
                            chatActivity,
                            RequestCodes.MESSAGE_LIST_REQUEST_CODE
                        )
                        }
                    }
                )
        }
        // This runs after the adapter is built, whether or not a context was available.
        fragmentPeopleBinding?.refreshLayout?.isRefreshing = false
    }

    override fun onResume() {
        super.onResume()
        // After returning from a chat, its unread flag is cleared locally and only that row is
        // redrawn. The bounds check guards against the list having shrunk in the meantime.
        if (selectedPosition >= 0) {
            val listSize = chatList.size

            if (selectedPosition >= 0 && selectedPosition < listSize) {
                if (chatList[selectedPosition].isHaveUnread) {
                    chatList[selectedPosition].isHaveUnread = false
                    recyclerViewAdapter?.notifyItemChanged(selectedPosition)
                }
            }
        }
        selectedPosition = -1
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(activity)
    }

    /**
     * Removing any existing loader rows first keeps at most one footer, which is always at the
     * end.
     */
    override fun addLoaderInList() {
        chatList.removeAll { it.showLoading }
        chatList.add(loadingItem)
    }

    override fun isLoadMoreInProgress(): Boolean {
        // A load-more request counts as running exactly when the last row is the loader
        // placeholder.
        return chatList.isNotEmpty() && chatList[chatList.size - 1].showLoading
    }

    override fun getDataListSize(): Int {
        return chatList.size
    }

    /**
     * The page number comes from numberOfPages, not from the page parameter. skipRecords is 0 on a
     * refresh; otherwise it is the current row count, so with 20 rows loaded the next request
     * skips 20.
     */
    override fun getListData(page: Int) {
        val request = ChatListRequest()
        request.pageNumber = numberOfPages
        request.perPage = 10
        request.chatType = type

        request.skipRecords = if (isPageRefreshing) 0
        else chatList.size
        request.clearNotification = dataManager.isResident

        chatListViewModel
            ?.getChatList(
                request
            )?.observe(viewLifecycleOwner, chatListObserver)
    }

    /**
     * A count of zero or below swaps the list for the no-results text; any positive count shows
     * the list again.
     */
    fun setNoResult(resultCount: Int) {
        if (resultCount <= 0) {
            fragmentPeopleBinding?.rvData?.gone()
            fragmentPeopleBinding?.tvNoResults?.visible()
        } else {
            fragmentPeopleBinding?.rvData?.visible()
            fragmentPeopleBinding?.tvNoResults?.gone()
        }
    }

    /**
     * When online, paging resets to page 1 in refresh mode and the request starts. When offline,
     * the loading state ends without a request.
     */
    override fun onContentLoadStart() {
        if (checkConnection(context)) {
            snackbar?.dismiss()
            numberOfPages = 1
            selectedPosition = -1
            isAPIExecuting = true
            isLastPage = false
            isPageRefreshing = true
            getListData(numberOfPages)
        } else {
            onContentLoadEnd()
            fragmentPeopleBinding?.progressBar?.gone()
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Fires when the fragment's menu visibility changes. It loads only if no server data has
        // arrived yet and no request is marked as running.
        if (menuVisible && !isServerDataLoaded && !isAPIExecuting) {
            onContentLoadStart()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the event-bus subscription that was opened in addEventObservable.
        disposable?.dispose()
    }

    override fun onRefresh() {
        onContentLoadStart()
    }

    /** Loads the list again from the first page after a chat ([chatId]) was created elsewhere. */
    fun updateChats(chatId: String) {
        onContentLoadStart()
    }

    // Observers
    private val chatListObserver = Observer<ChatListResponse> {
        // The trailing loader row is removed before results are handled. On success, page 1 clears
        // the list so that server data replaces cached or stale rows. The count toggles the
        // no-results view, and fewer than 10 results marks the last page. On error, the server
        // message is shown and isAPIExecuting is cleared.
        onContentLoadEnd()
        fragmentPeopleBinding?.progressBar?.gone()
        if (chatList.isNotEmpty() && chatList[chatList.size - 1].showLoading) {
            chatList.removeAt(chatList.size - 1)
            recyclerViewAdapter?.notifyDataSetChanged()
        }
        onContentLoadEnd()
        if (it.errorMessage.isNullOrEmpty()) {
            this.isServerDataLoaded = true
            if (numberOfPages == 1)
                chatList.clear()
            it.chatListData?.let { chatListData ->
                chatListData.count?.let { setNoResult(it) }
                chatListData.results?.let { results ->
                    if (results.isEmpty() || results.size < 10)
                        // With a page size of 10, a response of 7 results (or none) sets
                        // isLastPage, so no further page is requested.
                        isLastPage = true
                    setChatListData(
                        results
                    )
                }
            }
        } else {
            it.message?.let { message ->
                displayError(message)
            }
            isAPIExecuting = false
        }
    }

    // Builds a list item from a single chat received from the server
    private fun createSingleChatObject(result: ChatListResponse.ChatListData.AllResult?): Chat {
        // If result is null, an empty Chat is returned with no fields set.
        val chat = Chat()
        result?.let { chatResponse ->
            chat.type = type
            try {
                when (type) {
                    1 -> { // Personal chat
                        // The title and avatar come from the first participant whose id differs
                        // from the current user's id.
                        chatResponse.chatUsersArr?.firstOrNull { usersArr ->
                            usersArr.id != dbHelper.userData?.id
                        }?.let {
                            chat.userName =
                                it.userDisplayName
                            chat.symbolsName =
                                it.symbolName
                            it.profileImg?.let { profileImg ->
                                chat.avatar = profileImg
                            }
                        }
                    }
                    2 -> { // Group chat
                        chatResponse.chatGroupName?.let {
                            chat.userName =
                                it
                            chat.symbolsName =
                                it.take(1)
                        }

                        if (!chatResponse.chatGroupImage.isNullOrEmpty()) {
                            // Only the first group image is used as the avatar.
                            chatResponse.chatGroupImage?.get(0)?.imageUrl?.let {
                                chat.avatar = it
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
            if (!chatResponse.messageKey.isNullOrEmpty()) {
                chatResponse.apply {
                    // This overwrites lastMessage on the response object itself with the localized
                    // text, which is then copied into comment below.
                    lastMessage =
                        LocalizationUtil.getChatListItemMessage(
                            context,
                            messageKey,
                            lastMessage,
                            messageDynamicChars,
                            messageDynamicTranslationList
                        )
                }
            }
            chatResponse.lastMessage?.let {
                chat.comment = it
            }
            chatResponse.isUnread?.let {
                chat.isHaveUnread = it
            }
            chatResponse.lastUpdated?.let {
                // time holds the formatted value for display, while rawDate keeps the server value
                // unchanged.
                chat.time = TimeUtil.getDateFromLists(it)
                chat.rawDate = it
            }
            chatResponse.id?.let {
                chat.id = it
            }
            // A fallback name is used when none was found. Personal chats use the current user's
            // own name and symbol; group chats use a generic label and its first letter.
            if (chat.userName.isEmpty()) {
                when (type) {
                    1 -> { // Personal chat
                        chat.userName = dataManager.userName ?: ""
                        chat.symbolsName = dataManager.symbolName ?: ""
                    }
                    2 -> { // Group chat
                        chat.userName =
                            context?.resources?.getString(R.string.user_settings_group_chat) ?: ""
                        chat.symbolsName = chat.userName.take(1)
                    }
                }
            }
        }
        return chat
    }

    // save chat list to DB
    fun setChatListData(resultList: List<ChatListResponse.ChatListData.AllResult>) {
        // Each result is mapped the same way as in createSingleChatObject and appended to
        // chatList. dbChatList collects the same Chat objects so they can be cached.
        val dbChatList: ArrayList<Chat> = ArrayList()
        resultList.forEach { chatResponse ->
            val chat = Chat()
            chat.type = type
            try {
                when (type) {
                    1 -> { // Personal chat
                        chatResponse.chatUsersArr?.firstOrNull { usersArr ->
                            usersArr.id != dbHelper.userData?.id
                        }?.let {
                            chat.userName =
                                it.userDisplayName
                            chat.symbolsName =
                                it.symbolName
                            it.profileImg?.let { profileImg ->
                                chat.avatar = profileImg
                            }
                        }
                    }
                    2 -> { // Group chat
                        chatResponse.chatGroupName?.let {
                            chat.userName =
                                it
                            chat.symbolsName =
                                it.take(1)
                        }

                        if (!chatResponse.chatGroupImage.isNullOrEmpty()) {
                            chatResponse.chatGroupImage?.get(0)?.imageUrl?.let {
                                chat.avatar = it
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // An error here is logged, and this result's remaining fields are still filled
                // below.
                e.printStackTrace()
                Timber.e("ChatFragment - setChatListData - errMessage : ${e.message}")
            }
            if (!chatResponse.messageKey.isNullOrEmpty()) {
                chatResponse.apply {
                    lastMessage =
                        LocalizationUtil.getChatListItemMessage(
                            context,
                            messageKey,
                            lastMessage,
                            messageDynamicChars,
                            messageDynamicTranslationList
                        )
                }
            }
            chatResponse.lastMessage?.let {
                chat.comment = it
            }
            chatResponse.isUnread?.let {
                chat.isHaveUnread = it
            }
            chatResponse.lastUpdated?.let {
                chat.time = TimeUtil.getDateFromLists(it)
                chat.rawDate = it
            }
            chatResponse.id?.let {
                chat.id = it
            }
            // Same fallback naming as in createSingleChatObject.
            if (chat.userName.isEmpty()) {
                when (type) {
                    1 -> { // Personal chat
                        chat.userName = dataManager.userName
                        chat.symbolsName = dataManager.symbolName
                    }
                    2 -> { // Group chat
                        chat.userName =
                            context?.resources?.getString(R.string.user_settings_group_chat) ?: ""
                        chat.symbolsName = chat.userName.take(1)
                    }
                }
            }
            chatList.add(chat)
            dbChatList.add(chat)
        }
        // Only the first page is written to the DB, so the cache that onDBDataLoaded reads holds
        // at most one page.
        if (numberOfPages == 1) {
            dbHelper.saveArrayToDBAsync(
                dbChatList
            )
        }
        // Advances the page for the next request; after page 1 is stored, numberOfPages becomes 2.
        numberOfPages = numberOfPages.plus(1)
        recyclerViewAdapter?.notifyDataSetChanged()
    }

    /**
     * Any emission from the exit call, whether it succeeded or not, hides the progress bar and
     * reloads the list from page 1.
     */
    private val exitChatObserver = Observer<Any?> {
        fragmentPeopleBinding?.progressBar?.gone()
        onContentLoadStart()
    }
}
