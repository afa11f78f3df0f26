/*
 * Exposes module-level C++ architecture metrics for one workspace Module: element counts, cycle
 * groups, cyclicity, structural debt and dependencies to remove, for namespaces and for
 * directories. Every getter asks the inherited factory for one CPlusPlusMetricId at
 * CoreMetricLevel.MODULE on the wrapped element and casts the result. The getters share only the
 * wrapped element and the factory, keep no state of their own, and can be called in any order.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.core.api.model.ModuleAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusMetricId;

@SuppressWarnings("nls")
public final class CppModuleAccess extends ModuleAccess
{
    /**
     * The getters read the wrapped module through m_element and cast it to NamedElement for each
     * metric lookup.
     */
    public CppModuleAccess(com.landavex.sonargraph.core.model.workspace.Module element)
    {
        super(element);
    }

    /**
     * The factory's value is returned as is. A null passes through the cast as null, and a value
     * that is not an Integer throws ClassCastException. Every other Integer getter here behaves
     * the same way.
     */
    public Integer getBiggestNamespaceCycleGroupMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_BIGGEST_NAMESPACE_CYCLE_GROUP);
    }

    public Integer getNumberOfCyclicNamespacesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_CYCLIC_NAMESPACES);
    }

    /**
     * Ignored cyclic namespaces have their own metric id, so this count is kept apart from the one
     * returned by getNumberOfCyclicNamespacesMetric.
     */
    public Integer getNumberOfIgnoredCyclicNamespacesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_IGNORED_CYCLIC_NAMESPACES);
    }

    public Integer getNumberOfNamespaceCycleGroupsMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_NAMESPACE_CYCLE_GROUPS);
    }

    public Integer getNumberOfNamespacesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_NAMESPACES);
    }

    /**
     * These five directory getters mirror the five namespace getters above, using the matching
     * directory ids instead.
     */
    public Integer getBiggestDirectoryCycleGroupMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_BIGGEST_DIRECTORY_CYCLE_GROUP);
    }

    public Integer getNumberOfCyclicDirectoriesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_CYCLIC_DIRECTORIES);
    }

    public Integer getNumberOfIgnoredCyclicDirectoriesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_IGNORED_CYCLIC_DIRECTORIES);
    }

    public Integer getNumberOfDirectoryCycleGroupsMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_DIRECTORY_CYCLE_GROUPS);
    }

    public Integer getNumberOfDirectoriesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_DIRECTORIES);
    }

    public Integer getNamespaceCyclicityMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_CYCLICITY_NAMESPACES);
    }

    /**
     * This getter is cast to Float rather than Integer, so the value stored for this id must be a
     * Float.
     */
    public Float getNamespaceRelativeCyclicityMetric()
    {
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_RELATIVE_CYCLICITY_NAMESPACES);
    }

    public Integer getNamespaceStructuralDebtIndexMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE,
                CPlusPlusMetricId.CPP_STRUCTURAL_DEBT_INDEX_NAMESPACES);
    }

    public Integer getNamespaceParserDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE,
                CPlusPlusMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    /**
     * Reads the COMPONENT_ variant of dependencies to remove, which is a separate id from the
     * PARSER_ variant read by the getter before it.
     */
    public Integer getNamespaceDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE,
                CPlusPlusMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    public Integer getDirectoryCyclicityMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_CYCLICITY_DIRECTORIES);
    }

    /**
     * Like its namespace counterpart this getter casts to Float, so a value stored as Integer
     * would fail here.
     */
    public Float getDirectoryRelativeCyclicityMetric()
    {
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_RELATIVE_CYCLICITY_DIRECTORIES);
    }

    public Integer getDirectoryStructuralDebtIndexMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE,
                CPlusPlusMetricId.CPP_STRUCTURAL_DEBT_INDEX_DIRECTORIES);
    }

    public Integer getDirectoryParserDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE,
                CPlusPlusMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES);
    }

    /**
     * Directory counterpart of getNamespaceDependenciesToRemoveMetric, likewise reading the
     * COMPONENT_ id rather than the PARSER_ one.
     */
    public Integer getDirectoryDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE,
                CPlusPlusMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES);
    }
}
