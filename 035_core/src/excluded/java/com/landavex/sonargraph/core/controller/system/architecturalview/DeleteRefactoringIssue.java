/*
 * Architectural view issue whose id is always DeleteRefactoringId.INSTANCE and whose image
 * resource name is fixed; provider id, affected element and description are handed to the
 * superclass unchanged.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IProviderId;

final class DeleteRefactoringIssue extends ArchitecturalViewIssue
{
    DeleteRefactoringIssue(IProviderId providerId, Element affected, String description)
    {
        super(providerId, affected, description);
    }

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
