package com.quaralia.plugin;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Ignores context and parameters and always fails with the code and message given at construction.
 */
public class PluginErrorAction extends PluginAction {
    private int mCode;

    private String mMessage;

    public PluginErrorAction(int code, String message) {
        this.mCode = code;
        this.mMessage = message;
    }

    @Override
    public void invoke(Context context, Map<String, String> fm, SimpleCallBack<JsonObject> callback) {
        if (callback != null) {
            callback.onFailure(mCode, mMessage,null);
        }
    }
}
