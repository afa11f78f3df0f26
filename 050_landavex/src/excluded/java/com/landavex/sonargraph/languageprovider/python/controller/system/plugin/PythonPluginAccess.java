/*
 * Exposes system-level Python package metrics to plugins through IPluginPythonAccess. Each getter
 * asks m_factory for one PythonMetricId at CoreMetricLevel.SYSTEM on m_element and casts the
 * result to the type the interface declares. The constructor hands the system and metric accessor
 * to the superclass, and a() reports Python as the language.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.plugin;

import com.landavex.sonargraph.core.controller.system.plugin.c;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;
import com.landavex.sonargraph.languageprovider.python.model.metrics.PythonMetricId;
import com.landavex.sonargraph.plugin.api.python.IPluginPythonAccess;

public class PythonPluginAccess extends c implements IPluginPythonAccess
{

    /**
     * The system and accessor go unchanged to the superclass together with a fixed false flag;
     * this class keeps no state of its own.
     */
    public PythonPluginAccess(SoftwareSystem softwareSystem, IMetricAccessor metricAccessor)
    {
        super(softwareSystem, metricAccessor, false);
    }

    // Supplies the language of this access; the name is fixed by the base class
    @Override
    protected Language a()
    {
        return PythonLanguage.INSTANCE;
    }

    @Override
    public Integer getBiggestPackageCycleGroupMetric()
    {
        // The casts throw ClassCastException if the stored value has another type, while a null
        // value passes through unchanged.
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_BIGGEST_PACKAGE_CYCLE_GROUP);
    }

    @Override
    public Integer getNumberOfCyclicPackagesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_CYCLIC_PACKAGES);
    }

    @Override
    public Integer getNumberOfIgnoredCyclicPackagesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_IGNORED_CYCLIC_PACKAGES);
    }

    @Override
    public Integer getNumberOfPackageCycleGroupsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_PACKAGE_CYCLE_GROUPS);
    }

    @Override
    public Integer getNumberOfPackagesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_PACKAGES);
    }

    @Override
    public Integer getPackageCyclicityMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_CYCLICITY_PACKAGES);
    }

    @Override
    public Float getPackageRelativeCyclicityMetric()
    {
        // Relative cyclicity is the only metric here read as Float; every other getter casts to
        // Integer.
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_RELATIVE_CYCLICITY_PACKAGES);
    }

    @Override
    public Integer getPackageStructuralDebtIndexMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_STRUCTURAL_DEBT_INDEX_PACKAGES);
    }

    @Override
    public Integer getPackageParserDependenciesToRemoveMetric()
    {
        // Parser dependencies to remove and dependencies to remove are read from different ids,
        // the latter from the COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES metric.
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM,
                PythonMetricId.PYTHON_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }

    @Override
    public Integer getPackageDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM,
                PythonMetricId.PYTHON_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }
}
