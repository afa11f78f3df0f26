/*
 * Architecture issue carrying a line number, reporting that a deprecated artifact still has
 * content; its id is the same fixed value whichever constructor was used.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;

public final class DeprecatedArtifactNotEmptyissue extends ArchitectureIssueWithLineNumber
{
    public DeprecatedArtifactNotEmptyissue()
    {
    }

    public DeprecatedArtifactNotEmptyissue(Artifact element, String description, int line)
    {
        super(element, description, line);
    }

    @Override
    public IIssueId getId()
    {
        // Every instance returns this one constant, so all issues of this type share a single id.
        return CoreIssueId.DEPRECATED_ARTIFACT_NOT_EMPTY;
    }
}
