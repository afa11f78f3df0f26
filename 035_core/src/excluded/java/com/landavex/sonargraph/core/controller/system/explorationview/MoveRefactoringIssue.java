/*
 * Represents a move refactoring on an affected element as an architectural-view violation issue,
 * identified by the shared MoveRefactoringId singleton and shown with the "MoveRefactoring" image
 * resource.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IProviderId;

final class MoveRefactoringIssue extends ArchitecturalViewViolationIssue
{
    MoveRefactoringIssue(IProviderId providerId, Element affected, String description)
    {
        super(providerId, affected, description);
    }

    /**
     * Always returns the singleton, so every move issue reports the same id object.
     */
    @Override
    public IIssueId getId()
    {
        return MoveRefactoringId.INSTANCE;
    }

    @Override
    public String getImageResourceName()
    {
        return "MoveRefactoring";
    }
}
