/*
 * An issue that marks an element to be moved in an architectural view refactoring. It always
 * reports the shared MoveRefactoring id instance and the MoveRefactoring image resource.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IProviderId;

final class ArchitecturalViewMoveRefactoringIssue extends ArchitecturalViewIssue
{
    /**
     * All three arguments must be non-null, as the base constructor asserts.
     */
    ArchitecturalViewMoveRefactoringIssue(IProviderId providerId, Element affected, String description)
    {
        super(providerId, affected, description);
    }

    @Override
    public IIssueId getId()
    {
        return ArchitecturalViewMoveRefactoringIssueId.INSTANCE;
    }

    @Override
    public String getImageResourceName()
    {
        return "MoveRefactoring";
    }
}
