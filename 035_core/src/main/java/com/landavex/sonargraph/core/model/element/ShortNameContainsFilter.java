/*
 * Accepts named elements whose short name contains the given fragment, matching case-sensitively.
 */
package com.landavex.sonargraph.core.model.element;

public class ShortNameContainsFilter implements NamedElement.IFilter
{
    private final String m_namePart;

    public ShortNameContainsFilter(String namePart)
    {
        m_namePart = namePart;
    }

    @Override
    public boolean accept(NamedElement namedElement)
    {
        return namedElement.getShortName().contains(m_namePart);
    }
}
