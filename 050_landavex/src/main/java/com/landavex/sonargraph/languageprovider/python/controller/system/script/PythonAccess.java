/*
 * Gives scripts the same system-level Python package metrics that the plugin access class
 * provides. The constructor first builds a PythonFactoryVisitor for the system and then prepares
 * the script environment. It registers star imports for the Python API packages and binds this
 * object to the script variable "pythonAccess". Each getter then asks the factory for one
 * PythonMetricId at CoreMetricLevel.SYSTEM on the inherited m_element and casts the result.
 * Because the variable is registered only after m_factory is set, a script that reaches this
 * object through "pythonAccess" always finds the factory already created.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.python.api.script.controller.IScriptPythonAccess;
import com.landavex.sonargraph.languageprovider.python.controller.system.api.PythonFactoryVisitor;
import com.landavex.sonargraph.languageprovider.python.model.system.PythonMetricId;

public final class PythonAccess extends CoreAccess implements IScriptPythonAccess
{
    public PythonAccess(final Installation installation, final SoftwareSystem element, final IMetricIdProvider metricIdProvider, final ScriptApi api)
    {
        super(installation, element, metricIdProvider, api);
        // The factory is created before the script registrations below, so the object exposed to
        // scripts is already usable.
        m_factory = new PythonFactoryVisitor(installation, element);

        // With these star imports, scripts can name types from the Python model, script
        // controller, plugin and API packages without fully qualifying them.
        api.addStarImport("com.landavex.sonargraph.languageprovider.python.api.model");
        api.addStarImport("com.landavex.sonargraph.languageprovider.python.api.script.controller");
        api.addStarImport("com.landavex.sonargraph.plugin.python");
        api.addStarImport("com.landavex.sonargraph.api.python");
        // The variable is declared with the IScriptPythonAccess interface type, so scripts see
        // that interface and not the concrete class with its inherited CoreAccess members.
        api.defineScriptVariable("pythonAccess", this, IScriptPythonAccess.class);
    }

    @Override
    public Integer getBiggestPackageCycleGroupMetric()
    {
        // A null metric value is returned as null, and a value that is not an Integer throws
        // ClassCastException at this cast.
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
        // This cast is to Float, unlike the Integer casts in the other getters, which matches the
        // relative cyclicity value.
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
        // The component dependencies-to-remove id is read here, while the getter above uses the
        // parser id.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, PythonMetricId.PYTHON_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }
}
