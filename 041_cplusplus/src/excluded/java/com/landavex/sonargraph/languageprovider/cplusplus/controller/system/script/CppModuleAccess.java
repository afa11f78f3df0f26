/*
 * Exposes C++ module-level metrics to scripts. Each getter asks the inherited factory for one
 * metric value of the wrapped module at CoreMetricLevel.MODULE and casts the result to a boxed
 * type. The getters form a namespace series and a directory series that read parallel metric ids.
 * A new metric therefore means one more getter of the same shape. No state is kept beyond the
 * inherited element and factory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ModuleAccess;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.cplusplus.model.metrics.CPlusPlusMetricId;

public final class CppModuleAccess extends ModuleAccess
{
    /**
     * The class is final and this constructor protected, so only code in this package can create
     * instances.
     */
    protected CppModuleAccess(final Module element)
    {
        super(element);
    }

    /**
     * The factory's value is cast to Integer. A null passes the cast unchanged, while a value of
     * any other type throws ClassCastException here rather than in the calling script.
     */
    public Integer getBiggestNamespaceCycleGroupMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_BIGGEST_NAMESPACE_CYCLE_GROUP);
    }

    public Integer getNumberOfCyclicNamespacesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_CYCLIC_NAMESPACES);
    }

    /**
     * Reads a metric id separate from the plain cyclic-namespace count, so neither number is
     * derived from the other in this class.
     */
    public Integer getNumberOfIgnoredCyclicNamespacesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_IGNORED_CYCLIC_NAMESPACES);
    }

    public Integer getNumberOfNamespaceCycleGroupsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_NAMESPACE_CYCLE_GROUPS);
    }

    public Integer getNumberOfNamespacesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_NAMESPACES);
    }

    /**
     * This getter and the four after it mirror the five namespace getters above one for one,
     * changing only the CPlusPlusMetricId passed.
     */
    public Integer getBiggestDirectoryCycleGroupMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_BIGGEST_DIRECTORY_CYCLE_GROUP);
    }

    public Integer getNumberOfCyclicDirectoriesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_CYCLIC_DIRECTORIES);
    }

    public Integer getNumberOfIgnoredCyclicDirectoriesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_IGNORED_CYCLIC_DIRECTORIES);
    }

    public Integer getNumberOfDirectoryCycleGroupsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_DIRECTORY_CYCLE_GROUPS);
    }

    public Integer getNumberOfDirectoriesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_DIRECTORIES);
    }

    public Integer getNamespaceCyclicityMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_CYCLICITY_NAMESPACES);
    }

    /**
     * Unlike its neighbours this casts to Float, so the metric must be stored as a Float or null;
     * an Integer value would throw ClassCastException.
     */
    public Float getNamespaceRelativeCyclicityMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_RELATIVE_CYCLICITY_NAMESPACES);
    }

    public Integer getNamespaceStructuralDebtIndexMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_STRUCTURAL_DEBT_INDEX_NAMESPACES);
    }

    /**
     * Reads the PARSER variant, while the next getter reads the COMPONENT variant; the two ids
     * must not be swapped when editing.
     */
    public Integer getNamespaceParserDependenciesToRemoveMetric()
    {
        return (Integer) m_factory
                .getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    public Integer getNamespaceDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE,
                CPlusPlusMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    /**
     * Mirrors the namespace cyclicity getter with the directory id, and the four getters after it
     * likewise mirror their namespace counterparts.
     */
    public Integer getDirectoryCyclicityMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_CYCLICITY_DIRECTORIES);
    }

    public Float getDirectoryRelativeCyclicityMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_RELATIVE_CYCLICITY_DIRECTORIES);
    }

    public Integer getDirectoryStructuralDebtIndexMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_STRUCTURAL_DEBT_INDEX_DIRECTORIES);
    }

    public Integer getDirectoryParserDependenciesToRemoveMetric()
    {
        return (Integer) m_factory
                .getMetricValue(m_element, CoreMetricLevel.MODULE, CPlusPlusMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES);
    }

    /**
     * Pairs with the PARSER-variant getter just above by reading the COMPONENT variant.
     */
    public Integer getDirectoryDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE,
                CPlusPlusMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES);
    }
}
