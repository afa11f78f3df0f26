/*
 * Represents an architectural view issue of the move/rename refactoring kind. It passes provider,
 * affected element and description to the base issue, and reports the shared singleton id and its
 * own image resource name.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IProviderId;

final class ArchitecturalViewMoveRenameRefactoringIssue extends ArchitecturalViewIssue
{
    ArchitecturalViewMoveRenameRefactoringIssue(IProviderId providerId, Element affected, String description)
    {
        super(providerId, affected, description);
    }

    @Override
    public IIssueId getId()
    {
        return ArchitecturalViewMoveRenameRefactoringIssueId.INSTANCE;
    }

    @Override
    public String getImageResourceName()
    {
        return "MoveRenameRefactoring";
    }
}
