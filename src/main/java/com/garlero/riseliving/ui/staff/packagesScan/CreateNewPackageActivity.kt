/*
 * Runs the staff screen for logging a new package: a staff member picks a resident and unit, a
 * carrier, at least one photo and, when the property setting is on, a pickup location, then submits.
 * onCreate reads any prefilled scan data from the intent, builds the carrier and location chip
 * lists and wires the click handlers. Every selection change ends in changeSubmitButtonBG, which
 * recolors the submit button from the current fields. registerPackageService builds a
 * NewPackageRequest from those fields, hands it to PackageLocationViewModel, shows a confirmation
 * toast and closes the screen without waiting for the reply.
 */
package com.garlero.riseliving.ui.staff.packagesScan

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityCreatePackageBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.models.staff.newpackage.NewPackageRequest
import com.garlero.riseliving.network.constants.Constants
import com.garlero.riseliving.requestcode.RequestCodes
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateAdapter
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateItem
import com.garlero.riseliving.ui.resident.helper.GettingImagesActivity
import com.garlero.riseliving.ui.staff.packagesList.PropertyUnitByFragment
import com.garlero.riseliving.ui.staff.packagesList.ResidentByFragment
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageLocationViewModel
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.flexbox.FlexboxLayoutManager
import java.io.File
import timber.log.Timber

class CreateNewPackageActivity : GettingImagesActivity("PACKAGE") {

    lateinit var activityCreatePackageBinding: ActivityCreatePackageBinding
    /**
     * Resident and unit selection state; registerPackageService and changeSubmitButtonBG read
     * these, and clearSelectedUnit empties them again.
     */
    var residentName = ""
    var unitId = ""
    var name = ""
    var carrier: String? = null
    var residentId = ""
    var unitNumber = ""
    private var propertyId: String? = null
    private val residentList = ArrayList<UserContact>()
    /**
     * One flag per resident whose unit has id, number and enable flag all non-null, filled in
     * updateResidentList, which rebuilds it from scratch each time.
     */
    private val isUnitPackageEnableList = ArrayList<Boolean>()
    var carrierAdapter: FilterDateAdapter? = null
    val carrierList = ArrayList<FilterDateItem>()
    private var packageScanAnalyticsName: String? = null
    private var packageScanType: String? = null

    /**
     * packageRoomList holds the raw rooms from cache or network, and locationList holds the chips
     * built from them; packageRoomId is the id of the selected chip, or null.
     */
    val packageRoomList = ArrayList<PackageRoom>()
    val locationList = ArrayList<FilterDateItem>()
    var locationAdapter: FilterDateAdapter? = null
    var packageRoomId: String? = null

    private val packageLocationViewModel: PackageLocationViewModel by viewModels()
    /**
     * When true, setDefaultPackageRoomLocation prefers the room named "In Unit" over the default
     * room.
     */
    var isSetInUnitPackageLocation = false

    private var residentByFragment: ResidentByFragment? = ResidentByFragment("RESIDENT_PACKAGE_CREATE")
    private var propertyUnitByFragment: PropertyUnitByFragment? =
        PropertyUnitByFragment("UNIT_PACKAGE_CREATE")

    /**
     * Empty or null updates are ignored, so a failed or empty fetch keeps any rooms already loaded
     * from the cache.
     */
    private val packageLocationObserver = Observer<List<PackageRoom>?> {
        if (!it.isNullOrEmpty()) {
            packageRoomList.clear()
            packageRoomList.addAll(it)
            showPackageLocations()
        }
    }

    /**
     * Whatever the create LiveData emits is cast to NewPackageRequest and shown as a failure toast
     * naming its resident, so the emitted value must be of that type.
     */
    private val packageCreateErrorObserver: Observer<Any> = Observer {
        it as NewPackageRequest
        Toast.makeText(
            applicationContext, "${
                applicationContext.resources.getString(
                    R.string.package_for
                )
            } ${
                it.data.residentName
            } ${
                applicationContext.resources.getString(
                    R.string.common_is_failed
                )
            }", Toast.LENGTH_LONG
        ).show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityCreatePackageBinding = ActivityCreatePackageBinding.inflate(layoutInflater)
        setContentView(activityCreatePackageBinding.root)

