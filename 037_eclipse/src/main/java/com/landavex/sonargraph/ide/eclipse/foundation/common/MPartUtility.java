/*
 * Resolves the Java element shown by an editor part, reaching through the E4 compatibility wrapper
 * to the legacy workbench part.
 */
package com.landavex.sonargraph.ide.eclipse.foundation.common;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.internal.ui.viewsupport.IViewPartInputProvider;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.internal.e4.compatibility.CompatibilityPart;

public final class MPartUtility
{
    public static Object getJavaFileOfEditor(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'getJavaFileOfEditor' must not be null";
        // Stays null unless the part wraps a workbench part that provides a view input and that
        // input is an IJavaElement, so callers must handle null.
        Object select = null;
        if (part.getObject() instanceof CompatibilityPart)
        {
            final CompatibilityPart comp = (CompatibilityPart)part.getObject();
            final IWorkbenchPart editor = comp.getPart();
            if (editor instanceof IViewPartInputProvider)
            {
                final Object input = ((IViewPartInputProvider)editor).getViewPartInput();
                if (input instanceof IJavaElement)
                {
                    select = input;
                }
            }
        }
        return select;
    }
}
