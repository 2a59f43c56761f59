/*
 * Tracks nearby iBeacons for door access and reports arrivals and departures to
 * DoorAccessRepository. startBeaconService sets up the parser, the Bluetooth and location
 * receivers and a foreground-service scan. It then monitors one region that matches every beacon
 * and observes the library's region LiveData. The monitoring observer restarts ranging on entry,
 * and the ranging observer forwards raw beacons to certain screens over EventBus. It keeps
 * beaconsList as the set currently treated as near, dropping a beacon after 15 minutes unseen.
 * stopBeaconScanning undoes the setup and resets that list.
 */
package com.garlero.riseliving.ui.common.beacon

import android.app.ForegroundServiceStartNotAllowedException
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.doorAccess.ActiveBeacon
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessActivity
import com.garlero.riseliving.ui.common.doorAccess.repository.DoorAccessRepository
import com.garlero.riseliving.ui.common.launch.LaunchActivity.Companion.isAppActive
import com.garlero.riseliving.ui.common.receiver.BluetoothBroadCastReceiver
import com.garlero.riseliving.ui.common.receiver.GPSLocationReceiver
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.FlavorUtil
import com.garlero.riseliving.utils.SingletonHolder
import com.garlero.riseliving.utils.TimeUtil
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.Region
import org.altbeacon.beacon.RegionViewModel
import timber.log.Timber
import java.util.ArrayList

/**
 * Reached through the SingletonHolder companion, so one instance is shared per process and keeps
 * the Context it was first created with.
 */
class AltBeaconService private constructor(val context: Context) {

    companion object : SingletonHolder<AltBeaconService, Context>(::AltBeaconService) {
        const val CHANNEL_ID_FOREGROUND = "RISE_BEACON.CHANNEL_ID_FOREGROUND"
        /**
         * AltBeacon layout string with three identifier fields, which the ranging observer reads
         * as id1, id2 and id3.
         */
        const val IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"
        /**
         * Fixed id passed to enableForegroundServiceScanning; setupForegroundService compares it
         * with lastShownNotificationId.
         */
        const val NOTIFICATION_ID = 1101
    }

    /**
     * Stays null until startBeaconService runs, so the safe calls on it before then report
     * nothing.
     */
    private var doorAccessRepository: DoorAccessRepository? = null


    /**
     * Beacons currently treated as in range, each with an entry time and, once missed by a scan,
     * an exit stamp. Membership checks use ActiveBeacon's equality.
     */
    var beaconsList = ArrayList<ActiveBeacon>()
    /**
     * Passed to every addNearbyBeacon call; whatever is set on it drives activeBeaconDataObserver.
     * It is replaced on each start, which registers the observer again.
     */
    private var mutableBeaconData = MutableLiveData<ActiveBeacon>()
    /**
     * Starts at 0, so the first setupForegroundService call cancels notification 0 before
     * recording NOTIFICATION_ID.
     */
    private var lastShownNotificationId = 0

