/*
 * Assignable non-leaf node for a RootDirectoryPath, copyable under another parent and always
 * presented by its full name. A copy shares the root directory path with its source. Visitors
 * implementing the nested IVisitor are sent to visitRootDirectoryNode; others fall back to the
 * non-leaf dispatch.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

public final class RootDirectoryNode extends AssignableNonLeafNode
{
    public RootDirectoryNode(SessionElement parent, PresentationMode presentationMode, RootDirectoryPath element)
    {
        super(parent, presentationMode, element);
    }

    private RootDirectoryNode(SessionElement parent, RootDirectoryNode copyOf)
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

        // The copy hangs under the given parent while keeping this node's root directory path.
        return new RootDirectoryNode(parent, this);
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        /*
         * Ignore argument shortName, always use the full name of the
         * RootDirectoryPath.
         */
        return super.getPresentationName(false);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Tested before the superclass dispatch, so a visitor implementing both IVisitor
        // interfaces gets only visitRootDirectoryNode.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitRootDirectoryNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitRootDirectoryNode(RootDirectoryNode element);
    }
}
