package com.garlero.riseliving.models.staff.packages

/** The staff package search criteria, shared between the filter screen and the package lists. */
data class PackageFilter(
    val startDate: String?,
    val endDate: String?,
    val unitId: String?,
    val residentId: String?,
    val serviceId: String?,
    val packageLocationId: String?,
    val carrier: String?,
    val createdBy: String?,
    val isWasShowed: Boolean?,
    val isSearchForNotPickedUp: Boolean,
    val isSearchForPickedUp: Boolean
)
