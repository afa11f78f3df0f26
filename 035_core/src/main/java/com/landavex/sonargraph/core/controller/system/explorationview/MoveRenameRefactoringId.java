/*
 * A singleton issue id for combined move and rename refactorings, with the standard name
 * "MoveRenameRefactoring", the presentation name "Move/rename Refactoring", and NONE as its only
 * supported severity.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.Severity;

import java.util.Collections;
import java.util.List;

final class MoveRenameRefactoringId extends ArchitecturalViewIssueId
{
    /**
     * The private constructor keeps this the only instance, so MoveRenameRefactoringIssue.getId
     * always returns this same object.
     */
    static final MoveRenameRefactoringId INSTANCE = new MoveRenameRefactoringId();

    private MoveRenameRefactoringId()
    {
        //singleton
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

    /**
     * An immutable one-element list, so NONE is the only severity offered for this id.
     */
    @Override
    public List<Severity> getSupportedSeverities()
    {
        return Collections.singletonList(Severity.NONE);
    }
}
