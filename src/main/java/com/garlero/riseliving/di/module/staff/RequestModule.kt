/*
 * Builds the request objects that are injected, prefilling some with the current user's ids and
 * names from the "loginData" preferences. No provider is scoped, so each injection yields a fresh
 * object with the values stored at that moment. Later preference changes do not reach objects
 * already injected. The valet and activity requests are returned unfilled for callers to populate.
 */
package com.garlero.riseliving.di.module.staff

import android.content.Context
import com.garlero.riseliving.models.resident.valet.AddValetRequest
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsRequest
import com.garlero.riseliving.models.staff.AddActivityRequest
import com.garlero.riseliving.models.staff.AddEditTaskRequest
import com.garlero.riseliving.models.staff.AddThreadRequest
import com.garlero.riseliving.models.staff.activity.AddActivityCommentRequest
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class RequestModule {
    @Provides
    fun provideAddTaskRequest(@ApplicationContext appContext: Context): AddEditTaskRequest {
        val instance = AddEditTaskRequest()
        val prefs = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
        instance.propertyId = prefs.getString("property_id", "")
        instance.userTypeId = prefs.getString("user_type_id", "")
        instance.usersId = prefs.getString("users_id", "")
        instance.firstname = prefs.getString("firstname", "")
        instance.lastname = prefs.getString("lastname", "")
        return instance
    }

    @Provides
    fun provideResidentValetDetailsRequest(): ResidentValetDetailsRequest {
        return ResidentValetDetailsRequest()
    }

    @Provides
    fun provideaddValetRequest(): AddValetRequest {
        return AddValetRequest()
    }

    @Provides
    fun provideAddActivityRequest(): AddActivityRequest {
        return AddActivityRequest()
    }

    @Provides
    fun provideAddActivityCommentRequest(@ApplicationContext appContext: Context): AddActivityCommentRequest {
        val instance = AddActivityCommentRequest()
        val prefs = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
        // userId and createdBy both come from users_id, so a comment is attributed to the
        // logged-in user.
        instance.userId = prefs.getString("users_id", "")
        instance.createdBy = prefs.getString("users_id", "")
        instance.firstname = prefs.getString("firstname", "")
        instance.lastname = prefs.getString("lastname", "")
        instance.propertyId = prefs.getString("property_id", "")
        return instance
    }

    @Provides
    fun provideAddThreadRequest(@ApplicationContext appContext: Context): AddThreadRequest {
        val instance = AddThreadRequest()
        val prefs = appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
        // The elvis fallback guarantees a non-null String even though getString is typed nullable.
        instance.propertyId = prefs.getString("property_id", "") ?: ""
        instance.usersId = prefs.getString("users_id", "") ?: ""
        instance.userTypeId = prefs.getString("user_type_id", "") ?: ""
        instance.firstname = prefs.getString("firstname", "") ?: ""
        instance.lastname = prefs.getString("lastname", "") ?: ""
        instance.unitsId = prefs.getString("units_id", "") ?: ""
        // Every thread request gets this same fixed category id; it is not read from preferences.
        instance.servicesCategoryId = "59968018535167e485f8b12c"
        return instance
    }
}
