/*
 * Stand-in for the sign-in (sso) plug-in, which is not part of this project (see README): a plain
 * replacement written from its callers. It registers the provider "sso.provider" with the action
 * serverOperation, which answers getToken, refreshToken and cancelToken against the app's server
 * (config "oauth-rest-url", else platform_url; paths oauth2/token and oauth2/revoke).
 */
package com.quaralia.sso.plugin;

import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;

public class ApplicationLogic extends PluginApplicationLogic {
	private String pluginName = "sso";

	@Override public void onCreate() {
		super.onCreate();
		PluginRouter.getInstance().registerProvider(pluginName, "provider", new SsoProvider());
	}
}
