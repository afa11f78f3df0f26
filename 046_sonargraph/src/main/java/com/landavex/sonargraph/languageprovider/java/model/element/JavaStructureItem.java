/*
 * Lists the levels of a Java structure hierarchy, from module down to programming element, and
 * gives each level a fixed set of StructureItemProperty flags. The four IStructureItem queries
 * answer by testing whether their flag is in that set. Only NAMESPACE is optional and allows flat,
 * and only JAVA_COMPILATION_UNIT is an internal component.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.StructureItemProperty;

import java.util.EnumSet;

public enum JavaStructureItem implements IStructureItem
{
    MODULE(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    ROOT_DIRECTORY_PATH(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    NAMESPACE(EnumSet.of(StructureItemProperty.ALLOWS_FLAT, StructureItemProperty.INCLUDED_IN_ARCHITECTURE, StructureItemProperty.OPTIONAL)),
    JAVA_COMPILATION_UNIT(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE, StructureItemProperty.IS_INTERNAL_COMPONENT)),
    /**
     * The empty set makes all four queries return false for this level, so it is left out of the
     * architecture.
     */
    PROGRAMMING_ELEMENT(EnumSet.noneOf(StructureItemProperty.class));

    private final EnumSet<StructureItemProperty> m_properties;

    private JavaStructureItem(final EnumSet<StructureItemProperty> properties)
    {
        // This check runs only when assertions are enabled; otherwise a null set would fail later,
        // inside the queries.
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
