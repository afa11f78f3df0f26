/*
 * Named dashboard container for a row of elements; the name must be non-empty and is returned as
 * the short name.
 */
package com.landavex.sonargraph.core.model.dashboard;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

public final class Row extends NamedElementContainer
{
    private final String m_name;

    public Row(final NamedElement parent, final String name)
    {
        super(parent);
        // The name must be non-empty, because getShortName returns it unchanged.
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'Row' must not be empty";
        m_name = name;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }
}
