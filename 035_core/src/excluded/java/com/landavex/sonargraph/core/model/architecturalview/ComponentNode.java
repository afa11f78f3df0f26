/*
 * A node for a component that can aggregate further components, each stored as its named element
 * after the one given to the constructor. It reports itself as its architectural view node.
 * Visitors implementing the nested IVisitor get visitComponentNode, and all others use the parent
 * dispatch.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;

/**
 * Represents a component.
 */
public final class ComponentNode extends AssignableToArtifactNode implements ILazyExpandableNode
{
    public static interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitComponentNode(ComponentNode component);
    }

    public ComponentNode(ArchitecturalViewElement parent, PresentationMode presentationMode, IComponent component)
    {
        super(parent, presentationMode, component);
    }

    /**
     * This node is its own view node, so no lookup is needed.
     */
    @Override
    public ArchitecturalViewNode getArchitecturalViewNode()
    {
        return this;
    }

    /**
     * Unwraps the component to its named element; the parent's assertion rejects a duplicate.
     */
    public void addUnderlyingElement(IComponent component)
    {
        assert component != null : "Parameter 'component' of method 'addUnderlyingElement' must not be null";
        super.addUnderlyingElement(component.getNamedElement());
    }

    /**
     * Component visitors are checked before the artifact-level dispatch in the superclass.
     */
    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        if (visitor instanceof ComponentNode.IVisitor)
        {
            ((IVisitor) visitor).visitComponentNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

}
