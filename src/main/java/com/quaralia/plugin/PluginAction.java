package com.quaralia.plugin;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 插件动作抽象类
 */
public abstract class PluginAction {

    /**
     * 动作执行方法
     * @param jsonObject 参数
     * @param callback 结果回调
     */
    public void invoke(Context context, Map<String, String> fm, Object jsonObject, SimpleCallBack<JsonObject> callback){
        // Unless a subclass overrides this overload, it always fails with code 0.
        if (callback != null) {
            callback.onFailure(0, "该方法未被组件实现",null);
        }
    };

    /**
     * 检测ejs是否进行了权限验证
     */
    public boolean ejsVaild() {
        // Defaults to true. Subclasses override it to change the check.
        return true;
    }

    /**
     * 非空校验
     */
    public boolean checkNotNull(Object object, SimpleCallBack callBack){
        // A null object is reported as code -1 through dataError. The false return lets the caller
        // stop early.
        if(object==null){
            dataError(callBack);
            return false;
        }else{
            return true;
        }
    }

    /**
     * 数据错误消息-统一处理
     */
    public void dataError(SimpleCallBack callBack) {
        if (callBack != null) {
            callBack.onFailure(-1, "参数错误", null);
        }
    }

    /**
     * 动作执行方法
     * @param callback 结果回调
     */
    public abstract void invoke(Context context, Map<String, String> fm, SimpleCallBack<JsonObject> callback);


}
