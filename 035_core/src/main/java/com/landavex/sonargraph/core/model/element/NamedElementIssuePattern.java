/*
 * Base for issue patterns that match a single element name against one pattern string, which also
 * serves as the short name.
 */
package com.landavex.sonargraph.core.model.element;

public abstract class NamedElementIssuePattern extends IssuePattern
{
    private String m_pattern;

    public NamedElementIssuePattern(NamedElement parent, String pattern)
    {
        super(parent);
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

    /**
     * Non-final and called from the constructor; subclasses may replace the pattern after a match.
     */
    public void setPattern(String pattern)
    {
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'setPattern' must not be empty";
        m_pattern = pattern;
    }

    public abstract boolean matches(String name);

    /**
     * The default only checks for null; subclasses override it to react to a match.
     */
    public void matched(NamedElement matched)
    {
        assert matched != null : "Parameter 'matched' of method 'matched' must not be null";
    }
}
