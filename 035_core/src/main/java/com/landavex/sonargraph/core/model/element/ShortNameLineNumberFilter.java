/*
 * Narrows the case-sensitive short-name match to elements whose line number also equals the given
 * one.
 */
package com.landavex.sonargraph.core.model.element;

public final class ShortNameLineNumberFilter extends ShortNameFilter
{
    private final int m_lineNumber;

    public ShortNameLineNumberFilter(String shortName, int lineNumber)
    {
        super(shortName);
        m_lineNumber = lineNumber;
    }

    @Override
    public boolean accept(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";

        // Both must hold; the name test runs first.
        if (super.accept(namedElement) && namedElement.getLineNumber() == m_lineNumber)
        {
            return true;
        }
        return false;
    }
}
