/*
 * Issue with a line number that is attached to an artifact and identified as
 * UNRESOLVED_REQUIRED_ARTIFACT; the no-argument constructor relies on the superclass default.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;

/**
 * Issue for required artifacts that cannot be resolved.
 */
public final class UnresolvedRequiredArtifactIssue extends ArchitectureIssueWithLineNumber
{
    public UnresolvedRequiredArtifactIssue()
    {
        super();
    }

    public UnresolvedRequiredArtifactIssue(Artifact element, String description, int lineNumber)
    {
        super(element, description, lineNumber);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.UNRESOLVED_REQUIRED_ARTIFACT;
    }
}
