/*
 * Exposes system-level Python package metrics to plugins through IPluginPythonAccess. Each getter
 * sends the inherited m_element, cast to NamedElement, to the PythonFactoryVisitor built in the
 * constructor. It asks for one PythonMetricId at CoreMetricLevel.SYSTEM and casts the returned
 * Object to the declared return type. The getters keep no state of their own, so their results
 * depend only on what the factory returns for the system.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.plugin;

import com.landavex.sonargraph.core.controller.system.plugin.PluginLanguageBasedAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.python.controller.system.api.PythonFactoryVisitor;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;
import com.landavex.sonargraph.languageprovider.python.model.system.PythonMetricId;
import com.landavex.sonargraph.plugin.python.IPluginPythonAccess;

public final class PluginPythonAccess extends PluginLanguageBasedAccess implements IPluginPythonAccess
{
    public PluginPythonAccess(final Installation installation, final SoftwareSystem element)
    {
        super(installation, element, true);
        // The getters dereference m_factory without a null check, so it has to be created here,
        // before any plugin can call them.
        m_factory = new PythonFactoryVisitor(installation, element);
    }

    @Override
    public String getLanguageIdentifier()
    {
        // PythonLanguage.INSTANCE returns the constant "Python" as its presentation name, so this
        // identifier never varies between systems.
        return PythonLanguage.INSTANCE.getPresentationName();
    }

    @Override
    public Integer getBiggestPackageCycleGroupMetric()
    {
        // The cast is unchecked at compile time: a null metric value passes through as null, while
        // a value of another type throws ClassCastException here rather than inside the factory.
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
        // This is the one getter that casts to Float, so the relative cyclicity metric has to be
        // stored as a Float rather than an Integer.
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
        // This getter reads the parser variant of the dependencies-to-remove metric, while the
        // next one reads the component variant.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }

    @Override
    public Integer getPackageDependenciesToRemoveMetric()
    {
        // The COMPONENT id is used here even though the method name has no "Component" in it.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }
}
