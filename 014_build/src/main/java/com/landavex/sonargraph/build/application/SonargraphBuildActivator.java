/*
 * OSGi activator for the build application. On start it records itself as the shared instance and
 * configures Logback for the build product's directory. It then starts the plugin and logs the
 * environment info, plus each bundle's name and version when debug logging is on. A startup
 * failure is logged and rethrown; stop clears the instance before delegating.
 */
package com.landavex.sonargraph.build.application;

import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.foundation.logback.LogbackConfigurator;
import com.landavex.sonargraph.foundation.utilities.Platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SonargraphBuildActivator extends Plugin
{
    /**
     * Set in start and cleared in stop, so getInstance returns null before start and after stop.
     */
    private static SonargraphBuildActivator s_instance;

    public static SonargraphBuildActivator getInstance()
    {
        return s_instance;
    }

    @Override
    public void start(BundleContext context) throws Exception
    {
        assert context != null : "Parameter 'context' of method 'start' must not be null";

        s_instance = this;

        // Runs before the logger is fetched below, so the logging setup is in place before the
        // first message.
        LogbackConfigurator.configure(SonargraphProduct.SONARGRAPH_BUILD.getDirectoryName(), null, null);

        final Logger logger = LoggerFactory.getLogger(SonargraphBuildActivator.class);

        try
        {
            super.start(context);

            @SuppressWarnings("deprecation")
            final List<String> environmentInfo = Platform.getEnvironmentInfo();
            for (String nextEnvironmentInfo : environmentInfo)
            {
                logger.info(nextEnvironmentInfo);
            }

            if (logger.isDebugEnabled())
            {
                // The bundle list is built only when debug is enabled, so there is no extra work
                // otherwise.
                List<Bundle> bundles = new ArrayList<>(Arrays.asList(context.getBundles()));
                for (Bundle nextBundle : bundles)
                {
                    logger.debug(nextBundle.getSymbolicName() + ": " + nextBundle.getVersion());
                }

                logger.debug("Loaded " + bundles.size() + " bundles.");
            }
        }
        catch (Exception ex)
        {
            logger.error("Failed to startup SonargraphBuild: ", ex);
            // Rethrown after logging so the caller still sees the start fail.
            throw ex;
        }

    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        // Cleared before super.stop, so getInstance returns null while shutdown runs.
        s_instance = null;
        super.stop(context);
    }
}
