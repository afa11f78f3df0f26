/*
 * Module-scoped variant of a logical programming element access. It never reports system scope,
 * and it asks the factory for the module flavour of the cohesion and coupling metrics.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;

/**
 * External API object for a logical programming element in module scope.
 */
public final class LogicalModuleProgrammingElementAccess extends LogicalProgrammingElementAccess
{
    public LogicalModuleProgrammingElementAccess(final LogicalProgrammingElement element, final IAccessFactory factory)
    {
        super(element, factory);
    }

    public LogicalModuleProgrammingElementAccess(final LogicalProgrammingElement element)
    {
        super(element);
    }

    @Override
    public boolean isSystemScope()
    {
        // Fixed to false, the counterpart of the system variant's constant true, so the module
        // metric ids below apply.
        return false;
    }

    @Override
    public Integer getLogicalCohesionMetric()
    {
        // The lookup runs at logical programming element level under the module-specific id. The
        // factory value is cast to Integer, so the metric stored for this id must be an Integer.
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT,
                CoreMetricId.CORE_LOGICAL_COHESION_MODULE);
    }

    @Override
    public Integer getLogicalCouplingMetric()
    {
        // The coupling metric is fetched the same way as cohesion, at the same level but with the
        // module coupling id.
        return (Integer) m_factory
                .getMetricValue(m_element, CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT, CoreMetricId.CORE_LOGICAL_COUPLING_MODULE);
    }
}
