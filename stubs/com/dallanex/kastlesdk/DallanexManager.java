// Stand-in for the Dallanex mobile-credential SDK's entry point: holds the application that the SDK's
// preferences, database and services work in. The app's Dallanex helper hands it the application.
package com.dallanex.kastlesdk;

import android.app.Application;
import android.content.Context;

public final class DallanexManager {

    private static final DallanexManager INSTANCE = new DallanexManager();

    private Application application;

    private DallanexManager() {
    }

    public static DallanexManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Context getAppContext() {
        return application == null ? null : application.getApplicationContext();
    }
}
