package com.quaralia.ejs.plugin;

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
    // Registers an EJSProvider under the plugin name "ejs" with the key "provider", after the base
    // setup has run.
    PluginRouter.getInstance().registerProvider(pluginName,"provider",new EJSProvider());
  }
}
