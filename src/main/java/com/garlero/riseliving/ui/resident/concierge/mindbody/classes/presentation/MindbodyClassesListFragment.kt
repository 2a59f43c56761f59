/*
 * Shows the classes held by the activity-scoped MindbodyClassesListViewModel and asks it for a
 * fresh list each time the view is created. Observers bound to viewLifecycleOwner rebuild the rows
 * from each list event and show errors. A fragment result under "ITEM_INDEX" updates one row's
 * enrollment. Tapping a row stores the class and its position in the shared view model before the
 * detail fragment is pushed; that is how the detail knows what to show and which row to report.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentMindbodyClassesListBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.presentation.MindbodyClassDetailFragment
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClasses
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack

/** The Mindbody classes page: a class opens its detail screen, which reports back the row's enrollment. */
class MindbodyClassesListFragment : BaseFragment() {

    /**
     * Activity scope lets the detail screen read the same instance that this list writes the
     * chosen class into.
     */
    private val sharedViewModel: MindbodyClassesListViewModel by activityViewModels()
    lateinit var binding: FragmentMindbodyClassesListBinding
    private val classes = ArrayList<MindbodyClasses>()

    companion object {
        fun newInstance() = MindbodyClassesListFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMindbodyClassesListBinding.inflate(inflater, container, false)
        binding.rvMindbodyClasses.layoutManager = LinearLayoutManager(requireContext())
        binding.rvMindbodyClasses.adapter = ClassesAdapter()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view's lifecycle, so the observer is dropped with the view. LiveData
        // redelivers the last event to a new view, which refills the rows before the refresh
        // returns.
        sharedViewModel.updateIconAndClassListEvent.observe(viewLifecycleOwner) { event ->
            classes.clear()
            classes.addAll(event.classes)
            // An empty list shows the no-classes text instead of rows.
            binding.tvNoClasses.visibility = if (classes.isEmpty()) View.VISIBLE else View.GONE
            binding.rvMindbodyClasses.adapter?.notifyDataSetChanged()
        }
        sharedViewModel.errorMessage.observe(viewLifecycleOwner) { displayError(it) }
        // The detail screen sits beside the Mindbody screen in the activity's fragments.
        requireActivity().supportFragmentManager.setFragmentResultListener("ITEM_INDEX", viewLifecycleOwner) { _, bundle ->
            val index = bundle.getInt("index")
            // getOrNull ignores an index past the current list; for example, index 5 on a 3-row
            // list changes nothing. A missing "index" reads 0 and a missing "enrolled" reads
            // false.
            classes.getOrNull(index)?.isEnrolled = bundle.getBoolean("enrolled")
            binding.rvMindbodyClasses.adapter?.notifyItemChanged(index)
        }
        // Runs on every view creation and replaces the rows with the server's list through the
        // observer above.
        sharedViewModel.refreshMindbodyClassesList()
    }

    private inner class ClassesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
            ) {}

        override fun getItemCount() = classes.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = classes[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = item.clazz?.classDescription?.name
            val timings = sharedViewModel.getClassTimings(item)
            holder.itemView.findViewById<TextView>(android.R.id.text2).text =
                if (item.isEnrolled) "$timings · ${getString(R.string.mindbody_enrolled)}" else timings
            holder.itemView.setOnClickListener {
                sharedViewModel.mindbodyClasses = item
                // The position is the one captured when the row was bound. Both values are set
                // before the detail is pushed, because the detail gets an empty Bundle and reads
                // the class and row from this view model.
                sharedViewModel.index = position
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), MindbodyClassDetailFragment.newInstance(Bundle()))
            }
        }
    }
}
