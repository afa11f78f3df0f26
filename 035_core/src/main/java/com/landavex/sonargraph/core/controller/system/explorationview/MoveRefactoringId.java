/*
 * A singleton issue id for move refactorings, with the standard name "MoveRefactoring", the
 * presentation name "Move Refactoring", and NONE as its only supported severity.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.Severity;

import java.util.Collections;
import java.util.List;

final class MoveRefactoringId extends ArchitecturalViewIssueId
{
    /**
     * The private constructor keeps this the only instance, so MoveRefactoringIssue.getId always
     * returns this same object.
     */
    static final MoveRefactoringId INSTANCE = new MoveRefactoringId();

    private MoveRefactoringId()
    {
        //singleton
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

    /**
     * An immutable one-element list, so NONE is the only severity offered for this id.
     */
    @Override
    public List<Severity> getSupportedSeverities()
    {
        return Collections.singletonList(Severity.NONE);
    }
}
