/*
 * Describes the two Go structure item kinds, each built with a fixed set of properties. Every
 * interface query tests whether one property is in the constant's set.
 */
package com.landavex.sonargraph.languageprovider.go.model.element;

import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.StructureItemProperty;

import java.util.EnumSet;

public enum GoStructureItem implements IStructureItem
{
    /**
     * PACKAGE is optional and may be flat, but is not included in the architecture.
     */
    PACKAGE(EnumSet.of(StructureItemProperty.ALLOWS_FLAT, StructureItemProperty.OPTIONAL)),
    ROOT_DIRECTORY_PATH(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE));

    private final EnumSet<StructureItemProperty> m_properties;

    private GoStructureItem(final EnumSet<StructureItemProperty> properties)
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
        // Neither constant's set contains IS_INTERNAL_COMPONENT, so this returns false for both
        // PACKAGE and ROOT_DIRECTORY_PATH.
        return m_properties.contains(StructureItemProperty.IS_INTERNAL_COMPONENT);
    }
}
