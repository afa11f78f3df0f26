/*
 * Provides a visitor base whose child traversal is fixed. visitChildrenOf is final and walks only
 * the non-ghost children that pass the representation filter, so subclasses choose what to collect
 * but never which children are reached.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;

/**
 * Base abstract class for all <strong>NamedElement</strong>s related collectors.
 *
 */
public abstract class ParserElementCollector extends NamedElementVisitor
{
    protected ParserElementCollector()
    {
    }

    @Override
    public final void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        // Each child is dispatched through accept, so the subclass's visit methods decide whether
        // to descend further.
        for (NamedElement next : element.getAllChildrenExceptGhosts(RepresentationUtility.REPRESENTATION_FILTER))
        {
            next.accept(this);
        }
    }
}
