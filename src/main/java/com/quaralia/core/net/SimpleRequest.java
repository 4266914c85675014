/*
 * Wraps a Retrofit call that returns a raw ResponseBody and passes its outcome to either a plain
 * Retrofit Callback or a SimpleCallBack. For a SimpleCallBack, the callback's generic type
 * argument decides how the JSON is converted. call() checks that the call has not run yet. It then
 * either enqueues the Retrofit callback unchanged or enqueues an internal callback that reads the
 * body, parses it as a JSON object and branches on the HTTP code. A 200 goes through dealOK, which
 * checks the status block and converts the custom element. A 403 with auto refresh on asks the sso
 * provider for a new token and, on success, replays a clone of the call once with refresh turned
 * off. The refresh changes the call and isAutoRefreshToken fields, so an instance is not reused
 * for another request after call().
 */
package com.quaralia.core.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.util.common.JsonUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 平台网络请求简单封装
 */
public class SimpleRequest {

    //是否输出日志
    public static boolean NEED_LOG = false;
    /**
     * 不自己处理 {@link SimpleCallBack#onResponse(Object)} 返回data数据，而是直接解析整个接口返回结果，包括status
     */
    public static final int RESPONSE_ORIGINAL = 0;
    /**
     * 自动解析并返回 {@link SimpleCallBack#onResponse(Object)} 返回custom的数据
     */
    public static final int RESPONSE_CUSTOM = 1;

    /**
     * Defaults to RESPONSE_CUSTOM, so unless changed the callback receives only the custom
     * element, after the status code is checked. RESPONSE_ORIGINAL hands over the whole JSON
     * object, but only when the type argument is missing or is JsonElement, JsonObject or
     * JsonArray; a model type argument is parsed either way.
     */
    private int responseType = RESPONSE_CUSTOM;

    /**
     * When true, a 403 reply triggers one token refresh and replay. The refresh callback sets this
     * to false before replaying, so a second 403 on the replay goes to onFailure instead of
     * refreshing again.
     */
    private boolean isAutoRefreshToken = true;

    /**
     * <pre>
     *     如果服务器返回list，则Gson转换需要具体的类型信息。
     * </pre>
     */
    private Type listModelType = null;

    /**
     * 用{@link Call} 对请求数据进行封装
     */
    private Call<ResponseBody> call;
    /**
     * 用simpleCallBack+泛型可以方便的将data数据自动转化为具体的model实体，当simpleCallBack为null时，会采用原始okHttp返回数据
     */
    private SimpleCallBack simpleCallBack;
    /**
     * <pre>
     *  The {@link Callback#onResponse(Call, Response)} and {@link Callback#onFailure(Call, Throwable)}
     *  method will be called on the main thread.
     * </pre>
     */
    private Callback<ResponseBody> okHttpCallback;


    /**
     * The Context argument is ignored. These deprecated overloads store only the call and, where
     * given, one callback, just like the Context-free constructors below.
     */
    @Deprecated
    public SimpleRequest(Context mContext, Call<ResponseBody> call) {
        this.call = call;
    }

    @Deprecated
    public SimpleRequest(Context mContext, Call<ResponseBody> call, SimpleCallBack mSimpleCallBack) {
        this.call = call;
        this.simpleCallBack = mSimpleCallBack;
    }

    @Deprecated
    public SimpleRequest(Context mContext, Call<ResponseBody> call, Callback<ResponseBody> okcallback) {
        this.call = call;
        this.okHttpCallback = okcallback;
    }

    /**
     * With no callback, call() still enqueues the request through enqueueSimpleCallback, but
     * dealResponseData returns early, so the reply is dropped unread.
     */
    public SimpleRequest(@NonNull Call<ResponseBody> call) {
        this.call = call;
    }

    /**
     * getGenericity reads the model type from the first generic interface that the callback's own
     * class directly declares. If that class names no parameterized interface there, no model type
     * is found.
     */
    public SimpleRequest(@NonNull Call<ResponseBody> call, @NonNull SimpleCallBack simpleCallBack) {
        this.call = call;
        this.simpleCallBack = simpleCallBack;
    }

    /**
     * call() enqueues this callback as is, so none of the JSON parsing, status checking or token
     * refresh in this class applies to it.
     */
    public SimpleRequest(@NonNull Call<ResponseBody> call, @NonNull Callback<ResponseBody> okcallback) {
        this.call = call;
        this.okHttpCallback = okcallback;
    }


