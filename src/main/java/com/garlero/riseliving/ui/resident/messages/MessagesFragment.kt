/*
 * Shows the messages screen: a view pager with two tabs of chat lists, an add button that opens a
 * chat-type picker, and routing of activity results to the right tab. The view binding is created
 * in onCreateView and used by initUi and initAdapter, which run from onViewCreated. The picker's
 * direct or group choice opens a contact picker on the same child fragment manager. Results with
 * RESULT_OK and the message-list request code switch the pager to the matching tab and pass the
 * result to that tab's fragment.
 */
package com.garlero.riseliving.ui.resident.messages

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentMessagesBinding
import com.garlero.riseliving.requestcode.RequestCodes
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.messages.chats.ChatFragment
import com.garlero.riseliving.utils.Utils

class MessagesFragment : BaseFragment() {

    /**
     * Null until onCreateView runs, and every access uses safe calls, so UI setup does nothing
     * without an inflated view.
     */
    private var binding: FragmentMessagesBinding? = null

    var adapter: MessagesPageAdapter? = null

    companion object {

        fun newInstance(args: Bundle): MessagesFragment {
            val fragment = MessagesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMessagesBinding.inflate(inflater, container, false)
        if (context == null) return binding?.root
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    /**
     * The gradient is applied only when a context is attached and Utils returns a drawable;
     * otherwise the layout's own background stays. Contact lists are fetched only for residents,
     * and only the ones not yet loaded, so recreating the view does not refetch loaded lists.
     */
    fun initUi() {
        context?.apply {
            val gradientDrawable = Utils.getGradientDrawable(this, R.drawable.rectangle_button_background, R.color.residentDarkSkyBlue)
            if (gradientDrawable != null) {
                binding?.btnAdd?.background = gradientDrawable
            }
        }
        binding?.btnAdd?.setOnClickListener {
            addChat()
        }
        initAdapter()
        //update contacts
        if(dataManager.isResident()){
            if(!dataManager.isResidentUsersLoaded()) {
                App.baseServerDataHelper.getAllResidentsContacts()
            }
            if(!dataManager.isStaffUsersLoaded()){
                App.baseServerDataHelper.getAllStaffsContacts()
            }
        }
    }

    fun initAdapter() {
        // The adapter stays null when no context is attached, so the pager then gets no adapter
        // and later adapter calls do nothing.
        adapter = childFragmentManager.let { fragmentManager -> context?.let { MessagesPageAdapter(fragmentManager, it) } }

        // The order of addFragment sets the page index: the fragment built with 1 is page 0 and
        // the one built with 2 is page 1, which matches the mapping in onActivityResult.
        adapter?.addFragment(ChatFragment.newInstance(1))
        adapter?.addFragment(ChatFragment.newInstance(2))

        binding?.viewPager?.adapter = adapter

        // This must run after the adapter is assigned, because the tabs are built from the
        // adapter's pages.
        binding?.tlTabs?.setupWithViewPager(binding?.viewPager)

        context?.let { context ->
            binding?.tlTabs?.setTabTextColors(ContextCompat.getColor(context, R.color.inactiveTabTextColor), ContextCompat.getColor(context, R.color.activeTabTextColor))
        }
    }

    private fun addChat(){
        // The listener is set after show; this works because it is read only on clicks, which
        // happen after the sheet's view exists.
        TypeChatPickerFragment().apply{
            show(this@MessagesFragment.childFragmentManager, TypeChatPickerFragment.TAG)
            setListener(object : TypeChatPickerFragment.Listener {
                override fun onClickDirect() {
                    ContactPickerNewChatFragment.show(this@MessagesFragment.childFragmentManager, ContactType.DIRECT)
                }

                override fun onClickGroup() {
                    ContactPickerNewChatFragment.show(this@MessagesFragment.childFragmentManager, ContactType.GROUP)
                }

            })
        }

    }

    fun updateChats() {
        // Does nothing while the adapter is null.
        adapter?.notifyItems()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK){
            when(requestCode){
                RequestCodes.MESSAGE_LIST_REQUEST_CODE ->{
                    // Page 1 is the default when no data comes back. For example, chatType 1 gives
                    // page 0, while chatType 2 or a missing extra (read as 0) gives page 1.
                    var viewPagerItem = 1

                    if(data != null){
                        // chat type 1 belongs to the first tab
                        viewPagerItem = if(data.getIntExtra("chatType", 0) == 1){
                            0
                        }else{
                            1
                        }
                    }

                    binding?.viewPager?.currentItem = viewPagerItem

                    // Only the fragment on the selected page receives the result.
                    adapter?.getFragment(viewPagerItem)?.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }
}
