/*
 * Diff entry for a combined move-and-rename refactoring, pairing a baseline IMoveRenameRefactoring
 * with the current MoveRenameRefactoringDefinition. The type is fixed to MOVE_RENAME rather than
 * MOVE or RENAME, so baseline-only entries show the combined type's presentation name.
 */
package com.landavex.sonargraph.core.model.system.diff.resolution;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.integration.access.model.IMoveRenameRefactoring;

public final class MoveRenameRefactoringDefinitionDiff extends RefactoringDefinitionDiff<IMoveRenameRefactoring, MoveRenameRefactoringDefinition>
{
    public MoveRenameRefactoringDefinitionDiff(NamedElement parent, IMoveRenameRefactoring baseline, MoveRenameRefactoringDefinition current,
            IDiffElement.Change change)
    {
        super(parent, RefactoringType.MOVE_RENAME, baseline, current, change);
    }

    /**
     * Same as the four-argument constructor, plus changeDetails passed on to the base class.
     */
    public MoveRenameRefactoringDefinitionDiff(NamedElement parent, IMoveRenameRefactoring baseline, MoveRenameRefactoringDefinition current,
            IDiffElement.Change change, String changeDetails)
    {
        super(parent, RefactoringType.MOVE_RENAME, baseline, current, change, changeDetails);
    }

    /**
     * Icon key, distinct from the separate move and rename icons.
     */
    @Override
    public String getImageResourceName()
    {
        return "MoveRenameRefactoring";
    }
}
