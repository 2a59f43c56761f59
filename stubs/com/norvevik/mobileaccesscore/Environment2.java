// Stand-in for the Openpath SDK's environments: each one's name as stored for a user and the
// character its readers advertise.
package com.norvevik.mobileaccesscore;

public enum Environment2 {
    PROD("prod", 'p'),
    PRODEU1("prod-eu1", 'e'),
    DEV("dev", 'd');

    private final String env;
    private final char advChar;

    Environment2(String env, char advChar) {
        this.env = env;
        this.advChar = advChar;
    }

    public String env() {
        return env;
    }

    public char advChar() {
        return advChar;
    }
}
