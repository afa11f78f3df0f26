/*
 * System-scope variant of the logical programming element wrapper. Its scope is fixed to true, and
 * its cohesion and coupling getters read the system metric ids, passing the
 * LOGICAL_PROGRAMMING_ELEMENT level explicitly.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;

public final class LogicalSystemProgrammingElementAccess extends LogicalProgrammingElementAccess
{
    protected LogicalSystemProgrammingElementAccess(final LogicalProgrammingElement element)
    {
        super(element);
    }

    @Override
    public boolean isSystemScope()
    {
        // Constant, independent of the wrapped element.
        return true;
    }

    @Override
    public Integer getLogicalCohesionMetric()
    {
        // The Integer cast means a stored value of another type would throw ClassCastException.
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT, CoreMetricId.CORE_LOGICAL_COHESION_SYSTEM);
    }

    @Override
    public Integer getLogicalCouplingMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT, CoreMetricId.CORE_LOGICAL_COUPLING_SYSTEM);
    }
}
