// Stand-in for the Sollarix SDK's rooms: the signed-in user's rooms with their devices and features,
// as a LiveData that follows every change to the home.
package com.sollarix.core.repository.room

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.external.SollarixCore
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.room.RoomWithDevices

class RoomRepository internal constructor(private val core: SollarixCore) {

    fun getRooms(): LiveData<Resource<List<RoomWithDevices>>> =
        core.home ?: MutableLiveData(Resource.error("Not signed in", emptyList()))
}
