/*
 * An issue that marks an element for deletion in an architectural view refactoring. It always
 * reports the shared DeleteRefactoring id instance and the DeleteRefactoring image resource.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IProviderId;

final class ArchitecturalViewDeleteRefactoringIssue extends ArchitecturalViewIssue
{
    /**
     * All three arguments must be non-null, as the base constructor asserts.
     */
    ArchitecturalViewDeleteRefactoringIssue(IProviderId providerId, Element affected, String description)
    {
        super(providerId, affected, description);
    }

    @Override
    public IIssueId getId()
    {
        return ArchitecturalViewDeleteRefactoringIssueId.INSTANCE;
    }

    @Override
    public String getImageResourceName()
    {
        return "DeleteRefactoring";
    }
}
