/*
 * Marks a refactoring as a combined move and rename. Status, the potentially-done count and every
 * resolution field come from RefactoringImpl and ResolutionImpl, unchanged.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IMoveRenameRefactoring;
import com.landavex.sonargraph.integration.access.model.RefactoringStatus;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public final class MoveRenameRefactoringImpl extends RefactoringImpl implements IMoveRenameRefactoring
{
    public MoveRenameRefactoringImpl(final String name, final String presentationName, final ResolutionType type, final Data data, final RefactoringStatus status)
    {
        super(name, presentationName, type, data, status);
    }
}
