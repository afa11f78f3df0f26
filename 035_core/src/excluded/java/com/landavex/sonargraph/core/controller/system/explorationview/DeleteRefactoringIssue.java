/*
 * Represents a delete refactoring on an affected element as an architectural-view violation issue,
 * identified by the shared DeleteRefactoringId singleton and shown with the "DeleteRefactoring"
 * image resource.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IProviderId;

final class DeleteRefactoringIssue extends ArchitecturalViewViolationIssue
{
    DeleteRefactoringIssue(IProviderId providerId, Element affected, String description)
    {
        super(providerId, affected, description);
    }

    /**
     * Always returns the singleton, so every delete issue reports the same id object.
     */
    @Override
    public IIssueId getId()
    {
        return DeleteRefactoringId.INSTANCE;
    }

    @Override
    public String getImageResourceName()
    {
        return "DeleteRefactoring";
    }
}
