/*
 * Immutable set of counts built by getParserDependencyNumbers. The violation and deprecation
 * counts leave out ignored entries, which are counted separately, and all is whatever total the
 * caller supplies. For example, three violations with one ignored are stored as 2 and 1.
 */
package com.landavex.sonargraph.core.model.dependenciesview;

public final class ParserDependencyNumbers
{
    /**
     * Not derived from the other four counts, and may not equal their sum.
     */
    private final int m_all;
    private final int m_violations;
    private final int m_violationsIgnored;
    private final int m_deprecated;
    private final int m_deprecatedIgnored;

    public ParserDependencyNumbers(int all, int violations, int violationsIgnored, int deprecated, int deprecatedIgnored)
    {
        m_all = all;
        m_violations = violations;
        m_violationsIgnored = violationsIgnored;
        m_deprecated = deprecated;
        m_deprecatedIgnored = deprecatedIgnored;
    }

    public int getAll()
    {
        return m_all;
    }

    public int getViolations()
    {
        return m_violations;
    }

    public int getViolationsIgnored()
    {
        return m_violationsIgnored;
    }

    public int getDeprecations()
    {
        return m_deprecated;
    }

    public int getDeprecationsIgnored()
    {
        return m_deprecatedIgnored;
    }
}
