/*
 * Visitor that walks named elements until it meets one implementing IClearable, then ends the
 * traversal through done() and reports the finding through hasClearableElement.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.IClearable;

public final class ClearableElementDetector extends NamedElementVisitor
{
    private boolean clearableFound;

    @Override
    public boolean done()
    {
        return clearableFound;
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
        if (element instanceof IClearable)
        {
            clearableFound = true;
        }
        else
        {
            // Only non-clearable elements are descended into; the search stops at the first
            // clearable one.
            super.visitNamedElement(element);
        }
    }

    final boolean hasClearableElement()
    {
        return clearableFound;
    }

}