    private var bluetoothBroadcastReceiver: BluetoothBroadCastReceiver? = null
    private var gpsLocationBroadcastReceiver: GPSLocationReceiver? = null
    /**
     * All three identifiers are null, so this region matches any beacon the parsers decode.
     */
    private val region = Region("backgroundRegion", null, null, null)
    private val centralMonitoringObserver = Observer<Int> { state ->
        val beaconManager = BeaconManager.getInstanceForApplication(context)
        // Leaving the region clears listeners by sending an empty beacon list; ranging is not
        // stopped here. The ranging observer stops it once beaconsList has emptied.
        if (state == MonitorNotifier.OUTSIDE) {
            EventBus.passEvent(Event().getBeaconsEvent(arrayListOf()))
            Timber.d("AltBeaconService - centralMonitoringObserver - outside beacon region: $region")
        } else {
            // Any state other than OUTSIDE restarts ranging, which undoes the stop made by the
            // ranging observer when nothing was left to expire.
            beaconManager.startRangingBeacons(region)
            Timber.d("AltBeaconService - centralMonitoringObserver - inside beacon region: $region")
        }
    }
    private val centralRangingObserver = Observer<Collection<Beacon>> { beacons ->
        if (beacons.isNotEmpty()) {
            val isAppIsInForegroundModeEvent =
                isAppActive() && (context.applicationContext as App).currentActivity != null
            // While DoorAccessActivity is on screen, the raw beacons go to the bus and the
            // observer returns. No near-list bookkeeping happens, so no expiries or arrivals are
            // reported during that time.
            if (isAppIsInForegroundModeEvent && (context.applicationContext as App).currentActivity is DoorAccessActivity) {
                EventBus.passEvent(Event().getBeaconsEvent(beacons.toMutableList()))
                return@Observer
            } else {
                val currentActivity = (context.applicationContext as? App)?.currentActivity

                // The host activities get the event only when no fragment is visible or the
                // visible one is ReservationsBookingDetailsFragment. Other screens still run the
                // tracking below.
                if (isAppActive() && (context.applicationContext as App).currentActivity != null) {
                    if (currentActivity is ResidentHostActivity) {
                        val currentVisibleFragment = currentActivity.getCurrentVisibleFragment()
                        if (currentVisibleFragment == null || currentVisibleFragment is ReservationsBookingDetailsFragment) {
                            EventBus.passEvent(Event().getBeaconsEvent(beacons.toMutableList()))
                        }
                    } else if (currentActivity is StaffHostActivity) {
                        val currentVisibleFragment = currentActivity.getCurrentVisibleFragment()
                        if (currentVisibleFragment == null || currentVisibleFragment is ReservationsBookingDetailsFragment) {
                            EventBus.passEvent(Event().getBeaconsEvent(beacons.toMutableList()))
                        }
                    }

                }
            }

            val activeBeaconList = ArrayList<ActiveBeacon>()
            for (beacon in beacons) {
                try {
                    // Beacons with fewer than three identifiers are skipped, and one that fails
                    // conversion only logs. The rest of the batch is still processed.
                    if (beacon.identifiers.size >= 3) {
                        activeBeaconList.add(
                            ActiveBeacon().apply {
                                setUuid(beacon.id1.toString())
                                setMajor(beacon.id2.toInt())
                                setMinor(beacon.id3.toInt())
                            }
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // With nothing tracked yet, every beacon in the scan counts as a new arrival.
            if (beaconsList.isEmpty()) {
                addNearBeacon(activeBeaconList)
            } else {
                // Walking backwards lets removeAt(i) drop an entry without shifting the indices
                // still to be visited.
                for (i in beaconsList.size - 1 downTo 0) {
                    if (activeBeaconList.contains(beaconsList[i])) {
                        // A beacon seen again loses its exit stamp, so a later miss starts a fresh
                        // 15-minute window.
                        beaconsList[i].setExitTime("")
                    } else {
                        val beaconExitTime = beaconsList[i].getExitTime()
                        // The exit stamp is set only on the first missed scan and kept after that.
                        // It is stored as a UTC server-format string and parsed back to
                        // milliseconds below.
                        if (beaconExitTime.isNullOrEmpty()) {
                            beaconsList[i].setExitTime(
                                TimeUtil.getCurrentTimeStringInPropertyTimeZone(
                                    "UTC"
                                )
                            )
                        }
                        val exitTime = TimeUtil.getTimeMsFromServerTime(beaconsList[i].getExitTime())
                        // Expiry counts from the first missed scan's exit stamp. Missing at 10:05
                        // keeps it with that stamp; still missing at 10:20 reports it with false
                        // and drops it.
                        if (BaseUtil.differenceFromPastTimeToCurrentInMinute(
                                exitTime
                            ) >= 15
                        ) {
                            /**
                             * If difference between current time & exit time is greater than or equals to 15 minutes
                             * then we will consider that the beacon is expired and remove it from beaconsList
                             */
                            doorAccessRepository?.addNearbyBeacon(
                                beaconsList[i],
                                false,
                                mutableBeaconData
                            )
                            beaconsList.removeAt(i)
                        }

                    }
                }
                // Runs after the expiry pass, so a beacon removed above for being unseen is not in
                // this scan and stays removed.
                addNearBeacon(activeBeaconList)
            }
        } else {
            // An empty scan ages every tracked beacon with the same stamp-then-expire rule. For
            // example, stamped at 9:00, it is kept at 9:14 (14 minutes) and reported false and
            // removed at 9:15 (15 ≥ 15).
            if (beaconsList.isNotEmpty()) {
                for (i in beaconsList.size - 1 downTo 0) {
                    val beaconExitTime = beaconsList[i].getExitTime()
                    if (beaconExitTime.isNullOrEmpty()) {
                        beaconsList[i].setExitTime(
                            TimeUtil.getCurrentTimeStringInPropertyTimeZone(
                                "UTC"
                            )
                        )
                    }
                    val exitTime = TimeUtil.getTimeMsFromServerTime(beaconsList[i].getExitTime())
                    if (BaseUtil.differenceFromPastTimeToCurrentInMinute(
                            exitTime
                        ) >= 15
                    ) {
                        /**
                         * If difference between current time & exit time is greater than or equals to 15 minutes
                         * then we will consider that the beacon is expired and remove it from beaconsList
                         */
                        doorAccessRepository?.addNearbyBeacon(
                            beaconsList[i],
                            false,
                            mutableBeaconData
                        )
                        beaconsList.removeAt(i)
                    }
                }
            } else {
                // Once nothing remains to expire, ranging stops to save scanning. It resumes only
                // when the monitoring observer reports a non-OUTSIDE state.
                val beaconManager = BeaconManager.getInstanceForApplication(context)
                beaconManager.stopRangingBeacons(region)
            }
        }
    }


    /**
     * Adds each beacon not already tracked, stamping its entry time and clearing its exit time,
     * then reports it to the repository as near (true). Beacons already present are left alone, so
     * each arrival is reported once until the beacon is removed.
     */
    fun addNearBeacon(list: ArrayList<ActiveBeacon>) {
        for (beacon in list) {
            if (!beaconsList.contains(beacon)) {
                beacon.setBeaconInRangeTime(BaseUtil.getCurrentTimeInMilliSecond())
                beacon.setExitTime("")
                beaconsList.add(beacon)
                doorAccessRepository?.addNearbyBeacon(beacon, true, mutableBeaconData)
            }
        }
    }

    /**
     * Removes any beacon posted to mutableBeaconData from the near list. If that beacon is still
     * in range, the next ranging pass treats it as new and reports it as near again.
     */
    private val activeBeaconDataObserver = Observer<ActiveBeacon> { beacon ->
        if (beaconsList.contains(beacon)) {
            beaconsList.remove(beacon)
        }
    }

    /**
     * Creates the channel only when none exists under channelId. On Android a channel's importance
     * is fixed once created, so a different importance on later calls has no effect.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun getNotificationBuilder(
        channelId: String,
        importance: Int
    ): NotificationCompat.Builder {
        val channelName = context.getString(R.string.vts_multifamily_app_name)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (notificationManager.getNotificationChannel(channelId) == null) {
            val notificationChannel = NotificationChannel(channelId, channelName, importance)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        return NotificationCompat.Builder(context, channelId)
    }

    /**
     * Builds the ongoing notification the library needs to scan from a foreground service. Its
     * Stop action sends an immutable broadcast to BeaconForegroundServiceReceiver.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun setupForegroundService() {
        val notificationBuilder = getNotificationBuilder(
            CHANNEL_ID_FOREGROUND,
            android.app.NotificationManager.IMPORTANCE_DEFAULT
        )
            .setOngoing(true)
            .setContentTitle(context.resources.getString(R.string.access_background_service_message))
            .setSmallIcon(R.drawable.ic_push_notification)
            .setColor(FlavorUtil.getNotificationIconColor(context))
            .setPriority(5).setCategory(
                NotificationCompat.CATEGORY_SERVICE
            )
            .addAction(
                1001,
                context.resources.getString(R.string.common_stop),
                PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(context, BeaconForegroundServiceReceiver::class.java),
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
        // Any exception from enabling foreground scanning is logged and swallowed, so the caller
        // continues as if it had worked. On Android 12+ a
        // ForegroundServiceStartNotAllowedException, raised when starting from the background,
        // gets its own log line.
        try {
            val beaconManager = BeaconManager.getInstanceForApplication(context)
            beaconManager.enableForegroundServiceScanning(
                notificationBuilder.build(),
                NOTIFICATION_ID
            )
        } catch (e: Exception) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (e is ForegroundServiceStartNotAllowedException) {
                    // App not in a valid state to start foreground service
                    // (e.g started from bg)
                    Timber.d("AltBeaconService - setupForegroundService - ForegroundServiceStartNotAllowedException: ${e.message}")
                }
            }
            e.printStackTrace()
        }
        // Cancels the previously recorded notification only when its id differs. After the first
        // call both ids are 1101, so later calls cancel nothing.
        if (NOTIFICATION_ID != lastShownNotificationId) {
            val notificationMngr = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationMngr.cancel(lastShownNotificationId)
            lastShownNotificationId = NOTIFICATION_ID
        }
    }

    /**
     * A new MutableLiveData and repository are created on every call, and the parser is appended
     * each time. All other setup runs only while the library monitors no region, so a second start
     * during monitoring skips it.
     */
    fun startBeaconService() {
        val beaconManager = BeaconManager.getInstanceForApplication(context)
        mutableBeaconData = MutableLiveData<ActiveBeacon>()
        doorAccessRepository = DoorAccessRepository()
        mutableBeaconData.observeForever(activeBeaconDataObserver)
        // whenever beacon data is set in mutablebeacondata, beacondataobserver will capture have access to it here
        val beaconParserIBeacon = BeaconParser().setBeaconLayout(IBEACON_LAYOUT).apply {
            hardwareAssistManufacturerCodes = intArrayOf(0x004c)
        }
        //1.0 SETUP YOUR BEACON PARSERS
        beaconManager.beaconParsers.add(beaconParserIBeacon)

        // An empty monitored-region set marks scanning as not yet set up. This gates receiver
        // registration, the foreground notification and the observer hookup.
        if (beaconManager.monitoredRegions.isEmpty()) {
            val beaconManager = BeaconManager.getInstanceForApplication(context)
            val preferenceHelper = BeaconHelper.getInstance(context)
            preferenceHelper.enableBeaconServiceRunning(true)
            // The null checks, together with stopBeaconScanning resetting the fields, keep each
            // receiver from being registered twice.
            if (bluetoothBroadcastReceiver == null) {
                bluetoothBroadcastReceiver = BluetoothBroadCastReceiver()
                try {
                    val intentFilter = IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED")
                    context.registerReceiver(bluetoothBroadcastReceiver, intentFilter)

                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("AltBeaconService - addBluetoothAndLocationReceiver - bluetoothBroadcastReceiver, errMessage: ${e.message}")
                }
            }
            if (gpsLocationBroadcastReceiver == null) {
                gpsLocationBroadcastReceiver = GPSLocationReceiver()
                try {
                    val intentFilter = IntentFilter("android.location.PROVIDERS_CHANGED")
                    context.registerReceiver(gpsLocationBroadcastReceiver, intentFilter)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("AltBeaconService - addBluetoothAndLocationReceiver - gpsLocationBroadcastReceiver, errMessage: ${e.message}")
                }
            }
            // setupForegroundService catches its own scanning errors, so only failures while
            // building the notification reach here. They abort the start before monitoring begins.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setupForegroundService()
                }
            } catch (e: Exception) {
                Timber.d("AltBeaconService - setupBeaconScanning - err:${e.message}")
                return
            }


            // Scheduled scan jobs are turned off so scanning runs in the foreground service. Scans
            // then repeat with 1000 ms gaps and a 1100 ms background scan window.
            beaconManager.setEnableScheduledScanJobs(false)
            beaconManager.backgroundBetweenScanPeriod = 1000
            beaconManager.foregroundBetweenScanPeriod = 1000
            beaconManager.backgroundScanPeriod = 1100
            beaconManager.startMonitoring(region)
            beaconManager.startRangingBeacons(region)
            // observeForever has no lifecycle owner, so these observers fire for every state
            // change and ranged batch until they are removed explicitly.
            val regionViewModel: RegionViewModel =
                BeaconManager.getInstanceForApplication(context).getRegionViewModel(region)
            regionViewModel.regionState.observeForever(centralMonitoringObserver)
            regionViewModel.rangedBeacons.observeForever(centralRangingObserver)
        }


    }

    /**
     * Clears the running flag and stops ranging and monitoring only when the library reports such
     * regions. It then resets the near list without reporting the dropped beacons, detaches the
     * beacon-data observer and unregisters both receivers. Failures are logged, and the fields are
     * nulled either way so a later start registers fresh receivers.
     */
    fun stopBeaconScanning() {
        val instance = BeaconManager.getInstanceForApplication(context)
        BeaconHelper.getInstance(context).enableBeaconServiceRunning(false)
        if (instance.rangedRegions.isNotEmpty()) {
            instance.stopRangingBeacons(region)
        }
        if (instance.monitoredRegions.isNotEmpty()) {
            instance.stopMonitoring(region)
        }
        beaconsList = arrayListOf()
        mutableBeaconData.removeObserver(activeBeaconDataObserver)
        if (bluetoothBroadcastReceiver != null) {
            try {
                context.unregisterReceiver(bluetoothBroadcastReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e("AltBeaconService - removeBluetoothAndLocationReceiver - bluetoothBroadcastReceiver, errMessage: ${e.message}")
            }
            bluetoothBroadcastReceiver = null
        }
        if (gpsLocationBroadcastReceiver != null) {
            try {
                context.unregisterReceiver(gpsLocationBroadcastReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e("AltBeaconService - removeBluetoothAndLocationReceiver - gpsLocationBroadcastReceiver, errMessage: ${e.message}")
            }
            gpsLocationBroadcastReceiver = null
        }
    }
}
