/*
 * Exposes OperationAction to the router under the action name "operation".
 */
package com.quaralia.testtool.plugin;

import com.quaralia.plugin.PluginProvider;

public class TestToolProvider extends PluginProvider {
    @Override
    protected void registerActions() {

        registerAction("operation", new OperationAction());
    }
}
