package com.garlero.riseliving.ui.resident.visitors.visitorsPager

import android.app.Activity
import com.garlero.riseliving.models.common.NotificationsResidentItem
import java.util.ArrayList

/**
 * The screen that hosts the visitor lists: what it can tell and do for them.
 */
interface VisitorsOwner {
    fun getName(): String?
    fun getEmail(): String?
    fun getPhone(): String?
    fun saveArrayToDbAsync(arrayList: ArrayList<*>?)
    fun addObjectToDb(item: NotificationsResidentItem)
    fun shimmeringIsHided(): Boolean
    fun startGuestDetail(serviceId: String?)
    fun startVisitorsDetail(serviceId: String?)
    fun getActivityOwner(): Activity
}
