/*
 * Gives plugin code access to system-level C++ namespace and directory metrics through ICppAccess.
 * Each getter asks the CppFactoryVisitor built in the constructor for one metric at SYSTEM level,
 * for the element held in m_element, and casts the result to the type the interface declares. The
 * getters share only m_factory and m_element, keep no state of their own, and can be called in any
 * order once the object is constructed.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.plugin;

import com.landavex.sonargraph.core.controller.system.plugin.AbstractLanguageAccess;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script.CppFactoryVisitor;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.metrics.CPlusPlusMetricId;
import com.landavex.sonargraph.plugin.api.cplusplus.ICppAccess;

public class CppAccess extends AbstractLanguageAccess implements ICppAccess
{

    /**
     * The factory is built from the same software system and metric accessor that are handed to
     * the superclass, so the getters read from the same source as the base class.
     */
    public CppAccess(SoftwareSystem softwareSystem, IMetricAccessor accessor)
    {
        super(softwareSystem, accessor, false);
        m_factory = new CppFactoryVisitor(softwareSystem, accessor);
    }

    @Override
    protected Language getLanguage()
    {
        return CppLanguage.LANGUAGE;
    }

    @Override
    public Integer getBiggestNamespaceCycleGroupMetric()
    {
        // The cast passes a null result through unchanged. A stored value of another type would
        // fail with a ClassCastException. m_element must be a NamedElement for the cast in the
        // argument to succeed.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_BIGGEST_NAMESPACE_CYCLE_GROUP);
    }

    @Override
    public Integer getNumberOfCyclicNamespacesMetric()
    {
        // The namespace getters from here to getNumberOfNamespacesMetric differ only in the metric
        // id they ask for. Adding another one means adding a CPlusPlusMetricId constant and
        // repeating this same pattern.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_CYCLIC_NAMESPACES);
    }

    @Override
    public Integer getNumberOfIgnoredCyclicNamespacesMetric()
    {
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
        // The directory getters mirror the namespace getters above, with their own directory
        // metric ids.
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
        // The cyclicity values are read as Integer, and the relative cyclicity values below as
        // Float. Each cast has to match the type the metric was stored with.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_CYCLICITY_NAMESPACES);
    }

    @Override
    public Float getNamespaceRelativeCyclicityMetric()
    {
        // This is the only namespace value returned as Float, and it has to stay in step with how
        // the metric stores it.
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
        // Two kinds of dependencies-to-remove counts are kept apart by id: a PARSER_DEPENDENCIES
        // id here and a COMPONENT_DEPENDENCIES id in the next getter.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    @Override
    public Integer getNamespaceDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    @Override
    public Integer getDirectoryCyclicityMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_CYCLICITY_DIRECTORIES);
    }

    @Override
    public Float getDirectoryRelativeCyclicityMetric()
    {
        // This is the only directory value returned as Float, matching the namespace counterpart.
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
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES);
    }

    @Override
    public Integer getDirectoryDependenciesToRemoveMetric()
    {
        // As with namespaces, this reads the COMPONENT_DEPENDENCIES id, while the getter above
        // reads the PARSER_DEPENDENCIES id.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES);
    }
}
