/*
 * Proxy whose violation flag starts as the wrapped dependency's own flag and can be updated on
 * demand.
 */
package com.landavex.sonargraph.core.model.programming;

public final class DynamicParserDependencyProxy extends ParserDependencyProxy
{
    private boolean m_isViolation;

    public DynamicParserDependencyProxy(ParserDependency dependency)
    {
        super(dependency);
        m_isViolation = dependency.isViolation();
    }

    @Override
    public boolean isViolation()
    {
        return m_isViolation;
    }

    @Override
    public void refreshViolationState()
    {
        // Rereads the wrapped dependency, so the flag stays stale until this is called.
        m_isViolation = getElement().isViolation();
    }
}
