/*
 * A Hilt entry point on the singleton component. It lets code that Hilt does not construct pull
 * request objects and ServerAPI from the graph. Each getter returns whatever the matching binding
 * provides. For unscoped providers such as those in RequestModule, every call builds a new object.
 */
package com.garlero.riseliving.di.component

import com.garlero.riseliving.models.staff.AddActivityRequest
import com.garlero.riseliving.models.staff.AddEditTaskRequest
import com.garlero.riseliving.models.staff.AddThreadRequest
import com.garlero.riseliving.models.staff.ContactRequest
import com.garlero.riseliving.models.staff.activity.AddActivityCommentRequest
import com.garlero.riseliving.models.staff.details.ActivityDetailsRequest
import com.garlero.riseliving.models.staff.details.ValetDetailsRequest
import com.garlero.riseliving.network.ServerAPI
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface AppComponent {
    // request
    fun getAddEditTaskRequest(): AddEditTaskRequest
    fun getActivityDetailsRequest(): ActivityDetailsRequest
    fun getAddThreadRequest(): AddThreadRequest
    fun getContactsRequest(): ContactRequest
    fun getAddActivityComentRequest(): AddActivityCommentRequest
    /**
     * Hilt matches entry-point methods by return type, so the missing get prefix does not matter.
     */
    fun addActivityRequest(): AddActivityRequest
    fun getValetDetailsRequest(): ValetDetailsRequest
    fun getServerAPI(): ServerAPI

}
