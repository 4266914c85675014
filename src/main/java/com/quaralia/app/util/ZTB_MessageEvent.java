/*
 * Holds one event code, EJS_MAIN_ONRESUME, as a mutable static int.
 */
package com.quaralia.app.util;

public class ZTB_MessageEvent {
    public static int EJS_MAIN_ONRESUME = 0x29a;
}
