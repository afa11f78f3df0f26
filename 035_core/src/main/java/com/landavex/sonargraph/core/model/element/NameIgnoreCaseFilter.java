/*
 * Accepts a named element when its name matches the given name regardless of letter case, so
 * "Util" matches "util".
 */
package com.landavex.sonargraph.core.model.element;

/**
 * Basic naming based ignore case filter for NamedElements
 */
	public class NameIgnoreCaseFilter implements NamedElement.IFilter
{
	private final String m_name;

	public NameIgnoreCaseFilter(String name)
	{
		assert name != null : "Parameter 'name' of method 'NameFilter' must not be null";
		m_name = name;
	}

	@Override
	public boolean accept(NamedElement namedElement)
	{
		assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";
		// Only letter case is ignored; names of different length never match.
		return namedElement.getName().equalsIgnoreCase(m_name);
	}

	@Override
	public String toString()
	{
		return getClass().getName() + " name=" + m_name;
	}
}
