/*
 * Abstract container base for architectural view lists. It requires a parent and gives every
 * subclass one fixed image resource name, made final so subclasses cannot change it.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

public abstract class ArchitecturalViewList extends NamedElementContainer
{
    protected ArchitecturalViewList(NamedElement parent)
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
