/*
 * Issue-hierarchy node for a Workspace; the proxy base takes its naming and presentation from the
 * workspace.
 */
package com.landavex.sonargraph.core.model.issuehierarchy;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.workspace.Workspace;

public final class IssueWorkspaceElement extends IssueNamedElementProxy
{
    public IssueWorkspaceElement(NamedElement parent, Workspace workspace)
    {
        super(parent, workspace);
    }
}
