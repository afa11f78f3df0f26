/*
 * Exposes a C++ directory fragment to scripts, giving its file and its metrics. Metric getters ask
 * the inherited factory for the wrapped fragment's value at the C++ directory metric level. They
 * cast it to Integer for counts, or to Float for abstractness, distance and instability. A null
 * from the factory passes through as null.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ElementAccess;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.metrics.CPlusPlusMetricLevel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppDirectoryFragment;

import de.schlichtherle.truezip.file.TFile;

public final class CppDirectoryFragmentAccess extends ElementAccess<CppDirectoryFragment>
{
    protected CppDirectoryFragmentAccess(CppDirectoryFragment element)
    {
        super(element);
    }

    public TFile getFile()
    {
        // The file is returned as the model's TrueZIP TFile and does not go through the factory,
        // unlike the metric values.
        return m_element.getFile();
    }

    /**
     * Names the C++ directory level, but the getters pass CPlusPlusMetricLevel.CPP_DIRECTORY
     * themselves, so this and they must be kept in step by hand.
     */
    protected Object getMetricLevel()
    {
        return CPlusPlusMetricLevel.CPP_DIRECTORY;
    }

    public Float getAbstractnessModuleMetric()
    {
        // Core metric ids are reused at the C++ directory level; only the level argument ties the
        // value to directories.
        return (Float) m_factory.getMetricValue(m_element, CPlusPlusMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_ABSTRACTNESS_MODULE);
    }

    public Integer getNumberOfTypesModuleMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CPlusPlusMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_TYPES_MODULE);
    }

    public Float getDistanceModuleMetric()
    {
        // Distance is offered in Module and System scope, each as a Float; the pair differs only
        // in the id.
        return (Float) m_factory.getMetricValue(m_element, CPlusPlusMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_DISTANCE_MODULE);
    }

    public Float getDistanceSystemMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CPlusPlusMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_DISTANCE_SYSTEM);
    }

    public Float getInstabilityModuleMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CPlusPlusMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_INSTABILITY_MODULE);
    }

    public Float getInstabilitySystemMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CPlusPlusMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_INSTABILITY_SYSYTEM);
    }

    public Integer getNumberOfIncomingDependenciesModuleMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CPlusPlusMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE);
    }

    public Integer getNumberOfIncomingDependenciesSystemMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CPlusPlusMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM);
    }

    public Integer getNumberOfOutgoingDependenciesModuleMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CPlusPlusMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE);
    }

    public Integer getNumberOfOutgoingDependenciesSystemMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CPlusPlusMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM);
    }
}
