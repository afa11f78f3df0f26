/*
 * Fixed set of language-independent structure items, each holding an EnumSet of
 * StructureItemProperty flags. The four IStructureItem queries only test whether the matching flag
 * is in the set, so an item's behaviour changes by editing its constructor argument.
 */
package com.landavex.sonargraph.core.model.element;

import java.util.EnumSet;

public enum GenericStructureItem implements IStructureItem
{
    MODULE(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    ROOT_DIRECTORY(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    NAMESPACE(EnumSet.of(StructureItemProperty.ALLOWS_FLAT, StructureItemProperty.INCLUDED_IN_ARCHITECTURE, StructureItemProperty.OPTIONAL)),
    /**
     * EnumSet keeps each constant once, so SOURCE_FILE ends up with exactly two flags: included in
     * architecture and internal component.
     */
    SOURCE_FILE(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE, StructureItemProperty.IS_INTERNAL_COMPONENT, StructureItemProperty.IS_INTERNAL_COMPONENT)),
    DIRECTORY_FRAGMENT(EnumSet.of(StructureItemProperty.ALLOWS_FLAT, StructureItemProperty.OPTIONAL, StructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    /**
     * An empty set makes every query return false for this item.
     */
    PROGRAMMING_ELEMENT(EnumSet.noneOf(StructureItemProperty.class));

    private final EnumSet<StructureItemProperty> m_properties;

    private GenericStructureItem(final EnumSet<StructureItemProperty> properties)
    {
        assert properties != null : "Parameter 'properties' of method 'JavaLanguageStructureItem' must not be null"; //$NON-NLS-1$
        // The set is kept as passed, not copied; each constant builds its own set inline, so no
        // other holder shares it.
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
