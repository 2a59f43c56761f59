// Stand-in for LaunchDarkly's Android client SDK: there is no LaunchDarkly server here; the config
// keeps the mobile keys, by name, that LDClient.init makes one offline client for.
package com.launchdarkly.sdk.android;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LDConfig {

    /** The name under which the primary mobile key is kept; LDClient.get() returns its client. */
    static final String PRIMARY_NAME = "default";

    /** Mobile keys by name: the primary one under PRIMARY_NAME, then the secondary ones. */
    final Map<String, String> mobileKeys;
    final Builder.AutoEnvAttributes autoEnvAttributes;

    private LDConfig(Map<String, String> mobileKeys, Builder.AutoEnvAttributes autoEnvAttributes) {
        this.mobileKeys = mobileKeys;
        this.autoEnvAttributes = autoEnvAttributes;
    }

    public static class Builder {

        public enum AutoEnvAttributes {
            Enabled,
        }

        private final AutoEnvAttributes autoEnvAttributes;
        private String mobileKey;
        private Map<String, String> secondaryMobileKeys = Collections.emptyMap();

        public Builder(AutoEnvAttributes autoEnvAttributes) {
            this.autoEnvAttributes = autoEnvAttributes;
        }

        public Builder mobileKey(String mobileKey) {
            this.mobileKey = mobileKey;
            return this;
        }

        public Builder secondaryMobileKeys(Map<String, String> secondaryMobileKeys) {
            this.secondaryMobileKeys = new LinkedHashMap<>(secondaryMobileKeys);
            return this;
        }

        public LDConfig build() {
            Map<String, String> keys = new LinkedHashMap<>();
            keys.put(PRIMARY_NAME, mobileKey);
            keys.putAll(secondaryMobileKeys);
            return new LDConfig(Collections.unmodifiableMap(keys), autoEnvAttributes);
        }
    }
}
