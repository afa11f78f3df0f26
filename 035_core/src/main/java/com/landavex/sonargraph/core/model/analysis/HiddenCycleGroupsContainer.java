/*
 * Container element that reports the fixed short name "Hidden Cycle Groups" and otherwise inherits
 * all child handling from its parent type, attached to the given parent.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

public final class HiddenCycleGroupsContainer extends NamedElementContainer
{
    public HiddenCycleGroupsContainer(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Hidden Cycle Groups";
    }
}
