/*
 * Holds the menu of the user's own settings screen as three groups of items, each item a map of
 * its text and icon resource id. Titles come from string resources at construction, and
 * setItemList can replace the whole menu afterwards.
 */
package com.quaralia.app.model;

import android.content.Context;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMainSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainSettingModel implements IMainSetting.IModel {
    /**
     * addItem fills only ITEM_TEXT and ITEM_ICON, so default items have no tag or tip entry.
     */
    public static final String ITEM_TEXT = "ITEM_TEXT";
    public static final String ITEM_ICON = "ITEM_ICON";
    public static final String ITEM_TAG = "ITEM_TAG";
    public static final String ITEM_TIP = "ITEM_TIP";

    private Context context;

    private String set_account_save;
    private String set_myfile;
    private String about_title;
    private String feedback;
    private String setting;

    private List<List<Map<String,String>>> itemLists;

    public MainSettingModel(Context context) {
        this.context = context;

        // Titles must be loaded before getDefaultItemLists runs, since it reads these fields;
        // built the other way round the items would have null text.
        set_account_save = context.getString(R.string.set_account_save);
        set_myfile = context.getString(R.string.set_myfile);
        about_title = context.getString(R.string.about_title);
        feedback = context.getString(R.string.feedback_title);
        setting = context.getString(R.string.set_title);
        itemLists = getDefaultItemLists();
    }

    @Override
    public void setItemList(List<List<Map<String, String>>> itemList) {
        this.itemLists = itemList;
    }

    @Override
    public List<List<Map<String, String>>> getItemLists() {
        return itemLists;
    }

    /**
     * Groups come in this order: files and account, then feedback and about, then settings on its
     * own.
     */
    private List<List<Map<String,String>>> getDefaultItemLists(){
        List<List<Map<String,String>>> itemLists = new ArrayList<>();

        List<Map<String,String>> fileItemList = new ArrayList<>();
        fileItemList.add(addItem(set_myfile, R.mipmap.img_mine_file_icon));
        fileItemList.add(addItem(set_account_save,R.mipmap.img_mine_accont_icon));
        itemLists.add(fileItemList);

        List<Map<String,String>> aboutItemList = new ArrayList<>();
        aboutItemList.add(addItem(feedback,R.mipmap.img_mine_feedback_icon));
        aboutItemList.add(addItem(about_title,R.mipmap.img_mine_about_icon));
        itemLists.add(aboutItemList);

        List<Map<String,String>> settingItemList = new ArrayList<>();
        settingItemList.add(addItem(setting, R.mipmap.img_mine_setting_icon));
        itemLists.add(settingItemList);
        return itemLists;
    }

    private Map<String,String> addItem(String itemText, int resId){
        Map<String,String> map = new HashMap<>();
        map.put(ITEM_TEXT,itemText);
        // The icon id is stored as a decimal string, so readers have to parse it back to an int.
        map.put(ITEM_ICON,resId+"");
        return map;
    }
}
