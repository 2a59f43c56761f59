/*
 * Shows a reservation disclaimer whose title, body text and optional PDF come from the fragment
 * arguments, and whose book button is enabled only while the terms checkbox is checked. When a
 * "pdf_path" argument exists, the PDF is opened from the cache directory if a file of that name is
 * already there; otherwise it is downloaded, and a download-complete LiveData observer opens it
 * afterwards. Tapping book sets the disclaimer flag on the activity-scoped shared view model and
 * pops back, so the earlier reservation screen can read the acceptance. The binding is created in
 * onCreateView, and initUi runs from onViewCreated so viewLifecycleOwner exists for the observer.
 */
package com.garlero.riseliving.ui.common.reservation.disclaimer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentReservationDisclaimerBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.downloadManager.DocumentDownload
import com.garlero.riseliving.utils.pdfviewer.listener.OnErrorListener
import com.garlero.riseliving.visible
import java.io.File
import timber.log.Timber

class ReservationDisclaimerFragment : BaseFragment(), OnErrorListener {
    /**
     * Scoped to the activity, so the flag set here is seen by the other reservation fragments of
     * the same activity.
     */
    private val reservationSharedViewModel : ReservationSharedViewModel by activityViewModels()
    /**
     * Set in onCreateView; every access uses safe calls, so calls made without a view do nothing.
     */
    private var fragmentReservationDisclaimerBinding : FragmentReservationDisclaimerBinding? = null

    companion object {
        /**
         * function to newInstance fragment with passing data
         */
        fun newInstance(args : Bundle): ReservationDisclaimerFragment {
            // The args are read by initUi under the keys "IS_DISCLAIMER_CHECKED", "body", "title"
            // and "pdf_path".
            val fragment = ReservationDisclaimerFragment()
            fragment.arguments = args
            return fragment
        }
    }

     /**
     * For initUI
     */
    private fun initUi() {
        var isDisclaimerCheckAvailable = false
        // Tests only that the key is present, so an explicit false still unchecks the box and
        // disables the button.
        if (arguments?.containsKey("IS_DISCLAIMER_CHECKED") == true) {
            isDisclaimerCheckAvailable = true
            fragmentReservationDisclaimerBinding?.cbTerms?.isChecked =
                arguments?.getBoolean("IS_DISCLAIMER_CHECKED")  == true
            // Needed because the checkbox listener is attached only later, so setting isChecked
            // above does not update the button.
            setButtonEnable(arguments?.getBoolean("IS_DISCLAIMER_CHECKED") == true)
        }
        fragmentReservationDisclaimerBinding?.ivBack?.setOnClickListener {
            requireActivityNavController().popBackStack()
        }
        fragmentReservationDisclaimerBinding?.tvBook?.setOnClickListener {
            // The flag is set before popping so the previous screen sees it when it resumes.
            reservationSharedViewModel.setDisclaimerDataAvailable(true)
            requireActivityNavController().popBackStack()
        }

        val disclaimerBody : String? = arguments?.getString("body")
        if (disclaimerBody != null) {
            fragmentReservationDisclaimerBinding?.disclaimerText?.text = disclaimerBody
            fragmentReservationDisclaimerBinding?.disclaimerText?.visible()
        }

        fragmentReservationDisclaimerBinding?.cbTerms?.setOnCheckedChangeListener { _, isChecked ->
            setButtonEnable(isChecked)
        }
        fragmentReservationDisclaimerBinding?.tvTitle?.text = arguments?.getString("title")

        // A PDF takes the place of the body text.
        if(arguments?.getString("pdf_path") != null) {
            fragmentReservationDisclaimerBinding?.disclaimerText?.gone()
            // A new LiveData replaces any earlier one, so the new observer sees no value left from
            // an earlier download.
            downloadCompleteViewModel?.mutableDownLoadComplete = MutableLiveData()
            downloadCompleteViewModel?.mutableDownLoadComplete?.observe(viewLifecycleOwner) {
                viewPDF()
            }
            registerDownloadBroadcastReceiver()
            // For pdf_path "docs/rules.pdf" the file checked is "<cacheDir>/rules.pdf"; if it
            // exists, no download is started.
            if (File(getPDFPath()).exists().not()) {
                fragmentReservationDisclaimerBinding?.progressMain?.visible()
                context?.let {
                    try {
                        val documentDownload = DocumentDownload()
                        // The file name passed is the same last URL segment that getPDFPath uses.
                        documentDownload.downloadFile(it, getFileUrl(), getFileUrl().substring(getFileUrl().lastIndexOf('/') + 1, getFileUrl().length), dataManager = dataManager)
                    } catch (errMessage: Exception) {
                        // On failure the spinner is hidden, the body text (if any) is shown again
                        // and the error is displayed.
                        fragmentReservationDisclaimerBinding?.progressMain?.gone()
                        if (disclaimerBody != null) {
                            fragmentReservationDisclaimerBinding?.disclaimerText?.visible()
                        }
                        displayError(errMessage.localizedMessage)
                        Timber.e("ReservationDisclaimerFragment - downloadPDF - errMessage: ${errMessage.message}")
                    }
                }
            } else {
                viewPDF()
            }
        }
    }

