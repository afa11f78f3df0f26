/*
 * Enumerates the three levels of the logical namespace structure. Each level has a standard name
 * and a set of flags that the IStructureItem queries read. Only the namespace level allows a flat
 * layout. None of the three sets holds the architecture flag or the optional flag, so
 * includedInArchitecture and isOptional return false for every constant.
 */
package com.landavex.sonargraph.core.model.element;

import java.util.EnumSet;

public enum LogicalStructureItem implements IStructureItem
{
	LOGICAL_NAMESPACE_ROOT("LogicalNamespaces", EnumSet.noneOf(StructureItemProperty.class)),
	LOGICAL_NAMESPACE("Namespace", EnumSet.of(StructureItemProperty.ALLOWS_FLAT)),
	LOGICAL_PROGRAMMING_ELEMENT("ProgrammingElement", EnumSet.noneOf(StructureItemProperty.class));

	/**
	 * Each constant's flag set is fixed at construction, and every query below is a membership
	 * test on it.
	 */
	private final EnumSet<StructureItemProperty> m_properties;
	private final String m_standardName;

	LogicalStructureItem(String standardName, EnumSet<StructureItemProperty> properties)
	{
		assert standardName != null : "Parameter 'standardName' of method 'LogicalLanguageStructureItem' must not be null";
		assert properties != null : "Parameter 'properties' of method 'LogicalLanguageStructureItem' must not be null";
		m_standardName = standardName;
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
	public String getStandardName()
	{
		return m_standardName;
	}
}
