/*
 * Builds the grouped rows of a settings screen as a list of sections, each a list of maps keyed by
 * ITEM_TEXT and optionally ITEM_TIP. The constructor resolves all labels from resources and then
 * builds the sections once, so the cache size shown is the one measured at construction. It also
 * records which chat plugin is enabled, preferring "fastmsg" over "qim".
 */
package com.quaralia.app.model;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.ISetting;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.io.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingModel implements ISetting.IModel {

    private List<List<Map<String, String>>> itemLists;
    private String set_clear_cache;
    private String set_notification;
    private String coming_call_title;
    private String set_im;
    private String logout;
    /**
     * Stays null when neither plugin is enabled.
     */
    private String imPluginName;

    public static final String ITEM_TEXT = "ITEM_TEXT";
    public static final String ITEM_TIP = "ITEM_TIP";
    public static final String ITEM_TAG = "ITEM_TAG";

    public SettingModel(Context context) {
        if (CommonInfo.getInstance().pluginEnable("fastmsg")) {
            imPluginName = "fastmsg";
        } else if (CommonInfo.getInstance().pluginEnable("qim")) {
            imPluginName = "qim";
        }
        set_clear_cache = context.getString(R.string.set_clear_cache);
        set_notification = context.getString(R.string.set_notification);
        coming_call_title = context.getString(R.string.coming_call_title);
        set_im = context.getString(R.string.set_im_chat);
        logout = context.getString(R.string.user_btn_logout);
        // Must stay after the label assignments, since getDefaultItemLists reads those fields.
        itemLists = getDefaultItemLists();
    }

    @Override
    public List<List<Map<String, String>>> getItemLists() {
        return itemLists;
    }

    @Override
    public String getIMPluginName() {
        return imPluginName;
    }

    private List<List<Map<String, String>>> getDefaultItemLists() {
        List<List<Map<String, String>>> result = new ArrayList<>();
        List<Map<String, String>> notiCfg = new ArrayList<>();
        notiCfg.add(addItem(set_notification));
        notiCfg.add(addItem(coming_call_title));

        result.add(notiCfg);
        List<Map<String, String>> clear_cache = new ArrayList<>();
        // The tip adds the image loader's disk cache directory size to the temp file size and
        // formats the sum as text.
        String cacheTip = FileUtil.formetFileSize(FileUtil.getDirSize(ImageLoader.getInstance().getDiskCache().getDirectory()) + FileSavePath.getTempFileSizeL());
        clear_cache.add(addItem(set_clear_cache, cacheTip));
        result.add(clear_cache);

        // The chat-settings section appears only when pluginEnable accepts this combined name;
        // otherwise the sections are notifications, cache, then logout.
        if (CommonInfo.getInstance().pluginEnable("qim|fastmsg")) {
            List<Map<String, String>> setIM = new ArrayList<>();
            setIM.add(addItem(set_im));
            result.add(setIM);
        }

        List<Map<String, String>> setLogout = new ArrayList<>();
        setLogout.add(addItem(logout));
        result.add(setLogout);

        return result;
    }

    private Map<String, String> addItem(String text, String tip) {
        Map<String, String> map = new HashMap<>();
        map.put(ITEM_TEXT, text);
        // An empty or null tip leaves ITEM_TIP out of the map, so a row has either one key or two.
        if (!TextUtils.isEmpty(tip)) {
            map.put(ITEM_TIP, tip);
        }
        return map;
    }

    private Map<String, String> addItem(String text) {
        return addItem(text, null);
    }
}
