/*
 * Lets the user pick at most one event-type filter from three checkbox rows and keeps the choice
 * in an EventFilterViewModel scoped to the host activity, so other screens of that activity see
 * it. When the view is created, the checkboxes are restored by matching the saved names against
 * string resources. Each row's click handler toggles its own box, clears the other two, and
 * rewrites the shared lists. onResume logs a screen view whose name depends on whether the user is
 * a resident.
 */
package com.garlero.riseliving.ui.common.community.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentEventTypeBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.community.filter.viewmodel.EventFilterViewModel

class EventTypeFragment : BaseFragment() {

    lateinit var binding: FragmentEventTypeBinding
    /**
     * activityViewModels returns one instance per host activity, so a selection made here is still
     * there after this fragment is popped.
     */
    val eventFilterViewModel: EventFilterViewModel by activityViewModels()

    companion object {
        // The bundle is stored as the fragment's arguments rather than a constructor parameter, so
        // the platform can hand it back if it recreates the fragment.
        fun newInstance(args: Bundle): EventTypeFragment {
            val fragment = EventTypeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEventTypeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentEventTypeScreen)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffEventTypeScreen)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saved entries are matched by display text, not by id. If the list is null, or the
        // context is gone and getString yields null, no box gets checked.
        eventFilterViewModel.eventTypeFilterNameList.value.let {
            if (it != null) {
                for (fqsData in it) {
                    if (fqsData == context?.resources?.getString(R.string.common_im_attending)) {
                        binding.cbAttending.isChecked = true
                    } else if (fqsData == context?.resources?.getString(R.string.common_past_events)) {
                        binding.cbPastEvent.isChecked = true
                    } else if (fqsData == context?.resources?.getString(R.string.common_my_submissions)) {
                        binding.cbMySubmission.isChecked = true
                    }
                }
            }
        }
        // The submissions row appears only if all three checks pass. A missing property setting
        // counts as not allowed, because the code compares it with "== true".
        binding.llSubmission.setVisible(
            dataManager.isResident &&
                    dbHelper.validateSettingPropertyData?.isResidentEventPostAllowed == true &&
                    isServiceCategoryAccess("unit_events", false)
        )

        binding.ivBack.setOnClickListener { activity?.onBackPressed() }
        // Only one event type can be selected at a time
        binding.llAttending.setOnClickListener {
            // Because of single selection, tapping a checked box only unchecks it. Tapping an
            // unchecked box checks it and forces the other two off.
            if (binding.cbAttending.isChecked) {
                binding.cbAttending.isChecked = false
            } else {
                binding.cbAttending.isChecked = true
                binding.cbPastEvent.isChecked = false
                binding.cbMySubmission.isChecked = false
            }
            // Clearing the name list first means a tap that unchecks leaves the shared name list
            // empty. In that case the id list is not reassigned.
            eventFilterViewModel.eventTypeFilterNameList.value = ArrayList()
            val eventTypeFilterNameList: ArrayList<String> = arrayListOf()
            val eventTypeFilterIdList: ArrayList<String> = arrayListOf()
            // When the box ends up checked, the name list holds exactly one resource string and
            // the id list is set to a new empty list.
            if (binding.cbAttending.isChecked) {
                context?.resources?.getString(R.string.common_im_attending)?.let { eventTypeFilterNameList.add(it) }
                eventFilterViewModel.eventTypeFilterNameList.value = eventTypeFilterNameList
                eventFilterViewModel.eventTypeFilterIdList.value = eventTypeFilterIdList
            }
        }
        // Follows the same toggle-and-publish steps as the attending row, with the past-events
        // string.
        binding.llPastEvent.setOnClickListener {
            if (binding.cbPastEvent.isChecked) {
                binding.cbPastEvent.isChecked = false
            } else {
                binding.cbPastEvent.isChecked = true
                binding.cbAttending.isChecked = false
                binding.cbMySubmission.isChecked = false
            }
            eventFilterViewModel.eventTypeFilterNameList.value = ArrayList()
            val eventTypeFilterNameList: ArrayList<String> = arrayListOf()
            val eventTypeFilterIdList: ArrayList<String> = arrayListOf()
            if (binding.cbPastEvent.isChecked) {
                context?.resources?.getString(R.string.common_past_events)?.let { eventTypeFilterNameList.add(it) }
                eventFilterViewModel.eventTypeFilterNameList.value = eventTypeFilterNameList
                eventFilterViewModel.eventTypeFilterIdList.value = eventTypeFilterIdList
            }
        }
        // Follows the same toggle-and-publish steps as the other rows, with the my-submissions
        // string. This row can only be clicked when the visibility check above shows it.
        binding.llSubmission.setOnClickListener {
            if (binding.cbMySubmission.isChecked) {
                binding.cbMySubmission.isChecked = false
            } else {
                binding.cbMySubmission.isChecked = true
                binding.cbAttending.isChecked = false
                binding.cbPastEvent.isChecked = false
            }
            eventFilterViewModel.eventTypeFilterNameList.value = ArrayList()
            val eventTypeFilterNameList: ArrayList<String> = arrayListOf()
            val eventTypeFilterIdList: ArrayList<String> = arrayListOf()
            if (binding.cbMySubmission.isChecked) {
                context?.resources?.getString(R.string.common_my_submissions)?.let { eventTypeFilterNameList.add(it) }
                eventFilterViewModel.eventTypeFilterNameList.value = eventTypeFilterNameList
                eventFilterViewModel.eventTypeFilterIdList.value = eventTypeFilterIdList
            }
        }
    }
}
