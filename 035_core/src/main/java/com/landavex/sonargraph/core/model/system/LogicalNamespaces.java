/*
 * Abstract base for containers of logical namespace roots that act as model roots; they are never
 * persisted and dispatch visitors in two steps.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.IModelRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

public abstract class LogicalNamespaces extends NamedElementContainer implements IModelRoot
{
    public LogicalNamespaces(final NamedElement parent)
    {
        super(parent);
    }

    /**
     * Final, so no subclass can make a namespace group persistent in any snapshot mode.
     */
    @Override
    public final boolean persist(final ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    /**
     * Visitors that don't implement this IVisitor go on to the container's own accept.
     */
    @Override
    public void accept(final NamedElement.INamedElementVisitor visitor)
    {
        if (visitor instanceof LogicalNamespaces.IVisitor)
        {
            ((LogicalNamespaces.IVisitor) visitor).visitLogicalNamespaces(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitLogicalNamespaces(final LogicalNamespaces group);
    }

}
