package com.quaralia.ejs.plugin;

import com.quaralia.plugin.PluginProvider;

/**
 * ejs组件提供者：ejs.provider.openNewPage
 */
public class EJSProvider extends PluginProvider {

    @Override
    protected void registerActions() {
        registerAction("openNewPage", new OpenNewPageAction());
    }
}
