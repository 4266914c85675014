/*
 * Part of the sign-in (sso) plug-in stand-in (see README): its version, which the config page reads.
 */
package com.quaralia.sso;

public final class BuildConfig {
    public static final String VERSION_NAME = "1.0.0";
}
