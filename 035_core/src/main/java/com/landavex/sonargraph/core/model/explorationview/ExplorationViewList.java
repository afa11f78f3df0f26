/*
 * Abstract base for exploration view lists: a named-element container whose parent must not be
 * null, checked by assertion after the superclass constructor has run.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

public abstract class ExplorationViewList extends NamedElementContainer
{
    protected ExplorationViewList(NamedElement parent)
    {
        super(parent);

        assert parent != null : "Parameter 'parent' of method 'ArchitecturalViewList' must not be null";
    }
}
