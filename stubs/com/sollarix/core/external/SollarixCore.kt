// Stand-in for the Sollarix smart-home SDK's entry point (the SDK and its device cloud can't be had
// here). It keeps each user's home of rooms and devices in memory, seeded from home.json beside it;
// initialize accepts the client registered there, and the repositories sign a user in, list the
// signed-in user's rooms and change a device's feature.
package com.sollarix.core.external

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.room.RoomWithDevices
import com.sollarix.core.repository.auth.AuthRepository
import com.sollarix.core.repository.device.DeviceRepository
import com.sollarix.core.repository.room.RoomRepository

class SollarixCore {

    enum class Platform { UNKNOWN }

    /** Hears how initialize ended. */
    interface InitializationCallback {
        fun onSuccess()

        fun onError(message: String)
    }

    /** The registered client and the rooms that a new user's home starts with. */
    internal class Seed(val clientId: String, val clientSecret: String, val rooms: List<RoomWithDevices>)

    internal val seed: Seed = SollarixCore::class.java.getResourceAsStream("/com/sollarix/core/home.json")!!
        .reader().use { Gson().fromJson(it, Seed::class.java) }

    /** The client id that initialize accepted; null until then. */
    internal var clientId: String? = null

    /** Each user's home by the auth code that signed them in. */
    internal val homes = HashMap<String, MutableLiveData<Resource<List<RoomWithDevices>>>>()

    /** The signed-in user's home; null while nobody is signed in. */
    internal var home: MutableLiveData<Resource<List<RoomWithDevices>>>? = null

    val authRepository = AuthRepository(this)
    val roomRepository = RoomRepository(this)
    val deviceRepository = DeviceRepository(this)

    fun initialize(application: Application, clientId: String, platform: Platform, callback: InitializationCallback) {
        if (clientId == seed.clientId) {
            this.clientId = clientId
            callback.onSuccess()
        } else {
            callback.onError("Unknown client id")
        }
    }
}
