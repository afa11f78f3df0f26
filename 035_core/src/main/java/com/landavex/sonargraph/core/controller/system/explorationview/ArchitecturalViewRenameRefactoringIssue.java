/*
 * Represents an issue raised on an architectural view element for a rename refactoring; the base
 * class handles provider, affected element and description, and only the id and image resource are
 * specific here.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IProviderId;

final class ArchitecturalViewRenameRefactoringIssue extends ArchitecturalViewIssue
{
    ArchitecturalViewRenameRefactoringIssue(IProviderId providerId, Element affected, String description)
    {
        super(providerId, affected, description);
    }

    @Override
    public IIssueId getId()
    {
        // Returns the same shared instance on each call, so all issues of this kind report one id
        // object.
        return ArchitecturalViewRenameRefactoringIssueId.INSTANCE;
    }

    @Override
    public String getImageResourceName()
    {
        return "RenameRefactoring";
    }

}
