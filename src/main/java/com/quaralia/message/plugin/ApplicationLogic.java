package com.quaralia.message.plugin;

import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;

/**
 * 消息插件：注册 message.provider
 */
public class ApplicationLogic extends PluginApplicationLogic {
	private String pluginName = "message";

	@Override public void onCreate() {
		super.onCreate();
		PluginRouter.getInstance().registerProvider(pluginName, "provider", new MessageProvider());
	}
}
