/*
 * Structure item whose name and flags are fixed at construction. Each query method tests whether
 * one StructureItemProperty is in the property set given to the constructor, e.g. allowsFlat is
 * true only when ALLOWS_FLAT was passed.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.StructureItemProperty;

import java.util.EnumSet;
import java.util.Set;

/**
 * Class to represent structure items.
 */
public final class StructureItem implements IStructureItem
{
    private final String m_name;
    private final Set<StructureItemProperty> m_properties;

    public StructureItem(final String name, final EnumSet<StructureItemProperty> properties)
    {
        // The name must be non-empty; this is checked only when assertions are enabled.
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'GenericStructureItem' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'GenericStructureItem' must not be null";

        // The set is stored as given without a copy, so later changes made by the caller show
        // through the query methods.
        m_properties = properties;
        m_name = name;
    }

    @Override
    public boolean allowsFlat()
    {
        return m_properties.contains(StructureItemProperty.ALLOWS_FLAT);
    }

    @Override
    public boolean includedInArchitecture()
    {
        return m_properties.contains(StructureItemProperty.INCLUDED_IN_ARCHITECTURE);
    }

    @Override
    public boolean isOptional()
    {
        return m_properties.contains(StructureItemProperty.OPTIONAL);
    }

    @Override
    public String name()
    {
        return m_name;
    }
}
