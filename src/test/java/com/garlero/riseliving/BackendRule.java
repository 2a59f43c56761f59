package com.garlero.riseliving;

import backend.BackendStandIn;
import backend.Store;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend stand-in on a loopback port for each test and points the app at it, as its stored base URL. */
public class BackendRule extends ExternalResource {
    private BackendStandIn backend;

    @Override
    protected void before() {
        backend = BackendStandIn.start();
        App.dataManager.setBaseUrl(backend.baseUrl());
        App.updateServerAPI(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        backend.stop();
    }

    /** The stand-in's data, for what a test checks was stored. */
    public Store store() {
        return backend.store();
    }
}
