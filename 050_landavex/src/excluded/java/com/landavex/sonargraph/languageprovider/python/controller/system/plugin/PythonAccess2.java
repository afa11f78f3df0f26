/*
 * Exposes Python system-level metrics to plugins by reading each one from a metric accessor. Every
 * getter passes the inherited element, cast to NamedElement, the SYSTEM level and one Python
 * metric id to the accessor. It then casts the result to the type the interface declares. The
 * system and accessor come in through the constructor and are held by the base class, which also
 * supplies the element the getters read.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.plugin;

import com.landavex.sonargraph.core.controller.system.plugin.AbstractLanguageAccess;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.python.common.PythonLanguageProvider;
import com.landavex.sonargraph.languageprovider.python.model.metrics.PythonMetricId;
import com.landavex.sonargraph.plugin.api.python.IPythonAccess;

/**
 * Carries no state of its own; all lookups go through fields inherited from
 * AbstractLanguageAccess.
 */
public class PythonAccess2 extends AbstractLanguageAccess implements IPythonAccess
{
    public PythonAccess2(SoftwareSystem softwareSystem, IMetricAccessor factory)
    {
        // The third base argument is fixed to false for every Python access.
        super(softwareSystem, factory, false);
    }

    @Override
    protected Language getLanguage()
    {
        // Returns the provider's shared Python language instance rather than creating a new one.
        return PythonLanguageProvider.getLanguage();
    }

    @Override
    public Integer getBiggestPackageCycleGroupMetric()
    {
        // A null metric value is returned as null, but a value of another type makes this cast
        // throw ClassCastException; the same holds for each getter below.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_BIGGEST_PACKAGE_CYCLE_GROUP);
    }

    @Override
    public Integer getNumberOfCyclicPackagesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_CYCLIC_PACKAGES);
    }

    @Override
    public Integer getNumberOfIgnoredCyclicPackagesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_IGNORED_CYCLIC_PACKAGES);
    }

    @Override
    public Integer getNumberOfPackageCycleGroupsMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_PACKAGE_CYCLE_GROUPS);
    }

    @Override
    public Integer getNumberOfPackagesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_PACKAGES);
    }

    @Override
    public Integer getPackageCyclicityMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_CYCLICITY_PACKAGES);
    }

    @Override
    public Float getPackageRelativeCyclicityMetric()
    {
        // This is the only getter that casts to Float; all the others expect Integer values.
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_RELATIVE_CYCLICITY_PACKAGES);
    }

    @Override
    public Integer getPackageStructuralDebtIndexMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_STRUCTURAL_DEBT_INDEX_PACKAGES);
    }

    @Override
    public Integer getPackageParserDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }

    @Override
    public Integer getPackageDependenciesToRemoveMetric()
    {
        // Uses the component-dependency metric id, while the getter above uses the
        // parser-dependency id.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }
}
