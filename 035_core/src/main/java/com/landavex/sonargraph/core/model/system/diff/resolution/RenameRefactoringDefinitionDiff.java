/*
 * Diff entry for a rename refactoring, pairing a baseline IRenameRefactoring with the current
 * RenameRefactoringDefinition. The type is fixed to RENAME in both constructors and is used by
 * RefactoringDefinitionDiff to label baseline-only entries.
 */
package com.landavex.sonargraph.core.model.system.diff.resolution;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.core.model.refactoring.RenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.integration.access.model.IRenameRefactoring;

public final class RenameRefactoringDefinitionDiff extends RefactoringDefinitionDiff<IRenameRefactoring, RenameRefactoringDefinition>
{
    public RenameRefactoringDefinitionDiff(NamedElement parent, IRenameRefactoring baseline, RenameRefactoringDefinition current, IDiffElement.Change change)
    {
        super(parent, RefactoringType.RENAME, baseline, current, change);
    }

    /**
     * Like the four-argument form, but also passes changeDetails on to the base class.
     */
    public RenameRefactoringDefinitionDiff(NamedElement parent, IRenameRefactoring baseline, RenameRefactoringDefinition current, IDiffElement.Change change,
            String changeDetails)
    {
        super(parent, RefactoringType.RENAME, baseline, current, change, changeDetails);
    }

    /**
     * Icon resource key for rename refactorings.
     */
    @Override
    public String getImageResourceName()
    {
        return "RenameRefactoring";
    }
}
