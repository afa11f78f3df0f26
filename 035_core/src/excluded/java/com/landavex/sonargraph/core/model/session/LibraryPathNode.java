/*
 * Assignable non-leaf node for a LibraryPath, which can be copied under a new parent and always
 * shows the full name. copyOf shares the library path with the source node. Visitors implementing
 * the nested IVisitor get visitLibraryPathNode; all others go on to the non-leaf dispatch.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.path.LibraryPath;

public final class LibraryPathNode extends AssignableNonLeafNode
{
    public LibraryPathNode(SessionElement parent, PresentationMode presentationMode, LibraryPath element)
    {
        super(parent, presentationMode, element);
    }

    private LibraryPathNode(SessionElement parent, LibraryPathNode copyOf)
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

        // Only the parent differs; the library path object is taken from this node.
        return new LibraryPathNode(parent, this);
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        /*
         * Ignore argument shortName, always use the full name of the library path.
         */
        return super.getPresentationName(false);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // This more specific check comes first, so a visitor implementing both interfaces never
        // gets visitAssignableNonLeafNode for this node.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitLibraryPathNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitLibraryPathNode(LibraryPathNode element);
    }
}
