/*
 * When the plugin starts, registers a TestToolProvider with the shared PluginRouter under the
 * plugin name "testtool" and the key "provider".
 */
package com.quaralia.testtool.plugin;

import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;

public class ApplicationLogic extends PluginApplicationLogic {
    private String pluginName = "testtool";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider(pluginName, "provider", new TestToolProvider());
    }
}
