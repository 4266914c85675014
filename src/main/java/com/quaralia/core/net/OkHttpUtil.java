/*
 * Builds Retrofit service instances on OkHttp clients that all share one setup: connect and read
 * timeouts, the socket factory and hostname verifier from SSLSocketClient, optional body logging,
 * and an interceptor that can add a bearer token and encrypt one form field. The public getApi and
 * getApiWithToken overloads differ only in whether that interceptor adds the token and which
 * SecurityParam it uses; without one passed in, they use the one held by CommonInfo. Helpers also
 * wrap strings or JSON as request bodies, compare a URL with the configured platform and business
 * servers, and build a client that answers every call with a fixed JSON response.
 */
package com.quaralia.core.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.security.FrmSecurity;
import com.quaralia.core.util.security.SecurityParam;
import com.google.gson.JsonElement;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Retrofit;

/**
 * OkHttp封装的网络请求(基于retrofit2)
 **/
public class OkHttpUtil {

    /**
     * text类型
     */
    public static final MediaType CONTENT_TYPE_TEXT = MediaType.parse("text/plain");
    /**
     * octet-stream类型
     */
    public static final MediaType CONTENT_TYPE_File = MediaType.parse("application/octet-stream");
    /**
     * json类型
     */
    public static final MediaType CONTENT_TYPE_JSON = MediaType.parse("application/json");
    /**
     * parameter类型
     */
    public static final MediaType CONTENT_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * 请求头token参数名
     */
    public static final String HEADER_NAME_TOKEN = "Authorization";

    /**
     * 加密的字段默认是params
     */
    private static final String ENCRYPT_DEFAULT_KEY = "params";

    /**
     * 通过Retrofit创建带token的接口实例
     */
    public static <T> T getApiWithToken(String baseUrl, Class<T> service) {
        // The token is not read here but inside the interceptor on each request, so a client built
        // now still sends whatever token CommonInfo holds at call time.
        OkHttpClient okHttpClient = getOkHttpClientWithToken(CommonInfo.getInstance().getSecurityParam());
        return getApi(baseUrl, service, okHttpClient);
    }

    /**
     * 通过Retrofit创建带token的接口实例
     */
    public static <T> T getApiWithToken(String baseUrl, Class<T> service, SecurityParam securityParam) {
        OkHttpClient okHttpClient = getOkHttpClientWithToken(securityParam);
        return getApi(baseUrl, service, okHttpClient);
    }

    /**
     * 通过Retrofit创建接口实例
     */
    public static <T> T getApi(String baseUrl, Class<T> service) {
        // The SecurityParam is fetched once and captured by the interceptor, so the client keeps
        // using this object for all its requests.
        OkHttpClient okHttpClient = getBaseBuilder(CommonInfo.getInstance().getSecurityParam()).build();
        return getApi(baseUrl, service, okHttpClient);
    }

    /**
     * 通过Retrofit创建接口实例
     */
    public static <T> T getApi(String baseUrl, Class<T> service, SecurityParam securityParam) {
        OkHttpClient okHttpClient = getBaseBuilder(securityParam).build();
        return getApi(baseUrl, service, okHttpClient);
    }

