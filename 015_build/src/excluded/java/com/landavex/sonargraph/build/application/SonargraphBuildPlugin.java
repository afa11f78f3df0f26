/*
 * Acts as the bundle activator for the build plugin. start() publishes the running instance
 * through a static accessor, which SonargraphBuildApplication uses to reach its bundle context. It
 * also logs environment details and, at debug level only, every loaded bundle with its version;
 * stop() clears the accessor.
 */
package com.landavex.sonargraph.build.application;

import com.landavex.foundation.utilities.Platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SonargraphBuildPlugin extends Plugin implements BundleActivator
{
    private static final Logger logger = LoggerFactory.getLogger(SonargraphBuildPlugin.class);

    /**
     * Null before start() and after stop(), so callers must handle a missing instance.
     */
    private static SonargraphBuildPlugin instance;

    public static SonargraphBuildPlugin getInstance()
    {
        return instance;
    }

    @Override
    public void start(BundleContext context) throws Exception
    {
        assert context != null : "Parameter 'context' of method 'start' must not be null";

        super.start(context);

        // Assigned only after super.start() returns normally, so an exception there leaves the
        // instance unset.
        instance = this;

        final List<String> environmentInfo = Platform.getEnvironmentInfo();

        for (String nextEnvironmentInfo : environmentInfo)
        {
            logger.info(nextEnvironmentInfo);
        }

        // Guarded so that the bundle list is built only when debug output will be written.
        if (logger.isDebugEnabled())
        {
            final List<Bundle> bundles = new ArrayList<>(Arrays.asList(context.getBundles()));
            for (Bundle nextBundle : bundles)
            {
                logger.debug(nextBundle.getSymbolicName() + ": " + nextBundle.getVersion());
            }
            logger.debug("Loaded " + bundles.size() + " bundles.");
        }
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        // Cleared before delegating, so getInstance() reports no plugin once shutdown begins.
        instance = null;
        super.stop(context);
    }
}
