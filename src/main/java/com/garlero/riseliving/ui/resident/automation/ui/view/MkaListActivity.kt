package com.garlero.riseliving.ui.resident.automation.ui.view

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityMkaListBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.automation.blubox.viewmodel.BluboxViewModel
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.resident.automation.dallanex.view.DallanexPinVerifyFragment
import com.garlero.riseliving.ui.resident.automation.dallanex.viewModel.DallanexViewModel
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.resident.automation.openpath.viewmodels.OpenPathViewModel
import com.garlero.riseliving.ui.resident.automation.salto.viewModel.SaltoViewModel
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/**
 * The resident's mobile keys (MKA): a card per key, which sets itself up and opens doors in range.
 * Bus events (MkaListActivityEventHandler) re-check Bluetooth and location and report keys that
 * were revoked while the list is open.
 */
class MkaListActivity : BaseActivity() {

    lateinit var binding: ActivityMkaListBinding
    var adapter: MkaListAdapter? = null
    private val bluboxViewModel: BluboxViewModel by viewModels()
    private val mkaViewModel: MkaViewModel by viewModels()
    private val saltoViewModel: SaltoViewModel by viewModels()
    private val schlageViewModel: SchlageViewModel by viewModels()
    private val dallanexViewModel: DallanexViewModel by viewModels()
    private val hidViewModel: HidViewModel by viewModels()
    private val saltoSvnViewModel: SaltoSvnViewModel by viewModels()
    private val openPathViewModel: OpenPathViewModel by viewModels()

    /** The one "key removed" dialog on screen, so a burst of revoke events shows it once. */
    private var statusInformationDialog: AlertDialog? = null

    /** True while the permission answer is being applied, so that answer does not ask again. */
    private var applyingPermissionResult = false

    private val locationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            applyingPermissionResult = true
            checkBluetoothAndLocation()
            applyingPermissionResult = false
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMkaListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        adapter = MkaListAdapter(this, bluboxViewModel, mkaViewModel, saltoViewModel, schlageViewModel, dallanexViewModel, hidViewModel, saltoSvnViewModel, openPathViewModel)
        binding.rvData.layoutManager = WrapContentLinearLayoutManager(this)
        binding.rvData.adapter = adapter
        rxAddSubscription(
            EventBus.getEvents().ofType(Event::class.java).subscribe(
                MkaListActivityConsumer(0) { MkaListActivityEventHandler(this)(it as Event) },
                MkaListActivityConsumer(1) { MkaListActivityErrorHandler(it as Throwable) }
            )
        )
        mkaViewModel.observeOnMkaKeyClick().observe(this) { showMkaKeyOptions() }
        hidViewModel.observeOnHidKeysList()?.observe(this) { keys ->
            adapter?.hidKey = keys.firstOrNull()
            adapter?.notifyDataSetChanged()
        }
        mkaViewModel.observeOnMobileKeyRequirements().observe(this) { checkBluetoothAndLocation() }
        checkBluetoothAndLocation()
    }

    /** The actions of the tapped VingCard key; the choice goes to MkaListActionListener. */
    private fun showMkaKeyOptions() {
        val actions = arrayOf("ACTION_DELETE", "ACTION_REGENERATE")
        AlertDialog.Builder(this)
            .setItems(arrayOf(getString(R.string.common_delete), getString(R.string.mka_regenerate_key))) { dialog, which ->
                dialog.dismiss()
                MkaListActionListener(this)(actions[which])
            }
            .show()
    }

    /** Removes the VingCard key from this phone; the card then offers a reset. */
    fun mkaKeyDeleteAction() {
        VingCardHelper.getInstance(applicationContext).revokeVingCardKey()
    }

    /** Sets the VingCard key up again from a new invitation code. */
    fun mkaKeyRegenerateAction() {
        VingCardHelper.getInstance(applicationContext).resetVingCardCredentials()
    }

    /**
     * Tells the key cards whether Bluetooth, location and the location permission are all there,
     * and asks for the permission when it is missing.
     */
    fun checkBluetoothAndLocation() {
        val permissionGranted =
            ContextCompat.checkSelfPermission(this, BaseUtil.getLocationPermission()) == PackageManager.PERMISSION_GRANTED
        val bluetoothOn = (getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter?.isEnabled != false
        val locationOn = (getSystemService(Context.LOCATION_SERVICE) as? LocationManager)
            ?.isProviderEnabled(LocationManager.GPS_PROVIDER) != false
        mkaViewModel.observeOnHasLocationPermission().postValue(permissionGranted && locationOn)
        mkaViewModel.observeOnHasBLEPermission().postValue(bluetoothOn)
        mkaViewModel.observeOnBluetoothLocationPermission().postValue(permissionGranted && bluetoothOn && locationOn)
        if (!permissionGranted && !applyingPermissionResult) {
            locationPermissionLauncher.launch(BaseUtil.getLocationPermission())
        }
    }

    /** Tells the user a key of the list was removed, then shows the list as it is now. */
    fun deleteCurrentStatusInformationDialog() {
        if (isFinishing || statusInformationDialog?.isShowing == true) return
        statusInformationDialog = AlertDialog.Builder(this)
            .setMessage(R.string.mka_key_removed)
            .setPositiveButton(R.string.common_ok) { dialog, _ ->
                dialog.dismiss()
                adapter?.notifyDataSetChanged()
            }
            .show()
    }

    /** Asks for the emailed PIN when the property uses Dallanex and the user is not registered yet. */
    fun checkDallanexUserRegistered() {
        if (getDbHelper().isDallanexProperty() == true && !dataManager.isUserRegisteredOnDallanex &&
            supportFragmentManager.findFragmentByTag(DallanexPinVerifyFragment::class.java.simpleName) == null
        ) {
            DallanexPinVerifyFragment().show(supportFragmentManager, DallanexPinVerifyFragment::class.java.simpleName)
        }
    }

    /** Sets up the Dallanex virtual card again, now that the user allowed it. */
    fun addMKACard() {
        DallanexHelper.getInstance(applicationContext).initDallanexIntegration()
        adapter?.notifyDataSetChanged()
    }
}