    /**
     * Expects RESPONSE_ORIGINAL or RESPONSE_CUSTOM. Any other value behaves like
     * RESPONSE_ORIGINAL, because dealOK only tests for equality with RESPONSE_CUSTOM.
     */
    public SimpleRequest setResponseType(int responseType) {
        this.responseType = responseType;
        return this;
    }

    public SimpleRequest setAutoRefreshToken(boolean autoRefreshToken) {
        isAutoRefreshToken = autoRefreshToken;
        return this;
    }

    /**
     * A Retrofit call runs only once, so calling this again after the call has executed only logs
     * (when NEED_LOG is set) and returns without notifying anyone. A null call is reported at
     * once: a SimpleCallBack gets code -1 with a message, otherwise the Retrofit callback gets
     * onFailure with null arguments.
     */
    public void call() {
        if (call != null) {
            if (call.isExecuted()) {
                if (NEED_LOG) {
                    Log.e("SimpleRequest", "该接口实例已请求过，请新建实例或者调用call.clone()进行复制请求。");
                }
                return;
            }

            if (okHttpCallback != null) {
                call.enqueue(okHttpCallback);
                return;
            }

            enqueueSimpleCallback();

        } else {

            if (simpleCallBack != null) {
                simpleCallBack.onFailure(-1, "非法的请求地址或参数", null);
                return;
            }

            if (okHttpCallback != null) {
                okHttpCallback.onFailure(null, null);
                return;
            }
        }
    }

