/*
 * Gives plugins read access to system-level C++ structure metrics: namespace and directory cycle
 * counts, cyclicity, structural debt and dependencies to remove. The constructor puts a
 * CppFactoryVisitor into the inherited m_factory. Every getter passes the inherited current
 * element m_element, cast to NamedElement, to that factory's getMetricValue together with
 * CoreMetricLevel.SYSTEM and one CPlusPlusMetricId. It then casts the result to its own return
 * type, so the value returned for each id must have that boxed type or the cast throws
 * ClassCastException; a null result is passed on as null.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.plugin;

import com.landavex.sonargraph.core.controller.system.plugin.PluginLanguageBasedAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.api.CppFactoryVisitor;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusMetricId;
import com.landavex.sonargraph.plugin.cplusplus.IPluginCppAccess;

/**
 * The getters hold no state of their own, so each call asks the factory again for the value of the
 * current element.
 */
public final class PluginCppAccess extends PluginLanguageBasedAccess implements IPluginCppAccess
{
    /**
     * Both arguments go to the superclass and to the factory, so every metric read here comes from
     * this installation and software system; the third superclass argument is false for every
     * instance.
     */
    public PluginCppAccess(final Installation installation, final SoftwareSystem softwareSystem)
    {
        super(installation, softwareSystem, false);
        // Set after the superclass constructor returns, replacing whatever m_factory held at that
        // point, so every getter below reads through the C++ factory.
        m_factory = new CppFactoryVisitor(installation, softwareSystem);
    }

    @Override
    public String getLanguageIdentifier()
    {
        // The identifier is the C++ language's presentation name, so changing that presentation
        // name also changes the identifier plugins see.
        return CPlusPlusLanguage.INSTANCE.getPresentationName();
    }

    // Namespace Cycle Group Metrics
    @Override
    public Integer getBiggestNamespaceCycleGroupMetric()
    {
        // Reads only at SYSTEM level; a non-null m_element that is not a NamedElement makes the
        // cast throw ClassCastException before the factory is called.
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
        // Uses its own id, CPP_IGNORED_CYCLIC_NAMESPACES; nothing here adds it to or subtracts it
        // from the cyclic namespace count, so callers get each value exactly as the factory
        // returns it.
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
        // Every namespace getter has the same shape and differs only in the metric id passed, so a
        // wrong id shows up as a plausible but wrong number, not as an error.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_NAMESPACES);
    }

    // Directory Cycle Group Metrics
    @Override
    public Integer getBiggestDirectoryCycleGroupMetric()
    {
        // The directory getters follow the namespace getters one for one, swapping each NAMESPACE
        // id for the matching DIRECTORY id.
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
        // Cyclicity is cast to Integer while the relative cyclicity below is cast to Float, so
        // these two ids must yield different boxed types.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_CYCLICITY_NAMESPACES);
    }

    @Override
    public Float getNamespaceRelativeCyclicityMetric()
    {
        // Cast to Float, not Double: a Double returned for this id would throw ClassCastException
        // here.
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
        // This getter reads the PARSER id, while the next one, whose name has no Parser in it,
        // reads the COMPONENT id; the two are separate metrics.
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
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_CYCLICITY_DIRECTORIES);
    }

    @Override
    public Float getDirectoryRelativeCyclicityMetric()
    {
        // The only Float getter in the directory block, matching the namespace relative cyclicity
        // getter.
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
        // Same pairing as for namespaces: this getter reads the PARSER id, and the getter below
        // reads the COMPONENT id.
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
