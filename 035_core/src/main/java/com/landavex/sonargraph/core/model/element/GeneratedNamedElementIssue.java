/*
 * Base for named-element issues with an interned, non-empty key; isExcluded and ignoreIssues are
 * final and return false, so no subclass can exclude these issues or make them ignore issues.
 */
package com.landavex.sonargraph.core.model.element;

public abstract class GeneratedNamedElementIssue extends CoreIssue
{
    private final String m_key;

    public GeneratedNamedElementIssue(NamedElement namedElement, String key)
    {
        super(namedElement);
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'NamedElementGeneratedIssue' must not be empty";
        m_key = key.intern();
    }

    @Override
    public final boolean isExcluded()
    {
        return false; //The issue cannot be excluded
    }

    @Override
    public final boolean ignoreIssues()
    {
        return false;
    }

    @Override
    public final String getKey()
    {
        return m_key;
    }
}
