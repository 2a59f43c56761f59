/*
 * Shows the property's contacts in a recycler view and turns a tap on a contact into a dialer, SMS
 * or email intent. The getListData override subscribes to the view model's result event and then
 * asks the view model to load. A success clears and refills the shared contact list, notifies the
 * adapter and toggles the no-results label. The adapter built in initAdapter holds this same list
 * instance, which is why the list is refilled in place. A dispatcher lambda maps the adapter's
 * action strings to the launching helpers.
 */
package com.garlero.riseliving.ui.resident.contacts.view

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.capitalizeFirstCharacter
import com.garlero.riseliving.databinding.FragmentPropertyContactBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.contacts.model.PropertyContact
import com.garlero.riseliving.ui.resident.contacts.viewmodel.PropertyContactViewModel
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import timber.log.Timber

class PropertyContactFragment : BaseFragmentWithScrollRecyclerView() {

    /**
     * Created through viewModels(), so it is scoped to this fragment and kept across configuration
     * changes.
     */
    private val propertyContactViewModel: PropertyContactViewModel by viewModels()
    /**
     * Also passed to the adapter in initAdapter, and getDataListSize reports its size.
     */
    val propertyContactsList = ArrayList<PropertyContact>()

    /**
     * Set in onCreateView and read with safe calls elsewhere.
     */
    var binding: FragmentPropertyContactBinding? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPropertyContactBinding.inflate(inflater, container, false)
        context ?: return binding?.root
        return binding?.root
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager =
        WrapContentLinearLayoutManager(context)
    override fun getDataListSize() = propertyContactsList.size

    /**
     * Builds ACTION_DIAL with a tel: URI when isCall is true, otherwise ACTION_SENDTO with an
     * smsto: URI, so the number is only pre-filled and no call is placed. For example, "555" with
     * isCall false gives smsto:555. A null or empty number shows an alert instead.
     */
    private fun runCallSMS(number: String?, isCall: Boolean) {
        if (number != null && number.isNotEmpty()) {
            val intent = if (isCall) {
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
            } else {
                Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number"))
            }
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // With no context attached, nothing is launched and nothing is shown.
            context?.let {
                // Any exception from launching, such as no app handling the intent, is logged and
                // not shown to the user.
                try {
                    ContextCompat.startActivity(it, intent, null)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Timber.e("PropertyContactFragment - runCallSMS - errMessage: ${e.message}")
                }
            }
        } else {
            val msg = context?.resources?.getString(R.string.property_contacts_empty_phone_number_msg)
            val title = context?.resources?.getString(R.string.common_alert)
            showDialogAlert(msg, title)
        }
    }

    /**
     Function sendMail is used to open an email app chooser with the email address and cc email address
    @params contact - contact details
    @return - None
     */
    private fun sendMail(contact: PropertyContact) {
        val intent = Intent(Intent.ACTION_SENDTO)
        // The URI carries only the scheme; the recipient address travels in EXTRA_EMAIL.
        intent.data = Uri.parse(context?.resources?.getString(R.string.mailto) + ":")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(contact.contactEmail))
        val ccEmailList = contact.ccEmailList
        // The CC extra is added only when the list has at least one address.
        if (!ccEmailList.isNullOrEmpty()) {
            intent.putExtra(Intent.EXTRA_CC, ccEmailList.toTypedArray())
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(
                Intent.createChooser(
                    intent,
                    capitalizeFirstCharacter(
                        Utils.getStringWithEllipsize(
                            this.context,
                            R.string.common_send_email
                        )
                    )
                )
            )
        } catch (exception: ActivityNotFoundException) {
            exception.printStackTrace()
        }
    }


    override fun onResume() {
        super.onResume()
        // Sent on every resume, not only when the fragment is first created.
        sendFirebaseAnalyticsScreenView(analyticsNames.propertyContactList)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun getListData(page: Int) {
        // Bound to viewLifecycleOwner, so updates stop once the fragment's view is destroyed.
        propertyContactViewModel.getPropertyContactListEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Failure -> {
                    onContentLoadEnd()
                    // Uses the exception's message when it has one, otherwise the generic error
                    // string.
                    displayError(
                        it.exception.message ?: context?.resources?.getString(
                            R.string.common_something_went_wrong
                        )
                    )
                }
                is Result.Success -> {
                    onContentLoadEnd()
                    // The page argument is not used; every success replaces the whole list.
                    propertyContactsList.clear()
                    it.data.propertyContactList?.let { it1 -> propertyContactsList.addAll(it1) }
                    recyclerViewAdapter?.notifyDataSetChanged()
                    // The label shows only when the result held no contacts, including a null
                    // contact list.
                    binding?.tvNoResults?.setVisible(propertyContactsList.isEmpty())
                }
                else -> {}
            }
        }
        // Requested after the observer is attached, so the resulting event reaches it.
        propertyContactViewModel.getPropertyContactList()
    }



    override fun isLoadMoreInProgress(): Boolean {
        return true
    }

    override fun initAdapter() {
        // The adapter passes an action string: "sms" uses contactSms, "call" uses contact, and any
        // unknown string does nothing.
        recyclerViewAdapter = PropertyContactAdapter(
            propertyContactsList,
        ) { type: String, contact: PropertyContact ->
            when (type) {
                "sms" -> runCallSMS(contact.contactSms, false)
                "call" -> runCallSMS(contact.contact, true)
                "email" -> sendMail(contact)
            }
        }
    }

    companion object {
        /**
         * The bundle is attached as given, including null.
         */
        fun newInstance(args: Bundle?) = PropertyContactFragment().apply {
            arguments = args
        }
    }

}
