/*
 * Stand-in for the sign-in (sso) plug-in (see ApplicationLogic): its provider.
 */
package com.quaralia.sso.plugin;

import com.quaralia.plugin.PluginProvider;

public class SsoProvider extends PluginProvider {
	@Override protected void registerActions() {
		registerAction("serverOperation", new ServerOperationAction());
	}
}
