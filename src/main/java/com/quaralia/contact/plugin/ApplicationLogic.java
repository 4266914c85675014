package com.quaralia.contact.plugin;

import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;

public class ApplicationLogic extends PluginApplicationLogic {
	private String pluginName = "contact";

	@Override public void onCreate() {
		super.onCreate();
		PluginRouter.getInstance().registerProvider(pluginName, "provider", new ContactProvider());
		PluginRouter.getInstance().registerProvider(pluginName, "intent", new IntentProvider());
	}
}
