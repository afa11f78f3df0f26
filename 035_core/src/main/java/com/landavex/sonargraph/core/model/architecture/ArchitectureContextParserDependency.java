package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

/**
 * Wrapper class for {@link ParserDependency} instances that records whether the dependency is a violation.
 */
public class ArchitectureContextParserDependency extends ContextParserDependency
{
    private final boolean m_isViolation;

    /**
     * The violation flag is fixed at construction, and isViolation returns it unchanged.
     */
    public ArchitectureContextParserDependency(ParserDependency dependency, boolean isViolation)
    {
        super(dependency);
        m_isViolation = isViolation;
    }

    @Override
    public boolean isViolation()
    {
        return m_isViolation;
    }
}
