/*
 * Per-dependency wrapper created by ArchitecturalViewContext that asks the representation on every
 * isViolation call instead of storing a state, so refreshViolationState has nothing to do. It
 * counts as a violation only when a violation info exists and is not ignored.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.dependenciesview.ViolationInfo;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

public final class ArchitecturalViewContextDependency extends ContextParserDependency
{
    private final ExplorationViewRepresentation m_representation;

    ArchitecturalViewContextDependency(ParserDependency dependency, ExplorationViewRepresentation representation)
    {
        super(dependency);
        assert representation != null : "Parameter 'representation' of method 'ArchitecturalViewContextDependency' must not be null";

        m_representation = representation;
    }

    @Override
    public boolean isViolation()
    {
        final ViolationInfo info = m_representation.isViolation(getElement());

        if (info != null && !info.isIgnored())
        {
            return true;
        }
        return false;
    }

    @Override
    public void refreshViolationState()
    {
        /* Nothing to do here, violation state is dynamically checked in isViolation() */
    }

    /**
     * Representation that every isViolation call queries.
     */
    public ExplorationViewRepresentation getRepresentation()
    {
        return m_representation;
    }

}
