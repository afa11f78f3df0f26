/*
 * Assignable non-leaf node for a ComponentContainer. copyOf builds a new node under the given
 * parent that shares this node's container, and the presentation name is always the full one.
 * Visitors implementing the nested IVisitor get visitComponentContainerNode; others fall through
 * to the non-leaf dispatch.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.workspace.ComponentContainer;

public final class ComponentContainerNode extends AssignableNonLeafNode
{
    public ComponentContainerNode(SessionElement parent, PresentationMode presentationMode, ComponentContainer element)
    {
        super(parent, presentationMode, element);
    }

    private ComponentContainerNode(SessionElement parent, ComponentContainerNode copyOf)
    {
        super(parent, copyOf);
    }

    @Override
    public boolean supportsCopyOf()
    {
        return true;
    }

    @Override
    public SessionNode copyOf(SessionElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copyOf' must not be null";

        // The new node gets the given parent but the same container object as this node.
        return new ComponentContainerNode(parent, this);
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        /*
         * Ignore argument shortName, always use the full name of the container.
         */
        return super.getPresentationName(false);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Checked first, so a visitor that also implements AssignableNonLeafNode.IVisitor receives
        // only visitComponentContainerNode for this node.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitComponentContainerNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitComponentContainerNode(ComponentContainerNode element);
    }
}
