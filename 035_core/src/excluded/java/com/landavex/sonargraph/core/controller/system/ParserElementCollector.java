/*
 * Base visitor for walks over a balanced dependency representation outside the architecture
 * domain. The constructor reads the domain once from the representation and keeps it for
 * subclasses. visitChildrenOf is final, so each walk descends only into children that pass the
 * representation filter, and each child dispatches back to this visitor through accept.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;

public abstract class ParserElementCollector extends NamedElementVisitor
{
    private final BalancedDependencyRepresentation representation;
    private final IDomainRoot.Domain domain;

    public ParserElementCollector(BalancedDependencyRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'ParserElementCollector' must not be null";
        this.representation = representation;

        // Read once here, so later calls to getDomain return this value even if the representation
        // reports a different one.
        this.domain = representation.getDomain();

        // The architecture domain is refused only when assertions are enabled; without them the
        // collector is built anyway.
        assert domain != IDomainRoot.Domain.ARCHITECTURE : "Domain.Architecture not supported";
    }

    @Override
    public final void visitChildrenOf(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        // Elements rejected by the representation filter are skipped together with their whole
        // subtree, because they are never visited.
        for (NamedElement child : namedElement.getAllChildren(RepresentationUtility.REPRESENTATION_FILTER))
        {
            child.accept(this);
        }
    }

    protected final IDomainRoot.Domain getDomain()
    {
        return domain;
    }
}
