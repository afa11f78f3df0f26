/*
 * Gives scripts read access to metrics of one C++ directory path. Each getter casts the inherited
 * m_element to NamedElement and asks the inherited m_factory for one metric id at the
 * CPP_DIRECTORY level. It then casts the returned Object to the type that metric is expected to
 * have. The getters share no state besides the wrapped element and factory, so they can be called
 * in any order.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.DirectoryAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.metrics.CppMetricLevel;

public final class CppDirectoryAccess extends DirectoryAccess
{
    /**
     * Protected in a final class, so only code in this package can create an instance; the path
     * goes straight to the DirectoryAccess constructor.
     */
    protected CppDirectoryAccess(DirectoryPath element)
    {
        super(element);
    }

    @Override
    protected Object getMetricLevel()
    {
        return CppMetricLevel.CPP_DIRECTORY;
    }

    public Float getAbstractnessModuleMetric()
    {
        // A null from getMetricValue stays null after the cast. A value of another type throws
        // ClassCastException.
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_ABSTRACTNESS_MODULE);
    }

    public Integer getNumberOfTypesModuleMetric()
    {
        // Count metrics are cast to Integer and ratio metrics to Float, so a metric whose stored
        // type changes needs a matching cast here.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_TYPES_MODULE);
    }

    public Float getDistanceModuleMetric()
    {
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_DISTANCE_MODULE);
    }

    public Float getDistanceSystemMetric()
    {
        // Module and System variants differ only in the metric id passed.
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_DISTANCE_SYSTEM);
    }

    public Float getInstabilityModuleMetric()
    {
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_INSTABILITY_MODULE);
    }

    public Float getInstabilitySystemMetric()
    {
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_INSTABILITY_SYSYTEM);
    }

    public Integer getNumberOfIncomingDependenciesModuleMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE);
    }

    public Integer getNumberOfIncomingDependenciesSystemMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM);
    }

    public Integer getNumberOfOutgoingDependenciesModuleMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE);
    }

    public Integer getNumberOfOutgoingDependenciesSystemMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM);
    }
}
