/*
 * Exposes metrics of one C# source file to scripts as typed getters. Every getter passes the
 * wrapped element, the COMPONENT metric level and one metric id to MetricValueReader.read, then
 * casts the result to Integer or Float. Nothing is cached, so each call goes back to the reader.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.SourceFileAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.MetricValueReader;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;

/**
 * Final, and its constructor is protected, so only code in this package can create one.
 */
public final class CSharpSourceFileAccess extends SourceFileAccess
{
    /**
     * The base class keeps the source file as m_element, which every getter below reads back.
     */
    protected CSharpSourceFileAccess(final CSharpSourceFile element)
    {
        super(element);
    }

    public Integer getNumberOfTypesModuleMetric()
    {
        // The cast fixes the expected stored type: if the reader returns another boxed type for
        // this id, the call throws ClassCastException, while a null result passes through
        // unchanged.
        return (Integer) MetricValueReader.read((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_TYPES_MODULE);
    }

    public Float getInstabilityModuleMetric()
    {
        // Instability is read as Float, unlike the count metrics around it, so a change to this
        // metric's stored type must be matched in the cast.
        return (Float) MetricValueReader.read((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INSTABILITY_MODULE);
    }

    public Float getInstabilitySystemMetric()
    {
        // Same as the module variant but with the system id; the level stays COMPONENT for both
        // scopes.
        return (Float) MetricValueReader.read((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INSTABILITY_SYSYTEM);
    }

    /**
     * Each module and system pair below differs only in the metric id passed; element and level
     * stay the same.
     */
    public Integer getNumberOfIncomingDependenciesModuleMetric()
    {
        return (Integer) MetricValueReader.read((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE);
    }

    public Integer getNumberOfIncomingDependenciesSystemMetric()
    {
        return (Integer) MetricValueReader.read((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM);
    }

    public Integer getNumberOfOutgoingDependenciesModuleMetric()
    {
        return (Integer) MetricValueReader.read((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE);
    }

    public Integer getNumberOfOutgoingDependenciesSystemMetric()
    {
        return (Integer) MetricValueReader.read((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM);
    }

    public Integer getDependsUponModuleMetric()
    {
        return (Integer) MetricValueReader.read((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_DEPENDS_UPON_MODULE);
    }

    public Integer getDependsUponSystemMetric()
    {
        return (Integer) MetricValueReader.read((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_DEPENDS_UPON_SYSTEM);
    }

    public Integer getUsedFromModuleMetric()
    {
        return (Integer) MetricValueReader.read((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_USED_FROM_MODULE);
    }

    public Integer getUsedFromSystemMetric()
    {
        return (Integer) MetricValueReader.read((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_USED_FROM_SYSTEM);
    }

    public Integer getPhysicalCohesioneMetric()
    {
        // Cohesion and coupling each use a single id, with no module or system split.
        return (Integer) MetricValueReader.read((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_PHYSICAL_COHESION);
    }

    public Integer getPhysicalCouplingMetric()
    {
        return (Integer) MetricValueReader.read((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_PHYSICAL_COUPLING);
    }
}
