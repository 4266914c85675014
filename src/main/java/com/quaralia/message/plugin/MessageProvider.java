/*
 * Registers the server and local message actions under "serverOperation" and "localOperation".
 */
package com.quaralia.message.plugin;

import com.quaralia.plugin.PluginProvider;

public class MessageProvider extends PluginProvider {

    @Override
    protected void registerActions() {
        registerAction("serverOperation", new ServerOperationAction());
        registerAction("localOperation", new LocalOperationAction());
    }
}
