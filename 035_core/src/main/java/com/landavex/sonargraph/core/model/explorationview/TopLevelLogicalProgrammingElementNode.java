/*
 * Is a view node backed by a LogicalProgrammingElement, marked as lazily expandable as soon as it
 * is built. Questions about the underlying programming elements go through that logical element:
 * one call returns its primary element and another returns all of its elements. Visitors that
 * implement the nested IVisitor get a dedicated callback; any other visitor is handled by the
 * super class.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement.INamedElementVisitor;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.List;

public final class TopLevelLogicalProgrammingElementNode extends AssignableToArtifactNode
        implements IProgrammingElementNode, ILogicalLazyExpandableNode, IProvidesCount
{
    public TopLevelLogicalProgrammingElementNode(ArchitecturalViewElement parent, PresentationMode presentationMode, boolean isReadOnly,
            LogicalProgrammingElement element)
    {
        super(parent, presentationMode, isReadOnly, element);
        // The flag is set once here; nothing else in this class changes it.
        setIsLazyExpandable(true);
    }

    @Override
    public ProgrammingElement getFirstUnderlyingProgrammingElement()
    {
        final NamedElement firstUnderlyingElement = getFirstUnderlyingElement();
        // The constructor passes a LogicalProgrammingElement to the super class, and the assertion
        // checks that the first underlying element is still of that type before the cast.
        assert firstUnderlyingElement != null && firstUnderlyingElement instanceof LogicalProgrammingElement : "Unexpected class in method 'getFirstUnderlyingProgrammingElement': "
                + firstUnderlyingElement;
        final LogicalProgrammingElement logicalProgrammingElement = (LogicalProgrammingElement) firstUnderlyingElement;
        return logicalProgrammingElement.getPrimaryProgrammingElement();
    }

    @Override
    public List<? extends ProgrammingElement> getUnderlyingProgrammingElements()
    {
        final NamedElement firstUnderlyingElement = getFirstUnderlyingElement();
        assert firstUnderlyingElement != null && firstUnderlyingElement instanceof LogicalProgrammingElement : "Unexpected class in method 'getUnderlyingProgrammingElements': "
                + firstUnderlyingElement;
        // Returns the logical element's own list without copying it; the assertion requires that
        // list to be non-empty.
        final List<? extends ProgrammingElement> group = ((LogicalProgrammingElement) firstUnderlyingElement).getProgrammingElements();
        assert group != null && !group.isEmpty() : "'group' of method 'getUnderlyingProgrammingElements' must not be empty";
        return group;
    }

    @Override
    public final ArchitecturalViewNode getArchitecturalViewNode()
    {
        // The node answers as its own architectural view node.
        return this;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Double dispatch: only IVisitor implementations see the type-specific call, and the super
        // class accept covers every other visitor.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitTopLevelLogicalProgrammingElementNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Extends the general named-element visitor, so a single visitor object can handle this node
     * type along with the others.
     */
    public interface IVisitor extends INamedElementVisitor
    {
        void visitTopLevelLogicalProgrammingElementNode(TopLevelLogicalProgrammingElementNode node);
    }
}
