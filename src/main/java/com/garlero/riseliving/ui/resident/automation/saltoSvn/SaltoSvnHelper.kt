package com.garlero.riseliving.ui.resident.automation.saltoSvn

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.utils.SingletonHolder
import timber.log.Timber

/**
 * Runs the Salto SVN set-up for the whole app (one instance per application context): registers
 * the user, fetches the mobile key, keeps it in memory and posts each state (REGISTER_PROGRESS,
 * MKEY_PROGRESS, DOOR_OPEN_PROGRESS, FAILED) to the current SaltoSvnViewModel. No Salto lock is
 * reachable here, so saltoSvnDoorsList (the locks found nearby) stays empty.
 */
class SaltoSvnHelper private constructor(val context: Context) {

    private var saltoSvnViewModel: SaltoSvnViewModel? = null
    private var saltoState: String = "IDEAL"
    private var saltoMkeyData: String? = null
    private var saltoLockListener: (() -> Unit)? = null
    private var doorsFetched = false

    /** The guids of the locks found nearby. */
    val saltoSvnDoorsList = ArrayList<String>()

    fun updateSaltoSvnViewModel(saltoSvnViewModel: SaltoSvnViewModel?) {
        this.saltoSvnViewModel = saltoSvnViewModel
    }

    fun getSaltoCurrentState(): String = saltoState

    private fun updateState(state: String) {
        saltoState = state
        saltoSvnViewModel?.observeOnSaltoState()?.postValue(state)
    }

    fun getSaltoMkeyData(): String? = saltoMkeyData

    /** Null or empty input clears the key kept in memory. */
    fun resetSaltoMkeyData(mKeyData: String? = null) {
        logSaltoSvnInfo("resetSaltoMkeyData - key exist: ${!mKeyData.isNullOrEmpty()}")
        saltoMkeyData = mKeyData
    }

    fun registerUser() {
        val viewModel = saltoSvnViewModel ?: return
        updateState("REGISTER_PROGRESS")
        followKeyAnswer(viewModel.registerUserOnSalto())
    }

    fun getNewMkeyData() {
        val viewModel = saltoSvnViewModel ?: return
        updateState("MKEY_PROGRESS")
        followKeyAnswer(viewModel.observeOnSaltoMkeyData())
    }

    /** The repository has stored any key by the time the answer arrives; one answer, then detaches. */
    private fun followKeyAnswer(answer: LiveData<SaltoSvnMKeyDataResponse>) {
        answer.observeForever(object : Observer<SaltoSvnMKeyDataResponse> {
            override fun onChanged(value: SaltoSvnMKeyDataResponse) {
                answer.removeObserver(this)
                updateState(if (saltoMkeyData.isNullOrEmpty()) "FAILED" else "DOOR_OPEN_PROGRESS")
                if (!saltoMkeyData.isNullOrEmpty()) fetchDoorsListing(true)
            }
        })
    }

    /** Asks for the user's door list; without force only the first call does. */
    fun fetchDoorsListing(force: Boolean) {
        if (!force && doorsFetched) return
        val viewModel = saltoSvnViewModel ?: return
        doorsFetched = true
        viewModel.observeOnSaltoSvnDoorList()
    }

    /** The listener is told when a lock is found nearby. */
    fun addSaltoLockListener(saltoLockListener: () -> Unit) {
        this.saltoLockListener = saltoLockListener
    }

    fun stopSaltoProcess() {
        logSaltoSvnInfo("stopSaltoProcess")
        saltoState = "IDEAL"
        saltoMkeyData = null
        saltoLockListener = null
        doorsFetched = false
        saltoSvnDoorsList.clear()
    }

    fun logSaltoSvnInfo(msg: String, tag: String? = null) {
        Timber.d("${tag ?: "SaltoSvnHelper"} - $msg, saltoState: $saltoState, key exist: ${!saltoMkeyData.isNullOrEmpty()}")
    }

    companion object : SingletonHolder<SaltoSvnHelper, Context>(::SaltoSvnHelper)
}
