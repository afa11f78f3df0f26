package com.landavex.sonargraph.ide.eclipse.e3;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.ui.PlatformUI;

/**
 * Static access to the active Eclipse context of the E3 workbench. It cannot be instantiated.
 */
public final class E3EclipseContext
{
    private E3EclipseContext()
    {
    }

    /**
     * Null when no workbench is running or the workbench has no context.
     */
    public static IEclipseContext getActiveContext()
    {
        if (!PlatformUI.isWorkbenchRunning())
        {
            return null;
        }

        final IEclipseContext workbenchContext = PlatformUI.getWorkbench().getService(IEclipseContext.class);
        if (workbenchContext == null)
        {
            return null;
        }

        return workbenchContext.getActiveLeaf();
    }
}
