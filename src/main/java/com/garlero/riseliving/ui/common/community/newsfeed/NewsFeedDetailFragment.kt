/*
 * Shows one community post and keeps it in step with likes, edits and deletion. newsFeedId comes
 * from the service_id argument and drives the detail request, the comment thread and the matching
 * of edits. newsFeedDetailResponse holds the latest copy of the post from any source, and
 * setNewsFeedDetail redraws the whole screen from it. All observers are attached in onViewCreated
 * before the detail request goes out. A like result is shared with the list and stored through
 * dbHelper. A successful delete tells the list, removes the local Realm copies and runs
 * BaseActivityRunnable with 2.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentNewsFeedDetailBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.ui.base.BaseActivityRunnable
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedSharedViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedViewModel
import com.garlero.riseliving.ui.common.welcome.WelcomeClickListener
import com.garlero.riseliving.ui.util.ImageLoader

/**
 * One community post with its likes and comment thread. The post handed over by the list is shown
 * at once and then reloaded by service_id; comments load only once the post is approved. Clicks go
 * through WelcomeClickListener (classId 1), the menu's edit and delete through the news feed
 * listeners.
 */
class NewsFeedDetailFragment : BaseFragmentWithComment() {

    lateinit var binding: FragmentNewsFeedDetailBinding
    val newsFeedViewModel: NewsFeedViewModel by viewModels()
    val newsFeedSharedViewModel: NewsFeedSharedViewModel by activityViewModels()

    /**
     * Null until a post arrives. While it is null, setNewsFeedDetail and getNewsFeedImages do
     * nothing.
     */
    var newsFeedDetailResponse: NewsFeedItem? = null
    /**
     * Null when the arguments lack service_id. In that case no detail request, comment thread or
     * delete is sent.
     */
    var newsFeedId: String? = null
    /**
     * Set only by the edit observer in onViewCreated and never reset in this class.
     */
    var isNewsFeedEdited = false
    /**
     * Non-null once the thread is attached. initNewsFeedCommentFragment checks it so that only one
     * thread is ever attached.
     */
    private var commentsFragment: CommentsFragment? = null

    /** Sharing saves the images first, so older systems ask for storage before it. */
    val requestStoragePermissions: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
            if (granted.values.all { it }) getNewsFeedImages()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNewsFeedDetailBinding.inflate(inflater, container, false)
        // Read here so the id is already set when onViewCreated sends the request.
        newsFeedId = arguments?.getString("service_id")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val clickListener = WelcomeClickListener(this, 1)
        binding.ivBack.setOnClickListener(clickListener)
        binding.btnCTA.setOnClickListener(clickListener)
        binding.ivComment.setOnClickListener(clickListener)
        binding.ivLike.setOnClickListener(clickListener)
        binding.ivMenu.setOnClickListener(clickListener)
        binding.ivShare.setOnClickListener(clickListener)

