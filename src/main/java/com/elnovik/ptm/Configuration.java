/*
 * Compile-time constants: two boolean switches, both false, and the API version string.
 */
package com.elnovik.ptm;

public class Configuration {

    public static final boolean IS_TEST_SERVER = false;
    public static final boolean IS_DEBUG = false;

    public static final String CURRENT_API_VERSION = "3";
}
