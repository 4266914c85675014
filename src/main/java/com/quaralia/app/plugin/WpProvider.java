package com.quaralia.app.plugin;

import com.quaralia.plugin.PluginProvider;

/**
 * Registers OpenNewPageAction as this plugin's "openNewPage" action.
 */
public class WpProvider extends PluginProvider {
	@Override protected void registerActions() {
		registerAction("openNewPage", new OpenNewPageAction());
	}
}
