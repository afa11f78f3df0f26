/*
 * Base for patterns tested against one fully qualified name. It holds the non-empty pattern text,
 * which also serves as the short name.
 */
package com.landavex.sonargraph.core.model.element.pattern;

import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class NamedElementIssuePattern extends IssuePattern
{
    private String m_pattern;

    public NamedElementIssuePattern(NamedElement parent, String pattern)
    {
        super(parent);

        // Goes through the overridable setter, so subclasses such as the wildcard pattern can
        // build derived state from the text during construction.
        setPattern(pattern);
    }

    @Override
    public final String getShortName()
    {
        return m_pattern;
    }

    public final String getPattern()
    {
        return m_pattern;
    }

    public void setPattern(String pattern)
    {
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'setPattern' must not be empty";
        m_pattern = pattern;
    }

    public abstract boolean matches(String fqName);
}
