package com.garlero.riseliving.di.component;

import com.garlero.riseliving.models.resident.common.NotificationsRequest;
import com.garlero.riseliving.models.resident.visitors.AddGuestRequest;
import com.garlero.riseliving.models.resident.visitors.AddGuestScheduleRequest;
import com.garlero.riseliving.network.ServerResidentAPI;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * Gives code without constructor injection the resident API. The binding is unscoped, so each call
 * builds it on the current base URL. Java, so Kotlin callers may use both getServerResidentAPI()
 * and the serverResidentAPI property form.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface AppResidentComponent {
    ServerResidentAPI getServerResidentAPI();
    // visitors
    AddGuestRequest getAddGuestRequest();
    AddGuestScheduleRequest getAddGuestScheduleRequest();
    NotificationsRequest getNotificationsRequest();
    // mindbody: the class detail injects its view model before each booking
    void inject(com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.presentation.MindbodyClassDetailViewModel viewModel);
}
