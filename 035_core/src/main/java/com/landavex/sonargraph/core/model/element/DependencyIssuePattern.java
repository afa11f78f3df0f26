/*
 * Base for issue patterns that match a dependency by a source pattern and a target pattern. The
 * short name joins them, so "a.*" and "b.*" give "a.* -> b.*". Subclasses decide how matching
 * works and may react in matched.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.propertyreader.Property;

public abstract class DependencyIssuePattern extends IssuePattern
{
    private String m_fromPattern;
    private String m_toPattern;

    public DependencyIssuePattern(NamedElement parent, String fromPattern, String toPattern)
    {
        super(parent);
        setFromPattern(fromPattern);
        setToPattern(toPattern);
    }

    @Override
    @Property
    public final String getShortName()
    {
        return m_fromPattern + " -> " + m_toPattern;
    }

    /**
     * Non-final, and also called from the constructor, so an override runs during construction.
     */
    public void setFromPattern(String pattern)
    {
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'setFromPattern' must not be empty";
        m_fromPattern = pattern;
    }

    public final String getFromPattern()
    {
        return m_fromPattern;
    }

    public void setToPattern(String pattern)
    {
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'setToPattern' must not be empty";
        m_toPattern = pattern;
    }

    public final String getToPattern()
    {
        return m_toPattern;
    }

    /**
     * Takes the source and target element names of the dependency being tested.
     */
    public abstract boolean matches(String fromName, String toName);

    /**
     * The default does nothing beyond the null check.
     */
    public void matched(Dependency matched)
    {
        assert matched != null : "Parameter 'matched' of method 'matched' must not be null";
    }
}
