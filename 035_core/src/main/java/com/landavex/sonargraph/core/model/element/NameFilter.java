/*
 * Accepts a named element only when its name equals the given name exactly, letter case included.
 */
package com.landavex.sonargraph.core.model.element;

/**
 * Basic naming based filter for NamedElements.
 */

	public class NameFilter implements NamedElement.IFilter
{
	private final String m_name;

	public NameFilter(String name)
	{
		assert name != null : "Parameter 'name' of method 'NameFilter' must not be null";
		m_name = name;
	}

	@Override
	public boolean accept(NamedElement namedElement)
	{
		assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";

		// Compares the element's name against the stored one, so "Util" and "util" do not match.
		return namedElement.getName().equals(m_name);
	}

	protected final String getName()
	{
		return m_name;
	}

	@Override
	public String toString()
	{
		return "NameFilter [m_name=" + m_name + "]";
	}
}
