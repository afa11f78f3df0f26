/*
 * Singleton id for rename refactoring issues, giving a standard name, a display name and the one
 * severity such issues support.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.Severity;

import java.util.Collections;
import java.util.List;

final class ArchitecturalViewRenameRefactoringIssueId extends ArchitecturalViewIssueId
{
    static final ArchitecturalViewRenameRefactoringIssueId INSTANCE = new ArchitecturalViewRenameRefactoringIssueId();

    private ArchitecturalViewRenameRefactoringIssueId()
    {
    }

    @Override
    public String getStandardName()
    {
        return "RenameRefactoring";
    }

    @Override
    public String getPresentationName()
    {
        return "Rename Refactoring";
    }

    @Override
    public List<Severity> getSupportedSeverities()
    {
        // Only NONE is offered, so these issues carry no error or warning level; the
        // single-element list cannot be modified.
        return Collections.singletonList(Severity.NONE);
    }
}
