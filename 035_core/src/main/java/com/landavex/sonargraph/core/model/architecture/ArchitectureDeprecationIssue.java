/*
 * Architecture check issue whose id is always the ArchitectureDeprecationIssueId singleton. It
 * passes every constructor argument to the base class, which validates them and builds the joined
 * artifact dependency string.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

public final class ArchitectureDeprecationIssue extends ArchitectureCheckIssue
{
    public ArchitectureDeprecationIssue(ParserDependency element, String description, ArchitectureProviderId providerId,
            String artifactFromPath, String artifactToPath, String restriction)
    {
        super(element, description, providerId, artifactFromPath, artifactToPath, restriction);
    }

    @Override
    public IIssueId getId()
    {
        return ArchitectureDeprecationIssueId.INSTANCE;
    }
}
