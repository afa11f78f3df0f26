/*
 * Reads component-level metric values for a C++ component through the API. Every metric getter
 * passes the wrapped element, the component metric level and a core metric id to the inherited
 * factory, then casts the result to Integer or Float. The level returned by getMetricLevel is the
 * same one those getters pass.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;

public final class CppComponentAccess extends ElementAccess<CppComponent>
{
    public CppComponentAccess(CppComponent element)
    {
        super(element);
    }

    /**
     * Matches the level that each getter below passes to the factory, so a caller using this value
     * queries the same level.
     */
    public Object getMetricLevel()
    {
        return CoreMetricLevel.COMPONENT;
    }

    /**
     * The cast assumes the factory holds this metric as an Integer; a value of another type would
     * throw ClassCastException here, while a null result passes through the cast unchanged.
     */
    public Integer getNumberOfTypesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_TYPES);
    }

    /**
     * Deprecated alias that delegates to getNumberOfTypesMetric, so both return the same value.
     */
    @Deprecated
    public Integer getNumberOfTypesModuleMetric()
    {
        return getNumberOfTypesMetric();
    }

    /**
     * Instability values are cast to Float, unlike the count metrics, which are Integer; the
     * module and system variants differ only in the metric id passed.
     */
    public Float getInstabilityModuleMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INSTABILITY_MODULE);
    }

    public Float getInstabilitySystemMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INSTABILITY_SYSYTEM);
    }

    /**
     * Dependency counts come in module and system pairs that differ only in the metric id, and
     * each is returned as Integer.
     */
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
     * Physical cohesion and coupling are both read as Integer values at component level.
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
     * Fan-in and fan-out visibility values are Float, unlike the dependency counts above, and come
     * in module and system variants.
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
