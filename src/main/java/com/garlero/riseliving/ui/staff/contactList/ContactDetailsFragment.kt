/*
 * Shows one contact's details in a dialog and lets the user call or email them. newInstance stores
 * only the contact's id and numeric user type in the arguments. onViewCreated reloads the full
 * contact from dbHelper by that id, fills the name, role, unit, phone, email and avatar views, and
 * wires the click handlers. A phone tap asks for confirmation and then goes through runCall to the
 * dialer. Dismissal is reported to onFragmentDismissListener.
 */
package com.garlero.riseliving.ui.staff.contactList

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentContactDetailsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

class ContactDetailsFragment : BaseDialogFragment() {

    var onFragmentDismissListener: OnFragmentDismissListener? = null
    private var binding: FragmentContactDetailsBinding? = null
    var contact = UserContact()

    companion object {
        const val TAG = "contact_details"
        // A missing or non-numeric userTypeId becomes 0, which matches neither the staff nor the
        // resident branch, so no role or unit is shown; "3" becomes 3 and takes the staff branch.
        fun newInstance(contact: UserContact) = ContactDetailsFragment().apply { arguments = Bundle().apply { putString("service_id", contact.id); putInt("user_type_id", contact.userTypeId?.toIntOrNull() ?: 0) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentContactDetailsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {
            tvUnitView.text = BaseUtil.getUnitString(context)
            // If the lookup returns null, contact keeps its current value, which starts as an
            // empty UserContact.
            dbHelper.getUserContactIdById(arguments?.getString("service_id"))?.let { contact = it }
            val userType = arguments?.getInt("user_type_id")

            // 3 is a staff contact, 4 a resident contact
            if (userType != null && userType == 3) {
                // The role title is appended with no space, giving "<name>(<title>)", or just the
                // name when there is no staff role.
                tvName.text = contact.userDisplayName + if (contact.staffRole != null) "(${contact.staffRole?.title})" else ""
                // The phone row keeps its other padding and gets a top padding of dimen_10dp, or 0
                // when no activity is attached.
                binding?.tvPhoneView?.let { phoneView ->
                    phoneView.setPadding(phoneView.paddingLeft,
                        activity?.resources?.getDimension(R.dimen.dimen_10dp)?.toInt() ?: 0, phoneView.paddingRight,
                        phoneView.paddingBottom)
                }
            } else  if (userType != null && userType == 4) {
                tvName.text = contact.userDisplayName + if (contact.residentRole != null) "(${contact.residentRole?.title})" else ""
                val unit = contact.unit
                if (unit != null) {
                    val number = unit.unitNumber
                    number?.let {
                        binding?.tvUnit?.text =
                            if (context?.resources?.getString(R.string.rise_app_type) == "living") "#$number" else number
                        binding?.tvUnit?.visible()
                        binding?.tvUnitView?.visible()
                    }
                }
            }
            // A null or empty number hides both phone views, so the tvPhone click handler can't be
            // reached.
            if (contact.phoneNo.isNullOrEmpty()) {
                tvPhoneView.gone()
                tvPhone.gone()
            } else {
                try {
                    tvPhone.text = contact.phoneNo
                } catch (_: Exception) {
                }
            }

            tvEmail.text = contact.email
            contact.profileImg?.let {
                context?.let { ctx ->
                    ViewUtil.loadAvatarImage(
                        it,
                        contact.symbolName,
                        ivAvatar,
                        ctx,
                        null,
                        null,
                        true,
                        ctx.resources.getDimensionPixelSize(R.dimen.dimen_60dp),
                        ctx.resources.getDimensionPixelSize(R.dimen.dimen_60dp),
                    )
                }
            }
            binding?.tvPhone?.setOnClickListener {
                context?.let { _context ->
                    Utils.showAlertDialog(
                        _context,
                        _context.resources.getString(R.string.common_attention),
                        _context.resources.getString(R.string.property_contacts_make_call),
                        _context.resources.getString(R.string.common_yes),
                        _context.resources.getString(R.string.common_no),
                        {
                            // A null number becomes "", which runCall reports as having no phone
                            // number.
                            runCall(view, contact.phoneNo ?: "")
                        },
                        { }
                    )
                }
            }
            binding?.tvEmail?.setOnClickListener {
                context?.resources?.getString(R.string.send_email)?.let { it1 ->
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        putExtra(
                            Intent.EXTRA_EMAIL,
                            arrayOf(contact.email)
                        )
                        // The message/rfc822 type limits the chooser to email-capable apps;
                        // nothing opens if the send_email string can't be read because context is
                        // null.
                        type = "message/rfc822"
                    }
                    requireContext().startActivity(Intent.createChooser(intent, it1))
                }
            }
            binding?.tvCloseWindow?.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Sets the window animation and a transparent background so the layout's own shape shows.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val wlp = dialog?.window?.attributes
        wlp?.windowAnimations = R.style.DialogAnimation
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * The listener is told before the base class finishes dismissing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        onFragmentDismissListener?.onDismissFragment()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // Fixes the width to dimen_270dp in pixels with wrapping height; this runs after
        // super.onStart, once the dialog window exists.
        dialog?.window?.setLayout(resources.getDimensionPixelSize(R.dimen.dimen_270dp), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun runCall(view: View, phoneNumber: String) {
        if (phoneNumber.isEmpty()) {
            context?.let { _context -> Utils.showAlertMessage(getString(R.string.common_no_phone_number), _context) }
            return
        }
        // ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
        // permission.
        val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
        callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ContextCompat.startActivity(view.context, callIntent, null)
    }

    /**
     * Does the same as assigning onFragmentDismissListener directly.
     */
    fun setListener(fragmentDismissListener: OnFragmentDismissListener) {
        onFragmentDismissListener = fragmentDismissListener
    }

    interface OnFragmentDismissListener {
        fun onDismissFragment()
    }

}
