/*
 * Lists the supported languages with the current app language marked, and reacts to
 * language-change results delivered through changeLanguageEvent. Loading shows a progress dialog
 * and Failure shows an alert. Success saves the returned locale, switches the app language to
 * sharedViewModel.userSelectedLocale, moves the selection mark in the list and shows a snackbar.
 * Dismissing the snackbar restarts the app from LaunchActivity. The adapter receives both view
 * models and the data manager, so it shares the activity-scoped selection with this fragment.
 */
package com.garlero.riseliving.ui.common.change_language

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentChangeLanguageBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.launch.LaunchActivity
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.views.SnackbarUtil

class ChangeLanguageFragment : BaseFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentChangeLanguageBinding

    val viewModel: ChangeLanguageViewModel by viewModels()

    /**
     * Activity-scoped, so the adapter and this fragment see the same userSelectedLocale instance.
     */
    val sharedViewModel: SharedViewModel by activityViewModels()

    companion object {
        // Stores args as the fragment's arguments.
        fun newInstance(args: Bundle): ChangeLanguageFragment {
            val fragment = ChangeLanguageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentChangeLanguageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Selects each entry whose abbreviation equals the current locale's language code. If none
        // matches, no row starts selected.
        val supportedLanguageList = LocaleHelper.getSupportedLanguages(dataManager)
        for (languageModel in supportedLanguageList) {
            if (languageModel.languageAbbreviation == LocaleHelper.getAppLocale().language) {
                languageModel.isSelected = true
            }
        }

        binding.rvChangeLanguage.adapter = ChangeLanguageRVAdapter(
            supportedLanguageList,
            viewModel,
            sharedViewModel,
            dataManager
        )

        binding.ivBack.setOnClickListener(this)

        // Tied to viewLifecycleOwner, so events stop arriving once the view is destroyed.
        viewModel.changeLanguageEvent.observe(viewLifecycleOwner, { event ->
            when (event) {
                is Result.Failure -> {
                    loadingProgressDialog?.dismiss()
                    // Uses the generic error string when the exception has no message.
                    showDialogAlert(event.exception.message ?: context?.resources?.getString(R.string.common_something_went_wrong), "")
                }
                Result.Loading -> {
                    showProgress(context?.resources?.getString(R.string.user_updating_language))
                }
                is Result.Success -> {
                    loadingProgressDialog?.dismiss()
                    // If the view, context or selected locale is null, only the dialog is
                    // dismissed, and the language is neither saved nor switched.
                    this@ChangeLanguageFragment.view?.let { view ->
                        context?.let { context ->
                            sharedViewModel.userSelectedLocale?.locale?.let { locale ->
                                updateUserLocale(event.data.data?.locale)
                                // The stored locale comes from the server response, while the app
                                // language comes from the locally selected locale. The two may
                                // differ.
                                LocaleHelper.changeAppLanguage(
                                    locale, dataManager
                                )
                                // Wrapped after the language switch, so the restart intent carries
                                // the new locale.
                                val ctx = LocaleHelper.wrapContext(context)
                                (binding.rvChangeLanguage.adapter as ChangeLanguageRVAdapter).apply {
                                    // Clears every mark, then marks userSelectedLocale. A row only
                                    // shows as selected if that object is one of the entries in
                                    // languageList.
                                    languageList.forEach { languageModel ->
                                        if (languageModel.isSelected == true) {
                                            languageModel.isSelected = false
                                        }
                                    }
                                    sharedViewModel.userSelectedLocale?.isSelected = true
                                    // A full refresh is used because both the old and the new row
                                    // change.
                                    notifyDataSetChanged()
                                }
                                SnackbarUtil.displaySnackbarShortWithListener(
                                    context,
                                    view,
                                    event.data.msg.toString(),
                                    object : SnackbarUtil.Listener {
                                        // Lifts the description and the list by the snackbar's
                                        // bottom margin so the message does not cover them, for
                                        // example a margin of 48 gives a translationY of -48f.
                                        override fun bottomMargin(margin: Int) {
                                            val marginSuffice = margin.toFloat()
                                            binding.tvChooseLanguageDesc.translationY =
                                                -marginSuffice
                                            binding.rvChangeLanguage.translationY = -marginSuffice
                                        }

                                        // Restarts the app with the locale-wrapped context once the message is gone
                                        override fun onDismissEvent(shown: Boolean) {
                                            // finishAffinity closes the task's activities that
                                            // share this affinity before LaunchActivity starts.
                                            requireActivity().finishAffinity()
                                            startActivity(Intent(ctx, LaunchActivity::class.java))
                                        }

                                        override fun onShow(shown: Boolean) {
                                            // Returns both views to their resting position 300 ms
                                            // after the snackbar appears.
                                            Handler(Looper.getMainLooper()).postDelayed({
                                                binding.tvChooseLanguageDesc.translationY = 0F
                                                binding.rvChangeLanguage.translationY = 0F
                                            }, 300)
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    private fun updateUserLocale(locale: String?) {
        dataManager.setUserLocale(locale)
    }

    /**
     * Only the back arrow is handled. Any other view id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            binding.ivBack.id -> {
                this.activity?.onBackPressed()
            }
        }
    }
}
