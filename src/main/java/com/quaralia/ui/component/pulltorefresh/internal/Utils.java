/*
 * Builds and logs a warning, under the shared PullToRefresh tag, naming a deprecated attribute and
 * its replacement.
 */
package com.quaralia.ui.component.pulltorefresh.internal;

import android.util.Log;

public class Utils {
    
    static final String LOG_TAG = "PullToRefresh";
    
    public static void warnDeprecation(String oldAttrName, String newAttrName) {
        Log.w(LOG_TAG, "You're using the deprecated " + oldAttrName + " attr, please switch over to " + newAttrName);
    }
}
