/*
 * Diff entry for a move refactoring, pairing a baseline IMoveRefactoring with the current
 * MoveRefactoringDefinition. Both constructors pin the type to MOVE, which
 * RefactoringDefinitionDiff uses to name the entry when only the baseline exists.
 */
package com.landavex.sonargraph.core.model.system.diff.resolution;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.MoveRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.integration.access.model.IMoveRefactoring;

public final class MoveRefactoringDefinitionDiff extends RefactoringDefinitionDiff<IMoveRefactoring, MoveRefactoringDefinition>
{
    public MoveRefactoringDefinitionDiff(NamedElement parent, IMoveRefactoring baseline, MoveRefactoringDefinition current, IDiffElement.Change change)
    {
        super(parent, RefactoringType.MOVE, baseline, current, change);
    }

    /**
     * Variant that also forwards changeDetails to the base class alongside the change kind.
     */
    public MoveRefactoringDefinitionDiff(NamedElement parent, IMoveRefactoring baseline, MoveRefactoringDefinition current, IDiffElement.Change change,
            String changeDetails)
    {
        super(parent, RefactoringType.MOVE, baseline, current, change, changeDetails);
    }

    /**
     * Icon resource key for move refactorings.
     */
    @Override
    public String getImageResourceName()
    {
        return "MoveRefactoring";
    }
}
