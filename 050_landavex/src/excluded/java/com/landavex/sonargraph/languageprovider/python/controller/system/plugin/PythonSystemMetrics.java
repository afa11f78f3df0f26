/*
 * Gives plugins read access to system-level metric values of a Python software system. Every
 * getter asks the inherited m_factory for one PythonMetricId at CoreMetricLevel.SYSTEM on
 * m_element and casts the returned Object to Integer or Float. A value of another type therefore
 * raises ClassCastException, and a null value comes back as null. The constructor hands the
 * installation and system to AbstractPluginAccess, and getRootItem names the programming-element
 * structure item as root.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.plugin;

import com.landavex.sonargraph.core.controller.system.plugin.AbstractPluginAccess;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.generic.programming.GenericStructureItem;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonCommonConstants;
import com.landavex.sonargraph.languageprovider.python.model.system.PythonMetricId;
import com.landavex.sonargraph.plugin.python.IPluginPythonAccess;

public final class PythonSystemMetrics extends AbstractPluginAccess implements IPluginPythonAccess
{
    public PythonSystemMetrics(final Installation installation, final SoftwareSystem softwareSystem)
    {
        super(installation, softwareSystem, true);
    }

    @Override
    public String getLanguageIdentifier()
    {
        // Identifies the language by the presentation name of the Python language constant rather
        // than by a fixed string.
        return PythonCommonConstants.LANGUAGE.getPresentationName();
    }

    @Override
    protected IStructureItem getRootItem()
    {
        return GenericStructureItem.PROGRAMMING_ELEMENT;
    }

    public Integer getBiggestPackageCycleGroupMetric()
    {
        // Only the metric id differs between the getters; the SYSTEM level and m_element are the
        // same in all of them.
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_BIGGEST_PACKAGE_CYCLE_GROUP);
    }

    public Integer getNumberOfCyclicPackagesMetric()
    {
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_CYCLIC_PACKAGES);
    }

    public Integer getNumberOfIgnoredCyclicPackagesMetric()
    {
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_IGNORED_CYCLIC_PACKAGES);
    }

    public Integer getNumberOfPackageCycleGroupsMetric()
    {
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_PACKAGE_CYCLE_GROUPS);
    }

    public Integer getNumberOfPackagesMetric()
    {
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_PACKAGES);
    }

    public Integer getPackageCyclicityMetric()
    {
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_CYCLICITY_PACKAGES);
    }

    public Float getPackageRelativeCyclicityMetric()
    {
        // This is the only Float getter: relative cyclicity is read as a Float, so casting it to
        // Integer like the others would fail at run time.
        return (Float)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_RELATIVE_CYCLICITY_PACKAGES);
    }

    public Integer getPackageStructuralDebtIndexMetric()
    {
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_STRUCTURAL_DEBT_INDEX_PACKAGES);
    }

    public Integer getPackageParserDependenciesToRemoveMetric()
    {
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }

    public Integer getPackageDependenciesToRemoveMetric()
    {
        // Reads the id for component dependencies to remove, while the getter above reads the one
        // for parser dependencies.
        return (Integer)m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }
}
