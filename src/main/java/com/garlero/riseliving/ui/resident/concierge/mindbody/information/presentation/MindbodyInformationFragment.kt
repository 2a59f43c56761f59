/*
 * Shows the first stored MindbodyConfigurationData as one text: the information text, then the
 * heat map text, with a blank line between them. Null or empty texts are dropped. With only the
 * information text "A" set the view shows "A", and with nothing stored it stays empty.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.information.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.databinding.FragmentMindbodyInformationBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.concierge.mindbody.host.domain.model.MindbodyConfigurationData

/** The Mindbody information page: the property's stored Mindbody texts. */
class MindbodyInformationFragment : BaseFragment() {

    /**
     * Set in onCreateView; reading it before then throws.
     */
    lateinit var binding: FragmentMindbodyInformationBinding

    companion object {
        fun newInstance() = MindbodyInformationFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMindbodyInformationBinding.inflate(inflater, container, false)
        val configuration = dbHelper.mRealm.where(MindbodyConfigurationData::class.java).findFirst()
        binding.tvMindbodyInformation.text = listOfNotNull(configuration?.mindbodyInformationText, configuration?.heatMapText)
            .filter { it.isNotEmpty() }.joinToString("\n\n")
        return binding.root
    }
}
