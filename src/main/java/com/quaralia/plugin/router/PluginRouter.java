/*
 * Process-wide singleton that maps "domain.provider" keys to PluginProvider instances and sends
 * calls to a named action of a provider. Every route overload builds a PluginRouterRequest, either
 * from a dotted path or from separate parts, and ends in route(Context, PluginRouterRequest,
 * callback). That method looks up the provider and action, calls the matching invoke overload
 * depending on whether an object is attached, and turns any exception into onFailure(-1, "",
 * null).
 */
package com.quaralia.plugin.router;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.PluginAction;
import com.quaralia.plugin.PluginErrorAction;
import com.quaralia.plugin.PluginProvider;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件路由
 *
 */
public class PluginRouter {

    private static final String TAG = "PluginRouter";

    /**
     * 路由提供者
     */
    private HashMap<String, PluginProvider> mProviders;

    private static PluginRouter sInstance;

    private PluginRouter() {
        mProviders = new HashMap<>();
    }

    /**
     * Creation is synchronized, so all callers share one instance and one provider map.
     */
    public static synchronized PluginRouter getInstance() {
        if (sInstance == null) {
            sInstance = new PluginRouter();
        }
        return sInstance;
    }

    public HashMap<String, PluginProvider> getPluginProviders() {
        // The internal map itself is returned, so a caller's changes to it directly change
        // routing.
        return mProviders;
    }

    /**
     * 注册领域下组件
     *
     * @param domain   领域
     * @param provider 组件名
     * @param instance 实例
     */
    public void registerProvider(String domain, String provider, PluginProvider instance) {
        // The key is domain + "." + provider, for example "entConfig" and "acount" give
        // "entConfig.acount"; registering the same key again replaces the earlier provider.
        mProviders.put(domain + "." + provider, instance);
    }

    /**
     * 组件是否被注册
     */
    public boolean isRegister(String domain, String provider) {
        return mProviders.containsKey(domain + "." + provider);
    }

    /**
     * 跨组件传递数据
     *
     * @param path    路由路径,比如entConfig.acount.getMainAcount
     * @param data    数据
     */
    public void route(Context context, @NonNull String path, Map<String, String> data, SimpleCallBack<JsonObject> callBack) {
        // The path is split on literal dots: "entConfig.acount.getMainAcount" gives domain
        // "entConfig", provider "acount" and action "getMainAcount". Segments after the third are
        // ignored.
        String[] spliterArray = path.split("\\.");
        //构造路由请求
        PluginRouterRequest request = PluginRouterRequest.obtain();
        // With fewer than three segments, neither the parts nor the data are set, but the request
        // is still routed.
        if (spliterArray.length > 2) {
            request.domain(spliterArray[0]).provider(spliterArray[1])
                    .action(spliterArray[2]);
            request.data(data);
        }
        route(context, request, callBack);
    }

    /**
     * 跨组件传递对象
     */
    public void route(Context context, @NonNull String path, Object obj, SimpleCallBack<JsonObject> callBack) {
        String[] spliterArray = path.split("\\.");
        //构造路由请求
        PluginRouterRequest request = PluginRouterRequest.obtain();
        if (spliterArray.length > 2) {
            request.domain(spliterArray[0]).provider(spliterArray[1])
                    .action(spliterArray[2]);
            request.object(obj);
        }
        route(context, request, callBack);
    }

    public void route(Context context, @NonNull String path, Map<String, String> data, Object obj, SimpleCallBack<JsonObject> callBack) {
        String[] spliterArray = path.split("\\.");
        //构造路由请求
        PluginRouterRequest request = PluginRouterRequest.obtain();
        if (spliterArray.length > 2) {
            request.domain(spliterArray[0]).provider(spliterArray[1])
                    .action(spliterArray[2]);
            request.data(data);
            request.object(obj);
        }
        route(context, request, callBack);
    }

    /**
     * 跨组件传递数据
     *
     * @param domain   领域
     * @param provider 组件名
     * @param action   组件方法名
     */
    public void route(Context context, String domain, String provider, String action, SimpleCallBack<JsonObject> callBack) {
        // Each setter returns the request, so the parts can be chained before dispatch.
        route(context, PluginRouterRequest.obtain().domain(domain).provider(provider).action(action), callBack);
    }

    /**
     * 跨组件传递对象
     *
     * @param domain   领域
     * @param provider 组件名
     * @param action   组件方法名
     */
    public void route(Context context, String domain, String provider, String action, Object object, SimpleCallBack<JsonObject> callBack) {
        route(context, PluginRouterRequest.obtain().domain(domain).provider(provider).action(action).object(object), callBack);
    }

    public void route(Context context, String domain, String provider, String action, Map<String, String> data, SimpleCallBack<JsonObject> callBack) {
        route(context, PluginRouterRequest.obtain().domain(domain).provider(provider).action(action).data(data), callBack);
    }

    public void route(Context context, String domain, String provider, String action, Map<String, String> data, Object object, SimpleCallBack<JsonObject> callBack) {
        route(context, PluginRouterRequest.obtain().domain(domain).provider(provider).action(action).data(data).object(object), callBack);
    }

    public void route(Context context, @NonNull PluginRouterRequest request, SimpleCallBack<JsonObject> callBack) {
        // The object is taken off the request and cleared before dispatch; whether it is null
        // decides which invoke overload is used.
        Object object = request.getAndClearObject();

        // The action gets its own copy of the data. getData must not return null, because the copy
        // constructor would throw before the try block.
        HashMap<String, String> data = new HashMap<>(request.getData());

        // This never returns null: a missing provider or action yields an error action instead.
        PluginAction action = findRequestAction(request);
        try {
            if (object == null) {
                action.invoke(context, data, callBack);
            } else {
                action.invoke(context, data, object, callBack);
            }
        } catch (Exception e) {
            // Any exception from the action becomes a failure with code -1 and an empty message;
            // with no callback it is swallowed.
            if (callBack != null) {
                callBack.onFailure(-1, "", null);
            }
        }
    }

    private PluginAction findRequestAction(PluginRouterRequest request) {
        // The lookup uses the same "domain.provider" key format as registerProvider.
        PluginProvider provider = mProviders.get(request.getDomain() + "." + request.getProvider());
        if (provider != null) {
            PluginAction action = provider.findAction(request.getAction());
            if (action != null) {
                return action;
            }
        }
        // The error action carries code -1 and a message that includes the request path.
        return new PluginErrorAction(-1, "组件API[" + request.getPath() + "]未找到");
    }
}
