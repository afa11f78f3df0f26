/*
 * Issue raised against an element of the architectural view that the base class builds from
 * provider, affected element and description; it reports the shared RenameRefactoringIssueId
 * instance and the image resource name RenameRefactoring.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IProviderId;

final class RenameRefactoringIssue extends ArchitecturalViewViolationIssue
{
    RenameRefactoringIssue(final IProviderId providerId, final Element affected, final String description)
    {
        super(providerId, affected, description);
    }

    @Override
    public IIssueId getId()
    {
        return RenameRefactoringIssueId.INSTANCE;
    }

    @Override
    public String getImageResourceName()
    {
        return "RenameRefactoring";
    }
}
