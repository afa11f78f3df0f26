/*
 * A singleton issue id for delete refactorings, with the standard name "DeleteRefactoring", the
 * presentation name "Delete Refactoring", and NONE as its only supported severity.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.Severity;

import java.util.Collections;
import java.util.List;

final class DeleteRefactoringId extends ArchitecturalViewIssueId
{
    /**
     * The private constructor keeps this the only instance, so DeleteRefactoringIssue.getId always
     * returns this same object.
     */
    static final DeleteRefactoringId INSTANCE = new DeleteRefactoringId();

    private DeleteRefactoringId()
    {
        //singleton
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

    /**
     * An immutable one-element list, so NONE is the only severity offered for this id.
     */
    @Override
    public List<Severity> getSupportedSeverities()
    {
        return Collections.singletonList(Severity.NONE);
    }
}
