/*
 * Bundle activator for the plugin manager bundle; its start and stop callbacks only write a debug
 * log entry.
 */
package com.landavex.sonargraph.plugin.manager.impl;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no state; everything the manager does happens in the declarative component.
 */
public final class SonargraphPluginManagerActivator implements BundleActivator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphPluginManagerActivator.class);
    
    @Override
    public void start(final BundleContext context) throws Exception
    {
        LOGGER.debug("Sonargraph Plugin Manager starting...");
    }

    @Override
    public void stop(final BundleContext context) throws Exception
    {
        LOGGER.debug("Sonargraph Plugin Manager stopping...");
    }
}
