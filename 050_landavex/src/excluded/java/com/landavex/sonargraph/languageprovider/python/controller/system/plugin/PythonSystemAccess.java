/*
 * Exposes system-level Python metrics to the plugin layer by implementing IPluginPythonAccess on
 * top of the shared plugin system access base. Each metric getter asks the inherited m_factory for
 * one PythonMetricId value of the inherited m_element at SYSTEM level and casts the result. The
 * class itself keeps no state; it depends on the base class having set up m_factory and m_element
 * in the constructor.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.plugin;

import com.landavex.sonargraph.core.controller.system.plugin.AbstractPluginSystemAccess;
import com.landavex.sonargraph.core.model.element.GenericStructureItem;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonConstants;
import com.landavex.sonargraph.languageprovider.python.model.system.PythonMetricId;
import com.landavex.sonargraph.plugin.python.IPluginPythonAccess;

public final class PythonSystemAccess extends AbstractPluginSystemAccess implements IPluginPythonAccess
{
    public PythonSystemAccess(Installation installation, SoftwareSystem softwareSystem)
    {
        // The installation and software system go straight to the base class together with a fixed
        // true flag; nothing else is initialised here.
        super(installation, softwareSystem, true);
    }

    @Override
    public String getLanguageIdentifier()
    {
        // Uses the display name of the Python language constant, not an internal key, as the
        // identifier the plugin side sees.
        return PythonConstants.LANGUAGE.getPresentationName();
    }

    @Override
    protected IStructureItem getStructureItem()
    {
        // Tells the base class that lookups for this language run against generic programming
        // elements.
        return GenericStructureItem.PROGRAMMING_ELEMENT;
    }

    /**
     * Access to system metrics
     */

    @Override
    public Integer getBiggestPackageCycleGroupMetric()
    {
        // The cast assumes the factory stores this metric as an Integer; another stored type would
        // throw ClassCastException, while a null result passes the cast unchanged.
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_BIGGEST_PACKAGE_CYCLE_GROUP);
    }

    @Override
    public Integer getNumberOfCyclicPackagesMetric()
    {
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_CYCLIC_PACKAGES);
    }

    @Override
    public Integer getNumberOfIgnoredCyclicPackagesMetric()
    {
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_IGNORED_CYCLIC_PACKAGES);
    }

    @Override
    public Integer getNumberOfPackageCycleGroupsMetric()
    {
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_PACKAGE_CYCLE_GROUPS);
    }

    @Override
    public Integer getNumberOfPackagesMetric()
    {
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_PACKAGES);
    }

    @Override
    public Integer getPackageCyclicityMetric()
    {
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_CYCLICITY_PACKAGES);
    }

    @Override
    public Float getPackageRelativeCyclicityMetric()
    {
        // This is the only getter that casts to Float, because relative cyclicity is read as a
        // fraction rather than a count.
        return (Float)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_RELATIVE_CYCLICITY_PACKAGES);
    }

    @Override
    public Integer getPackageStructuralDebtIndexMetric()
    {
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_STRUCTURAL_DEBT_INDEX_PACKAGES);
    }

    @Override
    public Integer getPackageParserDependenciesToRemoveMetric()
    {
        // Parser-level dependencies to remove, as opposed to the component-level count in the next
        // getter.
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM,
                PythonMetricId.PYTHON_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }

    @Override
    public Integer getPackageDependenciesToRemoveMetric()
    {
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM,
                PythonMetricId.PYTHON_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }
}
