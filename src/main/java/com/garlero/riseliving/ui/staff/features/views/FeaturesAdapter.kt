/*
 * Binds each feature to a row with its name and badge count, and gives the row a click listener.
 * The adapter shows featureServiceList by reference, so counts set on its entries appear after a
 * rebind.
 */
package com.garlero.riseliving.ui.staff.features.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemFeatureBinding
import com.garlero.riseliving.models.common.feature.FeatureServiceCategory
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.util.data.DataManager

/** Feature rows: name and badge count; a tap opens the feature (FeaturesAdapterClickListener). */
class FeaturesAdapter(
    val context: Context,
    val featureServiceList: ArrayList<FeatureServiceCategory>,
    val analyticsNames: AnalyticsNames,
    val dataManager: DataManager
) : BaseListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolder(ItemFeatureBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = featureServiceList.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only this adapter's ViewHolder.
        val holder = viewHolder as ViewHolder
        val feature = featureServiceList[position]
        holder.binding.tvFeatureName.text = feature.name
        holder.binding.tvFeatureCount.text = feature.notificationCount.toString()
        // A count of 0 or less hides the badge, though its text is still set.
        holder.binding.tvFeatureCount.setVisible(feature.notificationCount > 0)
        // The listener is set on every bind, since rows are recycled between features.
        holder.itemView.setOnClickListener(FeaturesAdapterClickListener(this, holder, 0))
    }

    class ViewHolder(val binding: ItemFeatureBinding) : RecyclerView.ViewHolder(binding.root)
}
