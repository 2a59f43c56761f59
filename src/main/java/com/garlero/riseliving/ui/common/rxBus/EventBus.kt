package com.garlero.riseliving.ui.common.rxBus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * App-wide event bus. Anything passed to passEvent reaches every current subscriber of events:
 * Event objects, and plain strings or response objects for the screens that listen for those.
 * Subscribers that only want Event objects filter with ofType(Event::class.java).
 */
object EventBus {

    const val EVENT_RESIDENTS_LOADED = "EVENT_RESIDENTS_LOADED"
    const val EVENT_RESIDENT_USER_DETAILS_LOADED = "EVENT_RESIDENT_USER_DETAILS_LOADED"
    const val FAILURE = 0

    private val subject = PublishSubject.create<Any>().toSerialized()

    @get:JvmName("eventsValue")
    val events: Observable<Any> = subject

    // Callers use both the property and this form.
    fun getEvents() = events

    fun passEvent(event: Any) {
        subject.onNext(event)
    }
}
