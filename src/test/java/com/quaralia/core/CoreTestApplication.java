package com.quaralia.core;

import com.quaralia.plugin.application.PluginApplication;

/**
 * Test-only Application for the core/plugin tests, used through @Config(application = ...) while
 * the manifest's com.quaralia.app.AppApplication is not yet in the build. It adds nothing to
 * PluginApplication (FrmApplication start-up plus the plugin_provider logic classes).
 */
public class CoreTestApplication extends PluginApplication {
}
