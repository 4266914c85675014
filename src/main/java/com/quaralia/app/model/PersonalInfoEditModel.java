/*
 * Edits one personal-info field: the field key and its current text come from the launching
 * intent, and updateInfo sends the key with the new value to the contact server provider through
 * PluginRouter.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.content.Intent;

import com.quaralia.app.impl.IPersonalInfoEdit;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class PersonalInfoEditModel implements IPersonalInfoEdit.IModel {

    private String key;
    private String value;

    public PersonalInfoEditModel(Intent intent) {
        key = intent.getStringExtra("key");
        value = intent.getStringExtra("text");
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void updateInfo(Context context, String newValue, SimpleCallBack<JsonObject> back) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "editPersonalInfo");
        // Only the new value is sent; the stored value is not updated, so getValue keeps returning
        // the text the screen opened with.
        param.put("key", key);
        param.put("value", newValue);
        PluginRouter.getInstance().route(context, "contact.provider.serverOperation", param, back);
    }
}
