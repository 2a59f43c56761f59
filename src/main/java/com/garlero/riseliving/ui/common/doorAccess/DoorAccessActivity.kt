package com.garlero.riseliving.ui.common.doorAccess

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.callbacks.ResponseObserver
import com.garlero.riseliving.databinding.ActivityDoorAccessBinding
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.doorAccess.repository.DoorAccessRepository

/**
 * The doors and lifts the user may open, as up to two pages (doors first, lifts second). The list
 * answer is shown by ResponseObserver 2, which builds the pages; each page, once loaded, gets its
 * part of doorAccessList (DoorAccessFragmentLoaded, DoorAccessLiftAccessLoaded).
 */
class DoorAccessActivity : BaseActivity() {

    lateinit var binding: ActivityDoorAccessBinding
    var adapter: DoorAccessPagerAdapter? = null
    var doorAccessViewModel: DoorAccessViewModel? = null
    var doorAccessFragment: DoorAccessFragment? = null
    var liftAccessFragment: DoorAccessFragment? = null
    val doorAccessList = ArrayList<DoorBeaconItem>()
    private val repository = DoorAccessRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDoorAccessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        doorAccessViewModel = ViewModelProvider(this)[DoorAccessViewModel::class.java]
        getDoorAccessList()
    }

    fun getDoorAccessList() {
        showProgAlertDialog()
        repository.getDoorAccessList(intent.getStringExtra(DoorAccessFragment.DOOR_ACCESS_TYPE) ?: "DOOR_ACCESS_TYPE", dataManager)
            .observe(this, ResponseObserver(this, 2))
    }
}
