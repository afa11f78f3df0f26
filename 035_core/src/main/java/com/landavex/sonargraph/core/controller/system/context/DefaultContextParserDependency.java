/*
 * Wraps a parser dependency and stores its violation flag at construction, so isViolation keeps
 * returning the stored value until refreshViolationState reads it again from the wrapped element.
 */
package com.landavex.sonargraph.core.controller.system.context;

import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

final class DefaultContextParserDependency extends ContextParserDependency
{
    private boolean m_isViolation;

    DefaultContextParserDependency(ParserDependency dependency)
    {
        super(dependency);
        assert dependency != null : "Parameter 'dependency' of method 'DefaultContextParserDependency' must not be null";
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
        // Must be called after the wrapped dependency's violation state changes; until then
        // isViolation reports the old value.
        m_isViolation = getElement().isViolation();
    }
}
