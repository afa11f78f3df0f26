/*
 * Bundle activator that, on start, passes the bundle context to a FelixScr instance so it can
 * start the Felix support bundles; stopping only logs.
 */
package com.landavex.sonargraph.plugin.manager.impl;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Activator implements BundleActivator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(Activator.class);
    private final FelixScr m_felix = new FelixScr();

    @Override
    public void start(BundleContext context) throws Exception
    {
        LOGGER.debug("Sonargraph Plugin Manager Bundle starting...");

        m_felix.start(context);

    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        // Bundles started by start are left running here.
        LOGGER.debug("Sonargraph Plugin Manager Bundle stopping...");
    }
}
