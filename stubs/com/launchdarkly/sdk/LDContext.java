// Stand-in for LaunchDarkly's Android client SDK: there is no LaunchDarkly server here, so a context
// is only kept by the offline client that identifies it.
package com.launchdarkly.sdk;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LDContext {

    private final ContextKind kind;
    private final String key;
    private final String name;
    private final boolean anonymous;
    private final Map<String, String> attributes;
    /** The single contexts of a multi-context; empty for a single context. */
    private final List<LDContext> contexts;

    private LDContext(ContextKind kind, String key, String name, boolean anonymous,
                      Map<String, String> attributes, List<LDContext> contexts) {
        this.kind = kind;
        this.key = key;
        this.name = name;
        this.anonymous = anonymous;
        this.attributes = attributes;
        this.contexts = contexts;
    }

    public static Builder builder(ContextKind kind, String key) {
        return new Builder(kind, key);
    }

    /**
     * One context still yields a multi-context here, while LaunchDarkly returns that context
     * itself.
     */
    public static LDContext createMulti(LDContext... contexts) {
        return new LDContext(ContextKind.of("multi"), null, null, false, Collections.emptyMap(),
                Collections.unmodifiableList(Arrays.asList(contexts.clone())));
    }

    @Override
    public String toString() {
        if (!contexts.isEmpty()) return contexts.toString();
        return kind + ":" + key + (name != null ? " " + name : "") + (anonymous ? " (anonymous)" : "") + " " + attributes;
    }

    public static final class Builder {
        private final ContextKind kind;
        private final String key;
        private String name;
        private boolean anonymous;
        private final Map<String, String> attributes = new LinkedHashMap<>();

        private Builder(ContextKind kind, String key) {
            this.kind = kind;
            this.key = key;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Every name goes into the attribute map here, while LaunchDarkly sets the built-in field
         * for kind, key, name or anonymous.
         */
        public Builder set(String attributeName, String value) {
            attributes.put(attributeName, value);
            return this;
        }

        public Builder anonymous(boolean anonymous) {
            this.anonymous = anonymous;
            return this;
        }

        public LDContext build() {
            return new LDContext(kind, key, name, anonymous,
                    Collections.unmodifiableMap(new LinkedHashMap<>(attributes)), Collections.emptyList());
        }
    }
}
