package com.quaralia.app.bean;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块（服务）信息，对应服务器 modulelist 的一项与表 Frame_Module 的一行。
 * 按 orderNum 从大到小排序，与数据库读取顺序（OrderNum desc）一致。
 */
public class ModuleBean implements Comparable<ModuleBean> {
    public String moduleguid;
    public String modulename;
    public String logo;
    public String type;
    public String forward;
    public int orderNum;
    /** 是否常用：1 常用，0 其他 */
    public int isFav;
    /** 角标数量 */
    public int tips;
    /** 全部参数 */
    public List<ParamBean> params = new ArrayList<>();
    /** 由参数解析出的打开方式 */
    public ModuleLoadBean loadBean;

    /**
     * Frame_Module 的一行
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("ModuleId", moduleguid);
        cv.put("Name", modulename);
        cv.put("IconUrl", logo);
        cv.put("Type", type);
        cv.put("Froward", forward);
        cv.put("OrderNum", orderNum);
        cv.put("Tips", tips);
        cv.put("IsFav", isFav);
        return cv;
    }

    @Override
    public int compareTo(ModuleBean o) {
        return Integer.compare(o.orderNum, orderNum);
    }
}
