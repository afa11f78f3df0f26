/*
 * A recursive node marked as created, which owns an EmptyNodeProgrammingElement named after its
 * relative path. The node registers that element as one of its programming elements, both when it
 * is constructed and when it is copied. finishModification re-syncs the element's short name with
 * the current relative path. Visitors that implement the nested IVisitor get a dedicated callback
 * instead of the inherited handling.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;

public final class CreatedRecursiveNode extends RecursiveNode implements IEmptyNodeProgrammingElementProvider
{
    private final EmptyNodeProgrammingElement m_createdNodeProgrammingElement;

    public CreatedRecursiveNode(ArchitecturalViewElement parent, PresentationMode presentationMode, IRecursiveElement recursiveElement)
    {
        super(parent, presentationMode, recursiveElement);

        // Built after the super constructor has run, so getRelativePath is read from an
        // initialized node.
        m_createdNodeProgrammingElement = new EmptyNodeProgrammingElement(this, getRelativePath());
        this.addProgrammingElement(m_createdNodeProgrammingElement);
    }

    private CreatedRecursiveNode(ArchitecturalViewElement parent, CreatedRecursiveNode copyOf)
    {
        super(parent, copyOf);
        // The copy builds its own element instead of sharing copyOf's, so every node owns exactly
        // one.
        m_createdNodeProgrammingElement = new EmptyNodeProgrammingElement(this, getRelativePath());

        this.addProgrammingElement(m_createdNodeProgrammingElement);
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
    public EmptyNodeProgrammingElement getEmptyNodeProgrammingElement()
    {
        return m_createdNodeProgrammingElement;
    }

    @Override
    public void finishModification()
    {
        // The short name is updated before super.finishModification, so it matches the relative
        // path, which can differ after modification.
        m_createdNodeProgrammingElement.setShortName(getRelativePath());
        super.finishModification();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Only IVisitor implementations get visitCreatedRecursiveNode, and they skip the inherited
        // accept; all other visitors fall back to the RecursiveNode handling.
        if (visitor instanceof IVisitor)
        {
            final IVisitor typedVisitor = (IVisitor) visitor;
            typedVisitor.visitCreatedRecursiveNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String getDebugInfo()
    {
        StringBuilder builder = new StringBuilder(super.getDebugInfo());

        // The hex hash code tells apart element instances that share the same short name.
        builder.append("\n").append(m_createdNodeProgrammingElement.getClass().getSimpleName()).append(": ").append(m_createdNodeProgrammingElement.getShortName())
                .append(" [").append(Integer.toHexString(m_createdNodeProgrammingElement.hashCode())).append("]");

        return builder.toString();
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCreatedRecursiveNode(CreatedRecursiveNode node);
    }
}