    /**
     * 通过Retrofit创建接口实例，参数无效或创建失败时返回null
     */
    public static <T> T getApi(String baseUrl, Class<T> service, OkHttpClient okHttpClient) {
        try {
            if (!TextUtils.isEmpty(baseUrl) && service != null && okHttpClient != null) {
                return new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(okHttpClient)
                        .build()
                        .create(service);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 请求参数传json对象转化为requestBody
     *
     * @param json 请求参数的json对象
     * @return 请求参数转化为requestBody
     */
    public static RequestBody getRequestBody(JsonElement json) {
        // The content type defaults to text/plain, not application/json; use the MediaType
        // overloads to send another type.
        return getRequestBody(CONTENT_TYPE_TEXT, json.toString());
    }

    /**
     * 请求参数传json字符串转化为requestBody
     *
     * @param jsonParams 请求参数的json字符串
     * @return 请求参数转化为requestBody
     */
    public static RequestBody getRequestBody(String jsonParams) {
        return getRequestBody(CONTENT_TYPE_TEXT, jsonParams);
    }

    /**
     * 请求参数传json对象转化为requestBody
     *
     * @param json 请求参数的json对象
     * @return 请求参数转化为requestBody
     */
    public static RequestBody getRequestBody(MediaType type, JsonElement json) {
        return getRequestBody(type, json.toString());
    }

    /**
     * 请求参数传json字符串转化为requestBody
     *
     * @param jsonParams 请求参数的json字符串
     * @return 请求参数转化为requestBody
     */
    public static RequestBody getRequestBody(MediaType type, String jsonParams) {
        return RequestBody.create(type, jsonParams);
    }

    /**
     * 模拟服务端返回请求数据
     * @param json 模拟请求返回json字符串
     * @param delay 模拟请求等待时间
     * @return 模拟请求
     */
    public static OkHttpClient getMockRequestHeader(final String json, final long delay) {
        //模拟返回
        final Interceptor interceptor = new Interceptor() {
            // chain.proceed is never called, so nothing reaches the network: after sleeping delay
            // milliseconds it returns status 200 with the given JSON as both the body and the
            // status message.
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                // 以json方式返回
                try {
                    //模拟延时
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return new Response.Builder()
                        .request(chain.request())
                        .protocol(Protocol.HTTP_1_0)
                        .code(200)
                        .message(json)
                        .body(ResponseBody.create(CONTENT_TYPE_JSON, json.getBytes()))
                        .addHeader("content-type", "application/json")
                        .build();
            }
        };
        //构造请求方法，完善状态
        OkHttpClient.Builder builder = getBaseBuilder(new SecurityParam());
        // Added after the base interceptors, so a request first passes through logging and the
        // form encryption step, then is answered here.
        builder.addInterceptor(interceptor);
        return builder.build();
    }

    /**
     * 获取请求token
     *
     * @return 请求带上token
     */
    public static String getHeaderToken() {
        JSONObject tokenObj = CommonInfo.getInstance().getToken();
        // optString yields an empty string when access_token is absent, so the header value is
        // then just "Bearer ".
        return "Bearer " + tokenObj.optString("access_token");
    }

    /**
     * 地址是否在平台或业务服务器上（协议、主机、端口相同）：token 只发给这两处
     */
    public static boolean isOwnServer(String url) {
        // The result decides whether a URL may receive the token; an empty or unparsable
        // configured URL makes its comparison false.
        return isSameServer(url, CommonInfo.getInstance().getPlatformRestUrl())
                || isSameServer(url, CommonInfo.getInstance().getBusinessRestUrl());
    }

    private static boolean isSameServer(String url, String server) {
        HttpUrl a = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        HttpUrl b = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
        return a != null && b != null && a.scheme().equals(b.scheme()) && a.host().equals(b.host()) && a.port() == b.port();
    }

    /**
     * 封装OkHttpClient对象
     *
     * @return 初始化OkHttpClient对象
     */
    private static OkHttpClient getOkHttpClientWithToken(SecurityParam securityParam) {
        return getBaseBuilder(securityParam, true).build();
    }

    /**
     * 封装OkHttpClient对象
     *
     * @return 初始化OkHttpClient对象
     */
    private static OkHttpClient.Builder getBaseBuilder(SecurityParam securityParam) {
        return getBaseBuilder(securityParam, false);
    }

    /**
     * 封装OkHttpClient对象
     *
     * @return 初始化OkHttpClient对象
     */
    private static OkHttpClient.Builder getBaseBuilder(final SecurityParam securityParam, final boolean addToken) {
        // Each call creates a new client with its own connection pool, so each API instance from
        // getApi has its own client.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        // Interceptors run in the order they are added, so this logger sees the request before the
        // Authorization header and encryption are applied.
        if (SimpleRequest.NEED_LOG) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(httpLoggingInterceptor);
        }
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                RequestBody body = request.body();

                //判断是否加token
                Request.Builder requestBuilder = request.newBuilder();
                // The token is fetched on every request, so a token refreshed in CommonInfo is
                // used without rebuilding the client.
                if (addToken) {
                    String token = getHeaderToken();
                    requestBuilder.addHeader(HEADER_NAME_TOKEN, token);
                }

                //判断是否加密
                if (securityParam != null && securityParam.isSecurityEnable() && body instanceof FormBody) {
                    FormBody params = (FormBody) body;
                    FormBody.Builder newBody = new FormBody.Builder();
                    for (int i = 0; i < params.size(); i++) {
                        //加密
                        if (TextUtils.equals(params.name(i), ENCRYPT_DEFAULT_KEY)) {
                            String value = params.value(i);
                            // value(i) returns the decoded value, so encryption works on plain
                            // text, and add() then URL-encodes the ciphertext.
                            value = FrmSecurity.encrypt(value, securityParam);
                            newBody.add(ENCRYPT_DEFAULT_KEY, value);
                        } else {
                            // Other fields are copied in their already encoded form with
                            // addEncoded so they are not encoded a second time; field order is
                            // kept.
                            newBody.addEncoded(params.encodedName(i), params.encodedValue(i));
                        }
                    }
                    // The original HTTP method is kept and only the body is replaced.
                    requestBuilder.method(request.method(), newBody.build());
                }
                request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        return builder;
    }

    /**
     * 将请求body转为字符串
     *
     * @param request body数据
     * @return body字符串形式
     */
    private static String bodyToString(final RequestBody request) {
        // The body is written into an okio Buffer and read back as UTF-8; a null body gives an
        // empty string, and an I/O error returns the exception text instead of throwing.
        try {
            final Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
                return buffer.readUtf8();
            }
            return "";
        } catch (final IOException e) {
            return e.toString();
        }
    }
}
