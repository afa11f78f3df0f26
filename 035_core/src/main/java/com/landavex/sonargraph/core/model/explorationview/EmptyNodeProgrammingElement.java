/*
 * A placeholder programming element with an empty short name, refactoring state NONE, a source
 * element count of -1 and no member status. Its constructor is package-private, so only classes in
 * this package can create it.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class EmptyNodeProgrammingElement extends ProgrammingElement
{
    EmptyNodeProgrammingElement(NamedElement parent)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'EmptyNodeProgrammingElement' must not be null";
        setShortName("");
    }

    @Override
    public final RefactoringState getRefactoringState()
    {
        return RefactoringState.NONE;
    }

    @Override
    public int getSourceElementCount()
    {
        return -1;
    }

    @Override
    public boolean isMember()
    {
        return false;
    }
}
