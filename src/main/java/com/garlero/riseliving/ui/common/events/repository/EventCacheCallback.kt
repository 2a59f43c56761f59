package com.garlero.riseliving.ui.common.events.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.interfaces.OnDBObjectLoadListener
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import io.realm.RealmModel

/** Posts the cached event that DBHelper loaded to [liveData]; a record of another type is ignored. */
open class EventCacheCallback(private val liveData: MutableLiveData<EventItem>) : OnDBObjectLoadListener {
    override fun onDBObjectLoad(realmModel: RealmModel) {
        (realmModel as? EventItem)?.let { liveData.postValue(it) }
    }
}
