/*
 * An architecture check issue raised on a parser dependency, carrying the provider id, the paths
 * of both artifacts and the restriction; it always reports the shared architecture violation id.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

public final class ArchitectureViolationIssue extends ArchitectureCheckIssue
{
    public ArchitectureViolationIssue(ParserDependency element, String description, ArchitectureProviderId providerId, String artifactFromPath,
            String artifactToPath, String restriction)
    {
        super(element, description, providerId, artifactFromPath, artifactToPath, restriction);
    }

    @Override
    public IIssueId getId()
    {
        return ArchitectureViolationIssueId.INSTANCE;
    }
}
