/*
 * Holds fixed totals of parser dependencies: all of them, violating, violating but ignored,
 * deprecated, and deprecated but ignored. Values are stored as given, with no range check and no
 * check that the partial counts fit within the total.
 */
package com.landavex.sonargraph.core.model.explorationview;

public final class ParserDependencyNumbers
{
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
    };

    public int getViolations()
    {
        return m_violations;
    };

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
