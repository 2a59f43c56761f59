// Stand-in for LaunchDarkly's Android client SDK: there is no LaunchDarkly server here, so a
// context kind only names the kind of a context that the offline client keeps.
package com.launchdarkly.sdk;

public final class ContextKind {

    public static final ContextKind DEFAULT = new ContextKind("user");

    private final String name;

    private ContextKind(String name) {
        this.name = name;
    }

    public static ContextKind of(String name) {
        return DEFAULT.name.equals(name) ? DEFAULT : new ContextKind(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
