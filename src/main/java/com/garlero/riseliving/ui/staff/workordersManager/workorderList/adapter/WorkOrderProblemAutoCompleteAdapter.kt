/*
 * Drives an autocomplete field of work order problems, offering those whose name contains the
 * typed text, ignoring case. Matching reads a separate search list loaded by updateTempList, so
 * that method has to run before any suggestions appear. Matches found in the background are copied
 * into the adapter's items on the main thread and the dropdown is refreshed; rows are drawn from
 * the constructor list by position. When nothing matches, the items already shown are kept.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderList.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.workorders.WorkOrderProblem
import java.util.Locale

class WorkOrderProblemAutoCompleteAdapter(
    context: Context,
    private val layoutResource: Int,
    private val woProblemList: List<WorkOrderProblem>
) : ArrayAdapter<WorkOrderProblem>(context, layoutResource, woProblemList) {

    /**
     * To manage data when filter is applied
     */
    private val woProblemFilterList: ArrayList<WorkOrderProblem> = ArrayList()
    /**
     * Search source for the filter, filled only through updateTempList.
     */
    private val woProblemTempList: ArrayList<WorkOrderProblem> = ArrayList()

    override fun getFilter(): Filter {
        return woProblemFilter
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Inflates a new row from layoutResource only when no recycled view is supplied.
        val view : View = convertView ?: (this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(layoutResource, parent, false)
        val woProblemModel = woProblemList[position]

        view.findViewById<TextView>(R.id.tvAutoCompleteText)?.apply {
            text = woProblemModel.name
        }

        return view
    }

    private val woProblemFilter = object : Filter() {

        // Gives the text placed in the field after a problem is selected.
        override fun convertResultToString(resultValue: Any): CharSequence {
            return (resultValue as WorkOrderProblem).name.toString()
        }

        // Called by Android on a worker thread; for a null constraint the results carry no values
        // and a count of zero.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()

            constraint?.let {
                woProblemFilterList.clear()

                // Compares lowercased names against the lowercased query, so "Leak" finds "Roof
                // leak"; a problem with a null name is skipped.
                woProblemTempList.forEach { woProblemItem ->
                    if (woProblemItem.name?.lowercase(Locale.getDefault())
                            ?.contains(constraint.toString().lowercase(Locale.getDefault())) == true
                    ) {
                        woProblemFilterList.add(woProblemItem)
                    }
                }
                // The same reused list object is passed on as the result values.
                filterResults.values = woProblemFilterList
                filterResults.count = woProblemFilterList.size
            }

            return filterResults
        }

        // Executed on the main thread; entries that are not WorkOrderProblem are dropped.
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {

            (results.values as? List<*>)?.let {locationList ->
                val filteredList  = ArrayList<WorkOrderProblem>().apply {
                    locationList.forEach { item ->
                        if(item is WorkOrderProblem) {
                            add(item)
                        }
                    }
                }

                // Items are swapped only when at least one problem matched.
                if(results.count > 0) {
                    clear()
                    addAll(filteredList)
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Clears the search source and copies the given entries in, so the caller's list can change
     * afterwards without affecting results.
     */
    fun updateTempList(woProblemTempList: ArrayList<WorkOrderProblem>) {
        this.woProblemTempList.apply {
            clear()
            addAll(woProblemTempList)
        }
    }
}
