/*
 * Collects a list of guests, each typed into a dialog or picked from the phone's contacts, and
 * shows them in an editable RecyclerView before handing them to a confirmation screen. The add
 * menu item opens a picker dialog. The manual path shows NewBulkGuestFragment, and the contact
 * path checks READ_CONTACTS before launching the system contact picker, whose result is validated
 * in resultLauncher. A contact that passes validation is appended directly, while an incomplete or
 * invalid one reopens NewBulkGuestFragment prefilled for verification. Every path mutates the one
 * shared list, then sends the matching adapter notification and refreshes the continue button, and
 * initAdapter must run after the binding is inflated because it wires the dialogs' listeners and
 * attaches the adapter to the view.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityBulkGuestsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestData
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk.ConfirmBulkGuestsActivity
import com.garlero.riseliving.ui.resident.visitors.guestList.DBGuestsHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import timber.log.Timber

class BulkGuestsActivity : BaseActivity() {

    /**
     * Built in initAdapter, and every use goes through a safe call, so a notification sent before
     * that is skipped.
     */
    var adapter: BulkGuestAdapter? = null

    lateinit var binding: ActivityBulkGuestsBinding

    /**
     * The adapter is constructed from this same instance, so each add, edit or removal here must
     * be followed by the matching notify call and by showHideBtnAddNewEntry.
     */
    val list = ArrayList<AddBulkGuestData>()

    /**
     * Created up front so initAdapter can attach its listener. It is set to null when the dialog
     * reports dismissal, and each show path then builds a new one and reattaches
     * newBulkGuestFragmentListener.
     */
    var newBulkGuestFragment: NewBulkGuestFragment? = NewBulkGuestFragment()

    /**
     * Follows the same lifecycle as newBulkGuestFragment: it is nulled on dismissal and rebuilt
     * with guestEditFragmentListener in onClickEdit.
     */
    var guestEditFragment: GuestEditFragment? = GuestEditFragment()

    /**
     * Assigned in initAdapter. The contact result and the menu paths read it when they recreate
     * the dialog, so they rely on onCreate having already run initAdapter.
     */
    private lateinit var newBulkGuestFragmentListener: NewBulkGuestFragment.Listener

    private lateinit var guestEditFragmentListener: GuestEditFragment.Listener

    /**
     * Registered as a field initializer because an activity result launcher has to be registered
     * before the activity is started.
     */
    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            data?.let { safeData ->
                var addBulkGuestData = AddBulkGuestData()
                try {
                    // A failure here is only logged, and the blank AddBulkGuestData created above
                    // then goes through the same validation below.
                    val cursor = BaseUtil.getContactBundle(contentResolver, safeData)
                    addBulkGuestData = AddBulkGuestData().apply {
                        firstname = cursor.getString("first_name")
                        lastname = cursor.getString("last_name")
                        email = cursor.getString("email")
                        phoneNo = cursor.getString("phone")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("BulkGuestsActivity - contactPicked - errMessage: ${e.message}")
                }

                // The normalized number is used only for the format check, while the stored
                // phoneNo keeps the contact's formatting, e.g. "(12) 345-678 9" is checked as
                // "123456789".
                val phoneNumber = addBulkGuestData.phoneNo?.trim()?.replace("-", "")?.replace(" ", "")
                    ?.replace("(", "")?.replace(")", "")?.replace("_", "")

                // A missing settings record counts as not required, because only an explicit true
                // passes the == true comparison.
                val isEmailRequired = this@BulkGuestsActivity.dbHelper.getValidateSettingPropertyData()?.isVisitorEmailRequired == true

                val email = addBulkGuestData.email
                // An empty email blocks direct adding only when the property settings require one.
                val isEmailEmpty = isEmailRequired && email.isNullOrEmpty()

                val isPhoneNoRequired = this@BulkGuestsActivity.dbHelper.getValidateSettingPropertyData()?.isVisitorPhoneNoRequired == true
                val phoneNo = addBulkGuestData.phoneNo
                val isPhoneNoEmpty = isPhoneNoRequired && phoneNo.isNullOrEmpty()

                val firstname = addBulkGuestData.firstname
                val lastname = addBulkGuestData.lastname

                // Missing names, a required but empty email or phone, or an email or phone that is
                // present but fails validation all send the contact to the manual dialog. A
                // non-empty invalid email fails even when email is optional.
                if (firstname.isNullOrEmpty() || lastname.isNullOrEmpty() || isEmailEmpty ||
                    ((!addBulkGuestData.email.isNullOrEmpty() && !Utils.isEmailAddressValid(addBulkGuestData.email)) ||
                            (isPhoneNoEmpty) ||
                            (!phoneNumber.isNullOrEmpty() && !Utils.isPhoneNumberValid(phoneNumber)))
                ) {
                    // Incomplete or invalid contact: let the user verify it manually
                    if (newBulkGuestFragment == null) {
                        newBulkGuestFragment = NewBulkGuestFragment().also { it.listener = newBulkGuestFragmentListener }
                    }
                    newBulkGuestFragment?.firstName = addBulkGuestData.firstname
                    newBulkGuestFragment?.lastName = addBulkGuestData.lastname
                    newBulkGuestFragment?.email = addBulkGuestData.email
                    newBulkGuestFragment?.phoneNumber = addBulkGuestData.phoneNo
                    // The dialog is prefilled with the raw contact values, including the phone
                    // number before normalization.
                    newBulkGuestFragment?.isVerificationNeeded = true

                    newBulkGuestFragment?.show(supportFragmentManager, "newBulkGuestFragment")

                } else {
                    // Appended at the end, so the inserted position is the new last index.
                    list.add(addBulkGuestData)
                    showHideBtnAddNewEntry()
                    adapter?.notifyItemInserted(list.size - 1)
                }
            }
        } else {
            Timber.d("BulkGuestsActivity - resultLauncher - Not able to pick contact")
        }
    }

    fun initAdapter() {
        // onClickNext reads the dialog's text fields directly rather than its firstName and
        // related properties, trims each value, and appends the result without running the contact
        // validation above.
        newBulkGuestFragmentListener = object : NewBulkGuestFragment.Listener {
            override fun onClickNext() {
                val addBulkGuestData = AddBulkGuestData()
                addBulkGuestData.firstname = newBulkGuestFragment?.binding?.etFirstName?.text.toString().trim()
                addBulkGuestData.lastname = newBulkGuestFragment?.binding?.etLastName?.text.toString().trim()
                addBulkGuestData.email = newBulkGuestFragment?.binding?.etEmail?.text.toString().trim()
                addBulkGuestData.phoneNo = newBulkGuestFragment?.binding?.etPhoneNumber?.text.toString().trim()

                list.add(addBulkGuestData)

                showHideBtnAddNewEntry()
                adapter?.notifyItemInserted(list.size - 1)
            }

            // Nulling here makes the next show path build a fresh dialog instead of reshowing a
            // dismissed one.
            override fun onDismissFragment() {
                newBulkGuestFragment = null
            }
        }

        newBulkGuestFragment?.listener = newBulkGuestFragmentListener

        guestEditFragmentListener = object : GuestEditFragment.Listener {
            override fun onClickConfirm() {
                guestEditFragment?.let { fragment ->
                    val position = fragment.position
                    // The position was stored when editing started, and the bounds check skips the
                    // write if the list has since shrunk below it.
                    if (position >= 0 && position < list.size) {
                        list[position].firstname = guestEditFragment?.binding?.etFirstName?.text.toString().trim()
                        list[position].lastname = guestEditFragment?.binding?.etLastName?.text.toString().trim()
                        list[position].email = guestEditFragment?.binding?.etEmail?.text.toString().trim()
                        list[position].phoneNo = guestEditFragment?.binding?.etPhoneNumber?.text.toString().trim()
                    }

                    adapter?.notifyItemChanged(position)
                }

                showHideBtnAddNewEntry()
            }

            override fun onDismissFragment() {
                guestEditFragment = null
            }
        }

        guestEditFragment?.listener = guestEditFragmentListener

        // The adapter is given the application context rather than the activity.
        adapter = BulkGuestAdapter(list, applicationContext)

        val layoutManager = WrapContentLinearLayoutManager(this@BulkGuestsActivity, LinearLayoutManager.VERTICAL, false)

        adapter?.listener = object : BulkGuestAdapter.Listener {
            override fun onClickEdit(position: Int) {
                if (guestEditFragment == null) {
                    guestEditFragment = GuestEditFragment().also { it.listener = guestEditFragmentListener }
                }
                // Copies the row's current values into the dialog and stores the index so
                // onClickConfirm writes back to the same entry.
                guestEditFragment?.firstName = list[position].firstname
                guestEditFragment?.lastName = list[position].lastname
                guestEditFragment?.email = list[position].email
                guestEditFragment?.phoneNumber = list[position].phoneNo
                guestEditFragment?.position = position
                guestEditFragment?.show(supportFragmentManager, "edit_guest")
            }

            override fun onClickDelete(position: Int) {
                // Removing shifts every later row up by one, so positions handed out earlier no
                // longer match those rows.
                list.removeAt(position)
                adapter?.notifyItemRemoved(position)

                showHideBtnAddNewEntry()
            }
        }

        binding.rvData.adapter = adapter
        binding.rvData.setHasFixedSize(true)
        binding.rvData.layoutManager = layoutManager
        binding.rvData.isNestedScrollingEnabled = false

        RvItemClickSupport.addTo(binding.rvData).setOnItemClickListener { _, _, _ -> }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBulkGuestsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Hidden until the list has at least one guest, after which showHideBtnAddNewEntry
        // controls it.
        binding.btnAddNewEntry.gone()
        binding.btnAddNewEntry.setOnClickListener {
            // The list is handed to the confirmation screen through DBGuestsHelper rather than
            // intent extras, so it has to be stored before the activity starts.
            DBGuestsHelper.setBulkGuestList(list)
            BaseUtil.startActivity(this, ConfirmBulkGuestsActivity::class.java, null)
        }

        // Must follow the binding inflation because it sets the adapter and layout manager on
        // binding.rvData.
        initAdapter()

        binding.progressBar.invisible()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.search_menu_add, menu)
        // The shared menu has a search item that this screen hides. mutate() keeps the tint from
        // changing other users of the same drawable.
        menu.findItem(R.id.action_search).isVisible = false
        menu.findItem(R.id.action_add).icon?.mutate()?.setTint(ContextCompat.getColor(this@BulkGuestsActivity, R.color.textColorSecondary))
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {
            R.id.action_add -> {
                // A new picker dialog is built on every tap, and each of its callbacks dismisses
                // it before acting.
                val addBulkGuestFragment = AddBulkGuestFragment()
                addBulkGuestFragment.mListener = object : AddBulkGuestFragment.Listener {
                    override fun onEnterManually() {
                        addBulkGuestFragment.dismiss()

                        if (newBulkGuestFragment == null) {
                            newBulkGuestFragment = NewBulkGuestFragment().also { it.listener = newBulkGuestFragmentListener }
                        }

                        newBulkGuestFragment?.show(supportFragmentManager, "newBulkGuestFragment")
                    }

                    override fun onSelectContacts() {
                        addBulkGuestFragment.dismiss()

                        // Check read contacts permission
                        if (ContextCompat.checkSelfPermission(this@BulkGuestsActivity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            // The picker is launched from onRequestPermissionsResult once this
                            // request code comes back granted.
                            requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), READ_CONTACTS_PERMISSIONS_REQUEST)
                        } else {
                            val pickContactIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                            resultLauncher.launch(pickContactIntent)
                        }
                    }
                }

                addBulkGuestFragment.show(supportFragmentManager, "add_bulk_guest_picker")
            }
        }

        // Always returns the superclass result, even after handling action_add.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val READ_CONTACTS_PERMISSIONS_REQUEST = 123
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            READ_CONTACTS_PERMISSIONS_REQUEST -> {
                // Only one permission is requested, so anything other than a single granted
                // result, including an empty array from a cancelled prompt, shows the denial
                // alert.
                if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val pickContactIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                    resultLauncher.launch(pickContactIntent)
                } else {
                    val permissionName = resources.getString(R.string.common_contacts)
                    Utils.showPermissionDeniedAlertBox(this@BulkGuestsActivity, permissionName)
                }
            }

            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The analytics screen name depends on whether the signed-in user is a resident or staff.
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentAddBulkVisitor)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffAddBulkVisitor)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow behaves the same as the back button.
        onBackPressed()
        return true
    }

    /**
     * Called after every list change so that the continue button is shown only while there is at
     * least one guest to confirm.
     */
    fun showHideBtnAddNewEntry() {
        if (list.size > 0) {
            binding.btnAddNewEntry.visible()
        } else {
            binding.btnAddNewEntry.gone()
        }
    }
}
