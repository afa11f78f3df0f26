/*
 * Supplies the single issue id used by move/rename refactoring issues, with a fixed standard name,
 * a fixed presentation name and one allowed severity.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.Severity;

import java.util.Collections;
import java.util.List;

final class ArchitecturalViewMoveRenameRefactoringIssueId extends ArchitecturalViewIssueId
{
    /**
     * Shared instance returned by every move/rename refactoring issue; the private constructor
     * prevents any other instance.
     */
    final static ArchitecturalViewMoveRenameRefactoringIssueId INSTANCE = new ArchitecturalViewMoveRenameRefactoringIssueId();

    private ArchitecturalViewMoveRenameRefactoringIssueId()
    {
        // Singleton
    }

    @Override
    public String getStandardName()
    {
        return "MoveRenameRefactoring";
    }

    @Override
    public String getPresentationName()
    {
        return "Move/rename Refactoring";
    }

    @Override
    public List<Severity> getSupportedSeverities()
    {
        // Severity.NONE is the only severity offered for this issue kind.
        return Collections.singletonList(Severity.NONE);
    }
}
