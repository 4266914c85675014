package com.quaralia.contact.plugin;

import com.quaralia.plugin.PluginProvider;

public class IntentProvider extends PluginProvider {

	@Override
	protected void registerActions() {
		registerAction("openPage", new OpenPageAction());
	}

}
