/*
 * Answers two boolean properties for Eclipse marker receivers: "isCycle" is true when the marker's
 * cycleName attribute is non-empty, and "isRefactoring" is true when its issueKey attribute is
 * non-empty.
 */
package com.landavex.sonargraph.ide.eclipse.plugin;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IMarker;

public final class CycleGroupContextMenuHelper extends PropertyTester
{
    private static final String CYCLE_PROPERTY = "isCycle"; //$NON-NLS-1$
    private static final String REFACTORING_PROPERTY = "isRefactoring"; //$NON-NLS-1$

    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue)
    {
        if (receiver instanceof IMarker)
        {
            IMarker marker = (IMarker) receiver;
            if (CYCLE_PROPERTY.equals(property))
            {
                // A missing attribute yields the empty default, so a marker without cycleName
                // tests false instead of failing.
                if (marker.getAttribute("cycleName", "").length() > 0) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    return true;
                }
                return false;
            }
            else if (REFACTORING_PROPERTY.equals(property))
            {
                boolean isRefactoring = marker.getAttribute("issueKey", "").length() > 0; //$NON-NLS-1$ //$NON-NLS-2$
                return isRefactoring;
            }
        }
        // Non-marker receivers and unknown property names end here as false; args and
        // expectedValue are never consulted.
        return false;
    }
}
