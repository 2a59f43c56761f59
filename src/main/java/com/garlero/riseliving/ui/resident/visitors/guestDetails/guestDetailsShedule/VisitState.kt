/*
 * Events that a visit row raises for the schedule view model; every subclass except Idle carries
 * the visit it concerns.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import com.garlero.riseliving.models.common.VisitInfo

/**
 * The out on T lets a VisitState<VisitInfo> be used wherever a VisitState<Any> is expected, and
 * Idle, typed Nothing, fits every T.
 */
sealed class VisitState<out T : Any> {
    data object Idle : VisitState<Nothing>()
    /**
     * The generic events hold any non-null payload, and the adapter passes a VisitInfo in every
     * case.
     */
    class DeleteVisit<out T : Any>(val info: T) : VisitState<T>()
    class PassType<out T : Any>(val info: T) : VisitState<T>()
    class StartTime<out T : Any>(val info: T) : VisitState<T>()
    class EndTime<out T : Any>(val info: T) : VisitState<T>()
    class StartDate<out T : Any>(val info: T) : VisitState<T>()
    class EndDate<out T : Any>(val info: T) : VisitState<T>()
    class SpecificDate<out T : Any>(val info: T) : VisitState<T>()
    /**
     * What the schedule screen does for a visit.
     */
    class SelectPassType(val visitInfo: VisitInfo) : VisitState<VisitInfo>()
    /**
     * Unlike the group above, these are fixed to VisitInfo and expose it as visitInfo rather than
     * info.
     */
    class SelectStartDate(val visitInfo: VisitInfo) : VisitState<VisitInfo>()
    class SelectEndDate(val visitInfo: VisitInfo) : VisitState<VisitInfo>()
    class SelectSpecificDate(val visitInfo: VisitInfo) : VisitState<VisitInfo>()
    class SelectStartTime(val visitInfo: VisitInfo) : VisitState<VisitInfo>()
    class SelectEndTime(val visitInfo: VisitInfo) : VisitState<VisitInfo>()
    class RemoveVisit(val visitInfo: VisitInfo) : VisitState<VisitInfo>()
    class UpdateVisit(val visitInfo: VisitInfo) : VisitState<VisitInfo>()
}
