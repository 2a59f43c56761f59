/*
 * Shows one community poll, lets the user pick options and submit a vote, and shows per-option
 * result percentages once the poll reports statistics. onViewCreated reads the poll id, builds the
 * option adapter, wires clicks and observes three streams before starting the first load. Detail
 * loads feed setPollDetail; the activity-scoped shared view model can push replacement poll data
 * that is handled the same way. Both paths refill the single pollOptionList in place and notify
 * the adapter. A successful vote marks the poll as voted locally, asks the shared model to refresh
 * its list, and reloads the detail.
 */
package com.garlero.riseliving.ui.common.community.polls

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPollDetailBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.resident.common.community.polls.PollOptionData
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedSharedViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedViewModel
import com.garlero.riseliving.ui.common.community.polls.adapter.PollAnswerAdapter
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment

class PollDetailFragment : BaseFragmentWithComment() {
    private val newsFeedViewModel: NewsFeedViewModel by viewModels()

    private val newsFeedSharedViewModel: NewsFeedSharedViewModel by activityViewModels()
    /**
     * Falls back to an empty string when the "service_id" argument is absent, and that empty id is
     * still sent on load and submit.
     */
    private var pollId: String = ""

    /**
     * Latest poll from either the detail request or the shared view model; its statistics flag
     * decides whether results are shown and whether voting is allowed.
     */
    private var pollDetailResponse: NewsFeedItem? = null

    private var pollAnswerAdapter: PollAnswerAdapter? = null

    private var shareContentDescription: String = ""
    /**
     * Given to the adapter when it is created; the fragment only clears and refills it, never
     * replaces it, and calls notifyDataSetChanged after changing selection, colour or percentage.
     */
    private val pollOptionList = arrayListOf<PollOptionData>()
    /**
     * Result bar colours by option position: option 0 gets the first entry, and so on. Options
     * past the tenth keep whatever progressColor they already had.
     */
    private val pollOptionColor = intArrayOf(
        R.color.poll_option_one,
        R.color.poll_option_two,
        R.color.poll_option_three,
        R.color.poll_option_four,
        R.color.poll_option_five,
        R.color.poll_option_six,
        R.color.poll_option_seven,
        R.color.poll_option_eight,
        R.color.poll_option_nine,
        R.color.poll_option_ten,
    )

    /**
     * Assigned in onCreateView, so onViewCreated and everything it triggers can use it without a
     * null check.
     */
    private lateinit var pollsDetailBinding: FragmentPollDetailBinding

