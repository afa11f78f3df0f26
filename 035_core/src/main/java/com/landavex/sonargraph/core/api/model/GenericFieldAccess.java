/*
 * Wraps a generic field and answers the privacy and static queries directly from the wrapped
 * element.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.IGenericFieldAccess;
import com.landavex.sonargraph.core.model.generic.programming.GenericField;

/**
 * Provide access to a generic field.
 */
public class GenericFieldAccess extends FieldAccess implements IGenericFieldAccess
{
    public GenericFieldAccess(final GenericField element)
    {
        super(element);
    }

    @Override
    public GenericField getElement()
    {
        // Narrows the inherited element to GenericField, the type the constructor accepts, so the
        // two queries below can reach it.
        return (GenericField) super.getElement();
    }

    @Override
    public boolean isPrivate()
    {
        return getElement().isPrivate();
    }

    @Override
    public boolean isStatic()
    {
        return getElement().isStatic();
    }
}
