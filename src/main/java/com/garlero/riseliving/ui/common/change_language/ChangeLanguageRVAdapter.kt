/*
 * Shows the available languages as rows, each with its name and a check mark when marked selected.
 * Tapping a row hands that language to the shared view model first, then asks the change-language
 * view model to send the update. The adapter changes no selection flag and calls no notify method,
 * so the check marks stay as last bound until the list is rebound.
 */
package com.garlero.riseliving.ui.common.change_language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ViewChangeLanguageBinding
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.ui.util.data.DataManager

class ChangeLanguageRVAdapter(
    val languageList: ArrayList<LanguageMaster>,
    val viewModel: ChangeLanguageViewModel,
    val sharedViewModel: SharedViewModel,
    val dataManager: DataManager
) : RecyclerView.Adapter<ChangeLanguageRVAdapter.ChangeLanguageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChangeLanguageViewHolder {
        return ChangeLanguageViewHolder(
            ViewChangeLanguageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ChangeLanguageViewHolder, position: Int) {
        holder.bind(languageList[position])
    }

    override fun getItemCount(): Int {
        return languageList.size
    }

    inner class ChangeLanguageViewHolder(val binding: ViewChangeLanguageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(languageMaster: LanguageMaster) {
            binding.tvLanguage.text = languageMaster.language

            // Set on each bind, so a recycled holder always acts on the item it now shows.
            binding.clLanguage.setOnClickListener {
                sharedViewModel.setUserSelectedLocale(languageMaster)
                viewModel.updateLanguage(languageMaster)
            }

            // Comparing with true treats a null flag as not selected.
            if (languageMaster.isSelected == true) {
                binding.ivCheck.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                binding.ivCheck.visibility = View.INVISIBLE
            }
        }
    }
}
