/*
 * A recursive node in the architectural view that marks itself as created. It passes false for the
 * base's boolean flag, isCreated always returns true, and copy keeps this type under a new parent.
 * Visitors that implement the nested IVisitor get their own callback; any other visitor falls back
 * to the base RecursiveNode handling.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CreatedRecursiveNode extends RecursiveNode
{
    public static interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCreatedRecursiveNode(CreatedRecursiveNode node);
    }

    public CreatedRecursiveNode(ArchitecturalViewElement parent, PresentationMode presentationMode, IRecursiveElement recursiveElement)
    {
        super(parent, presentationMode, false, recursiveElement);
    }

    private CreatedRecursiveNode(ArchitecturalViewElement parent, CreatedRecursiveNode copyOf)
    {
        super(parent, copyOf);
    }

    @Override
    public CreatedRecursiveNode copy(ArchitecturalViewElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copyOf' must not be null";
        return new CreatedRecursiveNode(parent, this);
    }

    @Override
    public boolean isCreated()
    {
        return true;
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Checking the narrower interface first lets visitors that care about created nodes treat
        // them apart from ordinary recursive nodes, without changing other visitors.
        if (visitor instanceof CreatedRecursiveNode.IVisitor)
        {
            ((CreatedRecursiveNode.IVisitor) visitor).visitCreatedRecursiveNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
