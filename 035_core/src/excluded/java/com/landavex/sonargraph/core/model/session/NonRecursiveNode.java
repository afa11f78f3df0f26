/*
 * Base for assignable session nodes whose isRecursive answer is fixed to false; the public
 * constructor also passes false to AssignableNode. accept calls visitNonRecursiveNode when the
 * visitor implements this class's IVisitor and otherwise defers to the superclass's dispatch.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;

public abstract class NonRecursiveNode extends AssignableNode
{
    public NonRecursiveNode(final SessionElement parent, final PresentationMode presentationMode)
    {
        super(parent, presentationMode, false);
    }

    protected NonRecursiveNode(final SessionElement parent, final NonRecursiveNode copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'NonRecursiveNode' must not be null";
    }

    @Override
    protected final boolean isRecursive()
    {
        return false;
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Subclasses test their own narrower IVisitor first and fall back here, so a visitor
        // implementing several of these interfaces receives only the most specific call.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitNonRecursiveNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitNonRecursiveNode(NonRecursiveNode node);
    }
}
