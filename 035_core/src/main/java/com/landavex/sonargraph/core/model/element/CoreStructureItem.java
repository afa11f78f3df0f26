/*
 * Structure items whose traits are looked up in a per-constant property set; both constants hold
 * only INCLUDED_IN_ARCHITECTURE.
 */
package com.landavex.sonargraph.core.model.element;

import java.util.EnumSet;

public enum CoreStructureItem implements IStructureItem
{
    INTERNAL_COMPONENT(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    EXTERNAL_COMPONENT(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE));

    EnumSet<StructureItemProperty> m_properties;

    CoreStructureItem(EnumSet<StructureItemProperty> properties)
    {
        m_properties = properties;
    }

    @Override
    public boolean includedInArchitecture()
    {
        return m_properties.contains(StructureItemProperty.INCLUDED_IN_ARCHITECTURE);
    }

    /**
     * Neither constant's set contains OPTIONAL or ALLOWS_FLAT, so this method and allowsFlat both
     * return false for each constant. Adding a property to a constructor set changes that.
     */
    @Override
    public boolean isOptional()
    {
        return m_properties.contains(StructureItemProperty.OPTIONAL);
    }

    @Override
    public boolean allowsFlat()
    {
        return m_properties.contains(StructureItemProperty.ALLOWS_FLAT);
    }
}
