/*
 * Base for representation-only elements that never take part in refactoring: the refactoring state
 * is fixed to NONE and cannot be overridden, and by default they report not directly refactored.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.RefactoringState;

public abstract class RepresentationElement extends Element
{
    protected RepresentationElement()
    {
    }

    @Override
    public final RefactoringState getRefactoringState()
    {
        return RefactoringState.NONE;
    }

    @Override
    public boolean hasBeenDirectlyRefactored()
    {
        return false;
    }
}
