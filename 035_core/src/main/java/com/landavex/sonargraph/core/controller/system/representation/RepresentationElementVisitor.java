/*
 * Base class for visitors over named-element trees that descend only into children accepted by the
 * representation filter, skipping ghost elements. Each accepted child is asked to accept this
 * visitor, so the walk recurses through accept.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;

public abstract class RepresentationElementVisitor extends NamedElementVisitor
{
    /**
     * Declared final so subclasses cannot change how children are selected; they customise only
     * the per-element visits.
     */
    @Override
    public final void visitChildrenOf(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
        for (NamedElement next : element.getAllChildrenExceptGhosts(RepresentationUtility.REPRESENTATION_FILTER))
        {
            next.accept(this);
        }
    }
}
