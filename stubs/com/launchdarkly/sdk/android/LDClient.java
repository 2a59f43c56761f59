// Stand-in for LaunchDarkly's Android client SDK: there is no LaunchDarkly server here, so every
// client stays offline and each variation returns the default it is given, as the SDK does offline.
package com.launchdarkly.sdk.android;

import android.app.Application;

import com.launchdarkly.sdk.LDContext;

import java.io.Closeable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class LDClient implements Closeable {

    /** One client per mobile key name of the config given to init; null before init and after close. */
    private static Map<String, LDClient> instances;

    private final Map<String, Set<FeatureFlagChangeListener>> listeners = new HashMap<>();
    private volatile LDContext context;
    private volatile boolean closed;

    private LDClient(LDContext context) {
        this.context = context;
    }

    /** Makes the clients once; a later call returns the primary client already made. */
    public static synchronized LDClient init(Application application, LDConfig config, LDContext context, int startWaitSeconds) {
        if (instances == null) {
            Map<String, LDClient> clients = new LinkedHashMap<>();
            for (String name : config.mobileKeys.keySet()) {
                clients.put(name, new LDClient(context));
            }
            instances = clients;
        }
        return instances.get(LDConfig.PRIMARY_NAME);
    }

    public static synchronized LDClient get() {
        if (instances == null) throw new IllegalStateException("LDClient.get() was called before init()");
        return instances.get(LDConfig.PRIMARY_NAME);
    }

    public static synchronized LDClient getForMobileKey(String keyName) {
        if (instances == null) throw new IllegalStateException("LDClient.getForMobileKey() was called before init()");
        LDClient client = instances.get(keyName);
        if (client == null) throw new IllegalArgumentException("No mobile key is named " + keyName);
        return client;
    }

    /** Switches every client to the context; offline there are no flags to fetch for it. */
    public Future<Void> identify(LDContext context) {
        synchronized (LDClient.class) {
            if (instances != null) {
                for (LDClient client : instances.values()) client.context = context;
            }
        }
        return CompletableFuture.completedFuture(null);
    }

    public boolean boolVariation(String flagKey, boolean defaultValue) {
        return defaultValue;
    }

    /** An offline client counts as initialized: it answers at once with defaults. */
    public boolean isInitialized() {
        return !closed;
    }

    public ConnectionInformation getConnectionInformation() {
        return () -> closed ? ConnectionInformation.ConnectionMode.SHUTDOWN : ConnectionInformation.ConnectionMode.OFFLINE;
    }

    public void registerFeatureFlagListener(String flagKey, FeatureFlagChangeListener listener) {
        synchronized (listeners) {
            listeners.computeIfAbsent(flagKey, k -> new LinkedHashSet<>()).add(listener);
        }
    }

    public void unregisterFeatureFlagListener(String flagKey, FeatureFlagChangeListener listener) {
        synchronized (listeners) {
            Set<FeatureFlagChangeListener> forKey = listeners.get(flagKey);
            if (forKey != null && forKey.remove(listener) && forKey.isEmpty()) listeners.remove(flagKey);
        }
    }

    /** Closes every client made by init; init may then make new ones. */
    @Override
    public void close() {
        synchronized (LDClient.class) {
            if (closed || instances == null) return;
            for (LDClient client : instances.values()) {
                client.closed = true;
                synchronized (client.listeners) {
                    client.listeners.clear();
                }
            }
            instances = null;
        }
    }
}
