/*
 * Gives scripts the metrics of a C++ component. Each getter passes the wrapped component, the
 * COMPONENT level and one core metric id to c.a, then casts the result to Integer or Float. Most
 * measures come as a pair of module and system ids, while physical cohesion and coupling have one
 * id each.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ElementAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.c;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;

public final class CppComponentAccess extends ElementAccess<CppComponent>
{
    protected CppComponentAccess(CppComponent element)
    {
        super(element);
    }

    /**
     * Returns COMPONENT, the same level every getter here passes explicitly; changing one without
     * the other would make the declared level and the queried level disagree.
     */
    protected Object getMetricLevel()
    {
        return CoreMetricLevel.COMPONENT;
    }

    /**
     * Cast to Integer: a null result stays null, and a non-Integer value throws
     * ClassCastException.
     */
    public Integer getNumberOfTypesModuleMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_TYPES_MODULE);
    }

    /**
     * Instability is read as Float for both the module and the system id; the system getter uses
     * CORE_INSTABILITY_SYSYTEM exactly as that constant is named.
     */
    public Float getInstabilityModuleMetric()
    {
        return (Float) c.a(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INSTABILITY_MODULE);
    }

    public Float getInstabilitySystemMetric()
    {
        return (Float) c.a(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INSTABILITY_SYSYTEM);
    }

    /**
     * Incoming, outgoing, depends-upon and used-from counts each come as a module and a system
     * pair, all cast to Integer.
     */
    public Integer getNumberOfIncomingDependenciesModuleMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE);
    }

    public Integer getNumberOfIncomingDependenciesSystemMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM);
    }

    public Integer getNumberOfOutgoingDependenciesModuleMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE);
    }

    public Integer getNumberOfOutgoingDependenciesSystemMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM);
    }

    public Integer getDependsUponModuleMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_DEPENDS_UPON_MODULE);
    }

    public Integer getDependsUponSystemMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_DEPENDS_UPON_SYSTEM);
    }

    public Integer getUsedFromModuleMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_USED_FROM_MODULE);
    }

    public Integer getUsedFromSystemMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_USED_FROM_SYSTEM);
    }

    /**
     * Cohesion and coupling have no module or system variant and are both read as Integer.
     */
    public Integer getPhysicalCohesioneMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_PHYSICAL_COHESION);
    }

    public Integer getPhysicalCouplingMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_PHYSICAL_COUPLING);
    }
}
