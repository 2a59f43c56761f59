// Stand-in for AltBeacon's Identifier (the beacon library is not served here): one beacon identifier,
// kept as its text form (a UUID or a decimal number).
package org.altbeacon.beacon;

public class Identifier {

    private final String value;

    public Identifier(String value) {
        this.value = value;
    }

    public static Identifier parse(String value) {
        return new Identifier(value);
    }

    public int toInt() {
        return Integer.parseInt(value);
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier && value.equals(((Identifier) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
