/*
 * A visitor that records whether a visited element implements IClearable. Once one is found, the
 * flag is set and done() reports it, and isClearableFound() gives callers in this package the
 * result after accept().
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.IClearable;

/**
 * Checks for an element implementing IClearable.
 * Use like:
 * ClearableElementVisitor visitor = new ClearableElementVisitor();
 * element.accept(visitor);
 * assert visitor.isClearableFound();
 *
 */
public final class ClearableElementVisitor extends NamedElementVisitor
{
    /**
     * Set only to true and never reset, so a visitor instance answers for the traversals it has
     * already taken part in.
     */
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
            // Only elements that are not IClearable are passed to the base visit. A clearable
            // element ends the work for that element right there.
            super.visitNamedElement(element);
        }
    }

    final boolean isClearableFound()
    {
        return clearableFound;
    }
}
