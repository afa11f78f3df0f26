/*
 * Reads metrics for a C++ directory fragment through the API and exposes the fragment's file. Each
 * metric getter passes the wrapped element, the C++ directory metric level and a core metric id to
 * the inherited factory and casts the result to Integer or Float. getMetricLevel returns that same
 * directory level, not the component level that component access uses.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppDirectoryFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusMetricLevel;

import de.schlichtherle.truezip.file.TFile;

public final class CppDirectoryFragmentAccess extends ElementAccess<CppDirectoryFragment>
{
    public CppDirectoryFragmentAccess(CppDirectoryFragment element)
    {
        super(element);
    }

    /**
     * Returns the TrueZIP file object taken directly from the wrapped fragment.
     */
    public TFile getFile()
    {
        return m_element.getFile();
    }

    public Object getMetricLevel()
    {
        return CPlusPlusMetricLevel.CPP_DIRECTORY;
    }

    /**
     * Abstractness is read only at module scope, while distance below has both module and system
     * variants.
     */
    public Float getAbstractnessModuleMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CPlusPlusMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_ABSTRACTNESS_MODULE);
    }

    /**
     * Cast to Integer; a null from the factory passes through unchanged, while a value of another
     * type would throw ClassCastException.
     */
    public Integer getNumberOfTypesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CPlusPlusMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_TYPES);
    }

    /**
     * Deprecated alias that returns the same value as getNumberOfTypesMetric.
     */
    @Deprecated
    public Integer getNumberOfTypesModuleMetric()
    {
        return getNumberOfTypesMetric();
    }

    public Float getDistanceModuleMetric()
    {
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

    /**
     * These dependency-count getters differ from the component versions only in the directory
     * metric level they pass.
     */
    public Integer getNumberOfIncomingDependenciesModuleMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CPlusPlusMetricLevel.CPP_DIRECTORY,
                CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE);
    }

    public Integer getNumberOfIncomingDependenciesSystemMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CPlusPlusMetricLevel.CPP_DIRECTORY,
                CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM);
    }

    public Integer getNumberOfOutgoingDependenciesModuleMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CPlusPlusMetricLevel.CPP_DIRECTORY,
                CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE);
    }

    public Integer getNumberOfOutgoingDependenciesSystemMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CPlusPlusMetricLevel.CPP_DIRECTORY,
                CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM);
    }
}
