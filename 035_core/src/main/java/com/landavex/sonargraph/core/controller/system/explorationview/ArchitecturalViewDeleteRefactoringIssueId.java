/*
 * Singleton issue id for delete refactoring issues; it takes the architectural view category and
 * fixed flags from its base and supports only severity NONE.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.Severity;

import java.util.Collections;
import java.util.List;

final class ArchitecturalViewDeleteRefactoringIssueId extends ArchitecturalViewIssueId
{
    /**
     * Shared instance returned by every ArchitecturalViewDeleteRefactoringIssue; the private
     * constructor allows no other.
     */
    static final ArchitecturalViewDeleteRefactoringIssueId INSTANCE = new ArchitecturalViewDeleteRefactoringIssueId();

    private ArchitecturalViewDeleteRefactoringIssueId()
    {
        super();
    }

    @Override
    public String getStandardName()
    {
        return "DeleteRefactoring";
    }

    @Override
    public String getPresentationName()
    {
        return "Delete Refactoring";
    }

    @Override
    public List<Severity> getSupportedSeverities()
    {
        return Collections.singletonList(Severity.NONE);
    }
}
