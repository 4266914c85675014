/*
 * Registers the contact plugin's server and local operation actions with the plugin provider, each
 * under its own name.
 */
package com.quaralia.contact.plugin;

import com.quaralia.plugin.PluginProvider;

public class ContactProvider extends PluginProvider {

	@Override
	protected void registerActions() {
		registerAction("serverOperation", new ServerOperationAction());
		registerAction("localOperation", new LocalOperationAction());
	}

}
