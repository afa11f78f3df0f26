/*
 * Defines the fixed levels of the C++ structure hierarchy, from module down to programming
 * element, each with its own set of StructureItemProperty flags chosen at construction. Every
 * IStructureItem query answers only by checking whether one flag is in that constant's set. To
 * change how a level behaves, edit its EnumSet here; none of the methods needs to change.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.StructureItemProperty;

import java.util.EnumSet;

/**
 * These structure items implement the interface {@link IStructureItem} as enum class.
 */

public enum CPlusPlusStructureItem implements IStructureItem
{
    /**
     * Declaration order sets ordinal() and the order of values(). It runs from module through root
     * directory path, directory fragment, component and source file to namespace and programming
     * element.
     */
    MODULE(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    ROOT_DIRECTORY_PATH(EnumSet.of(StructureItemProperty.OPTIONAL, StructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    DIRECTORY_FRAGMENT(EnumSet.of(StructureItemProperty.ALLOWS_FLAT, StructureItemProperty.INCLUDED_IN_ARCHITECTURE, StructureItemProperty.OPTIONAL)),
    /**
     * Components are flagged as internal components, while SOURCE_FILE below carries the external
     * component flag instead.
     */
    CPP_COMPONENT(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE, StructureItemProperty.IS_INTERNAL_COMPONENT)),
    SOURCE_FILE(EnumSet.of(StructureItemProperty.OPTIONAL, StructureItemProperty.IS_EXTERNAL_COMPONENT, StructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    NAMESPACE(EnumSet.of(StructureItemProperty.ALLOWS_FLAT, StructureItemProperty.OPTIONAL)),
    /**
     * An empty set makes every query return false for this level.
     */
    PROGRAMMING_ELEMENT(EnumSet.noneOf(StructureItemProperty.class));

    /**
     * Holds the set that was passed in, without copying it. Each constant builds its own EnumSet,
     * so no two constants share one.
     */
    private final EnumSet<StructureItemProperty> m_properties;

    private CPlusPlusStructureItem(EnumSet<StructureItemProperty> properties)
    {
        // The assert runs only when assertions are enabled. Otherwise a null set is accepted here
        // and fails with a NullPointerException on the first query.
        assert properties != null : "Parameter 'properties' of method 'CPlusPlusLanguageStructureItem' must not be null";
        m_properties = properties;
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
    public boolean allowsFlat()
    {
        return m_properties.contains(StructureItemProperty.ALLOWS_FLAT);
    }

    @Override
    public boolean isInternalComponent()
    {
        return m_properties.contains(StructureItemProperty.IS_INTERNAL_COMPONENT);
    }

    @Override
    public boolean isExternalComponent()
    {
        return m_properties.contains(StructureItemProperty.IS_EXTERNAL_COMPONENT);
    }

}
