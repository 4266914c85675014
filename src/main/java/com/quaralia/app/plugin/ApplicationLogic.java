/*
 * On plugin creation, registers the provider that serves this plugin's routed actions and exposes
 * the two JavaScript bridge APIs to web pages.
 */
package com.quaralia.app.plugin;

import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;

public class ApplicationLogic extends PluginApplicationLogic {
	private String pluginName = "workplatform";

	@Override public void onCreate() {
		super.onCreate();
		// Registered under the plugin name with the key "provider", so routes for that name reach
		// WpProvider's actions.
		PluginRouter.getInstance().registerProvider(pluginName, "provider", new WpProvider());
		JSBridge.register(TBEJSApi.RegisterName, TBEJSApi.class);
		JSBridge.register(ZTBEJSApi.RegisterName, ZTBEJSApi.class);
	}
}
