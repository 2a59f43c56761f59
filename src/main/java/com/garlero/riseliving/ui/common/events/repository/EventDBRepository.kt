/*
 * Reads cached EventItem records from Realm through DBHelper and hands them out as
 * MutableLiveData. It returns either one event by id or a sorted list filtered by event type or by
 * the featured flag. The list queries deliver results to a listener. The listener detaches them
 * with copyFromRealm before sorting, so observers receive plain objects.
 */
package com.garlero.riseliving.ui.common.events.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.util.data.DBHelper

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults

import javax.inject.Inject

open class EventDBRepository @Inject constructor(@JvmField val dbHelper: DBHelper,
                                                 @JvmField val realm: Realm) {
    fun getEventCache(eventId: String): MutableLiveData<EventItem> {

        val liveData = MutableLiveData<EventItem>()
        val eventItem = EventItem()
        dbHelper.getObjectById("id", eventId, eventItem,
            object: EventCacheCallback(liveData) {

        })

        return liveData
    }

    /**
     * Queries Realm directly on the caller's thread and posts a detached copy of the record. When
     * no record matches, nothing is posted and the returned LiveData stays without a value. The
     * same happens when an exception is caught.
     */
    fun postEventCacheLiveData (eventId: String): MutableLiveData<EventItem> {

        val liveData = MutableLiveData<EventItem>()
        return try {
            realm.where(EventItem::class.java)?.equalTo("id", eventId)?.findFirst()?.let { eventItem ->
                val eventItem = eventItem.takeIf { eventItem.isValid }?.let{  obj: EventItem -> realm.copyFromRealm(obj) }

                // A record flagged as deleted is removed from the store, but its copy is still
                // posted to observers.
                if (eventItem?.isDeleted == true)
                    dbHelper.removeObjectById(eventId, EventItem())
                liveData.postValue(eventItem)
            }
            liveData
        } catch (e: Exception){
            e.printStackTrace()
            liveData
        }
    }

    fun getEventListCache(eventType: Int): MutableLiveData<List<EventItem>> {

        val liveData = MutableLiveData<List<EventItem>>()
        val eventItem = EventItem()

        dbHelper.getObjectListByClassAndFieldsAsync("eventType", eventType, eventItem, object: OnDBDataLoadedListener {
            override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
                val localEventList = ArrayList<EventItem>()
                realmObject.forEach { obj ->
                    if (obj is EventItem) { localEventList.add(obj) }
                }

                // The list goes on only if every result was an EventItem. A mismatch, a failed
                // ArrayList cast or an empty sorted list leaves the LiveData unset, not set to an
                // empty list.
                localEventList.takeIf { list -> list.size == realmObject.size }?.let {  list ->
                    (realm.copyFromRealm(list) as? ArrayList<EventItem>)?.sortedWith(EventItemComparator())
                }?.let { sortedList ->
                    if (sortedList.isNotEmpty()) {
                        // The list is assigned through value, which LiveData accepts only on the
                        // main thread. The single-event lookup uses postValue instead.
                        liveData.value = sortedList
                    }
                }
            }
        })

        return liveData
    }

    fun getFeaturedEventListCache(): MutableLiveData<List<EventItem>> {

        val liveData = MutableLiveData<List<EventItem>>()
        val eventItem = EventItem()

        dbHelper.getObjectListsAsync("isFeatured", true, eventItem, object: OnDBDataLoadedListener {
            override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
                val localEventList = ArrayList<EventItem>()
                realmObject.forEach { obj ->
                    if (obj is EventItem) { localEventList.add(obj) }
                }

                // Applies the same filtering, detaching and sorting by EventItemComparator as the
                // event-type list, here to the featured records.
                localEventList.takeIf { list -> list.size == realmObject.size }?.let {  list ->
                    (realm.copyFromRealm(list) as? ArrayList<EventItem>)?.sortedWith(EventItemComparator())
                }?.let { sortedList ->
                    if (sortedList.isNotEmpty()) {
                        liveData.value = sortedList
                    }
                }
            }
        })

        return liveData
    }
}
