package com.garlero.riseliving.di.module.resident

import com.garlero.riseliving.models.resident.common.NotificationsRequest
import com.garlero.riseliving.models.resident.visitors.AddGuestRequest
import com.garlero.riseliving.models.resident.visitors.AddGuestScheduleRequest
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Provides the request objects of the resident visitor screens. Unscoped, so each screen fills a
 * fresh one.
 */
@Module
@InstallIn(SingletonComponent::class)
class VisitorsModule {
    @Provides
    fun provideAddGuestRequest(): AddGuestRequest = AddGuestRequest()

    @Provides
    fun provideAddGuestScheduleRequest(): AddGuestScheduleRequest = AddGuestScheduleRequest()

    @Provides
    fun provideNotificationsRequest(): NotificationsRequest = NotificationsRequest()
}
