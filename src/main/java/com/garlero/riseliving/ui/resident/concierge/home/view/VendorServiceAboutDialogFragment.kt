/*
 * Build it through newInstance. The name and text then live in the arguments bundle, survive the
 * dialog being recreated, and are read back under the same private keys.
 */
package com.garlero.riseliving.ui.resident.concierge.home.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import com.garlero.riseliving.databinding.DialogVendorServiceAboutBinding

/** Shows a vendor's name and its "about" text (which may hold simple HTML); Close dismisses it. */
class VendorServiceAboutDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogVendorServiceAboutBinding.inflate(inflater, container, false)
        // Missing arguments leave the title empty.
        binding.tvTitle.text = arguments?.getString(ARG_NAME)
        // Missing text gives an empty body. COMPACT mode turns the HTML into styled text with
        // single line breaks between blocks.
        binding.tvAbout.text = HtmlCompat.fromHtml(arguments?.getString(ARG_ABOUT) ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
        binding.btnClose.setOnClickListener { dismiss() }
        return binding.root
    }

    companion object {
        private const val ARG_NAME = "name"
        private const val ARG_ABOUT = "about"

        fun newInstance(name: String, about: String): VendorServiceAboutDialogFragment =
            VendorServiceAboutDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_NAME, name)
                    putString(ARG_ABOUT, about)
                }
            }
    }
}
