package com.quaralia.plugin.router;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.PluginAction;
import com.quaralia.plugin.PluginProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PluginRouterTest {

    /** Answers with the method and the caller's "name", as a provider action does. */
    static class EchoAction extends PluginAction {
        @Override
        public void invoke(Context context, Map<String, String> fm, SimpleCallBack<JsonObject> callback) {
            if (!checkNotNull(fm.get("name"), callback)) {
                return;
            }
            JsonObject o = new JsonObject();
            o.addProperty("method", fm.get("method"));
            o.addProperty("hello", fm.get("name"));
            callback.onResponse(o);
        }
    }

    static class DemoProvider extends PluginProvider {
        @Override
        protected void registerActions() {
            registerAction("echo", new EchoAction());
        }
    }

    /** Records the one answer a route gives. */
    static class Answer implements SimpleCallBack<JsonObject> {
        JsonObject data;
        Integer code;
        String message;

        @Override
        public void onResponse(@Nullable JsonObject data) {
            this.data = data;
        }

        @Override
        public void onFailure(int code, @Nullable String message, @Nullable JsonObject response) {
            this.code = code;
            this.message = message;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void register() {
        PluginRouter.getInstance().registerProvider("demo", "provider", new DemoProvider());
    }

    @Test
    public void routesPathToTheRegisteredProvidersAction() {
        Map<String, String> data = new HashMap<>();
        data.put("method", "greet");
        data.put("name", "张三");
        Answer answer = new Answer();

        PluginRouter.getInstance().route(context, "demo.provider.echo", data, answer);

        assertNull(answer.code);
        assertEquals("greet", answer.data.get("method").getAsString());
        assertEquals("张三", answer.data.get("hello").getAsString());
        assertTrue(PluginRouter.getInstance().isRegister("demo", "provider"));
    }

    @Test
    public void unknownActionProviderOrShortPathFailWithTheRoutersOwnError() {
        Answer noAction = new Answer();
        PluginRouter.getInstance().route(context, "demo.provider.nothing", new HashMap<String, String>(), noAction);
        assertEquals(Integer.valueOf(-1), noAction.code);
        assertEquals("组件API[demo.provider.nothing]未找到", noAction.message);

        Answer noProvider = new Answer();
        PluginRouter.getInstance().route(context, "qim.provider.serverOperation", new HashMap<String, String>(), noProvider);
        assertEquals(Integer.valueOf(-1), noProvider.code);
        assertEquals("组件API[qim.provider.serverOperation]未找到", noProvider.message);

        Answer shortPath = new Answer();
        PluginRouter.getInstance().route(context, "demo.provider", (Map<String, String>) null, shortPath);
        assertEquals(Integer.valueOf(-1), shortPath.code);
        assertNull(shortPath.data);
    }

    @Test
    public void missingParameterIsReportedAsDataError() {
        Answer answer = new Answer();
        PluginRouter.getInstance().route(context, "demo", "provider", "echo", new HashMap<String, String>(), answer);
        assertEquals(Integer.valueOf(-1), answer.code);
        assertEquals("参数错误", answer.message);
    }

    @Test
    public void anObjectGoesToTheObjectOverloadWhichActionsDoNotImplement() {
        Answer answer = new Answer();
        PluginRouter.getInstance().route(context, "demo.provider.echo", new Object(), answer);
        assertEquals(Integer.valueOf(0), answer.code);
        assertEquals("该方法未被组件实现", answer.message);
    }
}
