/*
 * Proxy whose violation state is fixed by the caller at construction and never changes.
 */
package com.landavex.sonargraph.core.model.programming;

public final class StaticParserDependencyProxy extends ParserDependencyProxy
{
    private final boolean m_isViolation;

    public StaticParserDependencyProxy(ParserDependency dependency, boolean isViolation)
    {
        super(dependency);
        m_isViolation = isViolation;
    }

    @Override
    public boolean isViolation()
    {
        return m_isViolation;
    }

    /**
     * The flag is final, so a refresh has nothing to reread.
     */
    @Override
    public void refreshViolationState()
    {
        // do nothing
    }
}
