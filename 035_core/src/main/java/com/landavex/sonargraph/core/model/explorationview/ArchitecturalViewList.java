/*
 * Base for the list elements under an architectural view. It requires a parent, and every subclass
 * shares one final image resource name.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class ArchitecturalViewList extends ExplorationViewList
{
    protected ArchitecturalViewList(final NamedElement parent)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'ArchitecturalViewList' must not be null";
    }

    @Override
    public final String getImageResourceName()
    {
        return "ArchitecturalViewList";
    }
}
