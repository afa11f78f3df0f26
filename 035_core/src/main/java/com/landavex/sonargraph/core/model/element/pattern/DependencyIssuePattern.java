/*
 * Base for issue patterns that test a dependency by its source and target names. It stores the two
 * non-empty pattern strings and leaves the test itself to subclasses through matches. The
 * constructor sets both strings through the overridable setters, so a subclass override runs
 * before the subclass constructor body.
 */
package com.landavex.sonargraph.core.model.element.pattern;

import com.landavex.sonargraph.core.model.element.NamedElement;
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

    @Property
    @Override
    public final String getShortName()
    {
        // For the from pattern "com.a.*" and the to pattern "com.b.*", the short name is "com.a.*
        // -> com.b.*".
        return m_fromPattern + " -> " + m_toPattern;
    }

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
     * Gets the two fully qualified names of one dependency; each subclass decides how each name is
     * compared with its pattern.
     */
    public abstract boolean matches(String fromFqName, String toFqName);
}
