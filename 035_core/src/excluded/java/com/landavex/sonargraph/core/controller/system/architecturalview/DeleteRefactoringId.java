/*
 * Singleton issue id for delete-refactoring issues, with fixed standard and presentation names and
 * Severity.NONE; INSTANCE is the only object, since the constructor is private.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.sonargraph.core.model.common.Severity;

final class DeleteRefactoringId extends ArchitecturalViewIssueId
{
    static final DeleteRefactoringId INSTANCE = new DeleteRefactoringId();

    private DeleteRefactoringId()
    {
        //Nothing to do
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
    public Severity getSeverity()
    {
        return Severity.NONE;
    }
}
