/*
 * Architecture issue carrying a line number, reporting a cyclic artifact; its id is the
 * cyclic-artifact id whichever constructor created it.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;

public final class CyclicArtifactIssue extends ArchitectureIssueWithLineNumber
{
    public CyclicArtifactIssue()
    {
    }

    public CyclicArtifactIssue(Artifact element, String description, int line)
    {
        // The artifact, description and line are passed straight to the base class.
        super(element, description, line);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.CYCLIC_ARTIFACT;
    }
}
