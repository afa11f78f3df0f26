/*
 * Exposes core dependency and coupling metrics for a C# source file, looked up at the component
 * metric level. Every getter asks the shared factory for the value of one core metric id on the
 * wrapped file and casts it to Integer or Float. Most metrics come in pairs, one scoped to the
 * module and one to the whole system. A null from the factory passes through unchanged, while a
 * value of the other numeric type makes the cast throw ClassCastException.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.model;

import com.landavex.sonargraph.core.api.model.SourceFileAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;

public final class CSharpSourceFileAccess extends SourceFileAccess
{
    public CSharpSourceFileAccess(final CSharpSourceFile element)
    {
        super(element);
    }

    //core metrics
    public Integer getNumberOfTypesModuleMetric()
    {
        // Only a module-scoped type count is offered; it has no system counterpart.
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_TYPES_MODULE);
    }
    
    /**
     * Instability comes back as Float for both module and system scope. Each return type must
     * match the value type the factory stores, or the cast fails.
     */
    public Float getInstabilityModuleMetric()
    {
        return (Float)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INSTABILITY_MODULE);
    }
    
    public Float getInstabilitySystemMetric()
    {
        return (Float)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INSTABILITY_SYSYTEM);
    }
    
    /**
     * Incoming and outgoing dependency counts each have a module-scoped and a system-scoped
     * getter, and each getter reads a distinct id.
     */
    public Integer getNumberOfIncomingDependenciesModuleMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE);
    }
    
    public Integer getNumberOfIncomingDependenciesSystemMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM);
    }
    
    public Integer getNumberOfOutgoingDependenciesModuleMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE);
    }
    
    public Integer getNumberOfOutgoingDependenciesSystemMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM);
    }
    
    /**
     * Depends-upon and used-from counts follow the same module/system pairing as the dependency
     * counts above.
     */
    public Integer getDependsUponModuleMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_DEPENDS_UPON_MODULE);
    }
    
    public Integer getDependsUponSystemMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_DEPENDS_UPON_SYSTEM);
    }
    
    public Integer getUsedFromModuleMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_USED_FROM_MODULE);
    }
    
    public Integer getUsedFromSystemMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_USED_FROM_SYSTEM);
    }
    
    /**
     * Cohesion and coupling have one id each, with no module or system split.
     */
    public Integer getPhysicalCohesioneMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_PHYSICAL_COHESION);
    }
    
    public Integer getPhysicalCouplingMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_PHYSICAL_COUPLING);
    }
    
    /**
     * The four fan-in and fan-out getters return Float and read the fan-in and fan-out ids for
     * module and system scope.
     */
    public Float getFanInVisibilityModuleMetric()
    {
        return (Float)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_FAN_IN_MODULE);
    }
    
    public Float getFanOutVisibilityModuleMetric()
    {
        return (Float)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_FAN_OUT_MODULE);
    }
    
    public Float getFanInVisibilitySystemMetric()
    {
        return (Float)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_FAN_IN_SYSTEM);
    }
    
    public Float getFanOutVisibilitySystemMetric()
    {
        return (Float)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_FAN_OUT_SYSTEM);
    }
}
