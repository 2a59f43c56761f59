/*
 * Drives an autocomplete field of work order categories by matching the typed text, ignoring case,
 * against a separate search list. updateTempList fills that search list, so typing yields no
 * suggestions until it has been called. The filter puts the matches into the adapter's own items
 * and refreshes the dropdown, while getView takes row text from the constructor list by position.
 * A query with no matches leaves the items already shown in place.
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
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderCategory
import java.util.Locale

class WorkOrderCategoryAutoCompleteAdapter(
    context: Context,
    private val layoutResource: Int,
    private val woCategoryList: List<WorkOrderCategory>
) : ArrayAdapter<WorkOrderCategory>(context, layoutResource, woCategoryList) {

    /**
     * To manage data when filter is applied
     */
    private val woCategoryFilterList: ArrayList<WorkOrderCategory> = ArrayList()
    /**
     * Source the filter searches; it stays empty until updateTempList copies entries into it.
     */
    private val woCategoryTempList: ArrayList<WorkOrderCategory> = ArrayList()

    override fun getFilter(): Filter {
        return woCategoryFilter
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row when one is given, otherwise inflates layoutResource without
        // attaching it to parent.
        val view : View = convertView ?: (this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(layoutResource, parent, false)
        val woCategoryModel = woCategoryList[position]

        view.findViewById<TextView>(R.id.tvAutoCompleteText)?.apply {
            text = woCategoryModel.textName
        }

        return view
    }

    private val woCategoryFilter = object : Filter() {

        // Supplies the text written into the field when a suggestion is picked.
        override fun convertResultToString(resultValue: Any): CharSequence {
            return (resultValue as WorkOrderCategory).textName.toString()
        }

        // Android calls this off the main thread; a null constraint returns empty results, which
        // publishResults then ignores.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()

            constraint?.let {text ->
                woCategoryFilterList.clear()

                woCategoryTempList.forEach { woCategoryItem ->
                    if (woCategoryItem.textName?.lowercase(Locale.getDefault())?.contains(text.toString().lowercase(Locale.getDefault())) == true) {
                        woCategoryFilterList.add(woCategoryItem)
                    }
                }
                filterResults.values = woCategoryFilterList
                filterResults.count = woCategoryFilterList.size
            }

            return filterResults
        }

        // Runs on the main thread and keeps only the WorkOrderCategory entries found in the
        // results.
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {

            (results.values as? List<*>)?.let {locationList ->
                val filteredList  = ArrayList<WorkOrderCategory>().apply {
                    locationList.forEach {item ->
                        if(item is WorkOrderCategory) {
                            add(item)
                        }
                    }
                }

                // With zero matches the earlier items remain shown instead of an empty dropdown.
                if(results.count > 0) {
                    clear()
                    addAll(filteredList)
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Replaces the search source rather than appending to it, and copies the entries, so later
     * changes to the passed list do not affect filtering.
     */
    fun updateTempList(woCategoryTempList: ArrayList<WorkOrderCategory>) {
        this.woCategoryTempList.apply {
            clear()
            addAll(woCategoryTempList)
        }
    }
}
