/*
 * Represents a combined move and rename refactoring on an affected element as an
 * architectural-view violation issue, identified by the MoveRenameRefactoringId singleton and
 * shown with the "MoveRenameRefactoring" image resource.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IProviderId;

final class MoveRenameRefactoringIssue extends ArchitecturalViewViolationIssue
{
    MoveRenameRefactoringIssue(IProviderId providerId, Element affected, String description)
    {
        super(providerId, affected, description);
    }

    /**
     * Always returns the singleton, so every move/rename issue reports the same id object.
     */
    @Override
    public IIssueId getId()
    {
        return MoveRenameRefactoringId.INSTANCE;
    }

    @Override
    public String getImageResourceName()
    {
        return "MoveRenameRefactoring";
    }
}
