/*
 * Defines the levels of the C# structure, from module and directories down to source files,
 * namespaces and programming elements, and gives each level a fixed EnumSet of
 * StructureItemProperty values. Each query method only checks whether one property is in that set,
 * so changing a constant's set changes its answers directly.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.StructureItemProperty;

import java.util.EnumSet;

public enum CSharpStructureItem implements IStructureItem
{
    /**
     * All six constants include INCLUDED_IN_ARCHITECTURE, so includedInArchitecture returns true
     * for each.
     */
    MODULE(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    ROOT_DIRECTORY_PATH(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    /**
     * Directory path and namespace are the only levels that both allow a flat layout and are
     * optional.
     */
    DIRECTORY_PATH(EnumSet.of(StructureItemProperty.ALLOWS_FLAT, StructureItemProperty.OPTIONAL, StructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    /**
     * The source file is the only internal component, and the programming element is the only
     * external one.
     */
    CSHARP_SOURCE_FILE(EnumSet.of(StructureItemProperty.OPTIONAL, StructureItemProperty.INCLUDED_IN_ARCHITECTURE,
            StructureItemProperty.IS_INTERNAL_COMPONENT)),
    NAMESPACE(EnumSet.of(StructureItemProperty.ALLOWS_FLAT, StructureItemProperty.OPTIONAL, StructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    PROGRAMMING_ELEMENT(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE, StructureItemProperty.IS_EXTERNAL_COMPONENT));

    private final EnumSet<StructureItemProperty> m_properties;

    private CSharpStructureItem(EnumSet<StructureItemProperty> properties)
    {
        // A null set would make every query throw, so a non-null set is asserted, though only when
        // assertions are enabled.
        assert properties != null : "Parameter 'properties' of method 'CSharpLanguageStructureItem' must not be null";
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
