/*
 * Root counterpart of the non-recursive non-leaf node: it has the same single wrapped element and
 * copy behaviour, but always shows its full name. accept tries this class's visitor interface
 * first and otherwise defers to the base class.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class NonRecursiveRootNode extends NonRecursiveNonLeafNode
{
    public NonRecursiveRootNode(ArchitecturalViewElement parent, PresentationMode presentationMode, boolean isReadOnly, NamedElement element)
    {
        super(parent, presentationMode, isReadOnly, element);
    }

    /**
     * Copy constructor
     * @param parent Parent of the copied element
     * @param copyOf Element to be copied
     */
    private NonRecursiveRootNode(ArchitecturalViewElement parent, NonRecursiveRootNode copyOf)
    {
        super(parent, copyOf);
    }

    @Override
    public ArchitecturalViewNode copy(ArchitecturalViewElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copyOf' must not be null";
        // The new node wraps the same element under the given parent.
        return new NonRecursiveRootNode(parent, this);
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        // The shortName argument is ignored: the superclass is always asked for the long form, so
        // a root shows its full name even where short names are requested.
        return super.getPresentationName(false);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Only visitors implementing this IVisitor see the node as a root; others get the
        // base-class callback.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitNonRecursiveRootNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitNonRecursiveRootNode(NonRecursiveRootNode node);
    }
}
