/*
 * Exposes a fixed library version string through a single static getter.
 */
package com.calsania.t4j;

public class Version {
    private final static String VERSION = "1.0";

    public static String getVersion() {
        return VERSION;
    }
}
