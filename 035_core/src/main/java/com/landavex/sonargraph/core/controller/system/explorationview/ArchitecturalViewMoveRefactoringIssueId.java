/*
 * Singleton issue id for move refactoring issues; it takes the architectural view category and
 * fixed flags from its base and supports only severity NONE.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.Severity;

import java.util.Collections;
import java.util.List;

final class ArchitecturalViewMoveRefactoringIssueId extends ArchitecturalViewIssueId
{
    /**
     * Shared instance returned by every ArchitecturalViewMoveRefactoringIssue; the private
     * constructor allows no other.
     */
    static final ArchitecturalViewMoveRefactoringIssueId INSTANCE = new ArchitecturalViewMoveRefactoringIssueId();

    private ArchitecturalViewMoveRefactoringIssueId()
    {
        super();
    }

    @Override
    public String getStandardName()
    {
        return "MoveRefactoring";
    }

    @Override
    public String getPresentationName()
    {
        return "Move Refactoring";
    }

    @Override
    public List<Severity> getSupportedSeverities()
    {
        return Collections.singletonList(Severity.NONE);
    }
}
