/*
 * Singleton issue id for rename refactorings, with a standard name that matches
 * RenameRefactoringIssue's image resource name, and a spaced presentation name.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.Severity;

import java.util.Collections;
import java.util.List;

final class RenameRefactoringIssueId extends ArchitecturalViewIssueId
{
    static final RenameRefactoringIssueId INSTANCE = new RenameRefactoringIssueId();

    private RenameRefactoringIssueId()
    {
        //do nothing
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

    /**
     * Only NONE is listed, whereas the architecture violation id lists only ERROR.
     */
    @Override
    public List<Severity> getSupportedSeverities()
    {
        return Collections.singletonList(Severity.NONE);
    }
}