    /**
     * For set Pdf Path Url
     */
    private fun getFileUrl(): String {
        // Plain concatenation; no separator is added between baseUrl and the path.
        return  baseUrl + arguments?.getString("pdf_path")
    }

    /**
     * For Get Path and pdf name
     */
    private fun getPDFPath(): String {
        // Stays empty when the fragment has no context.
        var path = ""
        context?.cacheDir?.let {
            // If the URL has no '/', lastIndexOf gives -1, so the whole URL becomes the file name.
            path = it.path + "/" + getFileUrl().substring(getFileUrl().lastIndexOf('/') + 1, getFileUrl().length)
        }
        return path
    }

    /**
     * For onCreateView
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentReservationDisclaimerBinding = FragmentReservationDisclaimerBinding.inflate(inflater, container, false)
        return fragmentReservationDisclaimerBinding?.root
    }

    /**
     * This method will execute on pdf open and load error.
     */
    override fun onError(t : Throwable?) {
        // PDF load errors reach here because viewPDF registers this fragment as the error
        // listener.
        displayError(t?.localizedMessage)
    }

    /**
     * For set enable Button
     */
    private fun setButtonEnable(isChecked: Boolean) {
        // Clickability and text colour are both driven by the same checked state.
        ViewUtil.setClickableButton(fragmentReservationDisclaimerBinding?.tvBook, isChecked,false)
        context?.let { fragmentReservationDisclaimerBinding?.tvBook?.setTextColor(ContextCompat.getColor(it, if(isChecked)R.color.white else R.color.slotButtonDisableText)) }
    }

    /**
     * for onResume
     */
    override fun onResume() {
        super.onResume()
        when {
            // Residents and staff report different analytics screen names for the same screen.
            dataManager.isResident() -> sendFirebaseAnalyticsScreenView(analyticsNames.getResidentReservationDisclaimer())
            else -> sendFirebaseAnalyticsScreenView(analyticsNames.getStaffReservationDisclaimer())
        }
    }

    /**
     * For onViewCreated
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    /**
     * This method is used for assign uri to pdf viewer.
     */
    private fun viewPDF() {
        val path = getPDFPath()
        // viewPDF can run more than once, from the cache check and from each download-complete
        // emission, so the previous document is freed first.
        fragmentReservationDisclaimerBinding?.pdfView?.recycle()
        fragmentReservationDisclaimerBinding?.pdfView?.fromFile(File(path))
            ?.enableSwipe(true)
            ?.swipeHorizontal(false)
            ?.enableDoubletap(true)
            ?.defaultPage(0)
            ?.onError(this@ReservationDisclaimerFragment)
            ?.linkHandler { event ->
                // Opens a tapped link of the document outside the app
                event.link?.uri?.let { uri -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri))) }
            }
            ?.load()
        // The view is shown and the spinner hidden as soon as loading starts, not when it
        // finishes.
        fragmentReservationDisclaimerBinding?.pdfView?.visible()
        fragmentReservationDisclaimerBinding?.progressMain?.gone()
    }
}
