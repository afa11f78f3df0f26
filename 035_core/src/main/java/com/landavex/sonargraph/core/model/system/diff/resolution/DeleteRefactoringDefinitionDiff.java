/*
 * Diff entry for a delete refactoring, pairing a baseline IDeleteRefactoring with the current
 * DeleteRefactoringDefinition. Each constructor fixes the refactoring type to DELETE, so callers
 * never pass a type, and all other behaviour comes from RefactoringDefinitionDiff.
 */
package com.landavex.sonargraph.core.model.system.diff.resolution;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.integration.access.model.IDeleteRefactoring;

public class DeleteRefactoringDefinitionDiff extends RefactoringDefinitionDiff<IDeleteRefactoring, DeleteRefactoringDefinition>
{
    public DeleteRefactoringDefinitionDiff(NamedElement parent, IDeleteRefactoring baseline, DeleteRefactoringDefinition current, IDiffElement.Change change)
    {
        super(parent, RefactoringType.DELETE, baseline, current, change);
    }

    /**
     * Same as the four-argument form, but also forwards changeDetails to the base class as extra
     * change text.
     */
    public DeleteRefactoringDefinitionDiff(NamedElement parent, IDeleteRefactoring baseline, DeleteRefactoringDefinition current, IDiffElement.Change change,
            String changeDetails)
    {
        super(parent, RefactoringType.DELETE, baseline, current, change, changeDetails);
    }

    @Override
    public String getImageResourceName()
    {
        return "DeleteRefactoring";
    }
}
