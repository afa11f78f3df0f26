/*
 * Defines the fixed set of structure item kinds, each carrying a set of property flags and, for
 * some, an explicit standard name. The three boolean queries test membership in that flag set. The
 * name getters derive text from the constant name when no explicit name was given.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.EnumSet;

public enum StructureItem implements IStructureItem
{
    //@formatter:off
    LOGICAL_NAMESPACE_ROOT("LogicalNamespaces", EnumSet.noneOf(StructureItemProperty.class)),
    LOGICAL_NAMESPACE("Namespace", EnumSet.of(StructureItemProperty.ALLOWS_FLAT)),
    LOGICAL_PROGRAMMING_ELEMENT("ProgrammingElement", EnumSet.noneOf(StructureItemProperty.class)),
    /**
     * Constants declared without a name string get their standard name derived from the constant
     * name.
     */
    ARTIFACT(EnumSet.noneOf(StructureItemProperty.class)),
    MODULE(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    ROOT_DIRECTORY(EnumSet.of(StructureItemProperty.OPTIONAL, StructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    DIRECTORY_FRAGMENT(EnumSet.of(StructureItemProperty.ALLOWS_FLAT, StructureItemProperty.INCLUDED_IN_ARCHITECTURE, StructureItemProperty.OPTIONAL)),
    NAMESPACE(EnumSet.of(StructureItemProperty.ALLOWS_FLAT, StructureItemProperty.INCLUDED_IN_ARCHITECTURE, StructureItemProperty.OPTIONAL)),
    COMPONENT(EnumSet.of(StructureItemProperty.INCLUDED_IN_ARCHITECTURE, StructureItemProperty.OPTIONAL)),
    PROGRAMMING_ELEMENT(EnumSet.noneOf(StructureItemProperty.class));
    //@formatter:on

    private final EnumSet<StructureItemProperty> m_properties;
    /**
     * Null when the constant was declared without a name; getStandardName then falls back to
     * converting name().
     */
    private final String m_standardName;

    private StructureItem(final EnumSet<StructureItemProperty> properties)
    {
        assert properties != null : "Parameter 'properties' of method 'CoreStructureItem' must not be null";

        m_properties = properties;
        m_standardName = null;
    }

    private StructureItem(final String standardName, final EnumSet<StructureItemProperty> properties)
    {
        // Assertions only run when the JVM enables them, so empty names are otherwise not rejected
        // here.
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'CoreStructureItem' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'CoreStructureItem' must not be null";

        m_properties = properties;
        m_standardName = standardName;
    }

    @Override
    public String getStandardName()
    {
        return m_standardName != null ? m_standardName : StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        // Unlike the standard name, this is derived from the constant name even where an explicit
        // standard name exists.
        return StringUtility.convertConstantNameToPresentationName(this.name());
    }

    public String getImageResourceName()
    {
        // Returns the standard name, so changing a standard name also changes the image resource
        // name.
        return getStandardName();
    }

    public boolean includedInArchitecture()
    {
        return m_properties.contains(StructureItemProperty.INCLUDED_IN_ARCHITECTURE);
    }

    public boolean isOptional()
    {
        return m_properties.contains(StructureItemProperty.OPTIONAL);
    }

    public boolean allowsFlat()
    {
        return m_properties.contains(StructureItemProperty.ALLOWS_FLAT);
    }

    /**
     * Flags combined freely per constant; each query method tests exactly one of them.
     */
    static enum StructureItemProperty
    {
        OPTIONAL,
        ALLOWS_FLAT,
        INCLUDED_IN_ARCHITECTURE
    }
}
