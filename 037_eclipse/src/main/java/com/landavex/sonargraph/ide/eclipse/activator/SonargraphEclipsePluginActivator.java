/*
 * Sets up the plugin bundle under OSGi. start saves the bundle context in a static field and
 * configures logging. It then enables Java assertions for the package prefix in every installed
 * bundle whose symbolic name starts with that prefix. Finally it logs the product info, the
 * Eclipse version, the installed features and how long start took. stop clears the static field,
 * so getBundleContext returns null before start and after stop; other classes, such as the proxy
 * settings provider, read the context from it.
 */
package com.landavex.sonargraph.ide.eclipse.activator;

import com.landavex.sonargraph.client.eclipse.application.EclipseRelease;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.foundation.logback.LogbackConfigurator;
import com.landavex.sonargraph.ide.eclipse.foundation.common.E44Compatibility;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;
import org.osgi.framework.wiring.BundleWiring;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("nls")
public final class SonargraphEclipsePluginActivator implements BundleActivator
{
    /**
     * Serves two roles: bundles are matched on this symbolic-name prefix, and the same value is
     * the package name whose assertions get enabled, which by Java rules also covers its
     * subpackages.
     */
    private static final String COM_LANDAVEX = "com.landavex";
    /**
     * Manifest header that only fragment bundles carry; it separates fragments from regular
     * bundles when no class loader is found.
     */
    private static final String FRAGMENT_HOST = "Fragment-Host";
    private static BundleContext s_bundleContext;

    @Override
    public void start(final BundleContext context) throws Exception
    {
        assert context != null : "Parameter 'context' of method 'start' must not be null";
        final long start = System.currentTimeMillis();

        // Stored first, so code that runs later in start and reads getBundleContext already sees
        // the context.
        s_bundleContext = context;

        // Logging is configured before the logger is fetched, so this logger and all later
        // messages use that configuration.
        LogbackConfigurator.configure(SonargraphProduct.SONARGRAPH_ECLIPSE.getDirectoryName(), null, SonargraphEclipsePluginActivator.class);
        final Logger logger = LoggerFactory.getLogger(SonargraphEclipsePluginActivator.class);

        for (final Bundle next : context.getBundles())
        {
            // Bundles without the prefix are skipped and keep their assertion status.
            if (next.getSymbolicName().startsWith(COM_LANDAVEX))
            {
                final BundleWiring bundleWiring = next.adapt(BundleWiring.class);
                if (bundleWiring != null)
                {
                    final ClassLoader classLoader = bundleWiring.getClassLoader();
                    if (classLoader != null)
                    {
                        logger.info("Enable assertions for {}", next); //$NON-NLS-1$
                        // Affects only classes this loader loads from now on; classes it has
                        // already loaded keep their current assertion state.
                        classLoader.setPackageAssertionStatus(COM_LANDAVEX, true);
                    }
                    else
                    {
                        // Fragments have no classloader of their own
                        if (next.getHeaders().get(FRAGMENT_HOST) == null)
                        {
                            // A regular bundle that has a wiring but no class loader cannot have
                            // assertions enabled, so it is reported; fragments are skipped
                            // silently.
                            logger.warn("No classloader available for bundle {}. Assertions are disabled.", next); //$NON-NLS-1$
                        }
                    }
                }
                else
                {
                    logger.warn("No wiring present for bundle {}. Assertions are disabled.", next); //$NON-NLS-1$
                }
            }
        }

        // The version is read once and used both for the compatibility call and for the log line.
        final Version eclipseVersion = EclipseRelease.getEclipseVersion();

        E44Compatibility.getOsgiServiceContext(eclipseVersion, context);
        logger.info("Activated product '{}' in {} ms on Eclipse build '{}' with with installed features: {}", EclipseRelease.getProductInfo(), //$NON-NLS-1$
                "" + (System.currentTimeMillis() - start), eclipseVersion, EclipseRelease.getInstalledFeaturesInfo()); //$NON-NLS-1$
    }

    @Override
    public void stop(final BundleContext context) throws Exception
    {
        // Cleared so that getBundleContext returns null once the bundle has stopped.
        s_bundleContext = null;
    }

    public static BundleContext getBundleContext()
    {
        return s_bundleContext;
    }
}
