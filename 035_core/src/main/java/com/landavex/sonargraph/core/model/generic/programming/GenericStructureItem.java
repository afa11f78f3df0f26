/*
 * Describes the structure levels of the generic language model: module, root directory, namespace,
 * source file and programming element. Each level has a fixed set of StructureItemProperty flags,
 * and every query method is a membership test on that set.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.StructureItemProperty;

import java.util.EnumSet;

public enum GenericStructureItem implements IStructureItem
{
    /**
     * Every item except PROGRAMMING_ELEMENT is included in architecture. Only NAMESPACE is
     * optional and allows flat, and PROGRAMMING_ELEMENT has no flags at all.
     */
    MODULE(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE)), ROOT_DIRECTORY(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE)), NAMESPACE(
            EnumSet.of(StructureItemProperty.ALLOWS_FLAT, StructureItemProperty.INCLUDED_IN_ARCHITECTURE, StructureItemProperty.OPTIONAL)), SOURCE_FILE(
            EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE)), PROGRAMMING_ELEMENT(EnumSet.noneOf(StructureItemProperty.class));

    private final EnumSet<StructureItemProperty> m_properties;

    private GenericStructureItem(EnumSet<StructureItemProperty> properties)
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

    /**
     * No constant includes IS_INTERNAL_COMPONENT, so this returns false for all five items.
     */
    @Override
    public boolean isInternalComponent()
    {
        return m_properties.contains(StructureItemProperty.IS_INTERNAL_COMPONENT);
    }

}
