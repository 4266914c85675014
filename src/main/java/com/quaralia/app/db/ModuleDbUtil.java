/*
 * Reads and writes module records and their key/value parameters in the database opened by
 * ModuleDbOpenHelper.getInstance. Write methods replace or update rows, and updateModules runs
 * inside one transaction. Read methods turn each Frame_Module row into a ModuleBean, then load its
 * Frame_ModuleParam rows: known keys go into a ModuleLoadBean and the other keys go into that
 * bean's params list. getMenuList applies the same key routing to menu entries parsed from the
 * JSON config value "entermenuparams".
 */
package com.quaralia.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.app.bean.MenuBean;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.bean.ModuleLoadBean;
import com.quaralia.app.bean.ParamBean;
import com.quaralia.core.db.FrmDbUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ModuleDbUtil {

    /**
     * These keys pick which ModuleLoadBean field a parameter fills. Parameters with any other key
     * stay in ModuleLoadBean.params.
     */
    public static final String KEY_REST_URL = "rest-url";
    public static final String KEY_H5_ENTER = "h5-enter";
    public static final String KEY_ANDROID_ENTER = "android-enter";
    public static final String KEY_CAN_SEARCH = "can-search";
    public static final String KEY_SEARCH_URL = "search-url";
    public static final String KEY_TIP_TYPE = "tip-type";
    public static final String KEY_NATIVE_MENU = "menukey";

    /**
     * 更新模块的序号及是否常用
     */
    public synchronized static long updateModulesOrder(List<ModuleBean> list) {
        // Returns -1 for null or empty input and 1 otherwise, whatever number of rows the updates
        // matched.
        if (list == null || list.size() <= 0) {
            return -1;
        }

        SQLiteDatabase db = ModuleDbOpenHelper.getInstance().getWritableDatabase();
        db.beginTransaction();

        for (int i = 0; i < list.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("OrderNum", list.get(i).orderNum);
            cv.put("IsFav", list.get(i).isFav);
            // Ids that match no row are skipped without error.
            db.update("Frame_Module", cv, "ModuleId=?", new String[]{list.get(i).moduleguid});
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        return 1;
    }

    /**
     * Replaces the whole module set: a null list returns -1 and changes nothing, while an empty
     * list leaves both tables empty.
     */
    public synchronized static long updateModules(List<ModuleBean> list) {
        if (list == null) {
            return -1;
        }

        SQLiteDatabase db = ModuleDbOpenHelper.getInstance().getWritableDatabase();
        db.beginTransaction();

        // Parameters are cleared along with modules, so no parameter rows of removed modules
        // remain.
        db.delete("Frame_Module", null, null);
        db.delete("Frame_ModuleParam", null, null);

        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                db.insert("Frame_Module", null, list.get(i).toContentValues());

                String moduleId = list.get(i).moduleguid;
                // Each ParamBean becomes one Frame_ModuleParam row tied to the module by ModuleId.
                List<ParamBean> itemsList = list.get(i).params;
                if (itemsList != null) {
                    for (ParamBean item : itemsList) {
                        ContentValues cv = new ContentValues();
                        cv.put("ModuleId", moduleId);
                        cv.put("Key", item.name);
                        cv.put("Value", item.value);
                        db.insert("Frame_ModuleParam", null, cv);
                    }
                }
            }
        }

        // The deletes and inserts commit together, so readers never see the tables half rewritten.
        db.setTransactionSuccessful();
        db.endTransaction();

        return 1;
    }

    /**
     * 更新服务提示数量
     */
    public synchronized static long updateModuleTips(ModuleBean bean) {
        if (bean == null) {
            return -1;
        }

        SQLiteDatabase db = ModuleDbOpenHelper.getInstance().getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Tips", bean.tips);
        // Returns the number of rows updated, which is 0 for an unknown module id.
        return db.update("Frame_Module", cv, "ModuleId=?", new String[]{bean.moduleguid});
    }

    /**
     * 根据服务Id获取服务
     */
    public synchronized static ModuleBean getModuleById(String moduleId) {
        SQLiteDatabase db = ModuleDbOpenHelper.getInstance().getWritableDatabase();
        Cursor modulesName = db.rawQuery("SELECT ModuleId,Name,IconUrl,Type,Froward,OrderNum,IsFav,Tips FROM Frame_Module WHERE ModuleId=?", new String[]{moduleId});

        ModuleBean moduleBean = null;
        // ModuleId is the primary key, so at most one row matches. With none, the method returns
        // null.
        if (modulesName.moveToNext()) {
            moduleBean = new ModuleBean();
            moduleBean.moduleguid = modulesName.getString(0);
            moduleBean.modulename = modulesName.getString(1);
            moduleBean.logo = modulesName.getString(2);
            moduleBean.type = modulesName.getString(3);
            moduleBean.forward = modulesName.getString(4);

            // The column is first read as a string because getInt gives 0 for NULL. Checking the
            // string leaves the bean's default value in place when the column is empty.
            if (!TextUtils.isEmpty(modulesName.getString(5))) {
                moduleBean.orderNum = modulesName.getInt(5);
            }
            if (!TextUtils.isEmpty(modulesName.getString(6))) {
                moduleBean.isFav = modulesName.getInt(6);
            }
            if (!TextUtils.isEmpty(modulesName.getString(7))) {
                moduleBean.tips = modulesName.getInt(7);
            }

            Cursor modulesParams = db.rawQuery("SELECT Key,Value FROM Frame_ModuleParam WHERE ModuleId=?", new String[]{moduleBean.moduleguid});
            ParamBean param;
            ModuleLoadBean moduleLoadBean = new ModuleLoadBean();
            List<ParamBean> otherParams = new ArrayList<>();
            List<ParamBean> allParams = new ArrayList<>();

            // If a known key appears more than once, its last value wins. allParams keeps every
            // row in cursor order, known keys included.
            while (modulesParams.moveToNext()) {
                param = new ParamBean(modulesParams.getString(0), modulesParams.getString(1));
                allParams.add(param);

                if (TextUtils.equals(KEY_REST_URL, param.name)) {
                    moduleLoadBean.restUrl = param.value;
                } else if (TextUtils.equals(KEY_H5_ENTER, param.name)) {
                    moduleLoadBean.h5Enter = param.value;
                } else if (TextUtils.equals(KEY_ANDROID_ENTER, param.name)) {
                    moduleLoadBean.androidEnter = param.value;
                } else if (TextUtils.equals(KEY_CAN_SEARCH, param.name)) {
                    moduleLoadBean.canSearch = param.value;
                } else if (TextUtils.equals(KEY_SEARCH_URL, param.name)) {
                    moduleLoadBean.searchUrl = param.value;
                } else if (TextUtils.equals(KEY_TIP_TYPE, param.name)) {
                    moduleLoadBean.tipType = param.value;
                } else if (TextUtils.equals(KEY_NATIVE_MENU, param.name)) {
                    moduleLoadBean.menukey = param.value;
                } else {
                    otherParams.add(param);
                }
            }
            modulesParams.close();
            moduleLoadBean.params = otherParams;
            moduleBean.loadBean = moduleLoadBean;
            moduleBean.params = allParams;
        }

        modulesName.close();
        return moduleBean;
    }

    /**
     * Returns only modules whose IsFav column equals the given string, ordered by OrderNum from
     * highest to lowest.
     */
    public synchronized static List<ModuleBean> getModules(String isFav) {
        SQLiteDatabase db = ModuleDbOpenHelper.getInstance().getWritableDatabase();
        Cursor modulesName = db.rawQuery("SELECT ModuleId,Name,IconUrl,Type,Froward,OrderNum,IsFav,Tips FROM Frame_Module WHERE IsFav=? Order By OrderNum desc", new String[]{isFav});

        List<ModuleBean> moduleList = new ArrayList<>();
        while (modulesName.moveToNext()) {
            ModuleBean moduleBean = new ModuleBean();
            moduleBean.moduleguid = modulesName.getString(0);
            moduleBean.modulename = modulesName.getString(1);
            moduleBean.logo = modulesName.getString(2);
            moduleBean.type = modulesName.getString(3);
            moduleBean.forward = modulesName.getString(4);
            if (!TextUtils.isEmpty(modulesName.getString(5))) {
                moduleBean.orderNum = modulesName.getInt(5);
            }
            // Read without an empty check, since the WHERE clause only matches rows whose IsFav
            // equals the non-null argument.
            moduleBean.isFav = modulesName.getInt(6);
            if (!TextUtils.isEmpty(modulesName.getString(7))) {
                moduleBean.tips = modulesName.getInt(7);
            }

            // Each module needs one more query for its parameters, so n modules take n + 1
            // queries.
            Cursor modulesParams = db.rawQuery("SELECT Key,Value FROM Frame_ModuleParam WHERE ModuleId=?", new String[]{moduleBean.moduleguid});
            ParamBean param;
            ModuleLoadBean moduleLoadBean = new ModuleLoadBean();
            List<ParamBean> otherParams = new ArrayList<>();
            List<ParamBean> allParams = new ArrayList<>();

            while (modulesParams.moveToNext()) {
                param = new ParamBean(modulesParams.getString(0), modulesParams.getString(1));
                allParams.add(param);

                if (TextUtils.equals(KEY_REST_URL, param.name)) {
                    moduleLoadBean.restUrl = param.value;
                } else if (TextUtils.equals(KEY_H5_ENTER, param.name)) {
                    moduleLoadBean.h5Enter = param.value;
                } else if (TextUtils.equals(KEY_ANDROID_ENTER, param.name)) {
                    moduleLoadBean.androidEnter = param.value;
                } else if (TextUtils.equals(KEY_CAN_SEARCH, param.name)) {
                    moduleLoadBean.canSearch = param.value;
                } else if (TextUtils.equals(KEY_SEARCH_URL, param.name)) {
                    moduleLoadBean.searchUrl = param.value;
                } else if (TextUtils.equals(KEY_TIP_TYPE, param.name)) {
                    moduleLoadBean.tipType = param.value;
                } else if (TextUtils.equals(KEY_NATIVE_MENU, param.name)) {
                    moduleLoadBean.menukey = param.value;
                } else {
                    otherParams.add(param);
                }
            }
            modulesParams.close();
            moduleLoadBean.params = otherParams;
            moduleBean.loadBean = moduleLoadBean;
            moduleBean.params = allParams;
            moduleList.add(moduleBean);
        }

        modulesName.close();
        return moduleList;
    }

    /**
     * 从配置项解析菜单列表
     */
    public static List<MenuBean> getMenuList() {
        List<MenuBean> menuList = new ArrayList<MenuBean>();
        JsonParser parse = new JsonParser();
        String menuConfigJsonArrayStr = FrmDbUtil.getConfigValue("entermenuparams");

        // A missing or empty config value gives an empty list. Malformed JSON makes the parser
        // throw.
        if (!TextUtils.isEmpty(menuConfigJsonArrayStr)) {
            JsonElement je = parse.parse(menuConfigJsonArrayStr);

            // A JSON value that is not an array is ignored, and the empty list is returned.
            if (je instanceof JsonArray) {

                JsonArray tempjsonarray = je.getAsJsonArray();
                Gson gson = new Gson();
                Type collectionType = new TypeToken<ArrayList<MenuBean>>() {
                }.getType();
                // This replaces the initial empty list with the parsed menu entries.
                menuList = gson.fromJson(tempjsonarray, collectionType);

                for (MenuBean menubean : menuList) {
                    //只有存在参数时才解析
                    if (menubean.params != null) {
                        ModuleLoadBean moduleLoadBean = new ModuleLoadBean();
                        List<ParamBean> otherParams = new ArrayList<>();

                        for (ParamBean param : menubean.params) {

                            if (TextUtils.equals(KEY_REST_URL, param.name)) {
                                moduleLoadBean.restUrl = param.value;
                            } else if (TextUtils.equals(KEY_H5_ENTER, param.name)) {
                                moduleLoadBean.h5Enter = param.value;
                            } else if (TextUtils.equals(KEY_ANDROID_ENTER, param.name)) {
                                moduleLoadBean.androidEnter = param.value;
                            } else if (TextUtils.equals(KEY_CAN_SEARCH, param.name)) {
                                moduleLoadBean.canSearch = param.value;
                            } else if (TextUtils.equals(KEY_SEARCH_URL, param.name)) {
                                moduleLoadBean.searchUrl = param.value;
                            } else if (TextUtils.equals(KEY_TIP_TYPE, param.name)) {
                                moduleLoadBean.tipType = param.value;
                            } else if (TextUtils.equals(KEY_NATIVE_MENU, param.name)) {
                                moduleLoadBean.menukey = param.value;
                            } else {
                                otherParams.add(param);
                            }
                        }
                        moduleLoadBean.params = otherParams;
                        // Unlike the database readers, menu entries keep their original params
                        // list, and loadBean gets only the unmatched ones.
                        menubean.loadBean = moduleLoadBean;
                    }


                }
            }
        }
        return menuList;
    }

    /**
     * 获取所有支持搜索的模块
     */
    public synchronized static List<ModuleBean> getCanSearchModules() {
        SQLiteDatabase db = ModuleDbOpenHelper.getInstance().getWritableDatabase();
        List<ModuleBean> list = new ArrayList<>();
        // Only modules whose can-search value is exactly "1" are returned.
        Cursor modulesName = db.rawQuery("SELECT ModuleId FROM Frame_ModuleParam WHERE Key=? AND Value=?", new String[]{KEY_CAN_SEARCH, "1"});
        while (modulesName.moveToNext()) {
            // getModuleById is static synchronized on the same class lock, which this thread
            // already holds, and Java locks are reentrant. Ids that no longer have a module row
            // are skipped.
            ModuleBean tempModule = getModuleById(modulesName.getString(0));
            if (tempModule != null) {
                list.add(tempModule);
            }
        }

        modulesName.close();
        return list;
    }

}