    companion object {
        /** Creates a poll detail fragment with the given arguments */
        fun newInstance(bundle: Bundle) = PollDetailFragment().apply {
            arguments = bundle
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        pollsDetailBinding = FragmentPollDetailBinding.inflate(inflater, container, false)
        return pollsDetailBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before onContentLoadStart, which sends this id with the detail request.
        pollId = arguments?.getString("service_id") ?: ""
        initUi()
        childFragmentManager.beginTransaction().replace(R.id.fcComment, CommentsFragment.newInstance(pollId, "56ab40b8d42aba0fd731b1e4")).commit()
        pollsDetailBinding.setClickListener { v ->
            when (v.id) {
                R.id.btn_submit -> {
                    submitPollApiCalled()
                }

                R.id.ivBack -> {
                    activity?.onBackPressed()
                }

                R.id.llComment -> {
                    // Only an explicit false opens the inline comment view; a null statistics
                    // value takes the else branch and opens the comment screen.
                    if (pollDetailResponse?.statistics == false) {
                        onServiceCategoryAction(
                            "poll",
                            showProgress = false
                        ) { setCommentViewVisibility() }
                    } else {
                        onServiceCategoryAction(
                            "poll",
                            showProgress = false
                        ) { navigateToEventCommentScreen() }
                    }
                }
            }
        }
        // Success binds the poll; Failure shows the server message or a generic fallback, and a
        // 404 also leaves the screen. A failure that is not an ApiException, or that has no error
        // model, is silently dropped.
        newsFeedViewModel.pollDetailEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    hideProgress()
                    pollDetailResponse = it.data.pollData
                    setPollDetail()
                }

                is Result.Failure -> {
                    hideProgress()
                    if (it.exception is ApiException) {
                        val errorModel = it.exception.errorModel
                        errorModel?.let { model ->
                            displayError(model.msg ?: context?.resources?.getString(R.string.common_something_went_wrong))
                            if (model.responseCode == 404) {
                                // Delays leaving by 2000 ms on the main thread so the error
                                // message is visible before the screen closes.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    activity?.onBackPressed()
                                }, 2000)
                            }
                        }
                    }
                }

                Result.Loading -> {
                    showProgress()
                }

                else -> {

                }
            }
        }
        // Applies poll data pushed from elsewhere in the activity, repeating setPollDetail's
        // binding and percentage steps. Unlike setPollDetail, it does not make the main layout
        // visible. It also fills shareContentDescription from the question text.
        newsFeedSharedViewModel.mutableSetPollDetail.observe(viewLifecycleOwner) {

            if (it is Result.Success<*>) {
                pollDetailResponse = it.data as? NewsFeedItem
                val mContext = context
                val fragmentResponse: NewsFeedItem? = pollDetailResponse

                pollsDetailBinding.pollDetailData = fragmentResponse
                pollsDetailBinding.executePendingBindings()
                changeSubmitButtonBG()
                fragmentResponse?.also {
                    shareContentDescription =
                        String.format(
                            getString(R.string.share_poll_content_description),
                            fragmentResponse.questions
                        )
                }

                if (mContext != null) {
                    ViewUtil.loadAvatarImage(
                        avatarUrl = fragmentResponse?.author?.profileImg,
                        symbolName = fragmentResponse?.author?.symbolName,
                        imageView = pollsDetailBinding.ivAvatar,
                        context = mContext,
                        progressBar = pollsDetailBinding.progressBarAvatar,
                    )

                    pollsDetailBinding.tvUserName.text =
                        String.format(
                            mContext.getString(R.string.community_poll_from),
                            fragmentResponse?.author?.userDisplayName
                        )
                }
                pollsDetailBinding.tvPollQuestion.displayExpandableText(fragmentResponse?.questions)

                val pollOption = fragmentResponse?.options
                fragmentResponse?.also {
                    if (pollOption != null) {
                        pollOptionList.clear()
                        pollOptionList.addAll(pollOption)
                    }
                }
                pollOptionList.forEach {
                    it.isMultiple = (fragmentResponse?.isMultiple == true)
                }

                // Percentages are computed only when the poll reports statistics. Otherwise only
                // the option flags are refreshed.
                if (fragmentResponse?.statistics == true) {
                    var totalSelectionCount = 0
                    // Sums the votes over all result entries. For example, counts 3 and 1 give a
                    // total of 4.
                    fragmentResponse.results?.forEach {
                        totalSelectionCount += (it.count)
                    }

                    fragmentResponse.results?.let { userSelectionOption ->
                        for (i in pollOptionList.indices) {
                            // The lower-bound check is always true for list indices; only the size
                            // check keeps options past the tenth from reading outside the colour
                            // array.
                            if (i >= 0 && i < pollOptionColor.size) {
                                pollOptionList[i].progressColor = pollOptionColor[i]
                            }
                            // Scans results for an entry whose id matches this option. Any
                            // iteration locks the option against further selection, and a miss
                            // leaves percentage at 0. With an empty results list the loop body
                            // never runs, so neither field is touched.
                            for (j in userSelectionOption.indices) {
                                pollOptionList[i].optionEnable = false
                                if (pollOptionList[i].id == userSelectionOption[j]?.id) {
                                    val data = userSelectionOption[j]?.count?.times(100)
                                    // Integer division truncates: counts 1 and 2 with a total of 3
                                    // give 33 and 66, so the shown percentages can sum to less
                                    // than 100.
                                    pollOptionList[i].percentage = if (totalSelectionCount == 0) 0 else (data?.div(totalSelectionCount))
                                    break
                                } else {
                                    pollOptionList[i].percentage = 0
                                }
                            }
                        }
                    }
                    pollAnswerAdapter?.notifyDataSetChanged()
                } else {
                    pollAnswerAdapter?.notifyDataSetChanged()
                }
            }
        }
        // Success refreshes the shared poll list, marks the local poll as answered and reloads it
        // so results appear. Failure clears every selection so the user must choose again, then
        // reports the error the same way as a detail failure.
        newsFeedViewModel.submitPollEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    hideProgress()
                    newsFeedSharedViewModel.updatePollList()
                    // Setting these locally before the reload lets changeSubmitButtonBG and the
                    // comment click treat the poll as answered even before fresh data arrives.
                    pollDetailResponse?.statistics = true
                    pollDetailResponse?.givenVote = true
                    onContentLoadStart()
                    displaySuccess(it.data.message)

                }

                is Result.Failure -> {
                    hideProgress()
                    pollOptionList.forEach {
                        it.isSelected = false
                    }
                    pollAnswerAdapter?.notifyDataSetChanged()
                    if (it.exception is ApiException) {
                        val errorModel = it.exception.errorModel
                        errorModel?.let { model ->
                            displayError(model.msg ?: context?.resources?.getString(R.string.common_something_went_wrong))
                            if (model.responseCode == 404) {
                                Handler(Looper.getMainLooper()).postDelayed({
                                    activity?.onBackPressed()
                                }, 2000)
                            }
                        }
                    }
                }

                Result.Loading -> {
                    showProgress()
                }

                else -> {

                }
            }
        }
        // Starts the first detail load only after all observers are registered, so the Loading and
        // Success results reach this fragment.
        onContentLoadStart()
    }

    /** Binds the loaded poll to the screen and computes the result percentages */
    private fun setPollDetail() {
        val mContext = context
        val fragmentResponse: NewsFeedItem? = pollDetailResponse

        // The main layout stays hidden until the first successful detail load.
        pollsDetailBinding.clMainLayout.visible()
        pollsDetailBinding.pollDetailData = fragmentResponse
        pollsDetailBinding.executePendingBindings()

        if (mContext != null) {
            ViewUtil.loadAvatarImage(
                avatarUrl = fragmentResponse?.author?.profileImg,
                symbolName = fragmentResponse?.author?.symbolName,
                imageView = pollsDetailBinding.ivAvatar,
                context = mContext,
                progressBar = pollsDetailBinding.progressBarAvatar,
            )

            pollsDetailBinding.tvUserName.text =
                String.format(
                    mContext.getString(R.string.community_poll_from),
                    fragmentResponse?.author?.userDisplayName
                )
        }
        changeSubmitButtonBG()
        pollsDetailBinding.tvPollQuestion.displayExpandableText(fragmentResponse?.questions)

        // The option list is replaced only when the response carries options. A null options field
        // keeps the previous options and their selection state.
        val pollOption = fragmentResponse?.options
        fragmentResponse?.also {
            if (pollOption != null) {
                pollOptionList.clear()
                pollOptionList.addAll(pollOption)
            }
        }
        // Copies the poll-level multiple-choice flag onto every option, which the adapter's
        // selection logic can then use.
        pollOptionList.forEach {
            it.isMultiple = (fragmentResponse?.isMultiple == true)
        }

        if (fragmentResponse?.statistics == true) {
            var totalSelectionCount = 0
            fragmentResponse.results?.forEach {
                totalSelectionCount += (it.count)
            }

            fragmentResponse.results?.let { userSelectionOption ->
                for (i in pollOptionList.indices) {
                    if (i >= 0 && i < pollOptionColor.size) {
                        pollOptionList[i].progressColor = pollOptionColor[i]
                    }
                    for (j in userSelectionOption.indices) {
                        pollOptionList[i].optionEnable = false
                        if (pollOptionList[i].id == userSelectionOption[j]?.id) {
                            val data = userSelectionOption[j]?.count?.times(100)
                            pollOptionList[i].percentage = if (totalSelectionCount == 0) 0 else (data?.div(totalSelectionCount))
                            break
                        } else {
                            pollOptionList[i].percentage = 0
                        }
                    }
                }
                pollAnswerAdapter?.notifyDataSetChanged()
            }
        } else {
            pollAnswerAdapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports a resident or staff screen name depending on the signed-in user type, each time
        // the screen resumes.
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentPollsDetails)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffPollsDetails)
        }
    }

    override fun onContentLoadStart() {
        getPollDetail()
    }

    private fun getPollDetail() {
        // Without access to the "poll" category, the screen closes instead of requesting data.
        if (isServiceCategoryAccess("poll")) {
            newsFeedViewModel.getPollDetail(pollsId = pollId)
        } else {
            activity?.onBackPressed()
        }
    }

    /** Change Submit Button Background*/
    private fun changeSubmitButtonBG() {
        val mContext = context
        if (mContext != null) {
            // Submitting is enabled only when at least one option is selected and the poll has not
            // reported statistics. In every other case the button turns grey and stops taking
            // clicks.
            val isSubmitPermission =
                pollOptionList.firstOrNull { optionData -> optionData.isSelected }
            if (isSubmitPermission != null && pollDetailResponse?.statistics != true) {
                pollsDetailBinding.btnSubmit.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.white
                    )
                )
                ViewUtil.changeBackground(
                    mContext,
                    pollsDetailBinding.btnSubmit,
                    R.color.dark_sky_blue
                )
                pollsDetailBinding.btnSubmit.isClickable = true
            } else {
                pollsDetailBinding.btnSubmit.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.textLightGrey
                    )
                )
                ViewUtil.changeBackground(
                    mContext,
                    pollsDetailBinding.btnSubmit,
                    R.color.greyPasswordBackground
                )
                pollsDetailBinding.btnSubmit.isClickable = false
            }
        }

    }

    private fun initUi() {
        initPollOptionAdapter()
    }

    private fun initPollOptionAdapter() {
        pollAnswerAdapter = context?.let { PollAnswerAdapter(it, pollOptionList) { view, pos ->
            run {
                when (view.id) {
                    R.id.cbOptionOne -> {
                        // In single-choice polls, tapping a selected option clears every other
                        // option so at most this one remains selected. Multi-choice polls keep all
                        // selections as they are.
                        if (!pollDetailResponse?.isMultiple!!) {
                            if (pollOptionList[pos].isSelected) {
                                pollOptionList.forEach { optionData ->
                                    optionData.isSelected = false
                                }
                                pollOptionList[pos].isSelected = true
                            }
                        }
                        // Re-evaluates the submit button after every option tap so it follows the
                        // current selection.
                        changeSubmitButtonBG()
                        pollAnswerAdapter?.notifyDataSetChanged()
                    }
                }
            }
        } }
        val adapter3 = pollAnswerAdapter
        // Attached to the RecyclerView here, before any data arrives; the first load fills
        // pollOptionList and notifies the adapter.
        val layoutManager3 = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        pollsDetailBinding.rvAnswer.adapter = adapter3
        pollsDetailBinding.rvAnswer.layoutManager = layoutManager3
    }

    /** Submit button*/
    private fun submitPollApiCalled() {
        // Without a connection, only an info message is shown and no request is sent.
        if (connectivityIdentifier.checkInternetConnection()) {
            val selectedOptionList =
                pollOptionList.filter { optionData -> optionData.isSelected }.toMutableList()
            // With nothing selected, the submit click does nothing.
            if (selectedOptionList.isNotEmpty()) {
                val pollOptionIds = selectedOptionList.map { optionData -> optionData.id }
                // Sends the selected ids in list order; for example, two chosen options give
                // {"polls_option_ids": [firstId, secondId]}.
                val params = mutableMapOf("polls_option_ids" to pollOptionIds).toMap()
                newsFeedViewModel.submitPoll(pollsId = pollId, submitPollRequest = params)
            }
        } else {
            displayInfo(R.string.common_check_internet)
        }
    }

    /** Opens the comment box under the poll and brings up the keyboard. */
    private fun setCommentViewVisibility() {
        etComment?.visible()
        openKeyBoardAndScroll()
    }

    /** The poll's comments are listed under it (fcComment), so the box opens there. */
    private fun navigateToEventCommentScreen() = setCommentViewVisibility()
}
