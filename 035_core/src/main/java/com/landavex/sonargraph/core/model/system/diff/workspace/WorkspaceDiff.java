/*
 * Top-level diff node for the workspace, built from the current workspace element only. Its short
 * name is passed to StructureContainerDiff at construction and is also read again from that
 * element on each getShortName call.
 */
package com.landavex.sonargraph.core.model.system.diff.workspace;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.StructureContainerDiff;
import com.landavex.sonargraph.core.model.workspace.Workspace;

public final class WorkspaceDiff extends StructureContainerDiff
{
    public WorkspaceDiff(final NamedElement parent, final NamedElement currentElement)
    {
        super(parent, currentElement, currentElement.getShortName());
    }

    @Override
    public String getShortName()
    {
        return getCurrentElement().getShortName();
    }

    @Override
    public String getImageResourceName()
    {
        return Workspace.class.getSimpleName();
    }
}
