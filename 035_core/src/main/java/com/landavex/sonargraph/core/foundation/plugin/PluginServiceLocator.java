/*
 * Gives code one shared access point to the OSGi service registry. Every lookup and registration
 * first resolves a BundleContext through getContext. That method prefers a context injected by
 * setContext and otherwise takes and caches the context of the bundle that loaded this class.
 * Without any context, lookups return null or an empty list and registration returns null, so
 * callers must handle absence.
 */
package com.landavex.sonargraph.core.foundation.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PluginServiceLocator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PluginServiceLocator.class);
    /**
     * Created lazily by the first getInstance call; later calls return the same object.
     */
    private static PluginServiceLocator instance = null;
    /**
     * Cached context; once set by setContext or by the getContext fallback, it is reused by every
     * later call.
     */
    private BundleContext context = null;

    public static PluginServiceLocator getInstance()
    {
        if (instance == null)
        {
            instance = new PluginServiceLocator();
        }
        return instance;
    }

    public void setContext(BundleContext context)
    {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public <S> S getService(Class<S> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getService' must not be null";

        final BundleContext bundleContext = getContext();
        if (bundleContext != null)
        {
            try
            {

                // Only one reference is taken; if several services match, the framework decides
                // which one is returned.
                final ServiceReference<S> serviceReference = bundleContext.getServiceReference(clazz);
                if (serviceReference == null)
                {
                    return null;
                }
                return bundleContext.getService(serviceReference);
            }
            catch (final Exception e)
            {
                // Any lookup failure is logged and turned into a null result rather than thrown to
                // the caller.
                LOGGER.error("Can't get service for class '{}': {}", clazz, e.getMessage());
            }
        }
        return null;
    }

    public <S> List<S> getServices(Class<S> clazz)
    {
        final BundleContext bundleContext = getContext();
        if (bundleContext != null)
        {
            // The tracker is opened and closed within this call, so the result is a snapshot of
            // the matching services at this moment and is not updated later.
            final ServiceTracker<S, S> st = new ServiceTracker<>(bundleContext, clazz, null);
            st.open();

            final Object[] services = st.getServices();
            st.close();

            // The tracker reports null when it holds no services, which ends in an empty list
            // below.
            if (services != null)
            {
                final List<S> result = new ArrayList<>();
                for (final Object item : services)
                {
                    if (item != null)
                    {
                        @SuppressWarnings("unchecked")
                        final S service = (S) item;
                        result.add(service);
                    }
                }
                return result;
            }
        }

        return Collections.emptyList();
    }

    public <I> ServiceRegistration<I> registerService(Class<I> interfaze, I implementation)
    {
        final BundleContext bundleContext = getContext();
        if (bundleContext != null)
        {
            // A null property dictionary registers the service without extra properties.
            return context.registerService(interfaze, implementation, null);
        }

        return null;
    }

    public BundleContext getContext()
    {
        if (context != null)
        {
            //context was explicitly set
            return context;
        }

        // Fallback when nothing was injected: FrameworkUtil finds the bundle that loaded this
        // class, or gives null outside an OSGi framework.
        final Bundle sonargraphCoreBundle = FrameworkUtil.getBundle(PluginServiceLocator.class);
        if (sonargraphCoreBundle != null)
        {
            context = sonargraphCoreBundle.getBundleContext();
            return context;
        }
        return null;
    }
}
