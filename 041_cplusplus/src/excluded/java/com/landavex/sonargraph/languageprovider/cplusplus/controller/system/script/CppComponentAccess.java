/*
 * Exposes a C++ component's metrics to scripts. Each getter asks the inherited factory for one
 * metric value of the wrapped component at the component metric level. It casts the result to
 * Integer for counts or to Float for ratios. If the factory returns null, the getter returns null,
 * because casting null succeeds. A value of the other type would fail with a ClassCastException.
 * The Module and System variants of a metric differ only in the metric id they pass.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ElementAccess;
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
     * Reports the level at which this wrapper's metrics are looked up. The getters below pass
     * CoreMetricLevel.COMPONENT directly instead of calling this, so changing one does not change
     * the other.
     */
    protected Object getMetricLevel()
    {
        return CoreMetricLevel.COMPONENT;
    }

    public Integer getNumberOfTypesModuleMetric()
    {
        // The level and the id together select the metric, and the cast must match the value type
        // the factory holds for that id.
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_TYPES_MODULE);
    }

    public Float getInstabilityModuleMetric()
    {
        // Instability is read as a Float, unlike the Integer dependency counts, so each declared
        // return type follows the type of the stored value.
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INSTABILITY_MODULE);
    }

    public Float getInstabilitySystemMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INSTABILITY_SYSYTEM);
    }

    public Integer getNumberOfIncomingDependenciesModuleMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE);
    }

    public Integer getNumberOfIncomingDependenciesSystemMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM);
    }

    public Integer getNumberOfOutgoingDependenciesModuleMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE);
    }

    public Integer getNumberOfOutgoingDependenciesSystemMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM);
    }

    public Integer getDependsUponModuleMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_DEPENDS_UPON_MODULE);
    }

    public Integer getDependsUponSystemMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_DEPENDS_UPON_SYSTEM);
    }

    public Integer getUsedFromModuleMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_USED_FROM_MODULE);
    }

    public Integer getUsedFromSystemMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_USED_FROM_SYSTEM);
    }

    /**
     * Cohesion and coupling have no Module or System variant here; each is read once under its own
     * id.
     */
    public Integer getPhysicalCohesioneMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_PHYSICAL_COHESION);
    }

    public Integer getPhysicalCouplingMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_PHYSICAL_COUPLING);
    }

    /**
     * The four fan-in and fan-out visibility getters return Float and differ only in direction and
     * in the Module or System scope of the id.
     */
    public Float getFanInVisibilityModuleMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_FAN_IN_MODULE);
    }

    public Float getFanOutVisibilityModuleMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_FAN_OUT_MODULE);
    }

    public Float getFanInVisibilitySystemMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_FAN_IN_SYSTEM);
    }

    public Float getFanOutVisibilitySystemMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_FAN_OUT_SYSTEM);
    }
}
