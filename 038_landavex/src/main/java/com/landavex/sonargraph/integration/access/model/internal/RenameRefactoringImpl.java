/*
 * Marks a refactoring as a rename. Status, the potentially-done count and every resolution field
 * come from RefactoringImpl and ResolutionImpl, unchanged.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IRenameRefactoring;
import com.landavex.sonargraph.integration.access.model.RefactoringStatus;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public final class RenameRefactoringImpl extends RefactoringImpl implements IRenameRefactoring
{
    public RenameRefactoringImpl(final String name, final String presentationName, final ResolutionType type, final Data data, final RefactoringStatus status)
    {
        super(name, presentationName, type, data, status);
    }
}
