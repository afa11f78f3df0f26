package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ArchitecturalViewFindingContainsSameDependencies extends CoreIssueWithDescription
{
    public ArchitecturalViewFindingContainsSameDependencies(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        // ArchitecturalViewFinding checks for this id to decorate its icon with a warning marker.
        return CoreIssueId.ARCHITECTURAL_VIEW_FINDING_CONTAINS_SAME_DEPENDENCIES;
    }
}
