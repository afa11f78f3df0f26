/*
 * Walks a named element tree and records whether any IComponent or SourceFile is reached. The
 * first hit sets the flag and stops descending at that element, and every later visit then returns
 * at once; the caller reads isComponentOrFileFound after the traversal.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;

public final class ComponentOrSourceFileVisitor extends NamedElementVisitor
{
    private boolean componentOrFileFound = false;

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        if (componentOrFileFound)
        {
            return;
        }
        if ((element instanceof IComponent) || element instanceof SourceFile)
        {
            componentOrFileFound = true;
            //Element type found --> stop descending
            return;
        }
        super.visitNamedElement(element);
    }

    final boolean isComponentOrFileFound()
    {
        return componentOrFileFound;
    }
}
