/*
 * Presents the visitor suite choice as a dialog. It inflates the floor layout, builds the heading
 * from a format string and closes when the back icon is tapped. It passes the suite list LiveData
 * of the activity-scoped GuestDetailScheduleViewModel to a VisitorSuiteObserver built with this
 * fragment. Scoping the view model to the activity lets this dialog read the same instance as
 * other fragments of that activity.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentVisitorFloorBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment

class VisitorSuiteFragment : BaseDialogFragment() {

    var binding: FragmentVisitorFloorBinding? = null
    private val guestDetailScheduleSharedViewModel: GuestDetailScheduleViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = FragmentVisitorFloorBinding.inflate(inflater, container, false)

        context ?: return binding?.root

        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // A resident is logged with the resident screen name. Anyone else is logged with the staff
        // name, and so is a resident whose resident name is null.
        sendFirebaseAnalyticsScreenNameView((if(dataManager.isResident) fbAnalyticsName.residentVisitorSuiteList else null) ?: fbAnalyticsName.staffVisitorSuiteList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.resources?.let { resources ->

            binding?.tvHeading?.text = String.format(resources.getString(R.string.visitor_select), resources.getString(R.string.visitor_suite))
        }

        binding?.ivBack?.setOnClickListener {
            dismiss()
        }

        guestDetailScheduleSharedViewModel.visitorSuiteListLiveData.observe(
            viewLifecycleOwner,
            VisitorSuiteObserver(this@VisitorSuiteFragment)
        )
    }
}