    private void enqueueSimpleCallback() {

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                SimpleRequest.this.dealResponseData(response);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Cancelled calls end silently. Any other transport failure reaches the
                // SimpleCallBack as code 0 with no message and no body, which sets it apart from
                // HTTP errors, which carry their real status code.
                if (call.isCanceled()) {
                    return;
                }
                if (SimpleRequest.this.simpleCallBack != null) {
                    SimpleRequest.this.simpleCallBack.onFailure(0, null, null);
                }
            }
        });
    }

    /**
     * Turns the raw reply into a SimpleCallBack outcome. The exception is a refreshable 403, whose
     * outcome arrives later from the refresh or from the replayed call.
     */
    private void dealResponseData(Response<ResponseBody> response) {

        if (SimpleRequest.this.simpleCallBack == null) {
            return;
        }

        final int code = response.code();
        ResponseBody responseBody = response.body();
        // Retrofit leaves body() null for non-2xx replies, so the error body is read instead; this
        // lets a server's error JSON still be inspected.
        if (responseBody == null) {
            responseBody = response.errorBody();
        }
        String jsonString = null;
        if (responseBody != null) {
            try {
                // string() consumes the stream, so the body can be read only once. An IOException
                // leaves jsonString null, and that is reported below as a failure carrying the
                // HTTP code.
                jsonString = responseBody.string();
                responseBody.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // An empty or unreadable body fails with the HTTP code even for a success; for example, an
        // empty 200 gives onFailure(200, null, null).
        if (TextUtils.isEmpty(jsonString)) {
            SimpleRequest.this.simpleCallBack.onFailure(code, null, null);
            return;
        }
        JsonObject resultObj;
        try {
            // Text that is not a JSON object, such as a bare array or an HTML page, is replaced by
            // an empty object. In custom mode a 200 then fails in dealOK on the missing status and
            // is reported as a format error.
            resultObj = new JsonParser().parse(jsonString).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            resultObj = new JsonObject();
        }

        // Only exactly 200 counts as success; other 2xx codes such as 201 take the error path
        // below.
        if (200 == code) {
            try {
                // Any exception from dealOK is turned into onFailure with code 200 and the parsed
                // object, so callers can still inspect the raw reply. Causes include a missing
                // status or code, a null custom element, a class that Class.forName cannot find,
                // or a Gson type mismatch.
                dealOK(resultObj);
            } catch (Exception e) {
                e.printStackTrace();
                simpleCallBack.onFailure(HttpURLConnection.HTTP_OK, "服务器响应数据格式错误或者数据解析失败", resultObj);
            }
        } else {
            // Only 403 triggers a refresh. A 401 and every other code go straight to onFailure,
            // with the message that JsonUtil extracts from the error JSON.
            if (isAutoRefreshToken && HttpURLConnection.HTTP_FORBIDDEN == code) {
                //刷新token，重新再请求一次
                dealTokenExpire(response);
            } else {
                String errorMessage = JsonUtil.getTextFromErrorBody(resultObj);
                simpleCallBack.onFailure(code, errorMessage, resultObj);
            }
        }
    }


    /**
     * Chooses what onResponse receives, based on the callback's type argument and responseType. It
     * may be the whole object, the raw custom element, a List built from an array found under
     * custom, or a single model parsed from custom.
     */
    private void dealOK(JsonObject resultObj) throws Exception {
        String modelClassName = "";
        Type type = getGenericity();
        modelClassName = getClassNameFromType(type);

        boolean isParseCustom = isParseCustom(modelClassName);
        // When isResponseLater is false, RESPONSE_ORIGINAL is set and the type argument is missing
        // or one of the Json types; the whole object is then delivered without any status check.
        boolean isResponseLater = isParseCustom || responseType == RESPONSE_CUSTOM;

        if (!isResponseLater) {
            simpleCallBack.onResponse(resultObj);
        } else {
            // Success means a status code of 1 or 200. Any other code, for example 0, fails with
            // HTTP code 200 and the status text, which is empty when the status has no text field.
            JsonObject statusObj = resultObj.get("status").getAsJsonObject();
            final int code = statusObj.get("code").getAsInt();
            String statusText = "";
            if (statusObj.has("text")) {
                statusText = statusObj.get("text").getAsString();
            }
            if (1 != code && HttpURLConnection.HTTP_OK != code) {
                simpleCallBack.onFailure(HttpURLConnection.HTTP_OK, statusText, resultObj);
                return;
            }
            JsonElement customElement = resultObj.get("custom");
            // With no model type in custom mode, the custom element is handed over as is; it is
            // null when the reply has no custom field.
            if (!isParseCustom && responseType == RESPONSE_CUSTOM) {
                simpleCallBack.onResponse(customElement);
                return;
            }
            // For List types, the item class name is what StringUtil.get2AttMid takes from between
            // "<" and ">" in the type's string form; for example, java.util.List<a.b.Bean> gives
            // a.b.Bean. A raw List has no brackets.
            if (modelClassName.startsWith(List.class.getName())) {
                String paramsClassName = null;
                if (modelClassName.contains("<") && modelClassName.contains(">")) {
                    paramsClassName = StringUtil.get2AttMid(modelClassName, "<", ">");
                }
                JsonArray infoArray = null;
                // The array is looked for in this order: custom itself, then custom.infolist, then
                // the first array-valued field of custom in key order. If none is found an empty
                // array is used, so an unexpected shape gives an empty list rather than an error.
                if (customElement.isJsonArray()) {
                    infoArray = customElement.getAsJsonArray();
                } else if (customElement.isJsonObject() && customElement.getAsJsonObject().has("infolist")) {
                    //如果是Map类型
                    infoArray = customElement.getAsJsonObject().get("infolist").getAsJsonArray();
                } else if (customElement.isJsonObject()) {
                    //如果不是上面几种规则的Map
                    JsonObject jobj = customElement.getAsJsonObject();
                    Set<String> jobjSet = jobj.keySet();
                    String[] jobjQues = new String[jobjSet.size()];
                    jobjSet.toArray(jobjQues);

                    for (String jobjQu : jobjQues) {
                        if (jobj.get(jobjQu).isJsonArray()) {
                            infoArray = jobj.get(jobjQu).getAsJsonArray();
                            break;
                        }
                    }
                }
                if (infoArray == null) {
                    infoArray = new JsonArray();
                }
                List custom;
                // With no item class, Gson needs the full list Type from setListType, for example
                // new TypeToken<List<Bean>>(){}.getType(). Without it the thrown exception ends up
                // as a format-error failure.
                if (TextUtils.isEmpty(paramsClassName)) {
                    if (listModelType == null) {
                        throw new Exception("未定义实体类。请先调用setListType(), 或者设置泛型，例如List<Bean>。");
                    }
                    Gson gson = new Gson();
                    custom = gson.fromJson(infoArray, listModelType);
                } else {
                    // The item class must load by its fully qualified name; if it does not, the
                    // ClassNotFoundException becomes a format-error failure.
                    Class<?> aClass = Class.forName(paramsClassName);
                    custom = JsonUtil.parseJsonArray(infoArray, aClass);
                }
                simpleCallBack.onResponse(custom);
            } else if (!TextUtils.isEmpty(modelClassName)) {
                Gson gson = new Gson();
                // Any other type argument is loaded by name, and Gson maps the custom element onto
                // that class.
                Class<?> aClass = Class.forName(modelClassName);
                Object custom = gson.fromJson(customElement, aClass);
                simpleCallBack.onResponse(custom);
            } else {
                simpleCallBack.onResponse(resultObj);
            }
        }
    }

    private void dealTokenExpire(Response<ResponseBody> response) {

        // A refresh is attempted only when the failed request carried the token currently held. A
        // 403 for an older or missing token fails at once with code 403 and no message.
        boolean isCurrentToken = checkToken(response);

        if (!isCurrentToken) {
            //登录过期中，token不需要自动刷新
            simpleCallBack.onFailure(HttpURLConnection.HTTP_FORBIDDEN, null, null);
            return;
        }

        // The refresh request is routed through the plugin router to the sso provider's
        // serverOperation with method refreshToken and isforce 1. Its outcome arrives on
        // refreshCallback.
        Map<String, String> params = new HashMap<>();
        params.put("method", "refreshToken");
        params.put("isforce", "1");
        SimpleCallBack refreshCallback = new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                //新建请求，临时关闭刷新功能防止死循环
                call = call.clone();
                isAutoRefreshToken = false;
                SimpleRequest.this.call();
            }

            @Override
            public void onFailure(int errorNo, @Nullable String errorMsg, @Nullable JsonObject errorBody) {
                String message = errorMsg;
                // A 403 or 401 from the refresh itself is passed on with its message removed, so
                // callers see only the code. Other failures keep the refresh's message and body.
                if (HttpURLConnection.HTTP_FORBIDDEN == errorNo || HttpURLConnection.HTTP_UNAUTHORIZED == errorNo) {
                    message = null;
                }
                SimpleRequest.this.simpleCallBack.onFailure(errorNo, message, errorBody);
            }
        };

        PluginRouter.getInstance().route(AppUtil.getApplication(), "sso.provider.serverOperation", params, refreshCallback);
    }


    private boolean checkToken(Response<ResponseBody> response) {
        // Compares the Authorization header actually sent on the wire with the token that
        // OkHttpUtil supplies now. An empty or missing header never matches.
        String authorization = response.raw().request().header("Authorization");
        return !TextUtils.isEmpty(authorization) && TextUtils.equals(OkHttpUtil.getHeaderToken(), authorization);
    }

    private boolean isParseCustom(String modelClassName) {
        // True only for a named type other than JsonElement, JsonObject and JsonArray, meaning
        // custom has to be converted into a model or a list.
        return !TextUtils.isEmpty(modelClassName) &&
                !TextUtils.equals(modelClassName, JsonElement.class.getName()) &&
                !TextUtils.equals(modelClassName, JsonObject.class.getName()) &&
                !TextUtils.equals(modelClassName, JsonArray.class.getName());
    }

    private Type getGenericity() {
        // Takes the first type argument of the first interface the callback's class directly
        // declares; for example, new X<List<Bean>>() {}, with X an interface, gives List<Bean>.
        // Returns null when that class declares no interfaces or the first one is not
        // parameterized.
        Type[] genericInterfaces = simpleCallBack.getClass().getGenericInterfaces();
        if (genericInterfaces == null || genericInterfaces.length == 0) return null;
        Type type = genericInterfaces[0];

        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type[] typeRealArgs = parameterizedType.getActualTypeArguments();
            if (typeRealArgs != null && typeRealArgs.length != 0) {
                return typeRealArgs[0];
            }
        }
        return null;
    }

    private String getClassNameFromType(Type type) {
        // Produces a name for Class.forName. A Class prints as "class a.b.Bean", so the word after
        // the space is kept, giving a.b.Bean. A parameterized type prints as
        // java.util.List<a.b.Bean> and is kept whole. A null type gives an empty string.
        String modelClassName = "";
        if (type != null) {
            modelClassName = type.toString();
            if (modelClassName.contains(" ")) {
                modelClassName = modelClassName.split(" ")[1];
            }
        }
        return modelClassName;
    }

    /**
     * Used only for a raw List type argument, where no item class can be read from the generic
     * signature; for every other type it is ignored.
     */
    public SimpleRequest setListType(Type listModelType) {
        this.listModelType = listModelType;
        return this;
    }

}
