package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ModuleAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.csharp.model.metrics.CSharpMetricId;

/**
 * Exposes a module's namespace cycle and structure metrics. Every lookup here uses
 * CoreMetricLevel.MODULE together with a C# metric id.
 */
public final class CSharpModuleAccess extends ModuleAccess
{

    protected CSharpModuleAccess(Module element)
    {
        super(element);
    }

    // csharp specific metrics

    /**
     * Provides the biggest namespace cycle group metrics value
     * @return The biggest namespace cycle group metrics value
     */
    public Integer getBiggestNamespaceCycleGroupMetric()
    {
        // The cast must match the stored value's type, otherwise it throws ClassCastException. A
        // null result passes through the cast unchanged.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_BIGGEST_NAMESPACE_CYCLE_GROUP);
    }

    /**
     * Provides the number of cyclic namespaces metrics value
     * @return The number of cyclic namespaces metrics value
     */
    public Integer getNumberOfCyclicNamespacesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_CYCLIC_NAMESPACES);
    }

    /**
     * Provides the number of ignored cyclic namespaces metrics value
     * @return The number of ignored cyclic namespaces metrics value
     */
    public Integer getNumberOfIgnoredCyclicNamespacesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_IGNORED_CYCLIC_NAMESPACES);
    }

    /**
     * Provides the number of namespaces cycle groups metrics value
     * @return The number of namespaces cycle groups metrics value
     */
    public Integer getNumberOfNamespaceCycleGroupsMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_NAMESPACE_CYCLE_GROUPS);
    }

    /**
     * Provides the number of namespaces metrics value
     * @return The number of namespaces metrics value
     */
    public Integer getNumberOfNamespacesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_NAMESPACES);
    }

    /**
     * Provides the namespace cyclicity metrics value
     * @return The namespace cyclicity metrics value
     */
    public Integer getNamespaceCyclicityMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_CYCLICITY_NAMESPACES);
    }

    /**
     * Provides the namespace relative cyclicity metrics value
     * @return The namespace relative cyclicity metrics value
     */
    public Float getNamespaceRelativeCyclicityMetric()
    {
        // This is the only Float getter in this class; the namespace relative cyclicity value is
        // read as a Float, not an Integer.
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_RELATIVE_CYCLICITY_NAMESPACES);
    }

    /**
     * Provides the namespace structural debt index metrics value
     * @return The namespace structural debt index metrics value
     */
    public Integer getNamespaceStructuralDebtIndexMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_STRUCTURAL_DEBT_INDEX_NAMESPACES);
    }

    /**
     * Provides the namespace parser dependencies to remove metrics value
     * @return The namespace parser dependencies to remove metrics value
     */
    public Integer getNamespaceParserDependenciesToRemoveMetric()
    {
        // Reads the parser-dependency id. The next getter reads a separate component-dependency id
        // for namespaces.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE,
                CSharpMetricId.CS_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    /**
     * Provides the namespace dependencies to remove metrics value
     * @return The namespace dependencies to remove metrics value
     */
    public Integer getNamespaceDependenciesToRemoveMetric()
    {
        // Uses CS_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES, which is distinct from the parser
        // variant above.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE,
                CSharpMetricId.CS_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }
}
