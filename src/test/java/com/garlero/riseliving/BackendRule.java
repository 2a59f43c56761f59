package com.garlero.riseliving;

import backend.BackendStandIn;
import backend.Store;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the backend stand-in on a loopback port for each test and points the app at it, as its stored base URL. */
public class BackendRule extends ExternalResource {
    private BackendStandIn backend;

    @Override
    protected void before() {
        backend = BackendStandIn.start();
        App.dataManager.setBaseUrl(backend.baseUrl());
        App.updateServerAPI(RuntimeEnvironment.getApplication());
    }

    /**
     * Lets what the test started (answers on their way, their posts to the main thread) finish before the server
     * stops: the main looper is run until it has stayed idle for 300 ms, at most 5 s. A post that came later would
     * run in the next test's set-up, on this test's screens.
     */
    @Override
    protected void after() {
        for (int i = 0, quiet = 0; i < 100 && quiet < 6; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            quiet = ShadowLooper.shadowMainLooper().isIdle() ? quiet + 1 : 0;
            ShadowLooper.idleMainLooper();
        }
        backend.stop();
    }

    /** The stand-in's data, for what a test checks was stored. */
    public Store store() {
        return backend.store();
    }
}
