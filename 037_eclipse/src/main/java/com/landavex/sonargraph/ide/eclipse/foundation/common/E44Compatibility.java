/*
 * Builds the OSGi service context for a bundle and, only when the running Eclipse version is 4.4,
 * makes sure that context holds a Logger. getOsgiServiceContext calls isEclipse44 to detect that
 * case and uses uncheckedCast to type the factory result without an unchecked warning at the call
 * site.
 */
package com.landavex.sonargraph.ide.eclipse.foundation.common;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.ui.internal.workbench.WorkbenchLogger;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

public final class E44Compatibility
{
    private E44Compatibility()
    {
    }

    /**
     * Returns true only for major version 4 with minor version 4, whatever the micro part or
     * qualifier; for example 4.4.2 gives true, while 4.5.0 and null give false.
     */
    public static boolean isEclipse44(Version eclipseVersion)
    {
        if (eclipseVersion != null)
        {
            if (eclipseVersion.getMajor() == 4 && eclipseVersion.getMinor() == 4)
            {
                return true;
            }
        }
        return false;
    }

    public static IEclipseContext getOsgiServiceContext(Version eclipseVersion, BundleContext context)
    {
        assert context != null : "Parameter 'context' of method 'getOsgiServiceContext' must not be null";

        IEclipseContext result = uncheckedCast(EclipseContextFactory.getServiceContext(context));
        if (isEclipse44(eclipseVersion))
        {
            //Make sure a logger is available in the context on Eclipse 4.4
            final Logger loggerForEventBroker = result.get(Logger.class);
            if (loggerForEventBroker == null)
            {
                // A WorkbenchLogger is added only when the context has no Logger, so an existing
                // one is left in place.
                result.set(Logger.class, new WorkbenchLogger(""));
            }
        }
        return result;
    }

    private static <T> T uncheckedCast(Object obj)
    {
        assert obj != null : "Parameter 'obj' of method 'uncheckedCast' must not be null";

        @SuppressWarnings("unchecked")
        T result = (T)obj;
        return result;
    }
}
