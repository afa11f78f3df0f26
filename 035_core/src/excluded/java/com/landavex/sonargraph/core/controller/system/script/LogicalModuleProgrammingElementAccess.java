/*
 * Module-scoped variant of the logical programming element wrapper. It always reports that it is
 * not system-scoped, and it fetches cohesion and coupling from the factory using the module
 * variants of those metric IDs at logical programming element level.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;

public final class LogicalModuleProgrammingElementAccess extends LogicalProgrammingElementAccess
{
    protected LogicalModuleProgrammingElementAccess(LogicalProgrammingElement element)
    {
        super(element);
    }

    @Override
    public boolean isSystemScope()
    {
        return false;
    }

    @Override
    public Integer getLogicalCohesionMetric()
    {
        // The factory returns an Object that is cast to Integer. A null value passes through, but
        // a value of another type throws ClassCastException.
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT,
                CoreMetricId.CORE_LOGICAL_COHESION_MODULE);
    }

    @Override
    public Integer getLogicalCouplingMetric()
    {
        // Same lookup as cohesion with only the metric ID changed, so the two methods must stay
        // aligned.
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT,
                CoreMetricId.CORE_LOGICAL_COUPLING_MODULE);
    }

}
