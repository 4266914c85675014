package com.quaralia.core.net;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.quaralia.app.AppTestSupport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SimpleRequestTest {

    /** The shape of the app's server calls: POST form field "params" (JSON). */
    interface DemoApi {
        @FormUrlEncoded
        @POST("demo")
        Call<ResponseBody> demo(@Field("params") String params);
    }

    /** A bean for typed custom data. */
    public static class UserBean {
        public String loginid;
        public String displayname;
    }

    /** Records the one answer of a request. */
    static class Answer<T> {
        volatile boolean done;
        T data;
        int code;
        String message;
        JsonObject body;
    }

    private HttpServer server;
    private String baseUrl;
    /** The next reply of the loopback server: HTTP code and body. */
    private volatile int replyCode;
    private volatile String replyBody;
    private volatile String receivedParams;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String form = read(exchange.getRequestBody());
                for (String pair : form.split("&")) {
                    if (pair.startsWith("params=")) {
                        receivedParams = URLDecoder.decode(pair.substring(7), "UTF-8");
                    }
                }
                byte[] out = replyBody.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(replyCode, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private Call<ResponseBody> call() {
        return OkHttpUtil.getApiWithToken(baseUrl, DemoApi.class).demo("{\"loginid\":\"zhangsan\"}");
    }

    /** Idles the main looper (where Retrofit answers) until the answer came, at most 10 s. */
    private static void await(Answer<?> answer) throws Exception {
        AppTestSupport.waitFor("an answer from the request", 10000, false, () -> answer.done);
    }

    private Answer<JsonObject> requestJson() throws Exception {
        final Answer<JsonObject> answer = new Answer<>();
        new SimpleRequest(call(), new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject data) {
                answer.data = data;
                answer.done = true;
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject response) {
                answer.code = code;
                answer.message = message;
                answer.body = response;
                answer.done = true;
            }
        }).call();
        await(answer);
        return answer;
    }

    @Test
    public void statusCodeOneHandsCustomToTheCallback() throws Exception {
        replyCode = 200;
        replyBody = "{\"status\":{\"code\":1,\"text\":\"\"},\"custom\":{\"loginid\":\"zhangsan\",\"count\":3}}";

        Answer<JsonObject> answer = requestJson();

        assertEquals("{\"loginid\":\"zhangsan\"}", receivedParams);
        assertEquals(0, answer.code);
        assertEquals("zhangsan", answer.data.get("loginid").getAsString());
        assertEquals(3, answer.data.get("count").getAsInt());
    }

    @Test
    public void otherStatusCodeCallsOnFailureWithStatusText() throws Exception {
        replyCode = 200;
        replyBody = "{\"status\":{\"code\":0,\"text\":\"用户名或密码错误\"},\"custom\":{}}";

        Answer<JsonObject> answer = requestJson();

        assertNull(answer.data);
        assertEquals(200, answer.code);
        assertEquals("用户名或密码错误", answer.message);
        assertEquals(0, answer.body.getAsJsonObject("status").get("code").getAsInt());
    }

    @Test
    public void httpErrorCallsOnFailureWithTheHttpCodeAndStatusText() throws Exception {
        replyCode = 500;
        replyBody = "{\"status\":{\"code\":0,\"text\":\"服务器异常\"}}";

        Answer<JsonObject> answer = requestJson();

        assertEquals(500, answer.code);
        assertEquals("服务器异常", answer.message);
    }

    @Test
    public void customIsParsedToTheCallbacksTypeArgument() throws Exception {
        replyCode = 200;
        replyBody = "{\"status\":{\"code\":1,\"text\":\"\"},\"custom\":{\"loginid\":\"lisi\",\"displayname\":\"李四\"}}";
        final Answer<UserBean> answer = new Answer<>();

        new SimpleRequest(call(), new SimpleCallBack<UserBean>() {
            @Override
            public void onResponse(@Nullable UserBean data) {
                answer.data = data;
                answer.done = true;
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject response) {
                answer.code = code;
                answer.message = message;
                answer.done = true;
            }
        }).call();
        await(answer);

        assertTrue("failed: " + answer.message, answer.data != null);
        assertEquals("lisi", answer.data.loginid);
        assertEquals("李四", answer.data.displayname);
    }
}
