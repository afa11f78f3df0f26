/*
 * Gives Groovy scripts system-level C++ metrics and a C++ visitor. The constructor sets the
 * inherited m_factory to a CppFactoryVisitor, adds four C++ packages as star imports on the
 * ScriptApi and binds this object to the script variable cppAccess. createVisitor hands that same
 * factory to each new CppVisitor. Every metric getter calls the factory's getMetricValue with
 * m_element cast to NamedElement, CoreMetricLevel.SYSTEM and one CPlusPlusMetricId, then casts the
 * result to Integer or Float; a value of another type throws ClassCastException, and null passes
 * through as null.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.cplusplus.api.script.controller.ICppVisitor;
import com.landavex.sonargraph.languageprovider.cplusplus.api.script.controller.IScriptCppAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.api.CppFactoryVisitor;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusMetricId;

/**
 * The getters use the same metric ids and casts as PluginCppAccess, so a script and a plugin
 * asking for the same metric of the same element make the same kind of factory call.
 */
public final class CppAccess extends CoreAccess implements IScriptCppAccess
{
    /**
     * A null loader fails with NullPointerException at the latest when the first star import is
     * added.
     */
    public CppAccess(final Installation installation, final SoftwareSystem softwareSystem, final IMetricIdProvider metricProvider, final ScriptApi loader)
    {
        super(installation, softwareSystem, metricProvider, loader);
        // Assigned before the script variable is defined, so the object scripts receive already
        // has its factory; createVisitor relies on it being set.
        m_factory = new CppFactoryVisitor(installation, softwareSystem);
        // The star imports let scripts name C++ model, script controller, plugin and API types
        // without writing their full package names.
        loader.addStarImport("com.landavex.sonargraph.languageprovider.cplusplus.api.model");
        loader.addStarImport("com.landavex.sonargraph.languageprovider.cplusplus.api.script.controller");
        loader.addStarImport("com.landavex.sonargraph.plugin.cplusplus");
        loader.addStarImport("com.landavex.sonargraph.api.cplusplus");
        // Runs last, after every field is set, so scripts only ever see this object fully built;
        // the variable is declared with the interface type IScriptCppAccess rather than CppAccess.
        loader.defineScriptVariable("cppAccess", this, IScriptCppAccess.class);
    }

    @Override
    public ICppVisitor createVisitor()
    {
        // Each call builds a fresh visitor that shares this access's factory, so closures
        // registered on one visitor are not seen by another.
        return new CppVisitor(m_factory);
    }

    @Override
    public Integer getBiggestNamespaceCycleGroupMetric()
    {
        // Reads only at SYSTEM level; a non-null m_element that is not a NamedElement makes the
        // cast throw ClassCastException before the factory is reached.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_BIGGEST_NAMESPACE_CYCLE_GROUP);
    }

    @Override
    public Integer getNumberOfCyclicNamespacesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_CYCLIC_NAMESPACES);
    }

    @Override
    public Integer getNumberOfIgnoredCyclicNamespacesMetric()
    {
        // The ignored count comes from its own id and is not combined with the cyclic count here.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_IGNORED_CYCLIC_NAMESPACES);
    }

    @Override
    public Integer getNumberOfNamespaceCycleGroupsMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_NAMESPACE_CYCLE_GROUPS);
    }

    @Override
    public Integer getNumberOfNamespacesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_NAMESPACES);
    }

    @Override
    public Integer getBiggestDirectoryCycleGroupMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_BIGGEST_DIRECTORY_CYCLE_GROUP);
    }

    @Override
    public Integer getNumberOfCyclicDirectoriesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_CYCLIC_DIRECTORIES);
    }

    @Override
    public Integer getNumberOfIgnoredCyclicDirectoriesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_IGNORED_CYCLIC_DIRECTORIES);
    }

    @Override
    public Integer getNumberOfDirectoryCycleGroupsMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_DIRECTORY_CYCLE_GROUPS);
    }

    @Override
    public Integer getNumberOfDirectoriesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_DIRECTORIES);
    }

    @Override
    public Integer getNamespaceCyclicityMetric()
    {
        // Cyclicity is cast to Integer, but the relative cyclicity in the next getter is cast to
        // Float.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_CYCLICITY_NAMESPACES);
    }

    @Override
    public Float getNamespaceRelativeCyclicityMetric()
    {
        // Cast to Float, not Double: a Double returned for this id would throw ClassCastException.
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_RELATIVE_CYCLICITY_NAMESPACES);
    }

    @Override
    public Integer getNamespaceStructuralDebtIndexMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_STRUCTURAL_DEBT_INDEX_NAMESPACES);
    }

    @Override
    public Integer getNamespaceParserDependenciesToRemoveMetric()
    {
        // This getter reads the PARSER id, and the next one, without Parser in its name, reads the
        // COMPONENT id.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element,
                CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    @Override
    public Integer getNamespaceDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element,
                CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    @Override
    public Integer getDirectoryCyclicityMetric()
    {
        // The directory getters repeat the namespace ones, swapping each NAMESPACE id for the
        // matching DIRECTORY id.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_CYCLICITY_DIRECTORIES);
    }

    @Override
    public Float getDirectoryRelativeCyclicityMetric()
    {
        // The only Float getter in the directory block.
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_RELATIVE_CYCLICITY_DIRECTORIES);
    }

    @Override
    public Integer getDirectoryStructuralDebtIndexMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_STRUCTURAL_DEBT_INDEX_DIRECTORIES);
    }

    @Override
    public Integer getDirectoryParserDependenciesToRemoveMetric()
    {
        // Same pairing as for namespaces: PARSER id here, COMPONENT id in the getter below.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element,
                CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES);
    }

    @Override
    public Integer getDirectoryDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element,
                CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES);
    }
}
