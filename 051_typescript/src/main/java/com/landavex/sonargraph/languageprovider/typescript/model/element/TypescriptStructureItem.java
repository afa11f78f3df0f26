/*
 * Defines the structure items of the TypeScript provider, at present only NAMESPACE. Each query
 * about an item is answered by checking whether its property set contains the matching
 * StructureItemProperty.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.element;

import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.StructureItemProperty;

import java.util.EnumSet;

public enum TypescriptStructureItem implements IStructureItem
{
    /**
     * NAMESPACE is optional and allows a flat layout. Because its set lacks the other properties,
     * includedInArchitecture and isInternalComponent both return false for it.
     */
    NAMESPACE(EnumSet.of(StructureItemProperty.ALLOWS_FLAT, StructureItemProperty.OPTIONAL));

    /**
     * Fixed per constant at construction; the set from EnumSet.of is stored as is.
     */
    private final EnumSet<StructureItemProperty> m_properties;

    private TypescriptStructureItem(EnumSet<StructureItemProperty> properties)
    {
        assert properties != null : "Parameter 'properties' of method 'JavaLanguageStructureItem' must not be null";
        m_properties = properties;
    }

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

    @Override
    public boolean includedInArchitecture()
    {
        return m_properties.contains(StructureItemProperty.INCLUDED_IN_ARCHITECTURE);
    }

    @Override
    public boolean isInternalComponent()
    {
        return m_properties.contains(StructureItemProperty.IS_INTERNAL_COMPONENT);
    }
}
