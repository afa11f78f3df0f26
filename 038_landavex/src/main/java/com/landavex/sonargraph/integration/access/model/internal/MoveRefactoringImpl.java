/*
 * Marks a refactoring as a move. Status, the potentially-done count and every resolution field
 * come from RefactoringImpl and ResolutionImpl, with all arguments passed through.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IMoveRefactoring;
import com.landavex.sonargraph.integration.access.model.RefactoringStatus;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public final class MoveRefactoringImpl extends RefactoringImpl implements IMoveRefactoring
{
    public MoveRefactoringImpl(final String name, final String presentationName, final ResolutionType type, final Data data, final RefactoringStatus status)
    {
        super(name, presentationName, type, data, status);
    }
}