        newsFeedSharedViewModel.mutableSetNewsFeedDetail.observe(viewLifecycleOwner, NewsFeedDetailFragmentObserver6(this, 0)::invoke)
        newsFeedViewModel.newsFeedDetailEvent.observe(viewLifecycleOwner, NewsFeedDetailFragmentObserver1(this)::invoke)
        commentSharedViewModel?.observeOnCommentCount()?.observe(viewLifecycleOwner, NewsFeedDetailFragmentObserver5(this, 0)::invoke)
        // The returned post replaces the held one. isManagementUpdates is copied over from the
        // held post, or set to false when none is held, so that flag survives the swap.
        newsFeedViewModel.updateNewsFeedLikeEvent.observe(viewLifecycleOwner) { item ->
            item.isManagementUpdates = newsFeedDetailResponse?.isManagementUpdates ?: false
            newsFeedDetailResponse = item
            setNewsFeedDetail()
            newsFeedSharedViewModel.setLikedNewsFeedItem(item)
            dbHelper.saveObjectToDB(item)
        }
        newsFeedViewModel.errorEvent.observe(viewLifecycleOwner) { displayError(it) }
        // An edit saved on the edit screen comes back here and is shown in place
        newsFeedSharedViewModel.newsFeedEditedListItem.observe(viewLifecycleOwner) { item ->
            if (item.id == newsFeedId) {
                // Reached only for this post's id. Edits of other posts are ignored.
                isNewsFeedEdited = true
                newsFeedDetailResponse = item
                setNewsFeedDetail()
            }
        }
        newsFeedViewModel.deleteNewsFeedEvent.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> showProgress()
                is Result.Failure -> {
                    hideProgress()
                    displayError(result.exception.message ?: getString(R.string.common_something_went_wrong))
                }
                is Result.Success -> {
                    hideProgress()
                    // Without an id, the list and Realm are left alone, but the success message
                    // and BaseActivityRunnable still run.
                    newsFeedId?.let { id ->
                        newsFeedSharedViewModel.deleteNewsFeed(id)
                        // Every stored NewsFeedItem with this id is removed inside one
                        // transaction.
                        mRealm.executeTransaction { realm ->
                            realm.where(NewsFeedItem::class.java).equalTo("id", id).findAll().deleteAllFromRealm()
                        }
                    }
                    displaySuccess(result.data.msg)
                    BaseActivityRunnable(this, 2).run()
                }
            }
        }
        // Sent last, after every observer is attached. The answer arrives through
        // newsFeedDetailEvent.
        newsFeedId?.let { newsFeedViewModel.getNewsFeedDetail(it) }
    }

    /** Shows the held post; nothing when there is none yet. */
    fun setNewsFeedDetail() {
        val item = newsFeedDetailResponse ?: return
        binding.tvTitle.text = item.title
        binding.tvDescription.text = item.description
        binding.tvUserName.text = item.author?.userDisplayName
        binding.tvDate.text = item.publishedDate
        binding.tvLikeCount.text = getString(R.string.community_likes_count, item.likesCount)
        binding.ivLike.isSelected = item.isLiked
        setCommentCount(item.commentsCount)
        // Only the first image is shown. A null list, an empty list or an empty first entry hides
        // the view.
        val image = item.images?.firstOrNull()
        binding.ivImage.visibility = if (image.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!image.isNullOrEmpty()) ImageLoader.loadImage(binding.ivImage, image, null)
        // The button shows only when there is a link, but its text is set either way.
        binding.btnCTA.visibility = if (item.ctaButtonLink.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.btnCTA.text = item.ctaButtonText
        val approved = isNewsFeedApproved(item)
        // An unapproved post hides the action row and the comment box.
        binding.llActions.visibility = if (approved) View.VISIBLE else View.GONE
        binding.llCommentBox.visibility = if (approved) View.VISIBLE else View.GONE
    }

    /** A post without a review status counts as approved; otherwise only status 1 does. */
    fun isNewsFeedApproved(item: NewsFeedItem): Boolean {
        // The Elvis also catches a null from isApproved(), which likewise counts as approved. Any
        // other status, such as 0 or 2, gives false.
        val status = item.pmApprovalStatus?.isApproved() ?: return true
        return status == 1
    }

    /** Attaches the comment thread once; later calls keep the one already there. */
    fun initNewsFeedCommentFragment() {
        val id = newsFeedId ?: return
        if (commentsFragment != null) return
        // A missing category id is passed as an empty string.
        val fragment = CommentsFragment.newInstance(id, newsFeedDetailResponse?.servicesCategoryId ?: "")
        commentsFragment = fragment
        // commit() schedules the transaction rather than running it at once, so the thread appears
        // a moment later.
        childFragmentManager.beginTransaction().replace(R.id.fcComment, fragment).commit()
    }

    fun setCommentCount(count: Int) {
        binding.tvCommentCount.text = getString(R.string.community_comments_count, count)
    }

    /** Asks before deleting the post. */
    fun deleteNewsFeedAlert() {
        // No dialog is shown when the fragment is no longer attached.
        val context = context ?: return
        AlertDialog.Builder(context)
            .setMessage(R.string.community_delete_post_confirm_msg)
            .setPositiveButton(R.string.common_delete) { dialog, _ ->
                dialog.dismiss()
                // The view model drops a null id without sending a request.
                newsFeedViewModel.deleteNewsFeed(newsFeedId)
            }
            .setNegativeButton(R.string.community_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /** Shares the post's title, text and image links. */
    fun getNewsFeedImages() {
        val item = newsFeedDetailResponse ?: return
        // listOfNotNull drops a null title or description but keeps empty strings: title A, no
        // description and images [u1, u2] give the text A, u1 and u2 on three lines.
        val text = listOfNotNull(item.title, item.description).plus(item.images?.toList() ?: emptyList())
            .joinToString("\n")
        // The images go out as text links, not as files.
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(intent, getString(R.string.community_share_via)))
    }

    override fun scrollToView() {
        // Posting defers the scroll until pending layout has run, so the bottom includes views
        // just added, such as new comments.
        binding.nestedScroll.post { binding.nestedScroll.fullScroll(View.FOCUS_DOWN) }
    }

    companion object {
        fun newInstance(bundle: Bundle): NewsFeedDetailFragment {
            val fragment = NewsFeedDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
