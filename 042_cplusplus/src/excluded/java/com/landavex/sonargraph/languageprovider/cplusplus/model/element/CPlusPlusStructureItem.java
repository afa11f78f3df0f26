/*
 * Lists the levels of the C/C++ structure, from module through directories, components, source
 * files and namespaces down to programming elements. Each level holds a fixed EnumSet of
 * StructureItemProperty flags. Every query method only tests whether one flag is in that set.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.StructureItemProperty;

import java.util.EnumSet;

public enum CPlusPlusStructureItem implements IStructureItem
{
    /**
     * Flags per constant: MODULE is in the architecture only. ROOT_DIRECTORY_PATH is optional and
     * in the architecture. DIRECTORY_PATH also allows flat. CPP_COMPONENT is an internal
     * component. SOURCE_FILE is an optional external component. NAMESPACE allows flat and is
     * optional but is not in the architecture. PROGRAMMING_ELEMENT has no flags, so every query
     * returns false for it.
     */
    MODULE(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE)), ROOT_DIRECTORY_PATH(EnumSet.of(StructureItemProperty.OPTIONAL,
            StructureItemProperty.INCLUDED_IN_ARCHITECTURE)), DIRECTORY_PATH(EnumSet.of(StructureItemProperty.ALLOWS_FLAT,
                    StructureItemProperty.INCLUDED_IN_ARCHITECTURE, StructureItemProperty.OPTIONAL)), CPP_COMPONENT(
                            EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE,
                                    StructureItemProperty.IS_INTERNAL_COMPONENT)), SOURCE_FILE(EnumSet
                                            .of(StructureItemProperty.OPTIONAL, StructureItemProperty.IS_EXTERNAL_COMPONENT,
                                                    StructureItemProperty.INCLUDED_IN_ARCHITECTURE)), NAMESPACE(EnumSet.of(
                                                            StructureItemProperty.ALLOWS_FLAT, StructureItemProperty.OPTIONAL)), PROGRAMMING_ELEMENT(
                                                                    EnumSet.noneOf(StructureItemProperty.class));

    private final EnumSet<StructureItemProperty> m_properties;

    /**
     * The constructor asserts the set is non-null; it keeps the passed set rather than copying it.
     */
    private CPlusPlusStructureItem(EnumSet<StructureItemProperty> properties)
    {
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
