/*
 * Sets up the plugin when its application logic is created. It registers a provider object with
 * the plugin router under the plugin name, then binds thirteen API classes to the JS bridge, each
 * under the name held in its own RegisterName field. All of this runs inside onCreate after the
 * parent's setup, so the bridge names exist only once the plugin framework has created this logic.
 */
package com.quaralia.ejs.plugin;

import com.quaralia.ejs.api.AudioApi;
import com.quaralia.ejs.api.AuthApi;
import com.quaralia.ejs.api.CardApi;
import com.quaralia.ejs.api.DeviceApi;
import com.quaralia.ejs.api.EventApi;
import com.quaralia.ejs.api.IOApi;
import com.quaralia.ejs.api.NavigatorApi;
import com.quaralia.ejs.api.PageApi;
import com.quaralia.ejs.api.RuntimeApi;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.api.StreamApi;
import com.quaralia.ejs.api.UIApi;
import com.quaralia.ejs.api.UtilApi;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;

public class ApplicationLogic extends PluginApplicationLogic {

  /**
   * 插件的名称
   */
  private String pluginName = "ejs";

  @Override
  public void onCreate() {
    super.onCreate();
    // The provider is keyed by the plugin name ("ejs") together with "provider", so lookups
    // through PluginRouter must use the same two strings.
    PluginRouter.getInstance().registerProvider(pluginName,"provider",new EJSProvider());
    // 注册内核jsb接口
    JSBridge.register(PageApi.RegisterName, PageApi.class);
    JSBridge.register(NavigatorApi.RegisterName, NavigatorApi.class);
    JSBridge.register(UtilApi.RegisterName, UtilApi.class);
    JSBridge.register(DeviceApi.RegisterName, DeviceApi.class);
    JSBridge.register(EventApi.RegisterName, EventApi.class);
    JSBridge.register(IOApi.RegisterName, IOApi.class);
    JSBridge.register(StorageApi.RegisterName, StorageApi.class);
    JSBridge.register(StreamApi.RegisterName, StreamApi.class);
    JSBridge.register(AudioApi.RegisterName, AudioApi.class);
    JSBridge.register(AuthApi.RegisterName, AuthApi.class);
    JSBridge.register(CardApi.RegisterName, CardApi.class);
    JSBridge.register(UIApi.RegisterName, UIApi.class);
    JSBridge.register(RuntimeApi.RegisterName, RuntimeApi.class);
  }
}
