/*
 * System-scoped variant of a logical programming element access. It always reports system scope
 * and fetches the system flavour of the cohesion and coupling metrics from the factory.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;

/**
 * External API object for a logical programming element in system scope.
 */
public final class LogicalSystemProgrammingElementAccess extends LogicalProgrammingElementAccess
{
    public LogicalSystemProgrammingElementAccess(final LogicalProgrammingElement element, final IAccessFactory factory)
    {
        super(element, factory);
    }

    public LogicalSystemProgrammingElementAccess(final LogicalProgrammingElement element)
    {
        super(element);
    }

    @Override
    public boolean isSystemScope()
    {
        // Constant true, the counterpart of the module variant's false, so callers can tell which
        // metric ids apply.
        return true;
    }

    @Override
    public Integer getLogicalCohesionMetric()
    {
        // Looked up at logical programming element level with the system cohesion id; the value
        // must be an Integer for the cast.
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT,
                CoreMetricId.CORE_LOGICAL_COHESION_SYSTEM);
    }

    @Override
    public Integer getLogicalCouplingMetric()
    {
        // The coupling metric is fetched the same way as cohesion, at the same level but with the
        // system coupling id.
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT,
                CoreMetricId.CORE_LOGICAL_COUPLING_SYSTEM);
    }

}
