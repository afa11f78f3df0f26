/*
 * Sets up the standalone application when its OSGi bundle starts and keeps the bundle context for
 * later lookups through getBundleContext, which is valid only between start and stop. start finds
 * the install directory from the bundle's file location and hands it to the logback configuration
 * before any logger is obtained. It then logs environment details, the sorted bundle list when
 * debug logging is on, the SWT version and the maximum heap. Last, it registers a context function
 * for the workbench status reporter key that always computes null.
 */
package com.landavex.sonargraph.ui.standalone.application;

import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.foundation.logback.LogbackConfigurator;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.Platform;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SonargraphStandaloneActivator implements BundleActivator
{
    /**
     * Set at the start of start and cleared in stop, so it is non-null only while the bundle is
     * active.
     */
    private static BundleContext s_bundleContext;

    @Override
    public void start(final BundleContext bundleContext) throws Exception
    {
        assert bundleContext != null : "Parameter 'bundleContext' of method 'start' must not be null";
        s_bundleContext = bundleContext;

        // Stays null when the bundle or its file location cannot be found, and null is then passed
        // on to the logback configuration.
        File searchInDirectory = null;
        final Bundle bundle = FrameworkUtil.getBundle(SonargraphStandaloneActivator.class);
        if (bundle != null)
        {
            final Optional<File> bundleLocation = FileLocator.getBundleFileLocation(bundle);
            if (bundleLocation != null && bundleLocation.isPresent())
            {
                final File bundleFile = bundleLocation.get();
                final File pluginsDir = bundleFile.getParentFile();
                // The bundle file is expected to sit in a plugins folder, so two parent steps
                // reach the install root: for <install>/plugins/bundle.jar this yields <install>.
                final File sonargraphDirectory = pluginsDir.getParentFile().getAbsoluteFile();
                searchInDirectory = sonargraphDirectory;
            }
        }
        // Must run before LoggerFactory.getLogger below, so that the logger and all the log lines
        // after it use this configuration.
        LogbackConfigurator.configure(SonargraphProduct.SONARGRAPH.getDirectoryName(), searchInDirectory, SonargraphStandaloneActivator.class);

        final Logger logger = LoggerFactory.getLogger(SonargraphStandaloneActivator.class);

        final List<String> environmentInfo = Platform.getEnvironmentInfo();
        for (String nextEnvironmentInfo : environmentInfo)
        {
            logger.info(nextEnvironmentInfo);
        }

        // The bundle list is copied, sorted and printed only when debug is enabled, so this work
        // is skipped otherwise.
        if (logger.isDebugEnabled())
        {
            final List<Bundle> bundles = new ArrayList<>(Arrays.asList(bundleContext.getBundles()));
            // Sorting by symbolic name gives the debug listing a stable alphabetical order.
            Collections.sort(bundles, new Comparator<Bundle>()
            {

                @Override
                public int compare(final Bundle b1, final Bundle b2)
                {
                    assert b1 != null : "Parameter 'b1' of method 'compare' must not be null";
                    assert b2 != null : "Parameter 'b2' of method 'compare' must not be null";
                    return b1.getSymbolicName().compareTo(b2.getSymbolicName());
                }
            });
            for (final Bundle nextBundle : bundles)
            {
                logger.debug(nextBundle.getSymbolicName() + ": " + nextBundle.getVersion());
            }
            logger.debug("Loaded " + bundles.size() + " bundles.");
        }

        logger.info("SWT Version: " + SWT.getVersion());
        // Runtime.maxMemory is in bytes and is reported here in megabytes.
        logger.info("Max Memory: " + NumberUtility.bytesToMegabytes(Runtime.getRuntime().maxMemory()) + " MB");

        disableWorkbenchStatusReporter(bundleContext);
    }

    /**
     * Registers a context function service under the status reporter key, so an e4 context lookup
     * of that key resolved through this function yields null.
     */
    private void disableWorkbenchStatusReporter(final BundleContext bundleContext)
    {
        assert bundleContext != null : "Parameter 'bundleContext' of method 'disableWorkbenchStatusReporter' must not be null";

        final Dictionary<String, Object> properties = new Hashtable<>();
        // The service.context.key property names the context key that the registered function
        // answers.
        properties.put("service.context.key", "org.eclipse.e4.core.services.statusreporter.StatusReporter");
        final ContextFunction contextFunction = new ContextFunction()
        {

            @Override
            public Object compute(final IEclipseContext context)
            {
                // Returning null means this function supplies no status reporter object for any
                // context.
                return null;
            }
        };
        bundleContext.registerService("org.eclipse.e4.core.contexts.IContextFunction", contextFunction, properties);
    }

    public static BundleContext getBundleContext()
    {
        // Holds only between start and stop; a call outside that window trips this assertion when
        // assertions are enabled.
        assert s_bundleContext != null : "'s_bundleContext' of method 'getBundleContext' must not be null";
        return s_bundleContext;
    }

    @Override
    public void stop(final BundleContext bundleContext) throws Exception
    {
        s_bundleContext = null;
    }
}
