/*
 * Shows a dialog that lists floors and lets the user pick one. The floor list comes from a view
 * model scoped to the activity, and each time it changes a VisitorFloorAdapter is built for it. A
 * tap in the adapter posts the chosen floor to that same shared view model and then dismisses the
 * dialog, so other code using that view model can see the choice after the dialog closes.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentVisitorFloorBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment

class VisitorFloorFragment : BaseDialogFragment() {

    /**
     * Set in onCreateView; every later use goes through safe calls, so a missing view is skipped
     * instead of throwing.
     */
    private var binding : FragmentVisitorFloorBinding?=null
    /**
     * Scoped to the activity, so this dialog and its host share one instance and the posted
     * selection outlives the dismissal.
     */
    private val guestDetailScheduleSharedViewModel : GuestDetailScheduleViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentVisitorFloorBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // Residents report the resident screen name. Everyone else gets null here, which the elvis
        // below turns into the staff name.
        val screenName = if (dataManager.isResident()) {
            fbAnalyticsName.residentVisitorFloorList
        } else null
        sendFirebaseAnalyticsScreenNameView(screenName ?: fbAnalyticsName.staffVisitorFloorList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The heading fills the select template with the floor word, and it is skipped if the
        // fragment has no context.
        context?.resources?.let { resources ->
            binding?.tvHeading?.text =
                String.format(resources.getString(R.string.visitor_select), resources.getString(R.string.visitor_floor))
        }

        binding?.ivBack?.setOnClickListener { dismiss() }

        // Tied to viewLifecycleOwner, so observing stops when the dialog's view is destroyed. Each
        // new list builds a fresh adapter and layout manager.
        guestDetailScheduleSharedViewModel.visitorFloorListLiveData.observe(viewLifecycleOwner) { floorList ->

            val adapter = VisitorFloorAdapter(
                list = floorList,
                viewModel = guestDetailScheduleSharedViewModel,
                onClicked = {
                    dismiss()
                })

            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            binding?.rvFloorList?.layoutManager = layoutManager
            // This tells the RecyclerView that adapter content changes do not change its own size.
            binding?.rvFloorList?.setHasFixedSize(true)
            binding?.rvFloorList?.adapter = adapter
        }

    }
}
