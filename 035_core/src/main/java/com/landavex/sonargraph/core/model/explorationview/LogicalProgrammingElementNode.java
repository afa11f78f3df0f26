/*
 * Wraps a logical programming element as a node of the architectural view. It answers the
 * programming-element queries from that logical element, not from the collection handed to the
 * base constructor. Every query goes through getLogicalProgrammingElement, which casts the first
 * underlying element, so the node depends on the base class keeping the logical element first. The
 * primary programming element serves both as the first underlying element and as the source of the
 * presentation name, while the full list comes from the logical element.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collection;
import java.util.List;

/**
 * Node for a nested logical programming element below a top-level logical node; its underlying
 * element must be a LogicalProgrammingElement.
 */
public final class LogicalProgrammingElementNode extends ProgrammingElementNode implements ILogicalLazyExpandableNode
{
    public LogicalProgrammingElementNode(ArchitecturalViewElement parent, PresentationMode presentationMode, boolean isReadOnly,
            LogicalProgrammingElement underlying, Collection<ProgrammingElement> all)
    {
        super(parent, presentationMode, isReadOnly, underlying, all);
        // Runs only after the base constructor has finished, so it works on a fully constructed
        // node.
        updateDepth();
    }

    private LogicalProgrammingElement getLogicalProgrammingElement()
    {
        final NamedElement first = getFirstUnderlyingElement();
        // With assertions disabled, a first element of another class fails at the cast below with
        // ClassCastException, and a null one is returned as null to the callers.
        assert first != null && first instanceof LogicalProgrammingElement : "Unexpected class in method 'getLogicalProgrammingElement': " + first;
        return (LogicalProgrammingElement) first;
    }

    /**
     * Of the element's programming elements only the primary one is returned.
     */
    @Override
    public ProgrammingElement getFirstUnderlyingProgrammingElement()
    {
        return getLogicalProgrammingElement().getPrimaryProgrammingElement();
    }

    @Override
    public List<? extends ProgrammingElement> getUnderlyingProgrammingElements()
    {
        // Unlike the single primary element above, this is every programming element the logical
        // element holds.
        return getLogicalProgrammingElement().getProgrammingElements();
    }

    @Override
    protected ProgrammingElement getProgrammingElementForPresentationNameCreation()
    {
        return getLogicalProgrammingElement().getPrimaryProgrammingElement();
    }
}
