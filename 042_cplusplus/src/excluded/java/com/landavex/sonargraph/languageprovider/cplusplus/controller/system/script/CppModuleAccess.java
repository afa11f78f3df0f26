/*
 * Exposes C++-specific module metrics to scripts. Every getter reads one value through
 * MetricValueProvider at the core MODULE level, keyed by a CppMetricId. The value is cast to
 * Integer, or to Float for the two relative cyclicity metrics. The getters form two parallel
 * families, namespaces first and directories second, and each family covers counts, cycle groups,
 * cyclicity, structural debt and dependencies to remove.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ModuleAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.MetricValueProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.languageprovider.cplusplus.model.metrics.CppMetricId;

/* Wrapper around {@link Module}, holding additions to parent {@link ModuleAccess}
 * Metric definitions related to this are defined in {@link CppMetricId}.
 */
public final class CppModuleAccess extends ModuleAccess
{
    /**
     * The getters cast the stored module to NamedElement, so only modules that are named elements
     * can be queried.
     */
    protected CppModuleAccess(Module element)
    {
        super(element);
    }

    /**
     * The value is cast, not converted: if a different numeric type is stored under this id, a
     * ClassCastException follows. A null from the provider passes through the cast unchanged.
     */
    public Integer getBiggestNamespaceCycleGroupMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_BIGGEST_NAMESPACE_CYCLE_GROUP);
    }

    /**
     * This getter and the next three read the namespace cycle counts; ignored cyclic namespaces
     * have their own id, separate from this one.
     */
    public Integer getNumberOfCyclicNamespacesMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_CYCLIC_NAMESPACES);
    }

    public Integer getNumberOfIgnoredCyclicNamespacesMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_IGNORED_CYCLIC_NAMESPACES);
    }

    public Integer getNumberOfNamespaceCycleGroupsMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_NAMESPACE_CYCLE_GROUPS);
    }

    /**
     * Gives the total namespace count, which sets the scale for the cyclic and ignored counts
     * above.
     */
    public Integer getNumberOfNamespacesMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_NAMESPACES);
    }

    /**
     * The directory family starts here and mirrors the namespace getters one to one, keyed by the
     * CPP_*_DIRECTORIES ids.
     */
    public Integer getBiggestDirectoryCycleGroupMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_BIGGEST_DIRECTORY_CYCLE_GROUP);
    }

    public Integer getNumberOfCyclicDirectoriesMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_CYCLIC_DIRECTORIES);
    }

    public Integer getNumberOfIgnoredCyclicDirectoriesMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_IGNORED_CYCLIC_DIRECTORIES);
    }

    public Integer getNumberOfDirectoryCycleGroupsMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_DIRECTORY_CYCLE_GROUPS);
    }

    /**
     * Gives the total directory count, the counterpart of getNumberOfNamespacesMetric.
     */
    public Integer getNumberOfDirectoriesMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_DIRECTORIES);
    }

    /**
     * Cyclicity is read as Integer while its relative form is read as Float; each cast must match
     * what is stored for that id.
     */
    public Integer getNamespaceCyclicityMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_CYCLICITY_NAMESPACES);
    }

    /**
     * Only the two relative cyclicity getters return Float.
     */
    public Float getNamespaceRelativeCyclicityMetric()
    {
        return (Float) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_RELATIVE_CYCLICITY_NAMESPACES);
    }

    public Integer getNamespaceStructuralDebtIndexMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_STRUCTURAL_DEBT_INDEX_NAMESPACES);
    }

    /**
     * Getter names and ids do not pair by wording: this one reads the PARSER id, and the next
     * reads the COMPONENT id.
     */
    public Integer getNamespaceParserDependenciesToRemoveMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    /**
     * Named without "Component", but keyed by CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES.
     */
    public Integer getNamespaceDependenciesToRemoveMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    /**
     * Directory counterpart of getNamespaceCyclicityMetric, read as Integer.
     */
    public Integer getDirectoryCyclicityMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_CYCLICITY_DIRECTORIES);
    }

    /**
     * Read as Float, like the namespace relative cyclicity.
     */
    public Float getDirectoryRelativeCyclicityMetric()
    {
        return (Float) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_RELATIVE_CYCLICITY_DIRECTORIES);
    }

    public Integer getDirectoryStructuralDebtIndexMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_STRUCTURAL_DEBT_INDEX_DIRECTORIES);
    }

    /**
     * Reads the PARSER id for directories, as the namespace family does.
     */
    public Integer getDirectoryParserDependenciesToRemoveMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES);
    }

    /**
     * Like its namespace counterpart, reads the COMPONENT id despite the shorter getter name.
     */
    public Integer getDirectoryDependenciesToRemoveMetric()
    {
        return (Integer) MetricValueProvider.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CppMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES);
    }

}