        activityCreatePackageBinding.run {

            tvSelectUnit.text = BaseUtil.getUnitString(this@CreateNewPackageActivity)
            tvSelectResident.text = BaseUtil.getResidentString(this@CreateNewPackageActivity)

            // Used only to fetch pickup locations; the request itself takes its property id from
            // dataManager.
            propertyId = intent.getStringExtra("property_id")

            // Prefilled scan data is read only when the hasPackageInfo extra is present; missing
            // string extras leave the empty defaults in place.
            if (intent.hasExtra("hasPackageInfo")) {
                intent.getStringExtra("unitId")?.let { unitId = it }
                intent.getStringExtra("name")?.let { name = it }
                intent.getStringExtra("unit")?.let { unitNumber = it }
                carrier = intent.getStringExtra("carrier")
                intent.getStringExtra("residentId")?.let { residentId = it }

                if (intent.hasExtra("isInUnitPackageLocation"))
                    isSetInUnitPackageLocation =
                        intent.getBooleanExtra("isInUnitPackageLocation", false)

                // The prefilled name becomes the selected resident name, so the labels show the
                // scanned resident and unit in place of the placeholders.
                residentName = name
                tvSelectResident.text = residentName
                tvSelectUnit.text = unitNumber
            }

            // A single image path passed in the intent is wrapped in a one-element list and passed
            // to compressImage.
            intent.getStringExtra("IMAGE_FILE_PATH")?.let {
                val imageFileList = java.util.ArrayList<File>()
                imageFileList.add(File(it))
                compressImage(imageFileList)
            }

            packageScanAnalyticsName = intent.getStringExtra("PACKAGE_SCAN_ANALYTICS_NAME")
            packageScanType = intent.getStringExtra("PACKAGE_SCAN_TYPE")

            // Loads residents sorted by unit number; the callback fills residentList and may turn
            // on the in-unit location preference.
            dbHelper.getAllResidents(
                "userTypeId",
                "4",
                "",
                "",
                "unit.unitNumber",
                UserContact()
            ) { residents ->
                updateResidentList(residents ?: ArrayList())
            }

            // Builds one chip per entry in AVAILABLE_CARRIERS, with CARRIER_COLOR read at the same
            // index; a chip starts selected only when the prefilled carrier matches it ignoring
            // case. For example, a prefilled "ups" marks the "UPS" chip, and a null or empty
            // carrier leaves every chip unselected.
            for (index in Constants.AVAILABLE_CARRIERS.indices) {
                if (!carrier.isNullOrEmpty()) {
                    if (carrier.equals(Constants.AVAILABLE_CARRIERS[index], true)) {
                        carrierList.add(
                            FilterDateItem(
                                Constants.AVAILABLE_CARRIERS[index],
                                "",
                                true,
                                "DEFAULT",
                                Constants.CARRIER_COLOR[index]
                            )
                        )
                    } else {
                        carrierList.add(
                            FilterDateItem(
                                Constants.AVAILABLE_CARRIERS[index],
                                "",
                                false,
                                "DEFAULT",
                                Constants.CARRIER_COLOR[index]
                            )
                        )
                    }
                } else {
                    carrierList.add(
                        FilterDateItem(
                            Constants.AVAILABLE_CARRIERS[index],
                            "",
                            false,
                            "DEFAULT",
                            Constants.CARRIER_COLOR[index]
                        )
                    )
                }
            }

            carrierAdapter = FilterDateAdapter(
                carrierList,
                this@CreateNewPackageActivity,
                "PACKAGE_CARRIER"
            )
            val carrierLayoutManager = FlexboxLayoutManager(this@CreateNewPackageActivity)
            rvCarrier.adapter = carrierAdapter
            rvCarrier.layoutManager = carrierLayoutManager

            // Single-choice toggle: every other chip is cleared, then the tapped one is flipped.
            // Tapping the already selected chip deselects it and sets carrier back to null.
            RvItemClickSupport.addTo(rvCarrier)
                .setOnItemClickListener { _, position, _ ->
                    for (index in carrierList.indices) {
                        if (index != position) carrierList[index].selected = false
                    }
                    carrierList[position].selected = !carrierList[position].selected
                    carrierAdapter?.notifyDataSetChanged()
                    carrier =
                        if (carrierList[position].selected) carrierList[position].firstName else null
                    changeSubmitButtonBG()
                }

            // The pickup location list exists only when this property setting is true; otherwise
            // its section is hidden and packageRoomId stays null.
            if (dataManager.isRiseRecivePropertySetting() == true) {
                locationAdapter = FilterDateAdapter(
                    locationList,
                    this@CreateNewPackageActivity,
                    "PACKAGE_LOCATION"
                )
                val locationLayoutManager = FlexboxLayoutManager(this@CreateNewPackageActivity)
                rvPickupLocation.adapter = locationAdapter
                rvPickupLocation.layoutManager = locationLayoutManager

                // Same single-choice toggle as the carriers, storing the chip id in packageRoomId.
                RvItemClickSupport.addTo(rvPickupLocation)
                    .setOnItemClickListener { _, position, _ ->
                        for (index in locationList.indices) {
                            if (index != position) locationList[index].selected = false
                        }
                        locationList[position].selected = !locationList[position].selected
                        locationAdapter?.notifyDataSetChanged()
                        packageRoomId =
                            if (locationList[position].selected) locationList[position].id else null
                        changeSubmitButtonBG()
                    }

                val dbLocationList =
                    dbHelper.getObjectListByClassForCacheListWithoutSort(PackageRoom())
                // The cached list is used only when every cached object is a PackageRoom (the
                // sizes match) and it is non-empty, so the screen can show rooms before the
                // network reply arrives.
                val castedLocationList =
                    dbLocationList?.filterIsInstance<PackageRoom>()?.let { ArrayList(it) }

                if (castedLocationList?.size == dbLocationList?.size && !castedLocationList.isNullOrEmpty()) {
                    packageRoomList.clear()
                    packageRoomList.addAll(castedLocationList)
                    showPackageLocations()
                }

                // The network fetch runs only when a property_id extra was supplied; its results
                // replace the cached rooms through packageLocationObserver.
                propertyId?.let { packageLocationViewModel.getPackageLocations(it) }
                    ?.observe(this@CreateNewPackageActivity, packageLocationObserver)
            } else {
                clPickupLocation.gone()
            }

            initPhotoAdapter(rvPhoto, clAddImage)

            // A picked resident brings their unit with them.
            residentByFragment?.setListener(object : ResidentByFragment.Listener {
                override fun onResidentSelect(resident: UserContact) {
                    residentId = resident.id ?: ""
                    residentName = resident.userDisplayName
                    unitId = resident.unit?.id ?: ""
                    unitNumber = resident.unit?.unitNumber ?: ""
                    resetUnitAndResidentView()
                }
            })
            propertyUnitByFragment?.setListener(analyticsNames, object : PropertyUnitByFragment.Listener {
                override fun onUnitSelect() {
                    val unit = propertyUnitByFragment?.unitList?.find { it.id == propertyUnitByFragment?.lastSelectedUnitId }
                    unitId = unit?.id ?: ""
                    unitNumber = unit?.unitNumber ?: ""
                    resetUnitAndResidentView()
                }

                override fun onDismissFragment() {}
            }, unitId)

            tvSelectResident.setOnClickListener {
                residentByFragment?.show(supportFragmentManager, "NEW_PACKAGE_RESIDENT")
            }

            tvSelectUnit.setOnClickListener {
                propertyUnitByFragment?.show(supportFragmentManager, "NEW_PACKAGE_UNIT")
            }

            // Clears resident and unit first so that resetUnitAndResidentView shows the
            // placeholder texts.
            ivClose.setOnClickListener {
                clearSelectedUnit()
                resetUnitAndResidentView()
            }

            clAddImage.setOnClickListener {
                onPickupImage()
            }

            btnSubmit.setOnClickListener {
                when {
                    residentId.isEmpty() || unitId.isEmpty() || carrier.isNullOrEmpty() ->
                        showDialogAlert(resources.getString(R.string.common_please_choose))
                    getFilePath().isEmpty() ->
                        showDialogAlert(resources.getString(R.string.please_select_package_image))
                    else -> registerPackageService(carrier, packageRoomId)
                }
            }

            // Sets the button's starting colors, and the observer below repeats this whenever the
            // package images change, so adding or removing a photo updates it.
            changeSubmitButtonBG()

            packageImageViewModel?.observeOnPackageImage()?.observe(this@CreateNewPackageActivity) {
                changeSubmitButtonBG()
            }
        }
    }

    /**
     * Each label falls back to a placeholder only when its value is empty; otherwise it shows the
     * selected resident or unit number.
     */
    private fun resetUnitAndResidentView() {
        activityCreatePackageBinding.tvSelectResident.text = if (residentName.isEmpty()) {
            String.format(
                getString(R.string.common_resident_s_name),
                BaseUtil.getResidentString(this)
            )
        } else {
            residentName
        }
        activityCreatePackageBinding.tvSelectUnit.text =
            if (unitNumber.isEmpty()) BaseUtil.getUnitsString(this) else unitNumber
        changeSubmitButtonBG()
    }

    /**
     * selectedIndex starts at 0, so when no resident matches both residentId and unitId, the flag
     * stored at index 0 is checked. The in-unit preference is switched on only when all prefilled
     * values are non-empty, the dataManager in-unit setting is true and the flag at selectedIndex
     * is true; it is never switched off here.
     */
    private fun updateResidentList(list: ArrayList<UserContact>) {
        residentList.clear()
        residentList.addAll(list)
        isUnitPackageEnableList.clear()
        var selectedIndex = 0
        for (index in residentList.indices) {
            val unit = residentList[index].unit
            if (unit != null && unit.id != null && unit.unitNumber != null && unit.isUnitEnable != null) {
                if (residentList[index].id == residentId && unit.id == unitId) {
                    selectedIndex = isUnitPackageEnableList.size
                }
                isUnitPackageEnableList.add(unit.isUnitEnable == true)
            }
        }
        if (isUnitPackageEnableList.size > 0 && name.isNotEmpty() && residentId.isNotEmpty() &&
            unitId.isNotEmpty() && unitNumber.isNotEmpty() &&
            dataManager.isInUnitPackageEnable() == true && selectedIndex < isUnitPackageEnableList.size
        ) {
            if (isUnitPackageEnableList[selectedIndex]) {
                isSetInUnitPackageLocation = true
            }
        }
    }

    /**
     * Takes carrier and room id as parameters, but resident, unit, name and images come from the
     * activity's fields.
     */
    fun registerPackageService(carrier: String?, packageRoomId: String?) {
        // A scanned package whose unit or resident was changed is reported as a manual scan
        if (intent.getStringExtra("PACKAGE_SCAN_TYPE") == "1" &&
            (intent.getStringExtra("unitId") != unitId || intent.getStringExtra("residentId") != residentId)
        ) {
            // A scan whose unit or resident changed is reported under the manual scan analytics
            // name with type "3"; every other case reuses the type and name from the intent.
            packageScanAnalyticsName = analyticsNames.staffPackageManualScan
            packageScanType = "3"
        } else {
            packageScanAnalyticsName = intent.getStringExtra("PACKAGE_SCAN_ANALYTICS_NAME")
            packageScanType = intent.getStringExtra("PACKAGE_SCAN_TYPE")
        }

        showProgress()

        // Only the single selected resident is put in the notify list.
        val tempId = ArrayList<String>()
        tempId.add(residentId)

        val registerPackageService = NewPackageRequest()
        registerPackageService.data.propertyId = dataManager.propertyId
        registerPackageService.data.carrier = carrier
        registerPackageService.data.notifyId = tempId
        registerPackageService.data.unitsId = unitId
        registerPackageService.packageImages = getFilePath()

        // A null room id passes this check and is assigned as null; only an empty string is
        // skipped.
        if (packageRoomId?.isEmpty() != true) {
            registerPackageService.data.packageRoomId = packageRoomId
        }

        registerPackageService.data.packageType = packageScanType
        registerPackageService.data.residentName = residentName

        // The analytics event is sent only when a scan name is known, before the request is made.
        packageScanAnalyticsName?.let { packageName ->
            val bundle = Bundle()
            bundle.putString(analyticsNames.scanType, packageName)
            analyticsNames.sendFirebaseAnalyticsCustomEvent(
                analyticsNames.packageTypeEvent,
                bundle
            )

        }

        val observerCreateALiveSessionRequest =
            packageLocationViewModel.createNewPackage(registerPackageService)

        // The observer is registered, then the success toast and finish() run at once, so the
        // confirmation does not depend on the request's outcome; only a value emitted by this
        // LiveData shows the failure toast. It is observed forever, so a failure that comes after
        // the screen has closed is still shown.
        observerCreateALiveSessionRequest?.observeForever(
            packageCreateErrorObserver
        )

        Toast.makeText(this, resources?.getString(R.string.package_submit_alert_msg) + " " + residentName, Toast.LENGTH_SHORT).show()
        hideProgress()
        finish()
    }

    /**
     * Going back returns result code RESTART_CAMERA to the caller before the default back handling
     * runs.
     */
    override fun onBackPressed() {
        setResult(RequestCodes.RESTART_CAMERA)
        super.onBackPressed()
    }

    /**
     * Changes only the button's text and background colors; the click listener refuses a missing
     * resident, unit, carrier or photo with an alert. With the location setting on, the colors
     * also need a loaded room list and a non-empty packageRoomId.
     */
    fun changeSubmitButtonBG() {
        if (dataManager.isRiseRecivePropertySetting() == true) {
            if (residentId.isNotEmpty() && unitId.isNotEmpty() && !carrier.isNullOrEmpty() && packageRoomList.isNotEmpty() &&
                packageRoomId?.isNotEmpty() == true && getFilePath().isNotEmpty()
            ) {
                activityCreatePackageBinding.btnSubmit.setTextColor(ContextCompat.getColor(this, R.color.white))
                ViewUtil.changeBackground(this, activityCreatePackageBinding.btnSubmit, R.color.dark_sky_blue)
            } else {
                activityCreatePackageBinding.btnSubmit.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.inactiveTabTextColor
                    )
                )
                ViewUtil.changeBackground(this, activityCreatePackageBinding.btnSubmit, R.color.inactiveTabColor)
            }
        } else {
            if (residentId.isNotEmpty() && unitId.isNotEmpty() && !carrier.isNullOrEmpty() && getFilePath().isNotEmpty()) {
                activityCreatePackageBinding.btnSubmit.setTextColor(ContextCompat.getColor(this, R.color.white))
                ViewUtil.changeBackground(this, activityCreatePackageBinding.btnSubmit, R.color.dark_sky_blue)
            } else {
                activityCreatePackageBinding.btnSubmit.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.inactiveTabTextColor
                    )
                )
                ViewUtil.changeBackground(this, activityCreatePackageBinding.btnSubmit, R.color.inactiveTabColor)
            }
        }
    }

    /**
     * Clears only the resident and unit fields; carrier, room and images stay as they are.
     */
    fun clearSelectedUnit() {
        unitNumber = ""
        unitId = ""
        residentId = ""
        residentName = ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult, requestCode: $requestCode, resultCode: $resultCode")

        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Any exception thrown while building or showing the dialog is caught and logged, and the
     * screen stays open.
     */
    fun showDialogAlert(alertText: String) {
        try {
            Utils.showAlertDialog(
                this@CreateNewPackageActivity,
                null,
                alertText,
                resources.getString(R.string.common_ok),
                null,
                {
                    // Alerts about missing input keep the screen open; any other alert closes it
                    when {
                        // Compared with the formatted no-residents text, so the resident wording
                        // from BaseUtil must match the text used when the alert was created.
                        alertText == String.format(
                            getString(R.string.common_no_residents),
                            BaseUtil.getResidentsString(this)
                        ) -> {
                        }

                        alertText == resources.getString(R.string.package_choose_location) -> {
                        }

                        // These three use contains, so any alert that includes one of these
                        // phrases also keeps the screen open.
                        alertText.contains(resources.getString(R.string.common_please_choose)) -> {
                        }

                        alertText.contains(resources.getString(R.string.please_select_package_image)) -> {
                        }

                        alertText.contains(resources.getString(R.string.package_location_not_found)) -> {
                        }

                        else -> {
                            finish()
                        }
                    }
                },
                null,
                isCancelable = false
            )
        } catch (e: Exception) {
            Timber.e("CreateNewPackageActivity - showDialogAlert - PositiveButton onClick, errMessage: ${e.message}")
        }
    }

    /**
     * The screen view is sent on every resume, not just on first creation.
     */
    override fun onResume() {
        super.onResume()

        sendFirebaseAnalyticsScreenView(analyticsNames.staffPackageScanActivity)
    }


    /**
     * Rebuilds the location chips from packageRoomList, skipping rooms with a null name or id;
     * each chip starts selected from the room's isDefaultRoom flag.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun showPackageLocations() {
        locationList.clear()
        if (packageRoomList.isNotEmpty()) {
            for (location in packageRoomList) {
                if (location.name != null && location.id != null) {
                    locationList.add(
                        FilterDateItem(
                            location.name ?: "",
                            location.id as String,
                            location.isDefaultRoom
                        )
                    )
                }
            }
        }
        // Runs the default selection before notifying the adapter, so the first draw already shows
        // the chosen room.
        setDefaultPackageRoomLocation()
        locationAdapter?.notifyDataSetChanged()
        changeSubmitButtonBG()
    }

    /**
     * Walks the rooms in order; a room named exactly "In Unit" with a non-empty id wins and stops
     * the loop when the in-unit preference is set. Otherwise a default room with a non-empty id is
     * selected, and the chip is found in locationList by the room's id.
     */
    fun setDefaultPackageRoomLocation() {
        if (packageRoomList.isNotEmpty()) {
            var isDefaultFound = false
            for (index in packageRoomList.indices) {
                if (packageRoomList[index].id?.isNotEmpty() == true && isSetInUnitPackageLocation && packageRoomList[index].name == "In Unit") {
                    packageRoomId = packageRoomList[index].id
                    resetDefaultPackageLocation(locationList.indexOfFirst { it.id == packageRoomId })
                    break
                } else if (packageRoomList[index].id?.isNotEmpty() == true && packageRoomList[index].isDefaultRoom) {
                    packageRoomId = packageRoomList[index].id
                    resetDefaultPackageLocation(locationList.indexOfFirst { it.id == packageRoomId })
                    isDefaultFound = true
                } else if (!isDefaultFound && packageRoomId != null) {
                    packageRoomId = null
                    resetDefaultPackageLocation(-1)
                }
            }
        }
    }

    /**
     * Selects exactly one chip; any position outside locationList, such as -1, leaves every chip
     * unselected.
     */
    fun resetDefaultPackageLocation(position: Int) {
        for (item in locationList) {
            item.selected = false
        }
        if (position >= 0 && position < locationList.size) {
            locationList[position].selected = true
        }
        changeSubmitButtonBG()
    }
}
