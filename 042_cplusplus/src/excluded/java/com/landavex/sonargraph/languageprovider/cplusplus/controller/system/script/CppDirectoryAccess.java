/*
 * Exposes the metrics of a C++ directory to scripts, on top of the core directory wrapper. Each
 * getter passes the wrapped DirectoryPath, the CPP_DIRECTORY level and one core metric id to c.a,
 * then casts the result. Abstractness, distance and instability come back as Float; type and
 * dependency counts come back as Integer.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.DirectoryAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.c;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.metrics.CppMetricLevel;

public final class CppDirectoryAccess extends DirectoryAccess
{
    protected CppDirectoryAccess(DirectoryPath element)
    {
        super(element);
    }

    /**
     * Returns CPP_DIRECTORY, the same level every getter passes, so both report the C++ directory
     * level and not a core one.
     */
    protected Object getMetricLevel()
    {
        return CppMetricLevel.CPP_DIRECTORY;
    }

    /**
     * Only the module variant of abstractness is offered; a non-Float result would throw
     * ClassCastException here.
     */
    public Float getAbstractnessModuleMetric()
    {
        return (Float) c.a(m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_ABSTRACTNESS_MODULE);
    }

    public Integer getNumberOfTypesModuleMetric()
    {
        return (Integer) c.a(m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_TYPES_MODULE);
    }

    public Float getDistanceModuleMetric()
    {
        return (Float) c.a(m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_DISTANCE_MODULE);
    }

    /**
     * Distance and instability each come in module and system variants, read with different metric
     * ids at the same level.
     */
    public Float getDistanceSystemMetric()
    {
        return (Float) c.a(m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_DISTANCE_SYSTEM);
    }

    public Float getInstabilityModuleMetric()
    {
        return (Float) c.a(m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_INSTABILITY_MODULE);
    }

    public Float getInstabilitySystemMetric()
    {
        return (Float) c.a(m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_INSTABILITY_SYSYTEM);
    }

    /**
     * The incoming and outgoing dependency counts are cast to Integer; a null result passes
     * through unchanged.
     */
    public Integer getNumberOfIncomingDependenciesModuleMetric()
    {
        return (Integer) c.a(m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE);
    }

    public Integer getNumberOfIncomingDependenciesSystemMetric()
    {
        return (Integer) c.a(m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM);
    }

    public Integer getNumberOfOutgoingDependenciesModuleMetric()
    {
        return (Integer) c.a(m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE);
    }

    public Integer getNumberOfOutgoingDependenciesSystemMetric()
    {
        return (Integer) c.a(m_element, CppMetricLevel.CPP_DIRECTORY, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM);
    }
}
